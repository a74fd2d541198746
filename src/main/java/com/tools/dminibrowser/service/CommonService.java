package com.tools.dminibrowser.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.welvelio.adsplugin.ads.AdAppHelper;
import com.welvelio.adsplugin.ads.AdNetwork;
import com.tools.dminibrowser.DMiniBrowserApp;
import com.tools.dminibrowser.ads.AdsCustomCtrlUtils;
import com.tools.dminibrowser.ui.activity.anim.AnimationActivity;

import app.util.AnalyticsLogger;
import app.util.PrefsUtils;
import app.util.ScreenUtils;
import app.util.BrowserUtils;
import app.util.ServiceHelper;
import app.util.TimeUtils;

public class CommonService extends IntentService {
    private static final String TAG = "CommonService";
    private Handler mHandler;

    public CommonService() {
        super("CommonService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs once per service instance, while onStartCommand runs on every start, so
        // init is repeated in both.
        ServiceHelper.init(this);
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        ServiceHelper.init(this);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        showAdNotificationIfDue();
    }

    /**
     * Starts the ad animation screen once all display conditions are met and the ad has loaded
     */
    private void showAdNotificationIfDue() {
        // With no stored time, the default is now, so the count is not reset. Otherwise the count
        // resets whenever the last show fell on another day.
        if (!BrowserUtils.isToday(PrefsUtils.getLong("message_dialog_showtime", System.currentTimeMillis()))) {
            PrefsUtils.putInt("message_dialog_showcount", 0);
        }

        if (!TimeUtils.isHourAtLeast(System.currentTimeMillis(), AdsCustomCtrlUtils.getGcmStartClock()))
            return;

        // Hours are converted to milliseconds, e.g. 3 → 10,800,000. With no stored show time, this
        // check always passes.
        if (System.currentTimeMillis() - PrefsUtils.getLong("message_dialog_showtime", 0L) <
                AdsCustomCtrlUtils.getMessageDiff() * 60 * 60 * 1000)
            return;

        // Uses a strict comparison, so a count equal to the limit still continues.
        if (AdAppHelper.getInstance(this).getFullAdShowCount() > AdsCustomCtrlUtils.getMessageCount())
            return;

        if (PrefsUtils.getInt("message_dialog_showcount", 0) >= DMiniBrowserApp.launchCount)
            return;

        if (!ScreenUtils.isScreenOn()) {
            AnalyticsLogger.getInstance(getApplicationContext()).logEvent("gcm", "屏幕未解锁");
            return;
        }

        AdsCustomCtrlUtils.loadAdMobAd(0);
        // Posts to the main looper because the IntentService worker stops once onHandleIntent
        // returns. The check runs once after getGcmDelay, with no retry if the ad has not loaded
        // by then.
        if (mHandler == null)
            mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AdAppHelper.getInstance(getApplicationContext()).isFullAdLoaded(0, AdNetwork.Admob)) {
                    AnalyticsLogger.getInstance(getApplicationContext()).logEvent("云通知", "广告准备成功");
                    startActivity(new Intent(CommonService.this, AnimationActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        }, AdsCustomCtrlUtils.getGcmDelay());


    }
}
