package com.welvelio.adsplugin.ads.analytics;

import android.util.Log;

/**
 * Writes the plugin's Facebook events to Logcat; used until the app sets its own logger.
 */
public class DebugFacebook extends AbstractFacebook {

    @Override
    public void logEvent(String eventName, double valueToSum) {
        Log.d("DebugFacebook", eventName + ": " + valueToSum);
    }
}
