/*
 * Keeps a sticky background service that, on creation, starts a five-minute periodic check,
 * launches RemindService and registers a screen on/off receiver. Each start command either moves
 * the service to the foreground with a notification, when the "foreground_notification" switch is
 * open, or just initializes ServiceHelper, then starts BackgroundTaskManager. The periodic check
 * sends a notification once a day has passed since the stored badge time. onDestroy undoes the
 * foreground state, the notification, the executor and the receiver.
 */
package com.tools.dminibrowser.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.tools.dminibrowser.ads.AdsCustomCtrlUtils;
import com.tools.dminibrowser.notification.NotificationUtils;
import com.tools.dminibrowser.receiver.ScreenOffOnReceiver;
import com.tools.dminibrowser.weather.RemindService;

import app.util.AppSettings;
import app.util.BackgroundTaskManager;
import app.util.NotificationSender;
import app.util.ServiceHelper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class NotificationService extends Service {

    private static final String TAG = "NotificationService";

    private ScreenOffOnReceiver screenReceiver;
    private ScheduledExecutorService executor;

    @Override
    public void onCreate() {
        super.onCreate();
        scheduleDailyCheck();
        ServiceHelper.startService(this, new Intent(this, RemindService.class));
        screenReceiver = new ScreenOffOnReceiver();
        registerReceiver(screenReceiver, ScreenOffOnReceiver.getIntentFilter());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (AdsCustomCtrlUtils.fullSwitchIsOpen(this, "foreground_notification")) {
            startForeground(2561, NotificationUtils.createNotification(this));
        } else {
            ServiceHelper.init(this);
        }
        BackgroundTaskManager.getInstance(this).start();
        return START_STICKY;
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }


    class ScheduledCheckTask implements Runnable {
        @Override
        public void run() {
            try {
                long currentTime = System.currentTimeMillis();
                long lastNotTime = AppSettings.getTimeShortCutBadge(getApplicationContext());
                // one day in milliseconds
                long time = 86400000L;

                // For example, with the stored time at 1,000,000 and now at 87,400,000, l is 0 and
                // the notification is sent; any earlier moment gives a negative l.
                long l = ((currentTime - lastNotTime) - time);
                if (l >= 0) {
                    NotificationSender.send(getApplicationContext(), 1);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化定时检查
     */
    private void scheduleDailyCheck() {
        // 每5分钟检查一次
        executor = Executors.newScheduledThreadPool(1);
        // The first check runs immediately on the pool's single thread; because the task catches
        // every exception, a failure cannot cancel later runs.
        executor.scheduleAtFixedRate(new ScheduledCheckTask(), 0,
                5, TimeUnit.MINUTES);
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        NotificationUtils.cancelNotification(this);
        if (executor != null) {
            // shutdownNow stops further runs and interrupts a check in progress.
            executor.shutdownNow();
        }

        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
        super.onDestroy();
    }
}
