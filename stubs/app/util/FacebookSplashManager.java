/*
 * Stand-in for the ad plugin's Facebook Audience Network splash manager.
 * No ad network is behind it: it never has an ad, and each loadSplash() for a configured unit is
 * answered through the listener with onAdLoadFailed ("no fill"). getSplashView() returns a real,
 * empty view that has no parent.
 */
package app.util;

import android.content.Context;

public class FacebookSplashManager extends NoFillSplashManager {
    // ad type number AdAppHelper uses for this splash
    private static final int SPLASH = 14;

    public FacebookSplashManager(Context context) {
        super(context);
    }

    @Override
    public void loadSplash() {
        loadSplash(config().splashCtrl.fbId, SPLASH);
    }
}
