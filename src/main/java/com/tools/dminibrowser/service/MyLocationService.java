/*
 * Started service that initializes ServiceHelper and, when the intent carries a true "request"
 * extra, starts an AutoLocator. It returns START_STICKY so the system recreates it after killing
 * it, and it refuses binding.
 */
package com.tools.dminibrowser.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import app.util.AutoLocator;
import app.util.ServiceHelper;

public class MyLocationService extends Service {

    private final String TAG = getClass().getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        ServiceHelper.init(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v(TAG, "onStartCommand");
        ServiceHelper.init(this);

        try {
            // A sticky restart delivers a null intent, so the null check keeps restarts from
            // starting a locator; locator exceptions are printed and swallowed.
            if (intent != null && intent.getBooleanExtra("request", false)) {
                AutoLocator locator = new AutoLocator(this);
                locator.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
