/*
 * Shared part of the stand-ins for the ad plugin's per-network managers (AdmobManager and
 * FacebookManager): banners, natives, interstitials and rewarded video. It never has an ad, every
 * show does nothing, and every load request is answered with no fill, one call per unit.
 */
package app.util;

import android.content.Context;
import android.view.View;

import com.welvelio.adsplugin.ads.listener.RewardedListener;

import java.util.List;

abstract class NoFillNetworkManager extends NoFillAdManager {
    private final int fullType;
    private final int videoType;
    private RewardedListener rewardedListener;
    boolean bannerEnabled;
    boolean nativeEnabled;
    boolean interstitialEnabled;
    boolean videoEnabled;

    NoFillNetworkManager(Context context, int fullType, int videoType) {
        super(context);
        this.fullType = fullType;
        this.videoType = videoType;
    }

    /** The network's interstitial units in the config. */
    abstract List<?> fullPositions();

    /** The network's rewarded video units in the config. */
    abstract List<?> videoPositions();

    public void setBannerEnabled(boolean enabled) {
        bannerEnabled = enabled;
    }

    public void setNativeEnabled(boolean enabled) {
        nativeEnabled = enabled;
    }

    public void setInterstitialEnabled(boolean enabled) {
        interstitialEnabled = enabled;
    }

    public void setVideoEnabled(boolean enabled) {
        videoEnabled = enabled;
    }

    public void setRewardedListener(RewardedListener listener) {
        this.rewardedListener = listener;
    }

    // natives

    public boolean isNativeAvailable(int position, int unit, boolean ignoreSequence) {
        return false;
    }

    public View getNativeView(int position, int unit, int adType) {
        return null;
    }

    public View getNativeView(int index, int adType) {
        return null;
    }

    public boolean isNativeLoaded() {
        return false;
    }

    // interstitials

    public boolean isInterstitialLoaded() {
        return false;
    }

    public boolean isInterstitialReady(int index) {
        return false;
    }

    public boolean canShowInterstitial(int position, int index) {
        return false;
    }

    public void showInterstitial(String name) {
    }

    public void showInterstitial(int index, String name) {
    }

    public void showInterstitial(int position, int index, String name) {
    }

    public void loadNewInterstitial() {
        if (interstitialEnabled) {
            noFillAll(fullType, fullPositions().size());
        }
    }

    public void loadNewInterstitial(int index) {
        if (interstitialEnabled && index < fullPositions().size()) {
            noFill(fullType, index);
        }
    }

    // rewarded video

    public boolean isVideoLoaded() {
        return false;
    }

    public boolean isVideoReady(int index) {
        return false;
    }

    public void showVideo(String name) {
    }

    public void showVideo(int index, String name) {
    }

    public void loadRewardedVideo() {
        if (videoEnabled) {
            noFillAll(videoType, videoPositions().size());
        }
    }

    public void loadRewardedVideo(int index) {
        if (videoEnabled && index < videoPositions().size()) {
            noFill(videoType, index);
        }
    }

    // state

    public String getFailureStatus() {
        return "no fill";
    }

    public boolean isHighFullAdLoaded(int index) {
        return false;
    }

    public int getAvailableFullAdCount(int index) {
        return 0;
    }
}
