/*
 * Stand-in for the ad plugin's AdMob manager (Google Mobile Ads banners, natives, interstitials,
 * "AN" units and rewarded video). No ad network is behind it: it never has an ad, every show does
 * nothing, and every load request it would make is answered through the listener with
 * onAdLoadFailed ("no fill"), one call per unit requested.
 */
package app.util;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.formats.NativeAd;

import java.util.List;

public class AdmobManager extends NoFillNetworkManager {
    // ad type numbers AdAppHelper uses for AdMob
    private static final int BANNER = 1;
    private static final int FULL = 4;
    private static final int NATIVE = 15;
    private static final int VIDEO = 16;
    private static final int AN_FULL = 18;
    private static final int AN_BANNER = 19;

    private boolean anBannerEnabled;
    private boolean anNativeEnabled;
    private boolean anInterstitialEnabled;

    public AdmobManager(Context context) {
        super(context, FULL, VIDEO);
    }

    @Override
    List<?> fullPositions() {
        return config().fullAdmobPositions;
    }

    @Override
    List<?> videoPositions() {
        return config().admobVideoPositions;
    }

    public void setAnBannerEnabled(boolean enabled) {
        anBannerEnabled = enabled;
    }

    public void setAnNativeEnabled(boolean enabled) {
        anNativeEnabled = enabled;
    }

    public void setAnInterstitialEnabled(boolean enabled) {
        anInterstitialEnabled = enabled;
    }

    public void onResume() {
    }

    public void onPause() {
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

    public boolean isAnInterstitialLoaded() {
        return false;
    }

    public boolean isAnInterstitialReady(int index) {
        return false;
    }

    public boolean canShowAnInterstitial(int position, int index) {
        return false;
    }

    public void showAnInterstitial(String name) {
    }

    public void showAnInterstitial(int index, String name) {
    }

    public void showAnInterstitial(int position, int index, String name) {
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
}
