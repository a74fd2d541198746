/*
 * Stand-in for the ad plugin's Facebook Audience Network gallery (carousel) manager. No ad network
 * is behind it: it never has an ad and loadSplash() requests nothing, so no listener call follows
 * (the plugin gives this ad no type number to report a failure with). getSplashView() returns a
 * real, empty view that has no parent.
 */
package app.util;

import android.content.Context;

public class FacebookGalleryManager extends NoFillSplashManager {

    public FacebookGalleryManager(Context context) {
        super(context);
    }

    @Override
    public void loadSplash() {
    }
}
