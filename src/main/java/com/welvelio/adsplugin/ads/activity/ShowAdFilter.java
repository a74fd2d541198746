package com.welvelio.adsplugin.ads.activity;

/**
 * Implemented by a screen that decides whether the plugin may show a full-screen ad over it when
 * it is created.
 */
public interface ShowAdFilter {
    boolean allowShowAd();
}
