/*
 * Stand-in for the ad plugin's Facebook Audience Network manager (banner, natives, interstitials
 * and rewarded video). No ad network is behind it: it never has an ad, every show does nothing,
 * and every load request it would make is answered through the listener with onAdLoadFailed
 * ("no fill"), one call per unit requested.
 */
package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.facebook.ads.NativeAd;
import com.welvelio.adsplugin.ads.AdAppHelper;
import com.welvelio.adsplugin.ads.AdType;
import com.welvelio.adsplugin.ads.listener.AdStateListener;
import com.welvelio.adsplugin.ads.listener.LoadingFinishListener;
import com.welvelio.adsplugin.ads.listener.RewardedListener;

public class FacebookManager {
    // ad type numbers AdAppHelper uses for Facebook
    private static final int BANNER = 5;
    private static final int NATIVE = 6;
    private static final int FULL = 7;
    private static final int VIDEO = 20;

    private Context context;
    private Handler handler = new Handler(Looper.getMainLooper());
    private AdStateListener listener;
    private RewardedListener rewardedListener;
    private LoadingFinishListener loadingListener;
    private boolean bannerEnabled;
    private boolean nativeEnabled;
    private boolean interstitialEnabled;
    private boolean videoEnabled;

    public FacebookManager(Context context) {
        this.context = context;
    }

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

    public void applyConfig() {
    }

    public void setListener(AdStateListener listener) {
        this.listener = listener;
    }

    public void setRewardedListener(RewardedListener listener) {
        this.rewardedListener = listener;
    }

    public void setLoadingListener(LoadingFinishListener listener) {
        this.loadingListener = listener;
    }

    public LoadingFinishListener getLoadingListener() {
        return loadingListener;
    }

    private AdConfig2 config() {
        return AdAppHelper.getInstance(context).getConfig();
    }

    private void noFill(final int type, final int index) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoadFailed(new AdType(type), index, "no fill");
                }
            }
        });
    }

    private void noFillAll(int type, int count) {
        for (int i = 0; i < count; i++) {
            noFill(type, i);
        }
    }

    // banner

    public boolean isBannerLoaded() {
        return false;
    }

    public View getBanner() {
        return null;
    }

    public void loadNewBanner() {
        if (bannerEnabled && !TextUtils.isEmpty(config().bannerIds.fbId)) {
            noFill(BANNER, 0);
        }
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

    public boolean isNativeLoaded(int index) {
        return false;
    }

    public NativeAd getNativeAd(int index) {
        return null;
    }

    public void loadAllNative() {
        if (nativeEnabled) {
            noFillAll(NATIVE, config().fbNativePositions.size());
        }
    }

    public void loadNative(int index) {
        if (nativeEnabled && index < config().fbNativePositions.size()) {
            noFill(NATIVE, index);
        }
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
            noFillAll(FULL, config().fullFbPositions.size());
        }
    }

    public void loadNewInterstitial(int index) {
        if (interstitialEnabled && index < config().fullFbPositions.size()) {
            noFill(FULL, index);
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
            noFillAll(VIDEO, config().fbVideoPositions.size());
        }
    }

    public void loadRewardedVideo(int index) {
        if (videoEnabled && index < config().fbVideoPositions.size()) {
            noFill(VIDEO, index);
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
