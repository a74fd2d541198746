/*
 * Reacts only to cloud messages from the full-ad topic, starting CommonService through
 * ServiceHelper and logging a receipt event; messages from any other sender are ignored.
 */
package com.tools.dminibrowser.service;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.util.AnalyticsLogger;
import app.util.ServiceHelper;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String from = remoteMessage.getFrom();
        // getFrom may be null, so it is checked first; the match needs the full "/topics/" prefix.
        if (from != null && from.equals("/topics/browser_v2_gcm_show_full_ad")) {
            ServiceHelper.startService(this, new Intent(this, CommonService.class));
            AnalyticsLogger.getInstance(this.getApplicationContext()).logEvent("云通知", "收到");
        }
    }
}
