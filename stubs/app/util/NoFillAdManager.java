/*
 * Shared part of the stand-ins for the ad plugin's ad managers (AdmobManager, FacebookManager and
 * the splash managers). No ad network is behind them: a load request for a unit is answered
 * through the listener with onAdLoadFailed ("no fill"), posted on the main thread.
 */
package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welvelio.adsplugin.ads.AdAppHelper;
import com.welvelio.adsplugin.ads.AdType;
import com.welvelio.adsplugin.ads.listener.AdStateListener;

abstract class NoFillAdManager {
    final Context context;
    private Handler handler = new Handler(Looper.getMainLooper());
    private AdStateListener listener;

    NoFillAdManager(Context context) {
        this.context = context;
    }

    public void applyConfig() {
    }

    public void setListener(AdStateListener listener) {
        this.listener = listener;
    }

    AdConfig2 config() {
        return AdAppHelper.getInstance(context).getConfig();
    }

    void noFill(final int type, final int index) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoadFailed(new AdType(type), index, "no fill");
                }
            }
        });
    }

    void noFillAll(int type, int count) {
        for (int i = 0; i < count; i++) {
            noFill(type, i);
        }
    }
}
