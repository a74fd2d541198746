/*
 * Subscribes the device to three messaging topics when the service is created, and on each token
 * refresh logs the new registration token as an analytics event.
 */
package com.tools.dminibrowser.service;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;

import app.util.AnalyticsLogger;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseMessaging.getInstance().subscribeToTopic("newsNotify");
        FirebaseMessaging.getInstance().subscribeToTopic("ceshiNotify");
        // This is the topic whose messages MyFirebaseMessagingService acts on.
        FirebaseMessaging.getInstance().subscribeToTopic("browser_v2_gcm_show_full_ad");
    }

    @Override
    public void onTokenRefresh() {
        //Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        //Noting the token refresh on logcat without the token itself
        Log.e("AAA", "Refreshedtoken received");
        reportUserId(refreshedToken);
    }

    private void reportUserId(String refreshedToken) {
        // The token is the value of a "user_id" event; getToken can return null before a token
        // exists.
        AnalyticsLogger.getInstance(this).logEvent("user_id", refreshedToken);
    }
}
