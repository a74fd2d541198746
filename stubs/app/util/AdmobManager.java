/*
 * Stand-in for the ad plugin's AdMob manager (Google Mobile Ads banners, natives, interstitials,
 * "AN" units and rewarded video). No ad network is behind it: it never has an ad, every show does
 * nothing, and every load request it would make is answered through the listener with
 * onAdLoadFailed ("no fill"), one call per unit requested.
 */
package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.formats.NativeAd;
import com.welvelio.adsplugin.ads.AdAppHelper;
import com.welvelio.adsplugin.ads.AdType;
import com.welvelio.adsplugin.ads.listener.AdStateListener;
import com.welvelio.adsplugin.ads.listener.RewardedListener;

public class AdmobManager {
    // ad type numbers AdAppHelper uses for AdMob
    private static final int BANNER = 1;
    private static final int FULL = 4;
    private static final int NATIVE = 15;
    private static final int VIDEO = 16;
    private static final int AN_FULL = 18;
    private static final int AN_BANNER = 19;

    private Context context;
    private Handler handler = new Handler(Looper.getMainLooper());
    private AdStateListener listener;
    private RewardedListener rewardedListener;
    private boolean bannerEnabled;
    private boolean nativeEnabled;
    private boolean anBannerEnabled;
    private boolean anNativeEnabled;
    private boolean interstitialEnabled;
    private boolean anInterstitialEnabled;
    private boolean videoEnabled;

    public AdmobManager(Context context) {
        this.context = context;
    }

    public void setBannerEnabled(boolean enabled) {
        bannerEnabled = enabled;
    }

    public void setNativeEnabled(boolean enabled) {
        nativeEnabled = enabled;
    }

    public void setAnBannerEnabled(boolean enabled) {
        anBannerEnabled = enabled;
    }

    public void setAnNativeEnabled(boolean enabled) {
        anNativeEnabled = enabled;
    }

    public void setInterstitialEnabled(boolean enabled) {
        interstitialEnabled = enabled;
    }

    public void setAnInterstitialEnabled(boolean enabled) {
        anInterstitialEnabled = enabled;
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

    public void onResume() {
    }

    public void onPause() {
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

    // banners

    public boolean isBannerReady(int index) {
        return false;
    }

    public View getBannerView(int index) {
        return null;
    }

    public boolean isAnBannerReady(int index) {
        return false;
    }

    public View getAnBannerView(int index) {
        return null;
    }

    public void loadNewBanner() {
        if (bannerEnabled) {
            noFillAll(BANNER, config().admobBannerIds.count);
        }
    }

    public void loadAnBanner() {
        if (anBannerEnabled) {
            noFillAll(AN_BANNER, config().admobAnBannerIds.count);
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

    public boolean isNativeReady(int index) {
        return false;
    }

    public NativeAd getNativeAd(int index) {
        return null;
    }

    public void loadAllNative() {
        if (nativeEnabled || anNativeEnabled) {
            noFillAll(NATIVE, config().admobNativePositions.size());
        }
    }

    public void loadNativeAd(int index) {
        if ((nativeEnabled || anNativeEnabled) && index < config().admobNativePositions.size()) {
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

    public boolean isAnInterstitialLoaded() {
        return false;
    }

    public boolean isAnInterstitialReady(int index) {
        return false;
    }

    public boolean canShowInterstitial(int position, int index) {
        return false;
    }

    public boolean canShowAnInterstitial(int position, int index) {
        return false;
    }

    public void showInterstitial(String name) {
    }

    public void showInterstitial(int index, String name) {
    }

    public void showInterstitial(int position, int index, String name) {
    }

    public void showAnInterstitial(String name) {
    }

    public void showAnInterstitial(int index, String name) {
    }

    public void showAnInterstitial(int position, int index, String name) {
    }

    public void loadNewInterstitial() {
        if (interstitialEnabled) {
            noFillAll(FULL, config().fullAdmobPositions.size());
        }
    }

    public void loadNewInterstitial(int index) {
        if (interstitialEnabled && index < config().fullAdmobPositions.size()) {
            noFill(FULL, index);
        }
    }

    public void loadAnInterstitial(int index) {
        if (anInterstitialEnabled && index < config().fullAdmobAnPositions.size()) {
            noFill(AN_FULL, index);
        }
    }

    public void loadAllAnInterstitial() {
        if (anInterstitialEnabled) {
            noFillAll(AN_FULL, config().fullAdmobAnPositions.size());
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
            noFillAll(VIDEO, config().admobVideoPositions.size());
        }
    }

    public void loadRewardedVideo(int index) {
        if (videoEnabled && index < config().admobVideoPositions.size()) {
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
