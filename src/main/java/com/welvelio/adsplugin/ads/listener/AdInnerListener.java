/*
 * Three ad callbacks, each given the ad type, a resource id and an index.
 */
package com.welvelio.adsplugin.ads.listener;

import com.welvelio.adsplugin.ads.AdType;

public interface AdInnerListener {
    void onAdLoaded(AdType adType, int adResId, int index);

    void onAdLoadFailed(AdType adType, int adResId, int index);

    void onAdClosed(AdType adType, int adResId, int index);
}
