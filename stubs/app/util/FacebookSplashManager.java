/*
 * Stand-in for the ad plugin's Facebook Audience Network splash manager.
 * No ad network is behind it: it never has an ad, and each loadSplash() for a configured unit is
 * answered through the listener with onAdLoadFailed ("no fill"). getSplashView() returns a real,
 * empty view that has no parent.
 */
package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.welvelio.adsplugin.ads.AdAppHelper;
import com.welvelio.adsplugin.ads.AdType;
import com.welvelio.adsplugin.ads.listener.AdStateListener;

public class FacebookSplashManager {
    // ad type number AdAppHelper uses for this splash
    private static final int SPLASH = 14;

    private Context context;
    private Handler handler = new Handler(Looper.getMainLooper());
    private AdStateListener listener;
    private FrameLayout splashView;

    public FacebookSplashManager(Context context) {
        this.context = context;
        splashView = new FrameLayout(context);
    }

    public void applyConfig() {
    }

    public void setListener(AdStateListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return false;
    }

    public void loadSplash() {
        AdConfig2 config = AdAppHelper.getInstance(context).getConfig();
        if (config.splashCtrl.enabled != 1 || TextUtils.isEmpty(config.splashCtrl.fbId)) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoadFailed(new AdType(SPLASH), 0, "no fill");
                }
            }
        });
    }

    public View getSplashView() {
        return splashView;
    }
}
