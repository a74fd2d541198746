package com.welvelio.adsplugin.ads;

/**
 * The ad network a request is for; All lets the plugin pick among the loaded ones.
 */
public enum AdNetwork {
    Admob, Facebook, All
}
