package com.tools.dminibrowser.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

/**
 * Registered by NotificationService while it runs, for the screen turning on and off. The tree
 * shows nothing that depends on these events, so they are only logged.
 */
public class ScreenOffOnReceiver extends BroadcastReceiver {

    private static final String TAG = "ScreenOffOnReceiver";

    public static IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, String.valueOf(intent.getAction()));
    }
}
