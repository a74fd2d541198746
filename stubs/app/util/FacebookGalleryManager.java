/*
 * Stand-in for the ad plugin's Facebook Audience Network gallery (carousel) manager. No ad network
 * is behind it: it never has an ad and loadSplash() requests nothing, so no listener call follows
 * (the plugin gives this ad no type number to report a failure with). getSplashView() returns a
 * real, empty view that has no parent.
 */
package app.util;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.welvelio.adsplugin.ads.listener.AdStateListener;

public class FacebookGalleryManager {
    private AdStateListener listener;
    private FrameLayout galleryView;

    public FacebookGalleryManager(Context context) {
        galleryView = new FrameLayout(context);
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
    }

    public View getSplashView() {
        return galleryView;
    }
}
