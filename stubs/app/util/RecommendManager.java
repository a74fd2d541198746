/*
 * Stand-in for the ad plugin's house-ad (cross-promotion, "recommend") manager, which shows the
 * items of the recommend_ctrl setting. It shows none: it never has an ad, showFullAd() does
 * nothing, and loadInterstitial() with house ads configured is answered through the listener with
 * onAdLoadFailed ("no fill") for type 13, the full-screen type AdAppHelper closes house ads with
 * (inferred). Native house ads have no type number in the plugin, so loadNative() reports nothing.
 */
package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.welvelio.adsplugin.ads.AdAppHelper;
import com.welvelio.adsplugin.ads.AdType;
import com.welvelio.adsplugin.ads.listener.AdStateListener;

public class RecommendManager {
    private static final int FULL = 13;

    private Context context;
    private Handler handler = new Handler(Looper.getMainLooper());
    private AdStateListener listener;

    public void init(Context context) {
        this.context = context;
    }

    public void setListener(AdStateListener listener) {
        this.listener = listener;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public boolean isFullAdLoaded() {
        return false;
    }

    public void showFullAd() {
    }

    public void loadInterstitial() {
        AdConfig2 config = AdAppHelper.getInstance(context).getConfig();
        if (config.recommendCtrl.enabled != 1 || config.recommendCtrl.count < 1) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoadFailed(new AdType(FULL), 0, "no fill");
                }
            }
        });
    }

    public void loadNative() {
    }

    public View getNativeView(int adType) {
        return null;
    }
}
