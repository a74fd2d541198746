package com.welvelio.adsplugin.ads.entity;

/**
 * Whether failed ads are reloaded on their own: enabled while the app is in the foreground.
 */
public enum AutoLoadMode {
    Enabled, Disabled
}
