package com.welvelio.adsplugin.ads.listener;

import android.view.ViewGroup;

import com.welvelio.adsplugin.ads.AdType;

/**
 * Ad state callbacks. Every method is empty, so a listener overrides only what it needs and may
 * call super.
 */
public abstract class AdStateListener {

    public void onAdLoaded(AdType adType, int index) {
    }

    public void onAdOpen(AdType adType, int index) {
    }

    public void onAdOpen(AdType adType, int index, String name) {
    }

    public void onAdClosed(AdType adType, int index) {
    }

    public void onAdLoadFailed(AdType adType, int index, String error) {
    }

    public void onAdClick(AdType adType, int index) {
    }

    public void onAdNativeAdded(ViewGroup view) {
    }

    public void onAdNativeRemoved(ViewGroup view) {
    }
}
