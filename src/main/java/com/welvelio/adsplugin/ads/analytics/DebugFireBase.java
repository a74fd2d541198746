/*
 * Implements every AbstractFirebase hook by writing one debug line to Logcat under the
 * DebugFireBase tag: the event name, a colon, then the action, the value or a name=value pair, for
 * example "search: query=cats".
 */
package com.welvelio.adsplugin.ads.analytics;

import android.os.Bundle;
import android.util.Log;

/**
 * Writes the plugin's events to Logcat; used until the app sets its own logger and in debug mode.
 */
public class DebugFireBase extends AbstractFirebase {
    private static final String TAG = "DebugFireBase";

    @Override
    public void logEvent(String event, String action) {
        Log.d(TAG, event + ": " + action);
    }

    @Override
    public void logEvent(String event, String paramName, String paramValue) {
        Log.d(TAG, event + ": " + paramName + "=" + paramValue);
    }

    @Override
    public void logEvent(String event, String paramName, long paramValue) {
        Log.d(TAG, event + ": " + paramName + "=" + paramValue);
    }

    @Override
    public void logEvent(String event, String paramName, double paramValue) {
        Log.d(TAG, event + ": " + paramName + "=" + paramValue);
    }

    @Override
    public void logEvent(String event, long paramValue) {
        Log.d(TAG, event + ": " + paramValue);
    }

    @Override
    public void logEvent(String event, double paramValue) {
        Log.d(TAG, event + ": " + paramValue);
    }

    @Override
    public void logEvent(String event, Bundle params) {
        // The Bundle is appended through its own toString.
        Log.d(TAG, event + ": " + params);
    }

    @Override
    public void setUserProperty(String key, String value) {
        // User properties have no event name, so the line starts with "user property", as in "user
        // property plan=free".
        Log.d(TAG, "user property " + key + "=" + value);
    }
}
