/*
 * Stand-in for the ad plugin's AdMob splash (app-open) manager.
 * No ad network is behind it: it never has an ad, and each loadSplash() for a configured unit is
 * answered through the listener with onAdLoadFailed ("no fill"). getSplashView() returns a real,
 * empty view that has no parent.
 */
package app.util;

import android.content.Context;

public class AdmobSplashManager extends NoFillSplashManager {
    // ad type number AdAppHelper uses for this splash
    private static final int SPLASH = 17;

    public AdmobSplashManager(Context context) {
        super(context);
    }

    @Override
    public void loadSplash() {
        loadSplash(config().splashCtrl.admobId, SPLASH);
    }
}
