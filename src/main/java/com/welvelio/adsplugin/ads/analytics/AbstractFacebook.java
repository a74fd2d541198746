package com.welvelio.adsplugin.ads.analytics;

import android.util.Log;

/**
 * Where the plugin sends its Facebook app events; the app plugs in its own logger through
 * AdAppHelper.FACEBOOK. A named value with no sum is only written to Logcat unless a subclass
 * sends it.
 */
public abstract class AbstractFacebook {

    public abstract void logEvent(String eventName, double valueToSum);

    public void logEvent(String eventName, String value) {
        Log.d("AbstractFacebook", eventName + ": " + value);
    }
}
