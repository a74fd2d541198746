/*
 * A shared instance writes activity create, start and stop events as debug lines. Every call does
 * nothing until init has stored a context, so init must come first for anything to be logged.
 */
package com.welvelio.adsplugin.ads.logger;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Follows which screen is in front for the plugin's logs. It writes to Logcat only.
 */
public class EventLogger {
    public static EventLogger instance = new EventLogger();

    private static final String TAG = "EventLogger";
    private Context context;
    private String channelName;

    public void init(Context context, String channelName) {
        // Only the application context is kept, so this static instance does not hold an activity
        // alive.
        this.context = context.getApplicationContext();
        this.channelName = channelName;
    }

    public void onCreate(Activity activity) {
        if (context != null) {
            Log.d(TAG, "create " + activity.getClass().getSimpleName() + " channel " + channelName);
        }
    }

    public void onStart(Activity activity) {
        if (context != null) {
            Log.d(TAG, "start " + activity.getClass().getSimpleName());
        }
    }

    public void onStop() {
        if (context != null) {
            Log.d(TAG, "stop");
        }
    }
}
