/*
 * Stand-in for the ad plugin's Facebook Audience Network manager (banner, natives, interstitials
 * and rewarded video). No ad network is behind it: it never has an ad, every show does nothing,
 * and every load request it would make is answered through the listener with onAdLoadFailed
 * ("no fill"), one call per unit requested.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.facebook.ads.NativeAd;
import com.welvelio.adsplugin.ads.listener.LoadingFinishListener;

import java.util.List;

public class FacebookManager extends NoFillNetworkManager {
    // ad type numbers AdAppHelper uses for Facebook
    private static final int BANNER = 5;
    private static final int NATIVE = 6;
    private static final int FULL = 7;
    private static final int VIDEO = 20;

    private LoadingFinishListener loadingListener;

    public FacebookManager(Context context) {
        super(context, FULL, VIDEO);
    }

    @Override
    List<?> fullPositions() {
        return config().fullFbPositions;
    }

    @Override
    List<?> videoPositions() {
        return config().fbVideoPositions;
    }

    public void setLoadingListener(LoadingFinishListener listener) {
        this.loadingListener = listener;
    }

    public LoadingFinishListener getLoadingListener() {
        return loadingListener;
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
}
