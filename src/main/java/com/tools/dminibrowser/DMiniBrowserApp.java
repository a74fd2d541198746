/*
 * Sets up analytics, crash reporting and the ad helper when the process starts, then tracks how
 * many activities are started so the ad helper is told when the last one stops. onCreate runs
 * these steps in order: Firebase and Facebook setup, the crash kit, the ad loggers and the ad
 * helper with its state listener, the activity lifecycle callbacks, the notification service start
 * and a push topic subscription. The listener and the lifecycle callbacks share static fields such
 * as fullAdEnabled and activeActivityCount, and AppSettings stores the ad show times and the
 * per-target flags.
 */
package com.tools.dminibrowser;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import com.welvelio.adsplugin.ads.AdAppHelper;
import com.welvelio.adsplugin.ads.AdType;
import com.welvelio.adsplugin.ads.listener.AdStateListener;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.service.NotificationService;

import app.util.AnalyticsLogger;
import app.util.AppSettings;
import app.util.CrashConfig;
import app.util.FacebookLogger;
import app.util.ServiceHelper;

public class DMiniBrowserApp extends MultiDexApplication {

    public static int launchCount = 0;
    /**
     * Set in onCreate, so it is null until Application.onCreate has run, and getContext returns
     * null before then as well.
     */
    public static DMiniBrowserApp instance;
    /**
     * Number of started activities minus stopped ones, kept up to date by the lifecycle callbacks
     * registered in onCreate.
     */
    public static int activeActivityCount = 0;
    /**
     * Cleared by onAdOpen when an ad of type 7 or 4 opens; nothing in this class sets it back to
     * true.
     */
    public static boolean fullAdEnabled = true;//本次启动是否能显示全屏广告
    public static boolean adsEnabled = true;
    public static boolean notificationsEnabled = true;
    public static boolean debugMode = false;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // A Firebase failure is printed and startup goes on, so the rest of onCreate still runs.
        try {
            FirebaseApp.initializeApp(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        CrashConfig.init(
                new CrashConfig.Builder(this)
                        .addKit(new Crashlytics()).setDebuggable(true).build());

        //初始化广告插件
        AdAppHelper.FACEBOOK = FacebookLogger.getInstance(getApplicationContext());
        // The helper's static logger fields are filled before its instance is created and
        // initialised on the next line.
        AdAppHelper.FIREBASE = AnalyticsLogger.getInstance(this);
        AdAppHelper.getInstance(getApplicationContext()).init(null);
        AdAppHelper.getInstance(this).setNativeBackgroundResource(R.drawable.bg_ad_native);
        AdAppHelper.getInstance(getApplicationContext()).setAdStateListener(new AdStateListener() {
            // After any ad loads, a user whom the helper reports as a zero-ad user is shown a full
            // ad from here, and the show time is written to AppSettings.
            @Override
            public void onAdLoaded(AdType type, int where) {
                super.onAdLoaded(type, where);
                //加载成功时判断是否为零广告用户
                if (AdAppHelper.getInstance(getApplicationContext()).isZeroAdUser()) {
                    AnalyticsLogger.getInstance(getApplicationContext()).logEvent("1小时没有广告", "展示广告");
                    AdAppHelper.getInstance(getApplicationContext()).showFullAd("Application");
                    AppSettings.setFullAdShowTime(getApplicationContext(), System.currentTimeMillis());
                }
            }

            @Override
            public void onAdOpen(AdType type, int where) {
                super.onAdOpen(type, where);
                //全屏广告打开
                if (type.getType() == 7 || type.getType() == 4) {
                    // Only type codes 7 and 4 take this branch; opening one clears fullAdEnabled
                    // and stores the current time as the full ad show time.
                    fullAdEnabled = false;
                    AppSettings.setFullAdShowTime(getApplicationContext(), System.currentTimeMillis());
                    AnalyticsLogger.getInstance(getApplicationContext()).logEvent("打开全屏", "全屏展示次数");
                }
            }

            @Override
            public void onAdOpen(AdType type, int where, String target) {
                super.onAdOpen(type, where, target);
                // A null target becomes an empty string because switching on a null String throws
                // NullPointerException; an empty or unknown target matches no case and sets no
                // flag.
                if (TextUtils.isEmpty(target)) {
                    target = "";
                }
                switch (target) {
                    case "ad_agentweb_7":
                        AppSettings.setMinShowad7(getApplicationContext(), true);
                        break;
                    case "ad_agentweb_3":
                        AppSettings.setMinShowad3(getApplicationContext(), true);
                        break;
                    case "ad_agentweb_10":
                        AppSettings.setMinShowad10(getApplicationContext(), true);
                        break;
                }
            }

            @Override
            public void onAdLoadFailed(AdType type, int where, String err) {
                super.onAdLoadFailed(type, where, err);
                if (type.getType() != 7) {
                    type.getType();
                }
            }

            @Override
            public void onAdClick(AdType type, int where) {
                super.onAdClick(type, where);
                AnalyticsLogger.getInstance(getApplicationContext()).logEvent("打开全屏", "全屏点击次数");
            }
        });

        //全局的广告控制
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            // The count rises on start and falls on stop, not on create and destroy, so it reaches
            // zero whenever no activity is in the foreground or visible.
            public void onActivityStarted(Activity activity) {
                activeActivityCount++;
            }

            public void onActivityResumed(Activity activity) {
                Log.e("---------", "--------" + activity.toString());

            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
                // Example: A starts (1), B starts (2), A stops (1), B stops (0), so appQuit runs;
                // a count that falls below zero also calls appQuit.
                activeActivityCount--;
                if (activeActivityCount == 0) {
                    //退出APP
                    AdAppHelper.getInstance(getApplicationContext()).appQuit();
                } else if (activeActivityCount < 0) {
                    AdAppHelper.getInstance(getApplicationContext()).appQuit();
                }
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });

        //启动消息推送服务
        ServiceHelper.startService(this, new Intent(this, NotificationService.class));
        // A topic subscription error is printed and ignored, in the same way as the Firebase init
        // above.
        try {
            FirebaseMessaging.getInstance().subscribeToTopic("browser_v2_gcm_show_full_ad");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives static access to the application context for code that has no Context of its own.
     */
    public static Context getContext() {
        return instance;
    }

}
