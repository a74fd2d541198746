/*
 * Shared part of the stand-ins for the ad plugin's splash managers (AdmobSplashManager,
 * FacebookSplashManager, FacebookGalleryManager). It never has an ad; getSplashView() returns a
 * real, empty view that has no parent.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

abstract class NoFillSplashManager extends NoFillAdManager {
    private FrameLayout splashView;

    NoFillSplashManager(Context context) {
        super(context);
        splashView = new FrameLayout(context);
    }

    public boolean isLoaded() {
        return false;
    }

    public abstract void loadSplash();

    /** A load of the splash unit unitId, when splashes are on and it is configured: no fill. */
    void loadSplash(String unitId, int type) {
        if (config().splashCtrl.enabled != 1 || TextUtils.isEmpty(unitId)) {
            return;
        }
        noFill(type, 0);
    }

    public View getSplashView() {
        return splashView;
    }
}
