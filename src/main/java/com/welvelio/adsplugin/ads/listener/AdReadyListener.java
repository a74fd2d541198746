/*
 * Readiness callbacks by ad kind; all but the banner one take an index.
 */
package com.welvelio.adsplugin.ads.listener;

public interface AdReadyListener {
    void onBannerAdReady();

    void onNativeAdReady(int index);

    void onFullAdReady(int index);

    void onSplashAdReady(int index);
}
