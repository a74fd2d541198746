/*
 * Acts as a single per-process entry point for ad mediation. Once init runs in the app's main
 * process, it reads ad settings from key/value maps (a bundled config.xml asset is first copied
 * into shared_prefs), builds managers for AdMob, Audience Network, splash, gallery and in-house
 * recommendation ads, and routes every load and show request through them. Show and load requests
 * for full-screen ads are posted to a main-looper Handler, which also runs three repeating jobs:
 * an auto-show check, a native refresh and a failed-ad reload. Manager callbacks all go through
 * innerStateListener, which updates counters, attaches views and forwards events to the app's
 * listeners. Daily counters are kept in SharedPreferences and reset when the day of the month
 * changes.
 */
package com.welvelio.adsplugin.ads;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.welvelio.adsplugin.R;
import com.welvelio.adsplugin.ads.activity.AdmobAdActivity;
import com.welvelio.adsplugin.ads.activity.EmptyActivity;
import com.welvelio.adsplugin.ads.activity.EnterForegroundActivity;
import com.welvelio.adsplugin.ads.activity.LoadingActivity;
import com.welvelio.adsplugin.ads.activity.RecommendAdActivity;
import com.welvelio.adsplugin.ads.activity.ShowAdFilter;
import com.welvelio.adsplugin.ads.analytics.AbstractFacebook;
import com.welvelio.adsplugin.ads.analytics.AbstractFirebase;
import com.welvelio.adsplugin.ads.analytics.DebugFacebook;
import com.welvelio.adsplugin.ads.analytics.DebugFireBase;
import com.welvelio.adsplugin.ads.entity.AdUnitMetric;
import com.welvelio.adsplugin.ads.entity.AutoLoadMode;
import com.welvelio.adsplugin.ads.listener.AdAutoShowListener;
import com.welvelio.adsplugin.ads.listener.AdInnerListener;
import com.welvelio.adsplugin.ads.listener.AdReadyListener;
import com.welvelio.adsplugin.ads.listener.AdStateListener;
import com.welvelio.adsplugin.ads.listener.LoadingFinishListener;
import com.welvelio.adsplugin.ads.listener.RewardedListener;
import com.welvelio.adsplugin.ads.listener.SyncStateListener;
import com.welvelio.adsplugin.ads.listener.ZeroAdUserListener;
import com.welvelio.adsplugin.ads.logger.EventLogger;
import com.welvelio.adsplugin.ads.service.WorkerService;
import com.welvelio.adsplugin.animation.AbstractAnimator;
import com.welvelio.adsplugin.daemon.Daemon;
import com.welvelio.adsplugin.views.NativeAdContainer;
import com.facebook.ads.AudienceNetworkActivity;
import com.facebook.ads.InterstitialAdActivity;
import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import app.util.AdConfig2;
import app.util.AdUnitStats;
import app.util.AdmobManager;
import app.util.AdmobSplashManager;
import app.util.DailyPingSender;
import app.util.FacebookGalleryManager;
import app.util.FacebookManager;
import app.util.FacebookSplashManager;
import app.util.InstallDateHelper;
import app.util.RecommendManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.openudid.OpenUDID_manager;

/**
 * Apart from the synchronized getInstance and fetchAdConfig, nothing here takes a lock. mIsInited
 * and appQuitting are volatile, and the per-unit maps are ConcurrentHashMaps; every other field is
 * plain and is mostly touched from the main thread through the Handler, lifecycle callbacks and
 * the screen receiver. Most public methods dereference the managers that init creates, so calling
 * them before init throws a NullPointerException unless they check mIsInited first.
 */
public class AdAppHelper {
    private static AdAppHelper instance;
    /**
     * Placement name used by the show and native overloads that take no name; it appears as the
     * value of the analytics events those calls log.
     */
    private String NAME = "AdAppHelper";
    /**
     * SharedPreferences file for daily counters, the newbie flags and the serialized per-unit
     * metrics. recordInstallDate uses the default preferences file instead, so FIRST_ENTER_TIME
     * and aliveTag live elsewhere.
     */
    public static final String SHARED_SP_NAME = "ad_app_helper";

    /**
     * One hour in milliseconds: 1 * 60 * 60 * 1000 = 3,600,000. It is public, static and mutable.
     */
    public static int MAX_AD_ALIVE_TIME = 1 * 60 * 60 * 1000;
    /**
     * Twenty seconds in milliseconds: 20 * 1000 = 20,000.
     */
    public static int MAX_REQEUST_TIME = 20 * 1000;

    /**
     * Public static style tables that this class leaves null; they are for code that draws native
     * ads.
     */
    public static int[] NATIVE_TEXT_COLOR_LIST;
    public static int[] NATIVE_BG_COLOR_LIST;
    public static int[] NATIVE_ADMOB_WIDTH_LIST;

    /**
     * ARGB values: 0xff000000 is opaque black for titles and 0xff888888 is opaque mid grey for
     * detail text.
     */
    public static int NEWS_TITLE_COLOR = 0xff000000;
    public static int NEWS_DETAIL_COLOR = 0xff888888;
    public static int NEWS_ADMOB_WIDTH = -1;


    /**
     * Default native refresh period of 30 seconds. fetchAdConfig replaces it with
     * native_refresh_time only when that value is at least 10,000 ms, so a configured 5000 is
     * ignored and the value already held stays.
     */
    public static int NATIVE_REFRESH_TIME = 1000 * 30;
    /**
     * One-shot flag. The next onActivityCreated clears it whatever the activity is, and only an
     * AudienceNetworkActivity gets the overlay view.
     */
    public static volatile boolean CoverMaskAd = false;

    public static int GA_RESOURCE_ID = 1;

    /**
     * Replaced by a fresh AdConfig2 on every init call. fetchAdConfig then overwrites its fields
     * in place.
     */
    private AdConfig2 adConfig = new AdConfig2();
    /**
     * Set by onResume when a resume-triggered show could not happen yet. Each show request clears
     * it, so a show from any source uses up the pending resume ad.
     */
    protected boolean resumeAdPending = false;
    private boolean resumeAdEnabled = true;
    /**
     * False right after the app returns to the foreground, so the first onResume call only sets it
     * and the resume ad logic starts from the second call.
     */
    private boolean firstResumeDone = false;
    /**
     * Tracks the last screen broadcast. It starts true because the receiver cannot report the
     * state that existed before registration.
     */
    private boolean screenOn = true;

    /**
     * Holds names of show requests that found no ad. pollPendingAd reads it and drops entries
     * older than adCtrl.maxDelayShow milliseconds.
     */
    private Queue<PendingAd> pendingQueue = new ArrayDeque<PendingAd>();

    /**
     * Volatile because isFullAdLoaded and similar checks may be called off the main thread while
     * init sets the flag.
     */
    private volatile boolean mIsInited = false;
    private SharedPreferences prefs;
    /**
     * Time of first launch, read from the default preferences by recordInstallDate. It drives the
     * adSilent and adSilentNative quiet periods and the installedDay delay before auto-show.
     */
    private static long firstEnterTime;
    /**
     * Start of the current period without a full-screen ad. It is restarted on every full ad open
     * and persisted, and isZeroAdUser measures idle time from it.
     */
    private long zeroAdStartTime = System.currentTimeMillis();
    private Context context;
    /**
     * True between a full ad opening and closing. showFullAdInternal only honours it for 30
     * seconds after the last open.
     */
    private boolean fullAdShowing;
    /**
     * Time of the last batch interstitial load. It is used only to throttle loads when goodUser is
     * set.
     */
    private long lastAutoInterstitialTime;
    private boolean goodUser;
    private AdmobManager admobManager;
    private FacebookManager facebookManager;
    private RecommendManager recommendManager;
    private FacebookGalleryManager galleryManager;
    private FacebookSplashManager facebookSplashManager;
    private AdmobSplashManager admobSplashManager;
    /**
     * The banner view handed to the app. getBanner swaps the loaded network view inside it, so the
     * app keeps one stable view in its layout.
     */
    private NativeAdContainer bannerContainer;
    /**
     * One reusable container per native position, created once in initAdManagers and indexed by
     * position. It is not resized when config is reloaded.
     */
    private NativeAdContainer[] nativeContainers;
    public static boolean ENABLE_UPLOAD_AD_EVENT = true;
    private int nativeBackgroundResId = -1;
    /**
     * Number of resumed activities minus paused ones. A change from 0 to 1 marks foreground entry
     * and a return to 0 marks background.
     */
    private int aliveActivityCount = 0;
    /**
     * Set when a full ad is shown and cleared on close. While set, the activity-creation trigger
     * shows no further ad.
     */
    private boolean fullAdShownFlag;
    private ConcurrentHashMap<Integer, Object> nativeSlotCache = new ConcurrentHashMap<Integer, Object>();
    /**
     * Remembers the adType last used for each native position, so refreshes and click logging can
     * rebuild the same layout; -2 is used when nothing is recorded.
     */
    private ConcurrentHashMap<Integer, Integer> nativeAdTypeByPosition = new ConcurrentHashMap<>();
    /**
     * Per ad unit id revenue and click metrics loaded by reloadAdMetrics. Splash choice,
     * getFullAdStatics and getAdUnitCtr read it.
     */
    private ConcurrentHashMap<String, AdUnitStats> adUnitMetrics = new ConcurrentHashMap<>();
    /**
     * Load failures keyed as "<adType>_<index>", for example "4_0". A successful load removes the
     * key, and the map is cleared whenever the app enters or leaves the foreground.
     */
    private ConcurrentHashMap<String, FailureStat> failureStats = new ConcurrentHashMap<>();

    private AdStateListener adStateListener;
    private AdReadyListener adReadyListener;
    private AdAutoShowListener adAutoShowListener;

    /**
     * Pluggable analytics sinks that the host app may set. The getters fill in debug
     * implementations when they are still null.
     */
    public static AbstractFirebase FIREBASE;
    public static AbstractFacebook FACEBOOK;

    /**
     * Version code of the installed app, read once by checkUpdate. Zero means not yet read.
     */
    private int cachedVersionCode;
    /**
     * Wall-clock time of the last full ad open, persisted as last_full_show_time. It is used for
     * interval limits and auto-show spacing.
     */
    private long lastFullAdShowTime;

    /**
     * Adds a device id to the static test list of one network. All and empty ids are ignored, so
     * each network must be registered on its own.
     */
    public static void addTestDeviceId(AdNetwork adNetwork, String testDeviceId) {
        if (TextUtils.isEmpty(testDeviceId))
            return;

        switch (adNetwork) {
            case Admob:
                admobTestIds.add(testDeviceId);
                break;
            case Facebook:
                facebookTestIds.add(testDeviceId);
                break;
            case All:
                break;
        }
    }

    /**
     * Any network other than Admob, including All, returns the Facebook list.
     */
    public static ArrayList<String> getTestDeviceIdList(AdNetwork adNetwork) {
        if (adNetwork == AdNetwork.Admob)
            return admobTestIds;

        return facebookTestIds;
    }

    /**
     * The first call fixes the context as the application context, so no Activity is kept alive by
     * the singleton; later calls ignore their argument.
     */
    public static synchronized AdAppHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AdAppHelper();
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    /**
     * Copies assets/config.xml to shared_prefs/ourdefault_game_config.xml under the app data
     * directory, but only if that file does not exist yet, so a file already present is never
     * overwritten by a newer asset.
     */
    private void copyDefaultConfigAsset() throws IOException {
        InputStream is = context.getAssets().open("config.xml");
        // An 8 KiB copy buffer (8 * 1024 = 8192 bytes).
        byte[] inputData = new byte[8 * 1024];
        String filePath = context.getApplicationInfo().dataDir + "/shared_prefs/ourdefault_game_config.xml";
        File f = new File(filePath);
        // The asset stream is opened before this check, so it has to be closed on the early
        // return.
        if (f.exists()) {
            is.close();
            return;
        }
        // The shared_prefs directory may not exist on a fresh install before any preferences have
        // been written.
        if (!f.getParentFile().exists())
            f.getParentFile().mkdirs();
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(filePath);
            int length = is.read(inputData);
            // InputStream.read returns -1 at end of stream, which ends the loop.
            while (length > 0) {
                outputStream.write(inputData, 0, length);
                length = is.read(inputData);
            }
            outputStream.flush();
        } finally {
            is.close();
            if (outputStream != null)
                outputStream.close();
        }
    }

    /**
     * Must run before nearly every other method. Order matters: prefs and adConfig are set even in
     * other processes, but only the main process and only the first call go on to load config,
     * create managers, register receivers and start the Handler jobs.
     */
    public void init(String channelName) {
        adConfig = new AdConfig2();
        prefs = context.getSharedPreferences(SHARED_SP_NAME, Context.MODE_PRIVATE);
        // Auto reload of failed ads stays off until an activity resumes and onActivityResumed
        // calls enterForeground.
        autoLoadMode = AutoLoadMode.Disabled;
        // Other processes of the same app stop here, so managers, receivers and timers exist once
        // per install and not once per process.
        if (isMainProcess(context) == false)
            return;
        if (mIsInited)
            return;

        // Set before the work below, so a second call made during init returns at the check above.
        mIsInited = true;

        // Runs before loadConfigs because fetchAdConfig ends with updateAdCountCtrl, which reads
        // the firstEnterToday value set here.
        recordInstallDate(context);

        loadConfigs();

        // The managers' enabled flags are derived from adConfig, so config must be loaded first.
        initAdManagers();

        // Before Android O a WorkerService is started. From O on, apps in the background may not
        // start services this way, so EnterForegroundActivity is launched in a new task instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Intent service = new Intent(context, WorkerService.class);
            context.startService(service);
        } else {
            Intent intent = new Intent(context, EnterForegroundActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        // logCtrl.enabled defaults to 1 when log_ctrl has no exe key.
        if (adConfig.logCtrl.enabled == 1) {
            getEventLogger().init(context, channelName);
        }
        // Runs only before Android O, alongside the WorkerService started above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            Daemon.run(context, WorkerService.class, 60);

        registerScreenReceiver();

        registerActivityCallbacks();

        // Runs after loadConfigs because the sorting inside reads autoCtrl and the parsed position
        // lists; it may replace the sequences that fetchAdConfig built.
        reloadAdMetrics();
        // 1008: auto show check, 1010: native refresh, 1007: auto reload of failed ads
        handler.sendEmptyMessageDelayed(1008, 60 * 1000);
        // First native refresh tick after 10 s and first failed-ad scan after 1 s. Both jobs
        // reschedule themselves every second from the Handler.
        handler.sendEmptyMessageDelayed(1010, 10 * 1000);
        handler.sendEmptyMessageDelayed(1007, 1000);
        // Reports the plugin version returned by getVersionName once per init.
        logEvent("ADSDK_广告", "插件版本", getVersionName());

        // Logs the Google Play services status once per init; any exception is logged as an error
        // event.
        logPlayServicesStatus();
    }

    /**
     * Finds the name of the process that owns the current pid and compares it to the package name.
     * If the system returns no process list, it treats the process as the main one; if the pid is
     * not found, the empty name fails the comparison.
     */
    private boolean isMainProcess(Context context) {
        int pid = android.os.Process.myPid();
        String processName = "";
        String packageName = context.getPackageName();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = mActivityManager.getRunningAppProcesses();
        if (runningAppProcessInfoList != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcessInfoList) {
                if (appProcess.pid == pid) {
                    processName = appProcess.processName;
                    break;
                }
            }
        } else {
            processName = packageName;
        }
        return processName.equals(packageName);
    }

    /**
     * Enabling auto load only lets failures be recorded and retried; autoLoadFailedAds also needs
     * adCtrl.autoLoadMode == 1 and adCtrl.autoLoad > 0.
     */
    public void enterForeground() {
        autoLoadMode = AutoLoadMode.Enabled;
    }

    public void enterBackground() {
        autoLoadMode = AutoLoadMode.Disabled;
    }

    /**
     * Logs one GMS event per known ConnectionResult code; other codes produce no event.
     */
    private void logPlayServicesStatus() {
        try {
            int errorCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
            switch (errorCode) {
                case ConnectionResult.SUCCESS:
                    logEvent("ADSDK_广告", "GMS版本", "SUCCESS");
                    break;
                case ConnectionResult.SERVICE_MISSING:
                    logEvent("ADSDK_广告", "GMS版本", "SERVICE_MISSING");
                    break;
                case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                    logEvent("ADSDK_广告", "GMS版本", "SERVICE_VERSION_UPDATE_REQUIRED");
                    break;
                case ConnectionResult.SERVICE_UPDATING:
                    logEvent("ADSDK_广告", "GMS版本", "SERVICE_UPDATING");
                    break;
                case ConnectionResult.SERVICE_DISABLED:
                    logEvent("ADSDK_广告", "GMS版本", "SERVICE_DISABLED");
                    break;
                case ConnectionResult.SERVICE_INVALID:
                    logEvent("ADSDK_广告", "GMS版本", "SERVICE_INVALID");
                    break;
            }
        } catch (Exception e) {
            logEvent("ADSDK_广告_错误", "错误", e.getMessage());
        }
    }

    /**
     * The context is the application context set by getInstance, so the cast to Application holds
     * for the usual single-application setup. The API 14 check matches when lifecycle callbacks
     * were added.
     */
    private void registerActivityCallbacks() {
        Application app = (Application) context;
        if (Build.VERSION.SDK_INT >= 14 && app != null) {
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    // Clears the flag first, so only one activity creation can react to it.
                    if (CoverMaskAd) {
                        CoverMaskAd = false;
                        if (activity instanceof AudienceNetworkActivity) {
                            try {
                                final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
                                if (decorView != null) {
                                    // After one second a full-size plain View is added on top of
                                    // the ad activity's decor view. The first tap lands on this
                                    // view and removes it, so that tap never reaches the ad below.
                                    decorView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                View clickMask = new View(context);
                                                ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                                decorView.addView(clickMask, p);
                                                clickMask.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        decorView.removeView(v);
                                                    }
                                                });
                                            } catch (Exception e) {
                                            }
                                        }
                                    }, 1000);
                                }
                            } catch (Exception ex) {
                            }
                        }
                    }
                    // With watch_oncreate on (default 1), creating any app activity other than the
                    // ad, loading, empty and recommendation screens can show a full ad. This needs
                    // a loaded ad, at least one failed show today, and no full ad shown since the
                    // last close. Each such show uses up one failure: after two failed shows, up
                    // to two later activity creations trigger a show.
                    if (adConfig.adCtrl.watchOncreate == 1 && !(activity instanceof AdActivity) && !(activity instanceof AdmobAdActivity) && !(activity instanceof AudienceNetworkActivity) && !(activity instanceof InterstitialAdActivity) && !(activity instanceof LoadingActivity) && !(activity instanceof EmptyActivity) && !(activity instanceof RecommendAdActivity)) {
                        boolean canShowAd = true;
                        // Activities may opt out by implementing ShowAdFilter and returning false.
                        if (activity instanceof ShowAdFilter) {
                            canShowAd = ((ShowAdFilter) activity).allowShowAd();
                        }
                        if (canShowAd) {
                            if (isFullAdLoaded() && (adConfig.adCountCtrl.lastFailedCount > 0) && fullAdShownFlag == false) {
                                adConfig.adCountCtrl.lastFailedCount--;
                                prefs.edit().putInt("last_failed_count", adConfig.adCountCtrl.lastFailedCount).apply();
                                showFullAd("乱弹");
                            }
                        }
                    }
                    getEventLogger().onCreate(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    getEventLogger().onStart(activity);
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // Failure records from the previous foreground session are cleared when the
                    // first activity resumes, so retries count from zero.
                    if (aliveActivityCount == 0) {
                        failureStats.clear();
                    }
                    aliveActivityCount++;
                    if (aliveActivityCount == 1) {
                        enterForeground();
                    }
                    // Every resume, not only the first, schedules a daily ping five seconds later.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DailyPingSender.sendPing(context);
                        }
                    }, 5000);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    // When the last resumed activity pauses, the app counts as backgrounded: auto
                    // reload stops, failures are cleared, and the next onResume call only sets
                    // firstResumeDone again.
                    aliveActivityCount--;
                    if (aliveActivityCount == 0) {
                        firstResumeDone = false;
                        enterBackground();
                        failureStats.clear();
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    getEventLogger().onStop();
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }

    /**
     * Shows a non-cancelable update dialog when update_ctrl gives a version_code and
     * force_update_version_code above zero and the installed version code is at or below the
     * forced one. For example, with force_update_version_code 12, an install at 12 sees it and 13
     * does not. Any exception, such as an activity already finishing, is swallowed.
     */
    public void checkUpdate(final Activity activity) {
        try {
            if (cachedVersionCode == 0)
                cachedVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).versionCode;
            if (adConfig.updateCtrl.versionCode > 0 && adConfig.updateCtrl.forceUpdateVersionCode > 0 && cachedVersionCode > 0) {
                if (cachedVersionCode <= adConfig.updateCtrl.forceUpdateVersionCode) {
                    // Uses the configured message, or the packaged default string when the message
                    // is empty.
                    AlertDialog updateDialog = new AlertDialog.Builder(activity).setMessage(TextUtils.isEmpty(adConfig.updateCtrl.message) ? context.getString(R.string.adsplugin_update_dialog_message) : adConfig.updateCtrl.message)
                            .setCancelable(false)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens the app's Play listing and finishes the calling
                                    // activity, so the user cannot go back into the outdated
                                    // screen.
                                    openStoreUrl("https://play.google.com/store/apps/details?id=" + context.getApplicationInfo().packageName);
                                    activity.finish();
                                }
                            }).create();
                    updateDialog.show();
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Pins the VIEW intent to the Play Store package when getApplicationInfo finds it installed;
     * otherwise any app that handles the URL may open it. FLAG_ACTIVITY_NEW_TASK is needed because
     * the application context starts the activity.
     */
    private void openStoreUrl(String url) {
        boolean hasStoreApp = false;
        try {
            PackageManager pm = context.getPackageManager();
            pm.getApplicationInfo("com.android.vending", 0);
            hasStoreApp = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (hasStoreApp)
                intent.setPackage("com.android.vending");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the default preferences. A missing FIRST_ENTER_TIME (sentinel -1) marks the first
     * launch: it stores the current time and sets firstEnterToday. It then writes aliveTag as the
     * install day, as eight digits: four-digit year, two-digit month and two-digit day in a fixed
     * GMT-8 calendar.
     */
    private void recordInstallDate(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String aliveTag = prefs.getString("aliveTag", "");
        firstEnterTime = prefs.getLong("FIRST_ENTER_TIME", -1l);
        Calendar calendar = Calendar.getInstance();
        // A fixed GMT-8 offset is used, not a region zone, so the tag ignores daylight saving.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT-8"));
        if (firstEnterTime == -1) {
            firstEnterToday = true;
            firstEnterTime = System.currentTimeMillis();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("FIRST_ENTER_TIME", System.currentTimeMillis());
            editor.apply();
        } else {
            firstEnterToday = false;
        }
        // Only the very first run, when aliveTag is still empty, also stores last_alive_hour and
        // reports app_install_date. Later runs rewrite the same tag.
        if (TextUtils.isEmpty(aliveTag)) {
            long installTime = 0;
            try {
                installTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
                // If the package lookup fails, the calendar keeps the current time, so the tag
                // becomes today's date.
                calendar.setTimeInMillis(installTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Calendar.MONTH is zero-based, hence the + 1 to get calendar month numbers.
            String dateTag = String.format(Locale.US, "%04d%02d%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("aliveTag", dateTag);
            editor.putInt("last_alive_hour", calendar.get(Calendar.HOUR_OF_DAY));
            editor.apply();

            getFacebook().logEvent("app_install_date", dateTag);
        } else {
            long installTime = 0;
            try {
                installTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
                calendar.setTimeInMillis(installTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String dateTag = String.format(Locale.US, "%04d%02d%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("aliveTag", dateTag);
            editor.apply();
        }
    }

    /**
     * Forwards to the AdMob and recommendation managers first. Resume ads need two qualifying
     * calls: the call that finds no pending flag, or no loaded ad, only sets resumeAdPending, and
     * a later call shows the ad if one is loaded. Both need resume_ctrl exe 1 and
     * setEnableResumeAd(true).
     */
    public void onResume() {
        admobManager.onResume();
        recommendManager.onResume();
        // the first resume after entering foreground only arms the flag
        if (firstResumeDone == false) {
            firstResumeDone = true;
            return;
        }
        if (adConfig.resumeCtrl.enabled == 1 && resumeAdEnabled) {
            if (isFullAdLoaded() && resumeAdPending) {
                showFullAd("ONRESUME");
            } else {
                resumeAdPending = true;
            }
        }
    }

    public void onPause() {
        admobManager.onPause();
        recommendManager.onPause();
    }

    public AdConfig2 getConfig() {
        return adConfig;
    }

    public int getHomeDelayTime() {
        return adConfig.adCtrl.homeDelayTime;
    }

    /**
     * With debug mode on, a new DebugFireBase is returned on every call and the shared FIREBASE
     * sink is skipped; FIREBASE is still filled with a debug default when null.
     */
    public AbstractFirebase getFireBase() {
        if (FIREBASE == null) {
            FIREBASE = new DebugFireBase();
        }

        if (debugMode) {
            return new DebugFireBase();
        } else {
            return FIREBASE;
        }
    }

    /**
     * Falls back to a DebugFacebook sink when the host app has not set FACEBOOK.
     */
    public AbstractFacebook getFacebook() {
        if (FACEBOOK == null) {
            FACEBOOK = new DebugFacebook();
        }

        return FACEBOOK;
    }

    /**
     * Registered on the application context, so it follows screen on and off for the process
     * lifetime. Screen off also triggers an OpenUDID sync.
     */
    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    screenOn = false;
                    OpenUDID_manager.sync(context);
                } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    screenOn = true;
                }
                // With screen_off enabled, each screen broadcast checks for a new day and zeros
                // the persisted screen-off count. Only the day of the month is compared, so a
                // month later on the same day counts as the same day.
                if (adConfig.adCtrl.screenOff == 1) {
                    adConfig.adCountCtrl.lastDay = prefs.getInt("last_day", 0);
                    adConfig.adCountCtrl.lastScreenOffCount = prefs.getInt("last_screen_off_count", 0);
                    if (adConfig.adCountCtrl.lastDay != Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("last_day", Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                        adConfig.adCountCtrl.lastScreenOffCount = 0;
                        editor.putInt("last_screen_off_count", 0);
                        editor.apply();
                    }
                }
            }
        }, filter);
    }

    /**
     * A failed asset copy is ignored; errors while reading maps are only printed, and the config
     * keeps whatever fields were already set.
     */
    private void loadConfigs() {
        try {
            copyDefaultConfigAsset();
        } catch (IOException e) {
        }
        try {
            fetchAdConfig();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public AdUnitStats getAdUnitMetrics(String adUnitId) {
        return adUnitMetrics.get(adUnitId);
    }

    /**
     * Re-reads every map into the existing adConfig. Only after init does message 1000 reapply the
     * enabled flags on the main thread, so calling it earlier just refreshes adConfig.
     */
    public void reloadConfig() {
        try {
            fetchAdConfig();

            if (mIsInited) {
                handler.sendEmptyMessage(1000);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Parses the ad_unit_metrics JSON: an object whose optional "daily" array creates one stats
     * entry per unit and fixes its base values, and whose optional "country" array then overrides
     * counts for units already created. It may also rebuild the full, banner and native sequences
     * by eCPM. Any exception stops the rest of the work but keeps the entries already stored.
     */
    public void reloadAdMetrics() {
        try {
            SharedPreferences prefs = context.getSharedPreferences(SHARED_SP_NAME, Context.MODE_PRIVATE);
            String info = prefs.getString("ad_unit_metrics", "");
            if (info.isEmpty())
                return;

            JSONObject jo = new JSONObject(info);
            JSONArray daily = jo.optJSONArray("daily");
            JSONArray country = jo.optJSONArray("country");
            if (daily != null) {
                for (int i = 0; i < daily.length(); i++) {
                    JSONObject item = daily.getJSONObject(i);
                    AdUnitStats au = new AdUnitStats();
                    au.adNetwork = item.getString("adNetwork");
                    au.adUnitId = item.getString("adUnitId");
                    au.adRequest = item.getLong("adRequest");
                    au.adFilled = item.getLong("adFilled");
                    au.adImpression = item.getLong("adImpression");
                    au.adClicked = item.getLong("adClicked");
                    au.adRevenue = item.getDouble("adRevenue");
                    // eCPM is revenue per thousand impressions, for example 2.5 revenue over 1000
                    // impressions = 2.5. CTR is a percentage, for example 15 clicks over 1000
                    // impressions = 1.5. Both are 0 when there are no impressions.
                    au.ecpm = au.adImpression > 0 ? au.adRevenue / au.adImpression * 1000 : 0;
                    au.ctr = au.adImpression > 0 ? 1.0f * au.adClicked / au.adImpression * 100 : 0;
                    // Keeps the daily values as a baseline, so country data with too few
                    // impressions can fall back to them and getAdUnitCtr can report them.
                    au.baseRequest = au.adRequest;
                    au.baseFilled = au.adFilled;
                    au.baseImpression = au.adImpression;
                    au.baseClicked = au.adClicked;
                    au.baseRevenue = au.adRevenue;
                    au.baseEcpm = au.ecpm;
                    au.baseCtr = au.ctr;
                    adUnitMetrics.put(au.adUnitId, au);
                }
            }
            if (country != null) {
                for (int i = 0; i < country.length(); i++) {
                    JSONObject item = country.getJSONObject(i);
                    // Country entries are looked up by unit id in the map built from "daily", so
                    // each one needs a matching daily entry.
                    AdUnitStats au = adUnitMetrics.get(item.getString("adUnitId"));
                    au.adNetwork = item.getString("adNetwork");
                    au.adUnitId = item.getString("adUnitId");
                    au.adRequest = item.getLong("adRequest");
                    au.adFilled = item.getLong("adFilled");
                    au.adImpression = item.getLong("adImpression");
                    au.adClicked = item.getLong("adClicked");
                    au.adRevenue = item.getDouble("adRevenue");

                    // When auto_ctrl_daily_ecpm is set, the country eCPM is used only above
                    // auto_ctrl_impression impressions. For example, with a threshold of 100 and
                    // 80 impressions it falls back to the daily eCPM. When the setting is 0, the
                    // daily eCPM set above stays.
                    if (adConfig.adCtrl.autoCtrlDailyEcpm != 0) {
                        au.ecpm = au.adImpression > adConfig.adCtrl.autoCtrlImpression ? au.adRevenue / au.adImpression * 1000 : 0;
                        if (au.ecpm == 0) {
                            //set to default ecpm value from daily
                            au.ecpm = au.baseEcpm;
                        }
                    }
                    // CTR is always recomputed from the country counts, and a zero result falls
                    // back to the daily CTR.
                    au.ctr = au.adImpression > 0 ? 1.0f * au.adClicked / au.adImpression * 100 : 0;
                    if (au.ctr == 0) {
                        //set to default ctr value from daily
                        au.ctr = au.baseCtr;
                    }
                    adUnitMetrics.put(au.adUnitId, au);
                }
            }

            // Reordering happens when auto_ctrl is 1 (the default) or a preferred platform is
            // named; units are sorted by descending eCPM.
            if (adConfig.adCtrl.autoCtrl == 1 || !TextUtils.isEmpty(adConfig.adCtrl.autoCtrlFirstPlatform)) {
                //按ecpm从大到小排序
                List<AdUnitStats> all = new ArrayList<>(adUnitMetrics.values());
                Collections.sort(all, new Comparator<AdUnitStats>() {
                    @Override
                    public int compare(AdUnitStats lhs, AdUnitStats rhs) {
                        return compareByEcpm(lhs, rhs);
                    }

                    // The preferred network's units get 10000 added to their eCPM, so they all
                    // sort ahead of other networks whatever their real eCPM. For example, with
                    // admob preferred, an AdMob unit at 1.2 scores 10001.2 and beats a Facebook
                    // unit at 8.0. Among equal scores the stable sort keeps the map's iteration
                    // order.
                    public int compareByEcpm(AdUnitStats lhs, AdUnitStats rhs) {
                        int l_first_platform = 0, r_first_platform = 0;
                        if (!TextUtils.isEmpty(adConfig.adCtrl.autoCtrlFirstPlatform)) {
                            if (("AdMob".equals(lhs.adNetwork) && adConfig.adCtrl.autoCtrlFirstPlatform.equals("admob"))
                                    || ("Facebook".equals(lhs.adNetwork) && adConfig.adCtrl.autoCtrlFirstPlatform.equals("facebook"))) {
                                l_first_platform = 10000;
                            }
                            if (("AdMob".equals(rhs.adNetwork) && adConfig.adCtrl.autoCtrlFirstPlatform.equals("admob"))
                                    || ("Facebook".equals(rhs.adNetwork) && adConfig.adCtrl.autoCtrlFirstPlatform.equals("facebook"))) {
                                r_first_platform = 10000;
                            }
                        }
                        if (lhs.ecpm + l_first_platform > rhs.ecpm + r_first_platform) {
                            return -1;
                        } else if (lhs.ecpm + l_first_platform < rhs.ecpm + r_first_platform) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });
                try {
                    // full position
                    AdConfig2.Sequence Seq = new AdConfig2.Sequence();
                    Seq.list = new ArrayList<>();

                    for (int i = 0; i < all.size(); i++) {
                        for (int a = 0; a < adConfig.fullAdmobPositions.size(); a++) {
                            AdConfig2.PositionGroup pos = adConfig.fullAdmobPositions.get(a);

                            for (int b = 0; b < pos.unitIds.size(); b++) {
                                if (all.get(i).adUnitId.equals(pos.unitIds.get(b))) {
                                    AdConfig2.Sequence.Item Item = new AdConfig2.Sequence.Item();
                                    Item.type = 1;
                                    Item.position = a;
                                    Item.index = b;
                                    Seq.list.add(Item);
                                    break;
                                }
                            }
                        }

                        for (int a = 0; a < adConfig.fullFbPositions.size(); a++) {
                            AdConfig2.PositionGroup pos = adConfig.fullFbPositions.get(a);
                            for (int b = 0; b < pos.unitIds.size(); b++) {
                                if (all.get(i).adUnitId.equals(pos.unitIds.get(b))) {
                                    AdConfig2.Sequence.Item Item = new AdConfig2.Sequence.Item();
                                    Item.type = 2;
                                    Item.position = a;
                                    Item.index = b;
                                    Seq.list.add(Item);
                                    break;
                                }
                            }
                        }

                        for (int a = 0; a < adConfig.fullAdmobAnPositions.size(); a++) {
                            AdConfig2.PositionGroup pos = adConfig.fullAdmobAnPositions.get(a);
                            for (int b = 0; b < pos.unitIds.size(); b++) {
                                if (all.get(i).adUnitId.equals(pos.unitIds.get(b))) {
                                    AdConfig2.Sequence.Item Item = new AdConfig2.Sequence.Item();
                                    Item.type = 5;
                                    Item.position = a;
                                    Item.index = b;
                                    Seq.list.add(Item);
                                    break;
                                }
                            }
                        }
                    }
                    if (Seq.list.size() > 0) {
                        Seq.enabled = 1;
                        adConfig.fullSeq = Seq;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // banner
                    AdConfig2.Sequence Seq = new AdConfig2.Sequence();
                    Seq.list = new ArrayList<>();

                    for (int i = 0; i < all.size(); i++) {
                        //admob
                        if (adConfig.admobBannerIds.count > 0 && adConfig.admobBannerIds.items != null) {
                            for (int j = 0; j < adConfig.admobBannerIds.count; j++) {
                                AdConfig2.IdItem item = adConfig.admobBannerIds.items[j];
                                if (all.get(i).adUnitId.equals(item.id)) {
                                    AdConfig2.Sequence.Item Item = new AdConfig2.Sequence.Item();
                                    Item.type = 1;
                                    Item.index = j;
                                    Seq.list.add(Item);
                                    break;
                                }
                            }
                        }
                        //admob an
                        if (adConfig.admobAnBannerIds.count > 0 && adConfig.admobAnBannerIds.items != null) {
                            for (int j = 0; j < adConfig.admobAnBannerIds.count; j++) {
                                AdConfig2.IdItem item = adConfig.admobAnBannerIds.items[j];
                                if (all.get(i).adUnitId.equals(item.id)) {
                                    AdConfig2.Sequence.Item Item = new AdConfig2.Sequence.Item();
                                    Item.type = 5;
                                    Item.index = j;
                                    Seq.list.add(Item);
                                    break;
                                }
                            }
                        }
                        //fb
                        if (all.get(i).adUnitId.equals(adConfig.bannerIds.fbId)) {
                            AdConfig2.Sequence.Item Item = new AdConfig2.Sequence.Item();
                            Item.type = 2;
                            Item.index = 0;
                            Seq.list.add(Item);
                        }
                    }
                    if (Seq.list.size() > 0) {
                        Seq.enabled = 1;
                        adConfig.bannerSeq = Seq;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // native
                    AdConfig2.Sequence Seq = new AdConfig2.Sequence();
                    Seq.list = new ArrayList<>();

                    for (int i = 0; i < all.size(); i++) {
                        for (int a = 0; a < adConfig.admobNativePositions.size(); a++) {
                            AdConfig2.PositionGroup pos = adConfig.admobNativePositions.get(a);

                            for (int b = 0; b < pos.unitIds.size(); b++) {
                                if (all.get(i).adUnitId.equals(pos.unitIds.get(b))) {
                                    AdConfig2.Sequence.Item Item = new AdConfig2.Sequence.Item();
                                    Item.type = 5;
                                    Item.position = a;
                                    Item.index = b;
                                    Seq.list.add(Item);
                                    break;
                                }
                            }
                        }

                        for (int a = 0; a < adConfig.fbNativePositions.size(); a++) {
                            AdConfig2.PositionGroup pos = adConfig.fbNativePositions.get(a);
                            for (int b = 0; b < pos.unitIds.size(); b++) {
                                if (all.get(i).adUnitId.equals(pos.unitIds.get(b))) {
                                    AdConfig2.Sequence.Item Item = new AdConfig2.Sequence.Item();
                                    Item.type = 2;
                                    Item.position = a;
                                    Item.index = b;
                                    Seq.list.add(Item);
                                    break;
                                }
                            }
                        }
                    }
                    if (Seq.list.size() > 0) {
                        Seq.enabled = 1;
                    }
                    adConfig.nativeSeq = Seq;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the "count" key, then pos1 to posN, each written as "unitA;unitB,name". For example
     * "a;b,home" gives name "home" and units [a, b]. Entries without a comma are skipped, so later
     * groups move down one index. Text after a second comma is ignored.
     */
    private ArrayList<AdConfig2.PositionGroup> parsePositionLists(String configId) {
        ArrayList<AdConfig2.PositionGroup> poses = new ArrayList<AdConfig2.PositionGroup>();
        HashMap<String, String> adsMap = AdConfig2.loadMap(context, configId);
        int posCount = AdConfig2.getInt(adsMap, "count", 0);
        if (posCount > 0) {
            for (int i = 0; i < posCount; i++) {
                String pos = AdConfig2.getString(adsMap, "pos" + (i + 1), "");
                try {
                    String[] ss = pos.split(",");
                    if (ss.length >= 2) {
                        AdConfig2.PositionGroup pg = new AdConfig2.PositionGroup();
                        pg.name = ss[1];
                        pg.unitIds = new ArrayList<String>();

                        String[] unitIds = ss[0].split(";");
                        if (unitIds != null) {
                            for (String unitId : unitIds) {
                                pg.unitIds.add(unitId.trim());
                            }
                        }
                        poses.add(pg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return poses;
    }

    /**
     * Reads "count", then id1 to idN, each "unitId,name" with whitespace trimmed. The array keeps
     * one slot per count even for malformed entries; those slots hold an IdItem whose fields were
     * not set here.
     */
    private AdConfig2.IdGroup parseIdConfig(String configId) {
        HashMap<String, String> adsMap = AdConfig2.loadMap(context, configId);
        AdConfig2.IdGroup group = new AdConfig2.IdGroup();
        group.count = AdConfig2.getInt(adsMap, "count", 0);
        if (group.count > 0) {
            group.items = new AdConfig2.IdItem[group.count];
        }
        for (int i = 0; i < group.count; i++) {
            String id = AdConfig2.getString(adsMap, "id" + (i + 1), "");
            try {
                group.items[i] = new AdConfig2.IdItem();
                String[] ss = id.split(",");
                if (ss.length >= 2) {
                    group.items[i].id = ss[0].trim();
                    group.items[i].name = ss[1].trim();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return group;
    }

    /**
     * Synchronized because init and reloadConfig may run it from different threads. Most settings
     * fall back to the defaults in the code. Position lists and id groups are replaced only when
     * the new data is non-empty, so missing keys keep the previous lists.
     */
    private synchronized void fetchAdConfig() {
        HashMap<String, String> bannerIdsMap = AdConfig2.loadMap(context, "banner_ids");
        adConfig.bannerIds.admobId = AdConfig2.getString(bannerIdsMap, "admob", "");
        adConfig.bannerIds.fbId = AdConfig2.getString(bannerIdsMap, "fb", "");

        HashMap<String, String> videoIdsMap = AdConfig2.loadMap(context, "video_ids");
        adConfig.videoIds.admobId = AdConfig2.getString(videoIdsMap, "admob", "");

        HashMap<String, String> resumeCtrlsMap = AdConfig2.loadMap(context, "resume_ctrl");
        adConfig.resumeCtrl.enabled = AdConfig2.getInt(resumeCtrlsMap, "exe", 0);

        // If a file named adsplugin_test_ids exists in external storage, the full and native
        // position lists of AdMob and Facebook are read from keys ending in _test. AN and video
        // lists ignore this switch.
        boolean testIds = false;
        try {
            File testIdsFile = new File(Environment.getExternalStorageDirectory() + "/adsplugin_test_ids");
            testIds = testIdsFile.exists();
        } catch (Exception ex) {
        }

        // admob full positions
        ArrayList<AdConfig2.PositionGroup> PositionGroups = parsePositionLists(testIds ? "admob_position_full_ids_test" : "admob_position_full_ids");
        if (PositionGroups.size() > 0) {
            adConfig.fullAdmobPositions = PositionGroups;
        }
        ArrayList<AdConfig2.PositionGroup> fbPositionGroups = parsePositionLists(testIds ? "fb_position_full_ids_test" : "fb_position_full_ids");
        if (fbPositionGroups.size() > 0) {
            adConfig.fullFbPositions = fbPositionGroups;
        }
        //admob an
        ArrayList<AdConfig2.PositionGroup> anFullPositionGroups = parsePositionLists("admob_position_an_full_ids");
        if (anFullPositionGroups.size() > 0) {
            adConfig.fullAdmobAnPositions = anFullPositionGroups;
        }
        // video positions
        ArrayList<AdConfig2.PositionGroup> admobPositionGroups = parsePositionLists("admob_position_video_ids");
        if (admobPositionGroups.size() > 0) {
            adConfig.admobVideoPositions = admobPositionGroups;
        }
        ArrayList<AdConfig2.PositionGroup> fbAdmobPositionGroups = parsePositionLists("fb_position_video_ids");
        if (fbAdmobPositionGroups.size() > 0) {
            adConfig.fbVideoPositions = fbAdmobPositionGroups;
        }
        // native positions
        ArrayList<AdConfig2.PositionGroup> nativeAdmobPositionGroups = parsePositionLists(testIds ? "admob_position_native_ids_test" : "admob_position_native_ids");
        if (nativeAdmobPositionGroups.size() > 0) {
            adConfig.admobNativePositions = nativeAdmobPositionGroups;
        }
        ArrayList<AdConfig2.PositionGroup> nativeFbPositionGroups = parsePositionLists(testIds ? "fb_position_native_ids_test" : "fb_position_native_ids");
        if (nativeFbPositionGroups.size() > 0) {
            adConfig.fbNativePositions = nativeFbPositionGroups;
        }

        AdConfig2.IdGroup anBannerGroup = parseIdConfig("admob_an_banner_ids");
        if (anBannerGroup.items != null && anBannerGroup.items.length > 0) {
            adConfig.admobAnBannerIds = anBannerGroup;
        }
        AdConfig2.IdGroup bannerGroup = parseIdConfig("admob_banner_ids");
        if (bannerGroup.items != null && bannerGroup.items.length > 0) {
            adConfig.admobBannerIds = bannerGroup;
        }
        // With no admob_banner_ids entries, a single banner item is built from banner_ids/admob,
        // so bannerSeq indices and the fallback loop in getBanner still have index 0 to use.
        if (adConfig.admobBannerIds.count == 0) {
            adConfig.admobBannerIds.count = 1;
            adConfig.admobBannerIds.items = new AdConfig2.IdItem[adConfig.admobBannerIds.count];
            adConfig.admobBannerIds.items[0] = new AdConfig2.IdItem();
            adConfig.admobBannerIds.items[0].id = adConfig.bannerIds.admobId;
            adConfig.admobBannerIds.items[0].name = "";
        }

        HashMap<String, String> videoCtrlsMap = AdConfig2.loadMap(context, "video_ctrl");
        adConfig.videoCtrl.enabled = AdConfig2.getInt(videoCtrlsMap, "exe", 0);
        adConfig.videoCtrl.admobRate = AdConfig2.getInt(videoCtrlsMap, "admob", 100);
        adConfig.videoCtrl.facebook = AdConfig2.getInt(videoCtrlsMap, "facebook", 100);

        HashMap<String, String> newsCtrlsMap = AdConfig2.loadMap(context, "news_ctrl");
        adConfig.newsCtrl.enabled = AdConfig2.getInt(newsCtrlsMap, "exe", 1);
        adConfig.newsCtrl.admobRate = AdConfig2.getInt(newsCtrlsMap, "admob", 100);
        adConfig.newsCtrl.facebook = AdConfig2.getInt(newsCtrlsMap, "facebook", 100);

        HashMap<String, String> newsIdsMap = AdConfig2.loadMap(context, "news_ids");
        adConfig.newsIds.admobId = AdConfig2.getString(newsIdsMap, "admob", "");
        adConfig.newsIds.fbId = AdConfig2.getString(newsIdsMap, "fb", "");

        HashMap<String, String> ngsCtrlsMap = AdConfig2.loadMap(context, "ngs_ctrl");
        adConfig.ngsCtrl.enabled = AdConfig2.getInt(ngsCtrlsMap, "exe", 1);
        adConfig.ngsCtrl.admobRate = AdConfig2.getInt(ngsCtrlsMap, "admob", 100);
        adConfig.ngsCtrl.facebook = AdConfig2.getInt(ngsCtrlsMap, "facebook", 100);
        adConfig.ngsCtrl.admobAnRate = AdConfig2.getInt(ngsCtrlsMap, "admob_an", 100);

        HashMap<String, String> bannerCtrlsMap = AdConfig2.loadMap(context, "banner_ctrl");
        adConfig.bannerCtrl.enabled = AdConfig2.getInt(bannerCtrlsMap, "exe", 1);
        adConfig.bannerCtrl.admobRate = AdConfig2.getInt(bannerCtrlsMap, "admob", 100);
        adConfig.bannerCtrl.facebook = AdConfig2.getInt(bannerCtrlsMap, "facebook", 100);
        adConfig.bannerCtrl.admobAnRate = AdConfig2.getInt(bannerCtrlsMap, "admob_an", 100);

        HashMap<String, String> nativeCtrlsMap = AdConfig2.loadMap(context, "native_ctrl");
        adConfig.nativeCtrl.enabled = AdConfig2.getInt(nativeCtrlsMap, "exe", 1);
        adConfig.nativeCtrl.admobRate = AdConfig2.getInt(nativeCtrlsMap, "admob", 100);
        adConfig.nativeCtrl.facebook = AdConfig2.getInt(nativeCtrlsMap, "facebook", 100);
        adConfig.nativeCtrl.admobEnRate = AdConfig2.getInt(nativeCtrlsMap, "admob_en", 100);
        adConfig.nativeCtrl.admobAnRate = AdConfig2.getInt(nativeCtrlsMap, "admob_an", 100);

        HashMap<String, String> zeroAdCtrlsMap = AdConfig2.loadMap(context, "zero_ad_ctrl");
        adConfig.zeroAdCtrl.enabled = AdConfig2.getInt(zeroAdCtrlsMap, "exe", 0);
        adConfig.zeroAdCtrl.zeroAdCount = AdConfig2.getInt(zeroAdCtrlsMap, "zero_ad_count", 1);
        adConfig.zeroAdCtrl.zeroIdleTime = AdConfig2.getInt(zeroAdCtrlsMap, "zero_idle_time", 3600);
        adConfig.zeroAdCtrl.zeroIdleDay = AdConfig2.getInt(zeroAdCtrlsMap, "zero_idle_day", 0);

        HashMap<String, String> adCtrlsMap = AdConfig2.loadMap(context, "ad_ctrl");
        adConfig.adCtrl.adDelay = AdConfig2.getInt(adCtrlsMap, "ad_delay", 0);
        adConfig.adCtrl.adSilent = AdConfig2.getInt(adCtrlsMap, "ad_silent", 0);
        adConfig.adCtrl.adSilentNative = AdConfig2.getInt(adCtrlsMap, "ad_silent_native", 0);
        adConfig.adCtrl.fakeClick = AdConfig2.getInt(adCtrlsMap, "fake_click", 0);
        adConfig.adCtrl.onlyCta = AdConfig2.getInt(adCtrlsMap, "only_cta", 1);
        adConfig.adCtrl.onlyCtaAdmob = AdConfig2.getInt(adCtrlsMap, "only_cta_admob", 0);

        // The ngsorder rules, for Facebook and for AdMob, hold the extra random show delay applied
        // in showFullAd and the show-count threshold used by showFullAdIgnoreCtrl.
        String adtype1 = AdConfig2.getString(adCtrlsMap, "ngsorder", "");
        parseAdtConfig(adConfig.adCtrl.ngsOrder, adtype1);
        String adtype2 = AdConfig2.getString(adCtrlsMap, "ngsorder:admob", "");
        parseAdtConfig(adConfig.adCtrl.ngsOrderAdmob, adtype2);

        adConfig.adCtrl.bannerClick = AdConfig2.getInt(adCtrlsMap, "banner_click", 100);
        adConfig.adCtrl.ngsClick = AdConfig2.getInt(adCtrlsMap, "ngs_click", 100);
        adConfig.adCtrl.nativeClick = AdConfig2.getInt(adCtrlsMap, "native_click", 100);
        adConfig.adCtrl.nativeClickAdmob = AdConfig2.getInt(adCtrlsMap, "native_click_admob", 100);
        adConfig.adCtrl.homeDelayTime = AdConfig2.getInt(adCtrlsMap, "home_delay_time", 5000);
        adConfig.adCtrl.enableIndexNgs = AdConfig2.getInt(adCtrlsMap, "enable_index_ngs", 0);
        adConfig.adCtrl.admobFailReloadCount = AdConfig2.getInt(adCtrlsMap, "admob_fail_reload_count", 1);
        adConfig.adCtrl.fbFailReloadCount = AdConfig2.getInt(adCtrlsMap, "fb_fail_reload_count", 0);
        adConfig.adCtrl.screenOff = AdConfig2.getInt(adCtrlsMap, "screen_off", 0);
        adConfig.adCtrl.screenOffCount = AdConfig2.getInt(adCtrlsMap, "screen_off_count", 0);
        adConfig.adCtrl.screenOffNgs = AdConfig2.getInt(adCtrlsMap, "screen_off_ngs", 0);
        adConfig.adCtrl.delayClose = AdConfig2.getInt(adCtrlsMap, "delay_close", 0);
        adConfig.adCtrl.maxDelayShow = AdConfig2.getInt(adCtrlsMap, "max_delay_show", 2000);
        adConfig.adCtrl.watchOncreate = AdConfig2.getInt(adCtrlsMap, "watch_oncreate", 1);

        adConfig.adCtrl.risk = AdConfig2.getInt(adCtrlsMap, "risk", 0);
        adConfig.adCtrl.riskRate = AdConfig2.getInt(adCtrlsMap, "risk_rate", 100);
        adConfig.adCtrl.riskN = AdConfig2.getInt(adCtrlsMap, "risk_n", 0);
        adConfig.adCtrl.autoRisk = AdConfig2.getInt(adCtrlsMap, "auto_risk", 0);
        adConfig.adCtrl.autoRiskN = AdConfig2.getInt(adCtrlsMap, "auto_risk_n", 0);
        adConfig.adCtrl.autoLoad = AdConfig2.getInt(adCtrlsMap, "auto_load", 0);

        adConfig.adCtrl.autoCtrl = AdConfig2.getInt(adCtrlsMap, "auto_ctrl", 1);
        adConfig.adCtrl.autoCtrlCtr = AdConfig2.getInt(adCtrlsMap, "auto_ctrl_ctr", 0);
        adConfig.adCtrl.autoCtrlFirstPlatform = AdConfig2.getString(adCtrlsMap, "auto_ctrl_first_platform", "");

        adConfig.adCtrl.facebookLoadingTime = AdConfig2.getInt(adCtrlsMap, "facebook_loading_time", 2000);
        adConfig.adCtrl.facebookClickLoadingTime = AdConfig2.getInt(adCtrlsMap, "facebook_click_loading_time", 500);
        adConfig.adCtrl.facebookLoadingStyle = AdConfig2.getInt(adCtrlsMap, "facebook_loading_style", 1);
        adConfig.adCtrl.facebookLoadingFirst = AdConfig2.getInt(adCtrlsMap, "facebook_loading_first", 1);
        adConfig.adCtrl.facebookCover = AdConfig2.getInt(adCtrlsMap, "facebook_cover", 0);
        adConfig.adCtrl.facebookCoverRate = AdConfig2.getInt(adCtrlsMap, "facebook_cover_rate", 0);
        adConfig.adCtrl.autoCtrlDailyEcpm = AdConfig2.getInt(adCtrlsMap, "auto_ctrl_daily_ecpm", 0);
        adConfig.adCtrl.autoCtrlImpression = AdConfig2.getInt(adCtrlsMap, "auto_ctrl_impression", 0);
        adConfig.adCtrl.nativeRefreshTime = AdConfig2.getInt(adCtrlsMap, "native_refresh_time", 120 * 1000);
        adConfig.adCtrl.nativeSwitchTime = AdConfig2.getInt(adCtrlsMap, "native_switch_time", 10 * 1000);
        adConfig.adCtrl.autoLoadMode = AdConfig2.getInt(adCtrlsMap, "auto_load_mode", 1);
        adConfig.adCtrl.admobTargetCtr = AdConfig2.getInt(adCtrlsMap, "admob_target_ctr", 0);
        adConfig.adCtrl.facebookTargetCtr = AdConfig2.getInt(adCtrlsMap, "facebook_target_ctr", 0);
        adConfig.adCtrl.admobAnFullFakeRate = AdConfig2.getInt(adCtrlsMap, "admob_an_full_fake_rate", 0);
        adConfig.adCtrl.recommendAutoClose = AdConfig2.getInt(adCtrlsMap, "recommend_auto_close", 1);
        adConfig.adCtrl.admobAnFullStyle = AdConfig2.getInt(adCtrlsMap, "admob_an_full_style", 1);
        adConfig.adCtrl.fullAdLoadStrategy = AdConfig2.getInt(adCtrlsMap, "full_ad_load_strategy", 1);
        adConfig.adCtrl.fullAdReservedCount = AdConfig2.getInt(adCtrlsMap, "full_ad_reserved_count", 1);
        adConfig.adCtrl.closeLoadBad = AdConfig2.getInt(adCtrlsMap, "close_load_bad", 0);
        adConfig.adCtrl.newUserRate = AdConfig2.getInt(adCtrlsMap, "new_user_rate", 10);
        adConfig.adCtrl.adInterval = AdConfig2.getInt(adCtrlsMap, "ad_interval", 180000);
        adConfig.adCtrl.nativeGetNew = AdConfig2.getInt(adCtrlsMap, "native_get_new", 1);
        adConfig.adCtrl.facebookAdInterval = AdConfig2.getInt(adCtrlsMap, "facebook_ad_interval", 10);
        adConfig.adCtrl.facebookOverlayRate = AdConfig2.getInt(adCtrlsMap, "facebook_overlay_rate", 0);
        adConfig.adCtrl.facebookOverlayClick = AdConfig2.getInt(adCtrlsMap, "facebook_overlay_click", 0);

        // Values under 10 s are ignored, so the native refresh period stays at its previous value.
        if (adConfig.adCtrl.nativeRefreshTime >= 10 * 1000) {
            NATIVE_REFRESH_TIME = adConfig.adCtrl.nativeRefreshTime;
        }

        HashMap<String, String> updateCtrlMap = AdConfig2.loadMap(context, "update_ctrl");
        adConfig.updateCtrl.versionCode = AdConfig2.getInt(updateCtrlMap, "version_code", 0);
        adConfig.updateCtrl.forceUpdateVersionCode = AdConfig2.getInt(updateCtrlMap, "force_update_version_code", 0);
        adConfig.updateCtrl.title = AdConfig2.getString(updateCtrlMap, "title", "");
        adConfig.updateCtrl.message = AdConfig2.getString(updateCtrlMap, "message", "");

        HashMap<String, String> logCtrl = AdConfig2.loadMap(context, "log_ctrl");
        adConfig.logCtrl.enabled = AdConfig2.getInt(logCtrl, "exe", 1);
        adConfig.logCtrl.adConfigLog = AdConfig2.getInt(logCtrl, "ad_config", 0);
        adConfig.logCtrl.adErrorLog = AdConfig2.getInt(logCtrl, "ad_error", 0);
        adConfig.logCtrl.adNewsLog = AdConfig2.getInt(logCtrl, "ad_news", 0);
        adConfig.logCtrl.adPositionLog = AdConfig2.getInt(logCtrl, "ad_position", 1);
        adConfig.logCtrl.adPositionFullLog = AdConfig2.getInt(logCtrl, "ad_position_full", 1);
        adConfig.logCtrl.adPositionNativeLog = AdConfig2.getInt(logCtrl, "ad_position_native", 1);
        adConfig.logCtrl.adRecommendLog = AdConfig2.getInt(logCtrl, "ad_recommend", 1);
        adConfig.logCtrl.adRecommendPositionLog = AdConfig2.getInt(logCtrl, "ad_recommend_position", 1);
        adConfig.logCtrl.adRecommendPositionNativeLog = AdConfig2.getInt(logCtrl, "ad_recommend_position_native", 1);
        adConfig.logCtrl.adPositionStatusLog = AdConfig2.getInt(logCtrl, "ad_position_status", 1);

        HashMap<String, String> autoShowFullCtrlMap = AdConfig2.loadMap(context, "auto_show_full_ctrl");
        adConfig.autoShowFullCtrl.fullAdCount = AdConfig2.getInt(autoShowFullCtrlMap, "full_ad_count", 0);
        adConfig.autoShowFullCtrl.installedDay = AdConfig2.getInt(autoShowFullCtrlMap, "auto_show_installed_day", 0);
        adConfig.autoShowFullCtrl.fullAdInterval = AdConfig2.getInt(autoShowFullCtrlMap, "full_ad_interval", 0);
        adConfig.autoShowFullCtrl.screenOn = AdConfig2.getInt(autoShowFullCtrlMap, "auto_show_screen_on", 0);
        adConfig.autoShowFullCtrl.hour = AdConfig2.getInt(autoShowFullCtrlMap, "auto_show_hour", 0);

        HashMap<String, String> cacheLoadMap = AdConfig2.loadMap(context, "cache_load_ctrl");
        adConfig.cacheLoadCtrl.enabled = AdConfig2.getInt(cacheLoadMap, "exe", 0);
        adConfig.cacheLoadCtrl.interval = AdConfig2.getInt(cacheLoadMap, "interval", 900);
        adConfig.cacheLoadCtrl.maxCacheCount = AdConfig2.getInt(cacheLoadMap, "max_cache_count", 0);
        adConfig.cacheLoadCtrl.nativeCache = AdConfig2.getInt(cacheLoadMap, "native", 0);
        adConfig.cacheLoadCtrl.ngsCache = AdConfig2.getInt(cacheLoadMap, "ngs", 0);

        // Manual full and banner sequences are read only when auto_ctrl is not 1. Even then,
        // reloadAdMetrics rebuilds them from eCPM if auto_ctrl_first_platform is set.
        if (adConfig.adCtrl.autoCtrl != 1) {
            //full
            HashMap<String, String> ad_seq_ctrlMap = AdConfig2.loadMap(context, "ad_seq_ctrl");

            AdConfig2.Sequence Seq = new AdConfig2.Sequence();
            Seq.enabled = AdConfig2.getInt(ad_seq_ctrlMap, "exe", 0);
            Seq.list = new ArrayList<AdConfig2.Sequence.Item>();

            // pos_seq is a comma-separated list of "p<position>:<network><index>" entries, both
            // numbers 1-based. For example "p1:admob2,p1:fb1" becomes (type 1, position 0, index
            // 1) then (type 2, position 0, index 0). A bad number stops parsing of the remaining
            // entries, and the items already added stay.
            String pos_seq = AdConfig2.getString(ad_seq_ctrlMap, "pos_seq", "");
            try {
                Pattern pattern = Pattern.compile("([a-z_]+)(\\d+)");

                String[] pos_ads = pos_seq.split(",");
                for (int i = 0; i < pos_ads.length; i++) {
                    String[] ss = pos_ads[i].split(":");
                    if (ss.length == 2) {
                        String pos = ss[0];
                        String ads = ss[1];

                        Matcher matcher1 = pattern.matcher(pos);
                        Matcher matcher2 = pattern.matcher(ads);
                        if (matcher1.find() && matcher1.groupCount() == 2 && matcher2.find() && matcher2.groupCount() == 2) {
                            String pos1 = matcher1.group(1);
                            String pos2 = matcher1.group(2);
                            String ads1 = matcher2.group(1);
                            String ads2 = matcher2.group(2);

                            // Only the "p" prefix is accepted. Known networks map to type 1
                            // (admob), 2 (fb), 3 (fbn) and 5 (admob_an); other names are skipped.
                            if ("p".equals(pos1)) {
                                if (ads1.equalsIgnoreCase("admob")) {
                                    // admob
                                    AdConfig2.Sequence.Item Item = new AdConfig2.Sequence.Item();
                                    Item.type = 1;
                                    Item.index = Integer.parseInt(ads2) - 1;
                                    Item.position = Integer.parseInt(pos2) - 1;
                                    Seq.list.add(Item);
                                } else if (ads1.equalsIgnoreCase("fb")) {
                                    // facebook
                                    AdConfig2.Sequence.Item Item = new AdConfig2.Sequence.Item();
                                    Item.type = 2;
                                    Item.index = Integer.parseInt(ads2) - 1;
                                    Item.position = Integer.parseInt(pos2) - 1;
                                    Seq.list.add(Item);
                                } else if (ads1.equalsIgnoreCase("fbn")) {
                                    // facebook native
                                    AdConfig2.Sequence.Item Item = new AdConfig2.Sequence.Item();
                                    Item.type = 3;
                                    Item.index = Integer.parseInt(ads2) - 1;
                                    Item.position = Integer.parseInt(pos2) - 1;
                                    Seq.list.add(Item);
                                } else if (ads1.equalsIgnoreCase("admob_an")) {
                                    // admob an
                                    AdConfig2.Sequence.Item Item = new AdConfig2.Sequence.Item();
                                    Item.type = 5;
                                    Item.index = Integer.parseInt(ads2) - 1;
                                    Item.position = Integer.parseInt(pos2) - 1;
                                    Seq.list.add(Item);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }

            adConfig.fullSeq = Seq;

            // banner
            HashMap<String, String> ad_banner_seq_ctrlMap = AdConfig2.loadMap(context, "ad_banner_seq_ctrl");
            adConfig.bannerSeq.enabled = AdConfig2.getInt(ad_banner_seq_ctrlMap, "exe", 0);
            adConfig.bannerSeq.list = new ArrayList<>();

            // seq is a comma-separated list such as "admob2,fb1", giving (type 1, index 1) then
            // (type 2, index 0). The pattern matches letters then digits, and an exception stops
            // the remaining entries.
            String banner_seq = AdConfig2.getString(ad_banner_seq_ctrlMap, "seq", "");
            try {
                Pattern pattern = Pattern.compile("([a-z]+)(\\d+)");
                String[] pos_ids = banner_seq.split(",");
                for (int i = 0; i < pos_ids.length; i++) {
                    Matcher matcher = pattern.matcher(pos_ids[i]);

                    if (matcher.find() && matcher.groupCount() == 2) {
                        String ads1 = matcher.group(1);
                        String ads2 = matcher.group(2);

                        if (ads1.equalsIgnoreCase("admob")) {
                            // admob
                            AdConfig2.Sequence.Item Item = new AdConfig2.Sequence.Item();
                            Item.type = 1;
                            Item.index = Integer.parseInt(ads2) - 1;
                            adConfig.bannerSeq.list.add(Item);
                        } else if (ads1.equalsIgnoreCase("fb")) {
                            // facebook
                            AdConfig2.Sequence.Item Item = new AdConfig2.Sequence.Item();
                            Item.type = 2;
                            Item.index = Integer.parseInt(ads2) - 1;
                            adConfig.bannerSeq.list.add(Item);
                        } else if (ads1.equalsIgnoreCase("fbn")) {
                            // facebook native
                            AdConfig2.Sequence.Item Item = new AdConfig2.Sequence.Item();
                            Item.type = 3;
                            Item.index = Integer.parseInt(ads2) - 1;
                            adConfig.bannerSeq.list.add(Item);
                        } else if (ads1.equalsIgnoreCase("admob_an")) {
                            // admob_an
                            AdConfig2.Sequence.Item Item = new AdConfig2.Sequence.Item();
                            Item.type = 5;
                            Item.index = Integer.parseInt(ads2) - 1;
                            adConfig.bannerSeq.list.add(Item);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        // Custom values are merged into the existing map, so keys dropped from the config keep
        // their old values until the process restarts.
        HashMap<String, String> customCtrlMap = AdConfig2.loadMap(context, "custom_ctrl");
        Set<String> keys = customCtrlMap.keySet();
        for (String key : keys) {
            adConfig.customCtrl.values.put(key, customCtrlMap.get(key));
        }

        HashMap<String, String> fbAdGalleyCtrlsMap = AdConfig2.loadMap(context, "fb_ad_gallery");
        adConfig.fbGalleryCtrl.enabled = AdConfig2.getInt(fbAdGalleyCtrlsMap, "exe", 1);
        adConfig.fbGalleryCtrl.fbId = AdConfig2.getString(fbAdGalleyCtrlsMap, "fb", "");

        HashMap<String, String> fbSplashCtrlsMap = AdConfig2.loadMap(context, "splash_ctrl");
        adConfig.splashCtrl.enabled = AdConfig2.getInt(fbSplashCtrlsMap, "exe", 1);
        adConfig.splashCtrl.fbId = AdConfig2.getString(fbSplashCtrlsMap, "fb", "");
        adConfig.splashCtrl.admobId = AdConfig2.getString(fbSplashCtrlsMap, "admob", "");
        adConfig.splashCtrl.seq = AdConfig2.getString(fbSplashCtrlsMap, "seq", "admob,fb");


        HashMap<String, String> recommendCtrlMap = AdConfig2.loadMap(context, "recommend_ctrl");
        adConfig.recommendCtrl.enabled = AdConfig2.getInt(recommendCtrlMap, "exe", 0);
        adConfig.recommendCtrl.count = AdConfig2.getInt(recommendCtrlMap, "count", 0);
        adConfig.recommendCtrl.showRandom = AdConfig2.getInt(recommendCtrlMap, "show_random", 0);
        adConfig.recommendCtrl.fakeClick = AdConfig2.getInt(recommendCtrlMap, "fake_click", 0);
        // The item array is reused when the count is unchanged, so fields not written below keep
        // their values from the previous parse.
        if (adConfig.recommendCtrl.count > 0) {
            if (adConfig.recommendCtrl.items == null || adConfig.recommendCtrl.count != adConfig.recommendCtrl.items.length) {
                adConfig.recommendCtrl.items = new AdConfig2.RecommendItem[adConfig.recommendCtrl.count];
                for (int i = 0; i < adConfig.recommendCtrl.count; i++) {
                    adConfig.recommendCtrl.items[i] = new AdConfig2.RecommendItem();
                }
            }
            for (int i = 0; i < adConfig.recommendCtrl.count; i++) {
                String info = AdConfig2.getString(recommendCtrlMap, "ad" + (i + 1), "");
                boolean parseOk = false;
                if (!TextUtils.isEmpty(info)) {
                    // Accepted forms: eight or nine pipe-separated fields (enabled, target, title,
                    // icon URL, image URL, description, button text, URL, and an optional
                    // full-screen flag), or three fields (enabled, "webview" or another mode,
                    // URL). Any other shape disables the item.
                    String[] parts = info.split("\\|");
                    if (parts.length == 8 || parts.length == 9) {
                        AdConfig2.RecommendItem item = adConfig.recommendCtrl.items[i];
                        item.enabled = parts[0].equals("1");
                        item.target = parts[1];
                        item.title = parts[2];
                        item.iconUrl = parts[3];
                        item.imageUrl = parts[4];
                        item.description = parts[5];
                        item.buttonText = parts[6];
                        item.url = parts[7];

                        if (parts.length == 9)
                            item.fullScreen = parts[8].equals("1");
                        else
                            item.fullScreen = false;

                        parseOk = true;
                    } else if (parts.length == 3) {
                        AdConfig2.RecommendItem item = adConfig.recommendCtrl.items[i];
                        item.enabled = parts[0].equals("1");

                        if ("webview".equals(parts[1])) {
                            item.useWebview = true;
                        }
                        item.url = parts[2];

                        parseOk = true;
                    }
                }
                if (!parseOk) {
                    adConfig.recommendCtrl.items[i].enabled = false;
                }
            }
        }

        adConfig.recommendCtrl.nativeCount = AdConfig2.getInt(recommendCtrlMap, "native_count", 0);
        if (adConfig.recommendCtrl.nativeCount > 0) {
            if (adConfig.recommendCtrl.nativeItems == null || adConfig.recommendCtrl.nativeCount != adConfig.recommendCtrl.nativeItems.length) {
                adConfig.recommendCtrl.nativeItems = new AdConfig2.NativeRecommendItem[adConfig.recommendCtrl.nativeCount];
                for (int i = 0; i < adConfig.recommendCtrl.nativeCount; i++) {
                    adConfig.recommendCtrl.nativeItems[i] = new AdConfig2.NativeRecommendItem();
                }
            }
            for (int i = 0; i < adConfig.recommendCtrl.nativeCount; i++) {
                String info = AdConfig2.getString(recommendCtrlMap, "native_ad" + (i + 1), "");
                boolean parseOk = false;
                if (!TextUtils.isEmpty(info)) {
                    // Like the plain items, but with a required "width,height" field, for example
                    // "320,250": ten or nine fields, or four in the short form. A non-numeric size
                    // is ignored and keeps the previous width and height.
                    String[] parts = info.split("\\|");
                    if (parts.length == 9 || parts.length == 10) {
                        AdConfig2.NativeRecommendItem item = adConfig.recommendCtrl.nativeItems[i];
                        item.enabled = parts[0].equals("1");
                        item.target = parts[1];
                        item.title = parts[2];
                        item.iconUrl = parts[3];
                        item.imageUrl = parts[4];
                        item.description = parts[5];
                        item.buttonText = parts[6];
                        item.url = parts[7];

                        String widthHeightStr = parts[8];
                        try {
                            String[] ss = widthHeightStr.split(",");
                            item.width = Integer.parseInt(ss[0]);
                            item.height = Integer.parseInt(ss[1]);
                        } catch (NumberFormatException e) {
                        }

                        if (parts.length == 10)
                            item.fullScreen = parts[9].equals("1");
                        else
                            item.fullScreen = false;

                        parseOk = true;
                    } else if (parts.length == 4) {
                        AdConfig2.NativeRecommendItem item = adConfig.recommendCtrl.nativeItems[i];
                        item.enabled = parts[0].equals("1");
                        if ("webview".equals(parts[1])) {
                            item.useWebview = true;
                        }
                        item.url = parts[2];

                        String widthHeightStr = parts[3];
                        try {
                            String[] ss = widthHeightStr.split(",");
                            item.width = Integer.parseInt(ss[0]);
                            item.height = Integer.parseInt(ss[1]);
                        } catch (NumberFormatException e) {
                        }

                        parseOk = true;
                    }
                }
                if (!parseOk) {
                    adConfig.recommendCtrl.nativeItems[i].enabled = false;
                }
            }
        }

        HashMap<String, String> adCountCtrl = AdConfig2.loadMap(context, "ad_count_ctrl");
        adConfig.adCountCtrl.enabled = AdConfig2.getInt(adCountCtrl, "exe", 0);
        adConfig.adCountCtrl.fullAdCount = AdConfig2.getInt(adCountCtrl, "full_ad_count", 0);
        adConfig.adCountCtrl.fullAdInterval = AdConfig2.getInt(adCountCtrl, "full_ad_interval", 0);
        // Loads the daily counters only after the ad_count_ctrl limits are read.
        updateAdCountCtrl();
    }

    /**
     * Reflects the flag written by updateAdCountCtrl; false before the first write.
     */
    public boolean isNewUser() {
        return prefs.getBoolean("is_newbie", false);
    }

    /**
     * Sets the newbie flags from the first-launch date in a Los Angeles calendar, then loads the
     * daily counters and timestamps from prefs. When the stored day of the month differs from
     * today's in the device zone, all five daily counters are zeroed in memory and in prefs.
     * Exceptions are swallowed.
     */
    public void updateAdCountCtrl() {
        try {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("America/Los_Angeles"), Locale.US);
            String aliveTag = String.format(Locale.US, "%04d%02d%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
            String first_alive_tag = prefs.getString("first_enter_date", "");
            // A user stops being a newbie once a later run falls on a different Los Angeles date
            // than first_enter_date.
            if (firstEnterToday == false && !first_alive_tag.isEmpty() && !first_alive_tag.equals(aliveTag)) {
                //not first enter
                prefs.edit().putBoolean("is_newbie", false).apply();
            } else {
                if (firstEnterToday) {
                    //first day
                    int rate = new Random().nextInt(100);
                    if (rate <= adConfig.adCtrl.newUserRate) {
                        prefs.edit().putBoolean("new_user_10_percent", true).apply();
                    }
                    prefs.edit().putString("first_enter_date", aliveTag).apply();
                    prefs.edit().putBoolean("is_newbie", true).apply();
                    // Cleared so a second fetchAdConfig in the same run does not roll the
                    // first-day draw again.
                    firstEnterToday = false;
                }
            }

            adConfig.adCountCtrl.lastDay = prefs.getInt("last_day", 0);
            adConfig.adCountCtrl.lastScreenOffCount = prefs.getInt("last_screen_off_count", 0);
            adConfig.adCountCtrl.lastRiskCount = prefs.getInt("last_risk_count", 0);
            adConfig.adCountCtrl.lastRiskNativeCount = prefs.getInt("last_risk_native_count", 0);

            adConfig.adCountCtrl.lastFailedCount = prefs.getInt("last_failed_count", 0);
            adConfig.adCountCtrl.lastFullShowCount = prefs.getInt("last_full_show_count", 0);
            zeroAdStartTime = prefs.getLong("ZERO_AD_LAST_SHOW_FULL_TIME", System.currentTimeMillis());
            lastFullAdShowTime = prefs.getLong("last_full_show_time", 0);

            if (adConfig.adCountCtrl.lastDay != Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("last_day", Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                adConfig.adCountCtrl.lastScreenOffCount = 0;
                adConfig.adCountCtrl.lastRiskCount = 0;
                adConfig.adCountCtrl.lastRiskNativeCount = 0;
                adConfig.adCountCtrl.lastFailedCount = 0;
                adConfig.adCountCtrl.lastFullShowCount = 0;
                editor.putInt("last_screen_off_count", 0);
                editor.putInt("last_risk_count", 0);
                editor.putInt("last_risk_native_count", 0);
                editor.putInt("last_failed_count", 0);
                editor.putInt("last_full_show_count", 0);
                editor.apply();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * nextInt(100) gives 0 to 99, so risk_rate 100 always passes and the daily count limit
     * decides. With risk 0, the count test fails and the result is false. The three methods below
     * differ only in which count and limit they use.
     */
    public boolean allowRisk() {
        int rate = new Random().nextInt(100);
        return adConfig.adCountCtrl.lastRiskCount < adConfig.adCtrl.risk && rate <= adConfig.adCtrl.riskRate;
    }

    public boolean allowRiskNative() {
        int rate = new Random().nextInt(100);
        return adConfig.adCountCtrl.lastRiskNativeCount < adConfig.adCtrl.riskN && rate <= adConfig.adCtrl.riskRate;
    }

    public boolean allowAutoRisk() {
        int rate = new Random().nextInt(100);
        return adConfig.adCountCtrl.lastRiskCount < adConfig.adCtrl.autoRisk && rate <= adConfig.adCtrl.riskRate;
    }

    public boolean allowAutoRiskNative() {
        int rate = new Random().nextInt(100);
        return adConfig.adCountCtrl.lastRiskNativeCount < adConfig.adCtrl.autoRiskN && rate <= adConfig.adCtrl.riskRate;
    }

    /**
     * Persists at once so the daily limit survives a restart; updateAdCountCtrl resets it on a new
     * day.
     */
    public void increaseRiskCount() {
        SharedPreferences.Editor editor = prefs.edit();
        adConfig.adCountCtrl.lastRiskCount++;
        editor.putInt("last_risk_count", adConfig.adCountCtrl.lastRiskCount);
        editor.apply();
    }

    public void increaseRiskNativeCount() {
        SharedPreferences.Editor editor = prefs.edit();
        adConfig.adCountCtrl.lastRiskNativeCount++;
        editor.putInt("last_risk_native_count", adConfig.adCountCtrl.lastRiskNativeCount);
        editor.apply();
    }

    /**
     * Splits on "|" and reads "before:N", "adt:N" and "adtype=N" tokens. For example
     * "before:2|adt:3000|adtype=1" sets beforeCount 2, adtDelay 3000 and adtType 1. A missing
     * token leaves that field unchanged and a bad number is ignored.
     */
    private void parseAdtConfig(AdConfig2.AdCtrl.Rule rule, String adtype) {
        String[] adts = adtype.split("\\|");
        for (int k = 0; k < adts.length; k++) {
            if (adts[k].contains("before:")) {
                try {
                    String before = adts[k].replace("before:", "");
                    rule.beforeCount = Integer.parseInt(before);
                } catch (Exception e) {
                }
            } else if (adts[k].contains("adt:")) {
                try {
                    String adt = adts[k].replace("adt:", "");
                    rule.adtDelay = Integer.parseInt(adt);
                } catch (Exception e) {
                }
            } else if (adts[k].contains("adtype=")) {
                try {
                    String type = adts[k].replace("adtype=", "");
                    rule.adtType = Integer.parseInt(type);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Bound to the main looper, so every message below runs on the UI thread no matter which
     * thread posted it. Codes: 1000 reapply config, 1001, 1002 and 1009 show a full ad, 1003 and
     * 1004 load interstitials, 1005 count a screen-off, 1008 auto-show check, 1010 native refresh,
     * 1007 failed-ad reload.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                // re-apply config to the ad managers
                try {
                    initAdManagers();
                } catch (Exception e) {
                }
            } else if (msg.what == 1001) {
                FullAdRequest far = (FullAdRequest) msg.obj;
                // 1001 shows from any position, 1002 from the given index, and 1009 from the given
                // index while skipping the configured sequence.
                showFullAdInternal(-1, far.network, false, far.name);
            } else if (msg.what == 1002) {
                FullAdRequest far = (FullAdRequest) msg.obj;
                showFullAdInternal(far.index, far.network, false, far.name);
            } else if (msg.what == 1009) {
                FullAdRequest far = (FullAdRequest) msg.obj;
                showFullAdInternal(-1, far.network, true, far.name);
            } else if (msg.what == 1003) {
                FullAdRequest far = (FullAdRequest) msg.obj;
                loadInterstitialForNetwork(far.network);
            } else if (msg.what == 1004) {
                FullAdRequest far = (FullAdRequest) msg.obj;
                loadInterstitialForPosition(far.index, far.network);
            } else if (msg.what == 1005) {
                adConfig.adCountCtrl.lastScreenOffCount++;
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("last_screen_off_count", adConfig.adCountCtrl.lastScreenOffCount);
                editor.apply();
                int count = adConfig.adCountCtrl.lastScreenOffCount;
                int maxCount = adConfig.adCtrl.screenOffCount;
            } else if (msg.what == 1008) {
                // Auto-show runs only when installedDay days have passed since first launch (1 day
                // = 86,400,000 ms), both full_ad_count and full_ad_interval are above zero,
                // today's show count is under the cap, and full_ad_interval milliseconds have
                // passed since the last show.
                if (System.currentTimeMillis() - firstEnterTime > adConfig.autoShowFullCtrl.installedDay * 24L * 3600 * 1000) {
                    if (adConfig.autoShowFullCtrl.fullAdCount > 0 && adConfig.autoShowFullCtrl.fullAdInterval > 0) {
                        if (adConfig.adCountCtrl.lastFullShowCount < adConfig.autoShowFullCtrl.fullAdCount && System.currentTimeMillis() - lastFullAdShowTime > adConfig.autoShowFullCtrl.fullAdInterval) {
                            if (adConfig.autoShowFullCtrl.screenOn == 1 && !screenOn) {
                                //屏幕没亮
                                handler.sendEmptyMessageDelayed(1008, 1000 * 60);
                                // Returns before the reschedule at the end of this branch, so the
                                // check reschedules itself here to keep the one-minute loop
                                // running.
                                return;
                            }
                            Calendar c = Calendar.getInstance();
                            // The configured hour is a lower bound on the device-local hour; with
                            // 0 any hour passes.
                            if (c.get(Calendar.HOUR_OF_DAY) >= adConfig.autoShowFullCtrl.hour) {
                                if (isFullAdLoaded()) {
                                    if (adAutoShowListener != null) {
                                        // The app decides how to show the ad; if no listener is
                                        // set, a ready ad only stops this branch from starting new
                                        // loads.
                                        adAutoShowListener.onFullAdReady();
                                    }
                                } else {
                                    loadNewInterstitial();
                                }
                            }
                        }
                    }
                }
                // Repeats every minute. A full ad load brings the next run forward to two seconds.
                handler.sendEmptyMessageDelayed(1008, 1000 * 60);
            } else if (msg.what == 1010) {
                for (int i = 0; i < nativeContainers.length; i++) {
                    // A position is refreshed when nativeSwitchTime (default 10 s) has passed
                    // since its container was last active, the container is visible, its
                    // canRefresh allows it and the screen is on; the remembered adType, or -2, is
                    // used again.
                    if (System.currentTimeMillis() - nativeContainers[i].getLastActiveTime() >= adConfig.adCtrl.nativeSwitchTime) {
                        if (nativeContainers[i].isShown() && nativeContainers[i].canRefresh() && screenOn) {
                            Integer adType = nativeAdTypeByPosition.get(i);
                            refreshNativeContainer(i, adType == null ? -2 : adType, nativeContainers[i].getName());
                        }
                    }
                }
                handler.sendEmptyMessageDelayed(1010, 1000);
            } else if (msg.what == 1007) {
                // Scans every second, but autoLoadFailedAds also waits autoLoad seconds after each
                // failure before reloading.
                if (adConfig.adCtrl.autoLoad > 0) {
                    autoLoadFailedAds();
                }
                handler.sendEmptyMessageDelayed(1007, 1000);
            }
        }
    };

    /**
     * Creates missing managers and containers, then applies the current config. A feature is
     * enabled for a network only when its exe flag is 1 and that network's rate is above zero.
     * Existing managers also get applyConfig, which makes this the path that message 1000 uses
     * after reloadConfig.
     */
    private void initAdManagers() {
        if (bannerContainer == null) {
            bannerContainer = new NativeAdContainer(context);
        }
        if (nativeContainers == null) {
            // One container per native position, taking the larger of the AdMob and Facebook
            // counts and at least one. The array is fixed from then on.
            int nativeCount = Math.max(adConfig.admobNativePositions.size(), adConfig.fbNativePositions.size());
            if (nativeCount < 1) {
                nativeCount = 1;
            }
            nativeContainers = new NativeAdContainer[nativeCount];
            for (int i = 0; i < nativeCount; i++) {
                nativeContainers[i] = new NativeAdContainer(context);
            }
        }
        if (admobManager == null) {
            admobManager = new AdmobManager(context);
            admobManager.setBannerEnabled(adConfig.bannerCtrl.enabled == 1 && adConfig.bannerCtrl.admobRate > 0);
            admobManager.setNativeEnabled(adConfig.nativeCtrl.enabled == 1 && adConfig.nativeCtrl.admobRate > 0);
            admobManager.setAnBannerEnabled(adConfig.bannerCtrl.enabled == 1 && adConfig.bannerCtrl.admobAnRate > 0);
            admobManager.setAnNativeEnabled(adConfig.nativeCtrl.enabled == 1 && adConfig.nativeCtrl.admobAnRate > 0);
            admobManager.setInterstitialEnabled(adConfig.ngsCtrl.enabled == 1 && adConfig.ngsCtrl.admobRate > 0);
            admobManager.setAnInterstitialEnabled(adConfig.ngsCtrl.enabled == 1 && adConfig.ngsCtrl.admobAnRate > 0);
            admobManager.setVideoEnabled(adConfig.videoCtrl.enabled == 1 && adConfig.videoCtrl.admobRate > 0);
        } else {
            admobManager.setBannerEnabled(adConfig.bannerCtrl.enabled == 1 && adConfig.bannerCtrl.admobRate > 0);
            admobManager.setNativeEnabled(adConfig.nativeCtrl.enabled == 1 && adConfig.nativeCtrl.admobRate > 0);
            admobManager.setAnBannerEnabled(adConfig.bannerCtrl.enabled == 1 && adConfig.bannerCtrl.admobAnRate > 0);
            admobManager.setAnNativeEnabled(adConfig.nativeCtrl.enabled == 1 && adConfig.nativeCtrl.admobAnRate > 0);
            admobManager.setInterstitialEnabled(adConfig.ngsCtrl.enabled == 1 && adConfig.ngsCtrl.admobRate > 0);
            admobManager.setAnInterstitialEnabled(adConfig.ngsCtrl.enabled == 1 && adConfig.ngsCtrl.admobAnRate > 0);
            admobManager.setVideoEnabled(adConfig.videoCtrl.enabled == 1 && adConfig.videoCtrl.admobRate > 0);
            admobManager.applyConfig();
        }
        if (facebookManager == null) {
            facebookManager = new FacebookManager(context);
            facebookManager.setBannerEnabled(adConfig.bannerCtrl.enabled == 1 && adConfig.bannerCtrl.facebook > 0);
            facebookManager.setNativeEnabled(adConfig.nativeCtrl.enabled == 1 && adConfig.nativeCtrl.facebook > 0);
            facebookManager.setInterstitialEnabled(adConfig.ngsCtrl.enabled == 1 && adConfig.ngsCtrl.facebook > 0);
            facebookManager.setVideoEnabled(adConfig.videoCtrl.enabled == 1 && adConfig.videoCtrl.facebook > 0);
        } else {
            facebookManager.setBannerEnabled(adConfig.bannerCtrl.enabled == 1 && adConfig.bannerCtrl.facebook > 0);
            facebookManager.setNativeEnabled(adConfig.nativeCtrl.enabled == 1 && adConfig.nativeCtrl.facebook > 0);
            facebookManager.setInterstitialEnabled(adConfig.ngsCtrl.enabled == 1 && adConfig.ngsCtrl.facebook > 0);
            facebookManager.setVideoEnabled(adConfig.videoCtrl.enabled == 1 && adConfig.videoCtrl.facebook > 0);
            facebookManager.applyConfig();
        }
        if (galleryManager == null) {
            galleryManager = new FacebookGalleryManager(context);
        }
        if (facebookSplashManager == null) {
            facebookSplashManager = new FacebookSplashManager(context);
        }
        if (admobSplashManager == null) {
            admobSplashManager = new AdmobSplashManager(context);
        }
        admobSplashManager.applyConfig();
        galleryManager.applyConfig();
        facebookSplashManager.applyConfig();

        // Listeners are set on every call. The recommendation manager only gets one when it is
        // first created.
        galleryManager.setListener(innerStateListener);
        admobManager.setListener(innerStateListener);
        facebookManager.setListener(innerStateListener);
        facebookSplashManager.setListener(innerStateListener);
        admobSplashManager.setListener(innerStateListener);
        if (recommendManager == null) {
            recommendManager = new RecommendManager();
            recommendManager.init(context);
            recommendManager.setListener(innerStateListener);
        }
    }

    public AdStateListener getInnerListener() {
        return innerStateListener;
    }

    public void setAdStateListener(AdStateListener listener) {
        this.adStateListener = listener;
    }

    /**
     * Ignores duplicates by equals. The list is a plain ArrayList, so changes should stay on the
     * thread that delivers callbacks.
     */
    public void addAdStateListener(AdStateListener listener) {
        if (stateListeners.indexOf(listener) == -1) {
            stateListeners.add(listener);
        }
    }

    public void removeAdStateListener(AdStateListener listener) {
        stateListeners.remove(listener);
    }

    public void setAdReadyListener(AdReadyListener listener) {
        this.adReadyListener = listener;
    }

    public void setAdAutoShowListener(AdAutoShowListener listener) {
        this.adAutoShowListener = listener;
    }

    /**
     * Requires init, because both managers are created there.
     */
    public void setRewardedListener(RewardedListener listener) {
        admobManager.setRewardedListener(listener);
        facebookManager.setRewardedListener(listener);
    }

    public AdInnerListener getAdInnerListener() {
        return adInnerListener;
    }

    private ArrayList<AdStateListener> stateListeners = new ArrayList<AdStateListener>();
    /**
     * Returned to callers that want an inner listener; all three callbacks do nothing.
     */
    private AdInnerListener adInnerListener = new AdInnerListener() {
        @Override
        public void onAdLoaded(AdType adType, int adResId, int index) {

        }

        @Override
        public void onAdLoadFailed(AdType adType, int adResId, int index) {

        }

        @Override
        public void onAdClosed(AdType adType, int adResId, int index) {

        }
    };
    /**
     * Every manager reports through this listener. It updates local state first, then forwards
     * each event to the single app listener and to every registered listener, and an exception
     * from one registered listener does not stop the others.
     */
    private AdStateListener innerStateListener = new AdStateListener() {
        @Override
        public void onAdLoaded(AdType adType, int index) {
            // A successful load clears the failure record for the same type and index, so
            // autoLoadFailedAds stops retrying it.
            failureStats.remove(adType.getType() + "_" + index);
            switch (adType.getType()) {
                // banner types
                case 1:
                case 5:
                case 9:
                case 19:
                    // Puts the new banner into the app's layout right away, if the banner
                    // container is attached.
                    attachBannerView();
                    if (adReadyListener != null) {
                        adReadyListener.onBannerAdReady();
                    }
                    break;

                // native types
                case 2:
                case 3:
                case 6:
                case 15:
                    NativeAdContainer container = null;
                    String pos = "null";
                    if (nativeContainers != null && index < nativeContainers.length) {
                        pos = nativeContainers[index].getName();
                        container = nativeContainers[index];
                    }
                    // A loaded native ad replaces the displayed one only after nativeSwitchTime
                    // has passed since that container was last active, so a view the user has just
                    // seen is not swapped at once.
                    if (container != null && System.currentTimeMillis() - nativeContainers[index].getLastActiveTime() > adConfig.adCtrl.nativeSwitchTime) {
                        Integer adType2 = nativeAdTypeByPosition.get(index);
                        refreshNativeContainer(index, adType2 == null ? -2 : adType2, pos);
                    }
                    if (adReadyListener != null) {
                        adReadyListener.onNativeAdReady(index);
                    }
                    break;

                // full screen types
                case 4:
                case 7:
                case 8:
                case 18:
                    if (adReadyListener != null) {
                        adReadyListener.onFullAdReady(index);
                    }
                    // Brings the auto-show check forward to two seconds, so a newly loaded full ad
                    // can reach adAutoShowListener without waiting out the minute.
                    handler.removeMessages(1008);
                    handler.sendEmptyMessageDelayed(1008, 2000);

                    // consumes the next still valid pending show request
                    pollPendingAd();

                    if (zeroAdUserListener != null) {
                        zeroAdUserListener.onAdReady();
                    }
                    break;
                // splash types
                case 14:
                case 17:
                    if (adReadyListener != null) {
                        adReadyListener.onSplashAdReady(index);
                    }
                    break;
                default:
                    break;
            }


            if (adStateListener != null) {
                adStateListener.onAdLoaded(adType, index);
            }
            for (int i = 0; i < stateListeners.size(); i++) {
                try {
                    stateListeners.get(i).onAdLoaded(adType, index);
                } catch (Exception e) {

                }
            }
        }

        @Override
        public void onAdOpen(AdType adType, int index) {
            View view = null;
            switch (adType.getType()) {
                // full screen types
                case 4:
                case 7:
                case 8:
                case 16:
                case 18:
                    fullAdShowing = true;

                    lastFullAdShowTime = System.currentTimeMillis();
                    adConfig.adCountCtrl.lastFullShowCount++;

                    zeroAdStartTime = lastFullAdShowTime;
                    prefs.edit().putLong("ZERO_AD_LAST_SHOW_FULL_TIME", zeroAdStartTime).apply();
                    prefs.edit().putLong("last_full_show_time", lastFullAdShowTime).apply();
                    prefs.edit().putInt("last_full_show_count", adConfig.adCountCtrl.lastFullShowCount).apply();
                    break;
                case 6:
                    Integer adType2 = nativeAdTypeByPosition.get(index);
                    view = facebookManager.getNativeView(index, adType2 == null ? -2 : adType2);
                    break;
                case 15:
                    Integer adType3 = nativeAdTypeByPosition.get(index);
                    view = admobManager.getNativeView(index, adType3 == null ? -2 : adType3);
                    break;
                default:
                    break;
            }


            if (adStateListener != null) {
                adStateListener.onAdOpen(adType, index);
            }
            for (int i = 0; i < stateListeners.size(); i++) {
                try {
                    stateListeners.get(i).onAdOpen(adType, index);
                } catch (Exception e) {

                }
            }
            if (view != null) {
                ViewParent parent = view.getParent();
                if (parent != null && parent instanceof NativeAdContainer) {
                    String name = ((NativeAdContainer) parent).getName();
                    logEvent("ADSDK_广告位_NATIVE", "显示", name);
                }
            }
        }

        @Override
        public void onAdOpen(AdType adType, int index, String name) {
            onAdOpen(adType, index);
            if (adStateListener != null) {
                adStateListener.onAdOpen(adType, index, name);
            }
            for (int i = 0; i < stateListeners.size(); i++) {
                try {
                    stateListeners.get(i).onAdOpen(adType, index, name);
                } catch (Exception e) {

                }
            }
        }

        @Override
        public void onAdClosed(AdType adType, int index) {
            switch (adType.getType()) {
                case 4:
                case 13:
                case 16:
                case 18:
                    fullAdShowing = false;
                    fullAdShownFlag = false;
                    loadNewInterstitial(index);
                    break;
                case 7:
                case 8:
                    fullAdShowing = false;
                    fullAdShownFlag = false;

                    loadNewInterstitial(index);
                    break;
            }
            if (adStateListener != null) {
                adStateListener.onAdClosed(adType, index);
            }
            for (int i = 0; i < stateListeners.size(); i++) {
                try {
                    stateListeners.get(i).onAdClosed(adType, index);
                } catch (Exception e) {

                }
            }
        }

        @Override
        public void onAdLoadFailed(AdType adType, int index, String error) {
            if (adStateListener != null) {
                adStateListener.onAdLoadFailed(adType, index, error);
            }
            for (int i = 0; i < stateListeners.size(); i++) {
                try {
                    stateListeners.get(i).onAdLoadFailed(adType, index, error);
                } catch (Exception e) {

                }
            }

            if (autoLoadMode == AutoLoadMode.Enabled && adConfig.adCtrl.autoLoadMode == 1) {
                String positionKey = adType.getType() + "_" + index;
                FailureStat stat = failureStats.get(positionKey);
                if (stat == null) {
                    stat = new FailureStat();
                    failureStats.put(positionKey, stat);
                }
                stat.failureCount++;
                stat.lastFailureTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onAdClick(AdType adType, int index) {
            if (adStateListener != null) {
                adStateListener.onAdClick(adType, index);
            }
            for (int i = 0; i < stateListeners.size(); i++) {
                try {
                    stateListeners.get(i).onAdClick(adType, index);
                } catch (Exception e) {

                }
            }
        }

        @Override
        public void onAdNativeAdded(ViewGroup view) {
            if (adStateListener != null) {
                adStateListener.onAdNativeAdded(view);
            }
            for (int i = 0; i < stateListeners.size(); i++) {
                try {
                    stateListeners.get(i).onAdNativeAdded(view);
                } catch (Exception e) {

                }
            }
        }

    };
    /**
     * Null until init sets it to Disabled; only lifecycle callbacks switch it afterwards.
     */
    private AutoLoadMode autoLoadMode;
    private boolean firstEnterToday;
    private boolean debugMode;
    private SyncStateListener syncListener;

    /**
     * Failure count and last failure time for one type and index key in failureStats.
     */
    class FailureStat {
        public long lastFailureTime;
        public long failureCount;
    }

    /**
     * Payload carried by Handler messages 1001 to 1004 and 1009; index -1 means any position.
     */
    class FullAdRequest {
        public FullAdRequest(int index, AdNetwork network, String name) {
            this.index = index;
            this.network = network;
            this.name = name;
        }

        int index;
        AdNetwork network;
        String name;
    }

    /**
     * Retries failed loads while the app is in the foreground, the network is up, the screen is on
     * and the app is not quitting. An entry is retried once autoLoad seconds have passed since its
     * last failure and while its count is at most the larger of the two fail-reload limits.
     */
    private void autoLoadFailedAds() {
        if (autoLoadMode != AutoLoadMode.Enabled || adConfig.adCtrl.autoLoadMode != 1) {
            return;
        }
        if (!isNetworkConnected(context)) {
            return;
        }
        if (aliveActivityCount <= 0 || !screenOn || appQuitting) {
            return;
        }

        Iterator<String> keys = failureStats.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            String[] ss = key.split("_");

            FailureStat stat = failureStats.get(key);
            // The entry is not changed by a retry, so it stays eligible on every later one-second
            // tick until a load succeeds or new failures push its count over the limit.
            if (System.currentTimeMillis() - stat.lastFailureTime < adConfig.adCtrl.autoLoad * 1000) {
                continue;
            }
            // With the defaults (AdMob 1, Facebook 0) the limit is 1: an entry with one failure is
            // retried, and after a second failure it is skipped.
            if (stat.failureCount > Math.max(adConfig.adCtrl.admobFailReloadCount, adConfig.adCtrl.fbFailReloadCount)) {
                continue;
            }
            //auto reload
            if (ss.length == 2) {
                try {
                    // Keys look like "4_2", meaning type 4 at index 2. Other types and malformed
                    // keys are ignored.
                    AdType adType = new AdType(Integer.parseInt(ss[0]));
                    int index = Integer.parseInt(ss[1]);

                    switch (adType.getType()) {
                        case 4:
                            admobManager.loadNewInterstitial(index);
                            break;
                        case 18:
                            admobManager.loadAnInterstitial(index);
                            break;
                        case 7:
                            facebookManager.loadNewInterstitial(index);
                            break;
                        case 6:
                            facebookManager.loadNative(index);
                            break;
                        case 15:
                            admobManager.loadNativeAd(index);
                            break;
                        case 1:
                        case 5:
                            // Banner failures reload every banner source, not only the one that
                            // failed.
                            loadNewBanner();
                            break;
                        case 17:
                            admobSplashManager.loadSplash();
                            break;
                        case 14:
                            facebookSplashManager.loadSplash();
                            break;
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Works only while the container is attached: the parent is refilled through fillNativeGroup
     * with the same layout params. A stored animator runs once and is then cleared.
     */
    private void refreshNativeContainer(int index, int adType, String name) {
        try {
            ViewGroup parent = (ViewGroup) nativeContainers[index].getParent();
            ViewGroup.LayoutParams p = nativeContainers[index].getLayoutParams();
            if (parent != null) {
                fillNativeGroup(index, adType, parent, p, name);
                AbstractAnimator animator = nativeContainers[index].getAnimator();
                if (animator != null) {
                    animator.run(parent);
                    nativeContainers[index].setAnimator(null);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * getBanner removes every child of the container's parent, so the container is added back with
     * the layout params read before that call.
     */
    private void attachBannerView() {
        try {
            ViewGroup parent = (ViewGroup) bannerContainer.getParent();
            ViewGroup.LayoutParams p = bannerContainer.getLayoutParams();
            if (parent != null) {
                View banner = getBanner();
                if (banner != null) {
                    parent.addView(banner, p);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setEnableResumeAd(boolean enable) {
        resumeAdEnabled = enable;
    }

    public boolean isScreenOn() {
        return screenOn;
    }

    /**
     * Returns true if any reported network is connected, and false when the lookup throws.
     */
    public boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] netinfo = cm.getAllNetworkInfo();
            for (int i = 0; i < netinfo.length; i++) {
                if (netinfo[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Tries the ordered bannerSeq first, then a random order weighted by the banner rates. A view
     * that is already shown on screen is never reused. The container's whole parent is emptied,
     * siblings included, and the chosen view is moved into the container. With no view found, a
     * new banner load starts. The same container is returned either way.
     */
    public View getBanner() {
        View target = null;
        if (adConfig.bannerSeq.enabled == 1 && adConfig.bannerSeq.list.size() > 0) {
            for (int c = 0; c < adConfig.bannerSeq.list.size(); c++) {
                AdConfig2.Sequence.Item item = adConfig.bannerSeq.list.get(c);
                if (item.type == 1) {
                    if (admobManager.isBannerReady(item.index)) {
                        target = admobManager.getBannerView(item.index);
                        if (target != null) {
                            break;
                        }
                    }
                } else if (item.type == 2) {
                    if (facebookManager.isBannerLoaded()) {
                        target = facebookManager.getBanner();
                        if (target != null) {
                            break;
                        }
                    }
                } else if (item.type == 5) {
                    if (admobManager.isAnBannerReady(item.index)) {
                        target = admobManager.getAnBannerView(item.index);
                        if (target != null) {
                            break;
                        }
                    }
                }
            }
        }
        if (target == null) {
            // weighted random order of banner sources: 19 admob an, 1 admob, 5 facebook
            ArrayList<Integer> seq = new ArrayList<Integer>();
            ArrayList<Integer> rates = new ArrayList<>();
            ArrayList<Integer> list = new ArrayList<>();
            Random r = new Random();
            seq.add(19);
            rates.add(adConfig.bannerCtrl.admobAnRate);
            seq.add(1);
            rates.add(adConfig.bannerCtrl.admobRate);
            seq.add(5);
            rates.add(adConfig.bannerCtrl.facebook);
            while (rates.size() > 0) {
                int count = 0;
                for (int i = 0; i < rates.size(); i++) {
                    count += rates.get(i);
                }
                if (count < 1) {
                    break;
                }
                int ri = r.nextInt(count);
                int passed_rate = 0;
                for (int i = 0; i < rates.size(); i++) {
                    passed_rate += rates.get(i);
                    if (ri <= passed_rate) {
                        list.add(seq.get(i));
                        seq.remove(i);
                        rates.remove(i);
                        break;
                    }
                }
            }

            for (int c = 0; c < list.size(); c++) {
                int adType = list.get(c);
                switch (adType) {
                    case 1:
                        for (int i = 0; i < adConfig.admobBannerIds.count; i++) {
                            if (admobManager.isBannerReady(i)) {
                                target = admobManager.getBannerView(i);
                                if (target != null) {
                                    // A ready banner that is already shown cannot be moved, so the
                                    // loop goes on to the next index.
                                    if (!target.isShown()) {
                                        break;
                                    }
                                }
                            }
                        }
                        break;
                    case 5:
                        if (facebookManager.isBannerLoaded()) {
                            target = facebookManager.getBanner();
                            if (target != null) {
                                if (!target.isShown()) {
                                    break;
                                }
                            }
                        }
                        break;
                    case 19:
                        for (int i = 0; i < adConfig.admobAnBannerIds.count; i++) {
                            if (admobManager.isAnBannerReady(i)) {
                                target = admobManager.getAnBannerView(i);
                                if (target != null) {
                                    if (!target.isShown()) {
                                        break;
                                    }
                                }
                            }
                        }
                        break;
                }
                // If every ready view of this source is on screen, target is cleared so the next
                // source in the order is tried.
                if (target != null) {
                    if (!target.isShown()) {
                        break;
                    } else {
                        target = null;
                    }
                }
            }
        }

        // Removes every view from the container's parent, not only the container, so the banner
        // should be given a parent of its own.
        ViewGroup parent = (ViewGroup) bannerContainer.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }

        if (target != null) {
            bannerContainer.removeAllViews();
            ViewGroup parent2 = (ViewGroup) target.getParent();
            if (parent2 != null) {
                parent2.removeView(target);
            }
            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            bannerContainer.addView(target, p);
        } else {
            loadNewBanner();
        }

        return bannerContainer;
    }

    /**
     * Orders the Facebook (type 6) and AdMob (type 15) native sources by weighted draw, then
     * returns the first available unit in position group index of the first source that has one.
     * ignoreSequence is passed to the managers' availability checks. An index beyond a network's
     * list yields nothing from that network.
     */
    private View findNativeFromPositions(int index, int adType, boolean ignoreSequence) {
        // weighted random order of native sources: 6 facebook, 15 admob
        ArrayList<Integer> seq = new ArrayList<Integer>();
        ArrayList<Integer> rates = new ArrayList<>();
        ArrayList<Integer> list = new ArrayList<>();
        Random r = new Random();
        seq.add(6);
        rates.add(adConfig.nativeCtrl.facebook);
        seq.add(15);
        rates.add(adConfig.nativeCtrl.admobAnRate);
        while (rates.size() > 0) {
            int count = 0;
            for (int i = 0; i < rates.size(); i++) {
                count += rates.get(i);
            }
            if (count < 1) {
                break;
            }
            int ri = r.nextInt(count);
            int passed_rate = 0;
            for (int i = 0; i < rates.size(); i++) {
                passed_rate += rates.get(i);
                if (ri <= passed_rate) {
                    list.add(seq.get(i));
                    seq.remove(i);
                    rates.remove(i);
                    break;
                }
            }
        }
        View target = null;
        for (int c = 0; c < list.size(); c++) {
            int adType2 = list.get(c);
            switch (adType2) {
                case 6:
                    target = null;
                    for (int i = 0; i < adConfig.fbNativePositions.size(); i++) {
                        if (i == index) {
                            AdConfig2.PositionGroup pos = adConfig.fbNativePositions.get(i);
                            for (int u = 0; u < pos.unitIds.size(); u++) {
                                if (facebookManager.isNativeAvailable(i, u, ignoreSequence)) {
                                    target = facebookManager.getNativeView(i, u, adType);
                                    if (target != null) {
                                        break;
                                    }
                                }
                            }
                            if (target != null) {
                                break;
                            }
                        }
                    }
                    break;
                case 15:
                    target = null;
                    for (int i = 0; i < adConfig.admobNativePositions.size(); i++) {
                        if (i == index) {
                            AdConfig2.PositionGroup pos = adConfig.admobNativePositions.get(i);
                            for (int u = 0; u < pos.unitIds.size(); u++) {
                                if (admobManager.isNativeAvailable(i, u, ignoreSequence)) {
                                    target = admobManager.getNativeView(i, u, adType);
                                    if (target != null) {
                                        break;
                                    }
                                }
                            }
                            if (target != null) {
                                break;
                            }
                        }
                    }
                    break;
            }
            if (target != null) {
                break;
            }
        }
        return target;
    }

    /**
     * Records the adType, then tries nativeSeq items across all positions. If none is available,
     * it tries the position's own groups, first respecting sequence and then ignoring it. A found
     * view is moved into this position's container, which is detached from its old parent first.
     * The result is the container, or null when no view is available.
     */
    private View resolveNativeView(int index, int adType, String name) {
        nativeAdTypeByPosition.put(index, adType);
        View target = null;
        AdConfig2.Sequence Seq = adConfig.nativeSeq;
        if (Seq.enabled == 1 && Seq.list.size() > 0) {
            for (int c = 0; c < Seq.list.size(); c++) {
                AdConfig2.Sequence.Item item = Seq.list.get(c);
                if (item.type == 2) {
                    if (facebookManager.isNativeAvailable(item.position, item.index, false)) {
                        target = facebookManager.getNativeView(item.position, item.index, adType);
                    }
                } else if (item.type == 5) {
                    if (admobManager.isNativeAvailable(item.position, item.index, false)) {
                        target = admobManager.getNativeView(item.position, item.index, adType);
                    }
                }
                if (target != null) {
                    break;
                }
            }
        }
        if (target == null) {
            target = findNativeFromPositions(index, adType, false);
            if (target == null) {
                target = findNativeFromPositions(index, adType, true);
                // The event reports the ad as not ready even when the second lookup, which ignores
                // sequence, finds a view.
                logEvent("ADSDK_广告位_NATIVE", "广告没有准备好", name);
            } else {
                logEvent("ADSDK_广告位_NATIVE", "广告准备好", name);
            }
        } else {
            logEvent("ADSDK_广告位_NATIVE", "广告准备好", name);
        }

        if (nativeContainers != null && index < nativeContainers.length) {
            nativeContainers[index].setName(name);
        }
        if (target != null && nativeContainers != null && index < nativeContainers.length) {
            ViewGroup parent = (ViewGroup) nativeContainers[index].getParent();
            if (parent != null) {
                parent.removeView(nativeContainers[index]);
                innerStateListener.onAdNativeRemoved(parent);
            }
            if (nativeContainers[index].getChildCount() > 0) {
                nativeContainers[index].removeAllViews();
            }

            ViewGroup parent2 = (ViewGroup) target.getParent();
            if (parent2 != null) {
                parent2.removeView(target);
            }
            // adType -2 fills the container's height; other types wrap their content.
            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    adType == -2 ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            nativeContainers[index].addView(target, p);
            nativeContainers[index].refreshLayout();
            return nativeContainers[index];
        }
        return null;
    }

    public boolean getNative(int index, int adType, ViewGroup group, ViewGroup.LayoutParams p) {
        return getNative(index, adType, group, p, NAME);
    }

    /**
     * Returns false without touching anything when the group or params are null.
     */
    public boolean getNative(int index, int adType, ViewGroup group, ViewGroup.LayoutParams p, String name) {
        if (group != null && p != null) {
            return fillNativeGroup(index, adType, group, p, name);
        }
        return false;
    }

    /**
     * Optionally starts a new native load, then fills group with the resolved container, or with a
     * recommendation view for adType 150 and above or -2. It returns true only when one of those
     * was placed. In the fallback path the container is still moved into group, so a later load
     * can refill it through refreshNativeContainer.
     */
    private boolean fillNativeGroup(int index, int adType, ViewGroup group, ViewGroup.LayoutParams p, String name) {
        if (group != null && p != null) {
            logEvent("ADSDK_广告位_NATIVE", "调用显示", name);

            boolean nativeOk = true;
            if (adConfig.adCtrl.nativeGetNew == 1) {
                loadNewNative(index);
            }
            nativeAdTypeByPosition.put(index, adType);
            View target = resolveNativeView(index, adType, name);
            View recommendTarget = getRecommendNativeView(adType);
            // Changes the caller's LayoutParams object so that a -2 layout fills the height.
            if (adType == -2) {
                p.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }

            if (target != null) {
                if (group.getChildCount() > 0) {
                    group.removeAllViews();
                }
                group.addView(target, p);
                innerStateListener.onAdNativeAdded(group);
            } else {
                if (recommendTarget != null && (adType >= 150 || adType == -2)) {
                    group.removeAllViews();
                    group.addView(recommendTarget, p);
                    innerStateListener.onAdNativeAdded(group);
                } else {
                    nativeOk = false;
                }

                if (index < nativeContainers.length) {
                    if (nativeContainers[index].getChildCount() > 0) {
                        group.removeAllViews();
                        nativeContainers[index].removeAllViews();
                    }
                    ViewGroup parent = (ViewGroup) nativeContainers[index].getParent();
                    if (parent != null) {
                        parent.removeView(nativeContainers[index]);
                        if (parent != group) {
                            innerStateListener.onAdNativeRemoved(parent);
                        }
                    }
                    nativeContainers[index].refreshLayout();
                    group.addView(nativeContainers[index], p);
                }
            }
            return nativeOk;
        }
        return false;
    }

    public void getNative(int index, int adType, ViewGroup group, ViewGroup.LayoutParams p, AbstractAnimator animator) {
        getNative(index, adType, group, p, NAME, animator);
    }

    /**
     * The animator runs at once only when an ad was placed; otherwise it is kept on the container
     * and runs on the container's first refresh.
     */
    public void getNative(int index, int adType, ViewGroup group, ViewGroup.LayoutParams p, String name, AbstractAnimator animator) {
        if (getNative(index, adType, group, p, name) && animator != null) {
            animator.run(group);
        } else {
            if (index < nativeContainers.length) {
                nativeContainers[index].setAnimator(animator);
            }
        }
    }

    /**
     * False before init, so callers can check readiness without touching the null managers.
     */
    public boolean isNativeLoaded() {
        if (!mIsInited)
            return false;

        return admobManager.isNativeLoaded() || facebookManager.isNativeLoaded();
    }

    public boolean isNativeLoaded(int index) {
        if (!mIsInited)
            return false;

        return admobManager.isNativeReady(index) || facebookManager.isNativeLoaded(index);
    }

    public boolean isFullAdLoaded() {
        if (!mIsInited)
            return false;

        return facebookManager.isInterstitialLoaded() || admobManager.isInterstitialLoaded() || admobManager.isAnInterstitialLoaded();
    }

    /**
     * Per-index checks apply only when enable_index_ngs is 1; otherwise any loaded full ad counts.
     */
    public boolean isFullAdLoaded(int index) {
        if (!mIsInited)
            return false;

        if (adConfig.adCtrl.enableIndexNgs == 1) {
            return facebookManager.isInterstitialReady(index) || admobManager.isInterstitialReady(index) || admobManager.isAnInterstitialReady(index);
        } else {
            return isFullAdLoaded();
        }
    }

    public boolean isFullAdLoaded(AdNetwork adNetwork) {
        if (!mIsInited)
            return false;

        // Admob here checks only the standard interstitial, not the AN one.
        if (adNetwork == AdNetwork.Admob) {
            return admobManager.isInterstitialLoaded();
        } else if (adNetwork == AdNetwork.Facebook) {
            return facebookManager.isInterstitialLoaded();
        } else {
            return isFullAdLoaded();
        }
    }


    public boolean isFullAdLoaded(int index, AdNetwork adNetwork) {
        if (!mIsInited)
            return false;

        if (adNetwork == AdNetwork.Admob) {
            return admobManager.isInterstitialReady(index);
        } else if (adNetwork == AdNetwork.Facebook) {
            return facebookManager.isInterstitialReady(index);
        } else {
            return isFullAdLoaded(index);
        }
    }

    /**
     * Lists one metric per unit id in every AdMob and Facebook full position. The loaded flag is
     * read per position, so all units of a position share it.
     */
    public ArrayList<AdUnitMetric> getFullAdStatics() {
        ArrayList<AdUnitMetric> statics = new ArrayList<>();
        for (int i = 0; i < adConfig.fullAdmobPositions.size(); i++) {
            AdConfig2.PositionGroup pos = adConfig.fullAdmobPositions.get(i);
            for (String unitId : pos.unitIds) {
                AdUnitMetric m = new AdUnitMetric();
                m.network = "admob";
                m.unitId = unitId;
                m.index = i;
                AdUnitStats stats = adUnitMetrics.get(m.unitId);
                if (stats != null) {
                    m.ctr = stats.ctr;
                    m.ecpm = stats.ecpm;
                }
                statics.add(m);
                if (admobManager.isInterstitialReady(i)) {
                    m.loaded = true;
                }
            }
        }
        for (int i = 0; i < adConfig.fullFbPositions.size(); i++) {
            AdConfig2.PositionGroup pos = adConfig.fullFbPositions.get(i);
            for (String unitId : pos.unitIds) {
                AdUnitMetric m = new AdUnitMetric();
                m.network = "facebook";
                m.unitId = unitId;
                m.index = i;
                AdUnitStats stats = adUnitMetrics.get(m.unitId);
                if (stats != null) {
                    m.ctr = stats.ctr;
                    m.ecpm = stats.ecpm;
                }
                statics.add(m);
                if (facebookManager.isInterstitialReady(i)) {
                    m.loaded = true;
                }
            }
        }
        return statics;
    }

    /**
     * Removes the entry it returns and drops expired ones along the way, so calling it uses up the
     * pending request.
     */
    public String getPendingQueueName() {
        String currentAd = null;
        PendingAd pendingAd = pollPendingAd();
        if (pendingAd != null) {
            currentAd = pendingAd.name;
        }
        return currentAd;
    }

    public void showFullAd() {
        showFullAd(NAME);
    }

    public void showFullAd(String name) {
        showFullAd(AdNetwork.All, name);
    }

    public void showRecommendAd() {
        // Posted so the recommendation show runs on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                recommendManager.showFullAd();
            }
        });
    }

    public boolean isRecommendAdLoaded() {
        if (!mIsInited)
            return false;

        return recommendManager.isFullAdLoaded();
    }

    /**
     * Treats the recommendation manager as loaded when it can build a native view for type -1.
     */
    public boolean isRecommendNativeLoaded() {
        if (!mIsInited)
            return false;

        View recommendNativeAd = recommendManager.getNativeView(-1);
        return recommendNativeAd != null;
    }

    public void showFullAd(AdNetwork adNetwork) {
        showFullAd(adNetwork, NAME);
    }

    /**
     * Clears the pending resume ad and posts message 1001 after a random delay: [0, ad_delay)
     * plus, for each network whose interstitial is not loaded and whose rule has adtype=1, [0,
     * adtDelay). For example, ad_delay 1000 with only Facebook missing and adtDelay 2000 gives at
     * most 998 + 1999 = 2997 ms.
     */
    public void showFullAd(AdNetwork adNetwork, String name) {
        resumeAdPending = false;
        Random rd = new Random();
        int delay = 0;
        if (adConfig.adCtrl.adDelay > 0) {
            delay = rd.nextInt(adConfig.adCtrl.adDelay);
        } else {
            delay = 0;
        }

        int ngsDelay = 0;
        if (!facebookManager.isInterstitialLoaded()) {
            ngsDelay = (adConfig.adCtrl.ngsOrder.adtType == 1 && adConfig.adCtrl.ngsOrder.adtDelay > 0) ? rd.nextInt(adConfig.adCtrl.ngsOrder.adtDelay) : 0;
        }
        delay += ngsDelay;

        ngsDelay = 0;
        if (!admobManager.isInterstitialLoaded()) {
            ngsDelay = (adConfig.adCtrl.ngsOrderAdmob.adtType == 1 && adConfig.adCtrl.ngsOrderAdmob.adtDelay > 0) ? rd.nextInt(adConfig.adCtrl.ngsOrderAdmob.adtDelay) : 0;
        }
        delay += ngsDelay;

        handler.sendMessageDelayed(handler.obtainMessage(1001, new FullAdRequest(-1, adNetwork, name)), delay);
    }

    public void showFullAd(int index) {
        showFullAd(index, NAME);
    }

    public void showFullAd(int index, String name) {
        showFullAd(index, AdNetwork.All, name);
    }

    public void showFullAd(int index, AdNetwork adNetwork) {
        showFullAd(index, adNetwork, NAME);
    }

    /**
     * With enable_index_ngs off, the index is dropped and the request becomes a show from any
     * position.
     */
    public void showFullAd(int index, AdNetwork adNetwork, String name) {
        if (adConfig.adCtrl.enableIndexNgs != 1) {
            showFullAd(adNetwork, name);
            return;
        }
        Random rd = new Random();
        int delay = adConfig.adCtrl.adDelay > 0 ? rd.nextInt(adConfig.adCtrl.adDelay) : 0;

        int ngsDelay = 0;
        if (!facebookManager.isInterstitialReady(index)) {
            ngsDelay = (adConfig.adCtrl.ngsOrder.adtType == 1 && adConfig.adCtrl.ngsOrder.adtDelay > 0) ? rd.nextInt(adConfig.adCtrl.ngsOrder.adtDelay) : 0;
        }
        delay += ngsDelay;

        ngsDelay = 0;
        if (!admobManager.isInterstitialReady(index)) {
            ngsDelay = (adConfig.adCtrl.ngsOrderAdmob.adtType == 1 && adConfig.adCtrl.ngsOrderAdmob.adtDelay > 0) ? rd.nextInt(adConfig.adCtrl.ngsOrderAdmob.adtDelay) : 0;
        }
        delay += ngsDelay;

        handler.sendMessageDelayed(handler.obtainMessage(1002, new FullAdRequest(index, adNetwork, name)), delay);
    }

    public void showFullAdIgnoreCtrl(int index) {
        showFullAdIgnoreCtrl(index, NAME);
    }

    /**
     * Posts message 1009, which skips the configured sequence. If Facebook is ready with adtype=1,
     * the show is immediate while the stored fbn and facebook show counts together do not exceed
     * beforeCount; for example, with beforeCount 2, combined counts of 2 show at once and 3 wait
     * up to adtDelay. AdMob follows the same rule with its own count.
     */
    public void showFullAdIgnoreCtrl(int index, String name) {
        resumeAdPending = false;
        Random rd = new Random();
        if (adConfig.adCtrl.ngsOrder.adtType == 1 && facebookManager.isInterstitialReady(index)) {
            int fbn_count = prefs.getInt("fbn_show_count", 0);
            int facebook_count = prefs.getInt("facebook_show_count", 0);
            if (adConfig.adCtrl.ngsOrder.beforeCount >= fbn_count + facebook_count) {
                handler.sendMessageDelayed(handler.obtainMessage(1009, new FullAdRequest(index, AdNetwork.All, name)), 0);
            } else {
                int delay = adConfig.adCtrl.ngsOrder.adtDelay > 0 ? rd.nextInt(adConfig.adCtrl.ngsOrder.adtDelay) : 0;
                handler.sendMessageDelayed(handler.obtainMessage(1009, new FullAdRequest(index, AdNetwork.All, name)), delay);
            }
        } else if (adConfig.adCtrl.ngsOrderAdmob.adtType == 1 && admobManager.isInterstitialReady(index)) {
            int admob_count = prefs.getInt("admob_show_count", 0);
            if (adConfig.adCtrl.ngsOrderAdmob.beforeCount >= admob_count) {
                handler.sendMessageDelayed(handler.obtainMessage(1009, new FullAdRequest(index, AdNetwork.All, name)), 0);
            } else {
                int delay = adConfig.adCtrl.ngsOrderAdmob.adtDelay > 0 ? rd.nextInt(adConfig.adCtrl.ngsOrderAdmob.adtDelay) : 0;
                handler.sendMessageDelayed(handler.obtainMessage(1009, new FullAdRequest(index, AdNetwork.All, name)), delay);
            }
        } else {
            int delay = adConfig.adCtrl.adDelay > 0 ? rd.nextInt(adConfig.adCtrl.adDelay) : 0;
            handler.sendMessageDelayed(handler.obtainMessage(1009, new FullAdRequest(index, AdNetwork.All, name)), delay);
        }
    }

    /**
     * Checks in order: an open full ad within 30 s, the daily cap, the count-control interval and
     * the good-user interval. It then tries the configured sequence, then a weighted pick among
     * loaded networks. If nothing is loaded, it falls back to a recommendation ad or queues the
     * request, then records the failure and starts a reload.
     */
    private void showFullAdInternal(int index, AdNetwork adNetwork, boolean ignoreSequence, String name) {
        // The showing flag counts only for 30 s after the last open, so a flag left set blocks
        // shows for at most that long.
        if (fullAdShowing && System.currentTimeMillis() - lastFullAdShowTime < 30 * 1000) {
            getFireBase().logEvent("ADSDK_广告", "全屏广告正在显示");
            return;
        }
        // With the count limit on, the cap is reached when today's show count equals
        // full_ad_count; for example, a cap of 5 blocks the sixth show of the day.
        if (adConfig.adCountCtrl.enabled == 1 && adConfig.adCountCtrl.fullAdCount <= adConfig.adCountCtrl.lastFullShowCount) {
            logEvent("ADSDK_广告位_FULL", "超过最大次数", name);
            return;
        }
        if (adConfig.adCountCtrl.enabled == 1 && System.currentTimeMillis() - lastFullAdShowTime < adConfig.adCountCtrl.fullAdInterval) {
            logEvent("ADSDK_广告位_FULL", "超过间隔时间", name);
            return;
        }
        // Good users get at least ad_interval ms between full ads, 180,000 ms (three minutes) by
        // default.
        if (goodUser && System.currentTimeMillis() - lastFullAdShowTime < adConfig.adCtrl.adInterval) {
            return;
        }
        logEvent("ADSDK_广告位_FULL", "调用显示", name);
        if (!ignoreSequence && adConfig.fullSeq.enabled == 1 && adConfig.fullSeq.list != null && adConfig.fullSeq.list.size() > 0) {
            for (int c = 0; c < adConfig.fullSeq.list.size(); c++) {
                AdConfig2.Sequence.Item item = adConfig.fullSeq.list.get(c);
                // Index -1 accepts items of any position; otherwise only items of that position
                // are tried. The first item that its manager can show and the network filter
                // allows is shown.
                if (index == -1 || item.position == index) {
                    if (item.type == 1) {
                        if (admobManager.canShowInterstitial(item.position, item.index) && (adNetwork == AdNetwork.All || adNetwork == AdNetwork.Admob)) {
                            Bundle b = new Bundle();
                            b.putString("广告准备好", name);
                            b.putString("成功原因", "admob:" + admobManager.isInterstitialLoaded() + ", fb:" + facebookManager.isInterstitialLoaded());
                            getFireBase().logEvent("ADSDK_广告位_FULL", b);
                            fullAdShownFlag = true;
                            admobManager.showInterstitial(item.position, item.index, name);
                            if (adConfig.adCtrl.autoCtrl == 1) {
                                logEvent("ADSDK_广告", "AUTO_CTRL", "全屏AdMob" + item.position + "," + item.index);
                            }
                            return;
                        }
                    } else if (item.type == 2) {
                        if (facebookManager.canShowInterstitial(item.position, item.index) && (adNetwork == AdNetwork.All || adNetwork == AdNetwork.Facebook)) {
                            Bundle b = new Bundle();
                            b.putString("广告准备好", name);
                            b.putString("成功原因", "admob:" + admobManager.isInterstitialLoaded() + ", fb:" + facebookManager.isInterstitialLoaded());
                            getFireBase().logEvent("ADSDK_广告位_FULL", b);

                            fullAdShownFlag = true;
                            facebookManager.showInterstitial(item.position, item.index, name);
                            if (adConfig.adCtrl.autoCtrl == 1) {
                                logEvent("ADSDK_广告", "AUTO_CTRL", "全屏Facebook" + item.position + "," + item.index);
                            }
                            return;
                        }
                    } else if (item.type == 5) {
                        if (admobManager.canShowAnInterstitial(item.position, item.index) && (adNetwork == AdNetwork.All || adNetwork == AdNetwork.Admob)) {
                            Bundle b = new Bundle();
                            b.putString("广告准备好", name);
                            b.putString("成功原因", "admob:" + admobManager.isInterstitialLoaded() + ", fb:" + facebookManager.isInterstitialLoaded());
                            getFireBase().logEvent("ADSDK_广告位_FULL", b);

                            fullAdShownFlag = true;
                            admobManager.showAnInterstitial(item.position, item.index, name);
                            if (adConfig.adCtrl.autoCtrl == 1) {
                                logEvent("ADSDK_广告", "AUTO_CTRL", "全屏AdMobAN" + item.position + "," + item.index);
                            }
                            return;
                        }
                    }
                }
            }
        }

        ArrayList<Integer> seq = new ArrayList<Integer>();
        ArrayList<Integer> rates = new ArrayList<>();
        //Facebook
        int count = 0;
        boolean fbFullLoaded = (index == -1 ? facebookManager.isInterstitialLoaded() : facebookManager.isInterstitialReady(index));
        if (fbFullLoaded && (adNetwork == AdNetwork.All || adNetwork == AdNetwork.Facebook)) {
            seq.add(7);
            rates.add(adConfig.ngsCtrl.facebook);
            count += adConfig.ngsCtrl.facebook;
        }

        //ADMOB
        boolean admobFullLoaded = (index == -1 ? admobManager.isInterstitialLoaded() : admobManager.isInterstitialReady(index));
        if (admobFullLoaded && (adNetwork == AdNetwork.All || adNetwork == AdNetwork.Admob)) {
            seq.add(4);
            rates.add(adConfig.ngsCtrl.admobRate);
            count += adConfig.ngsCtrl.admobRate;
        }

        //ADMOB AN
        boolean admobAnFullLoaded = (index == -1 ? admobManager.isAnInterstitialLoaded() : admobManager.isAnInterstitialReady(index));
        if (admobAnFullLoaded && (adNetwork == AdNetwork.All || adNetwork == AdNetwork.Admob)) {
            seq.add(18);
            rates.add(adConfig.ngsCtrl.admobAnRate);
            count += adConfig.ngsCtrl.admobAnRate;
        }


        // nextInt needs a positive bound, so count is raised to 1 when the loaded networks' rates
        // add up to zero.
        if (count < 1) {
            count = 1;
        }
        Random r = new Random();
        int rate = r.nextInt(count);
        int passed_rate = 0;
        for (int i = 0; i < seq.size(); i++) {
            passed_rate += rates.get(i);
            // Uses a strict comparison, so with Facebook at 30 and AdMob at 70 both loaded, r in
            // [0, 100) picks Facebook for 0 to 29 and AdMob for 30 to 99.
            if (rate < passed_rate) {
                int treeType = seq.get(i);
                switch (treeType) {
                    case 4:
                        if (adNetwork == AdNetwork.All || adNetwork == AdNetwork.Admob) {
                            Bundle b = new Bundle();
                            b.putString("广告准备好", name);
                            b.putString("成功原因", "admob:" + admobManager.isInterstitialLoaded() + ", fb:" + facebookManager.isInterstitialLoaded());
                            getFireBase().logEvent("ADSDK_广告位_FULL", b);

                            fullAdShownFlag = true;
                            if (index == -1) {
                                admobManager.showInterstitial(name);
                            } else {
                                admobManager.showInterstitial(index, name);
                            }

                            // Per-network show counts are persisted for the beforeCount thresholds
                            // in showFullAdIgnoreCtrl.
                            int admob_count = prefs.getInt("admob_show_count", 0);
                            prefs.edit().putInt("admob_show_count", admob_count + 1).apply();
                        }
                        break;
                    case 18:
                        if (adNetwork == AdNetwork.All || adNetwork == AdNetwork.Admob) {
                            Bundle b = new Bundle();
                            b.putString("广告准备好", name);
                            b.putString("成功原因", "admob:" + admobManager.isInterstitialLoaded() + ", fb:" + facebookManager.isInterstitialLoaded());
                            getFireBase().logEvent("ADSDK_广告位_FULL", b);

                            fullAdShownFlag = true;
                            if (index == -1) {
                                admobManager.showAnInterstitial(name);
                            } else {
                                admobManager.showAnInterstitial(index, name);
                            }

                            int admob_count = prefs.getInt("admob_show_count", 0);
                            prefs.edit().putInt("admob_show_count", admob_count + 1).apply();
                        }
                        break;
                    case 7:
                        if (adNetwork == AdNetwork.All || adNetwork == AdNetwork.Facebook) {
                            Bundle b = new Bundle();
                            b.putString("广告准备好", name);
                            b.putString("成功原因", "admob:" + admobManager.isInterstitialLoaded() + ", fb:" + facebookManager.isInterstitialLoaded());
                            getFireBase().logEvent("ADSDK_广告位_FULL", b);

                            fullAdShownFlag = true;
                            if (index == -1) {
                                facebookManager.showInterstitial(name);
                            } else {
                                facebookManager.showInterstitial(index, name);
                            }

                            int facebook_count = prefs.getInt("facebook_show_count", 0);
                            prefs.edit().putInt("facebook_show_count", facebook_count + 1).apply();
                        }
                        break;
                }
                break;
            }
        }
        // An empty seq means no network had a loaded ad. The failure count it bumps is what lets
        // later activity creations retry a show, and the reload keeps to the same index or
        // network.
        if (seq.isEmpty()) {
            if (recommendManager.isFullAdLoaded()) {
                fullAdShownFlag = true;
                recommendManager.showFullAd();
            } else {
                enqueuePendingAd(name);
            }

            Bundle b = new Bundle();
            b.putString("广告没有准备好", name);
            b.putString("失败原因", "admob:" + admobManager.getFailureStatus() + ", fb:" + facebookManager.getFailureStatus());
            getFireBase().logEvent("ADSDK_广告位_FULL", b);

            adConfig.adCountCtrl.lastFailedCount++;
            prefs.edit().putInt("last_failed_count", adConfig.adCountCtrl.lastFailedCount).apply();

            if (index == -1) {
                loadNewInterstitial(adNetwork);
            } else {
                loadNewInterstitial(index, adNetwork);
            }
        }
    }

    /**
     * Shows the first AdMob video position whose video is ready on either network; when none is
     * ready, nothing is shown and no load starts.
     */
    public void showVideoAd(final String name) {
        if (!mIsInited)
            return;

        final int count = adConfig.admobVideoPositions.size();
        for (int i = 0; i < count; i++) {
            boolean ready = isVideoReady(i);
            if (ready) {
                showVideoAd(i, name);
                break;
            }
        }
    }

    /**
     * Runs on the main thread and picks between a loaded Facebook video (type 20) and AdMob video
     * (type 16) by weighted draw, using <=. If neither is loaded, it logs that and starts a
     * rewarded video load for the same index.
     */
    public void showVideoAd(final int index, final String name) {
        logEvent("ADSDK_广告位_VIDEO", "调用显示", name);
        handler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<Integer> seq = new ArrayList<Integer>();
                ArrayList<Integer> rates = new ArrayList<>();
                //Facebook
                int count = 0;
                boolean fbVideoLoaded = (index == -1 ? facebookManager.isVideoLoaded() : facebookManager.isVideoReady(index));
                if (fbVideoLoaded) {
                    seq.add(20);
                    rates.add(adConfig.videoCtrl.facebook);
                    count += adConfig.videoCtrl.facebook;
                }
                //AdMob
                boolean admobVideoLoaded = (index == -1 ? admobManager.isVideoLoaded() : admobManager.isVideoReady(index));
                if (admobVideoLoaded) {
                    seq.add(16);
                    rates.add(adConfig.videoCtrl.admobRate);
                    count += adConfig.videoCtrl.admobRate;
                }
                if (count < 1) {
                    count = 1;
                }
                Random r = new Random();
                int rate = r.nextInt(count);
                int passed_rate = 0;
                for (int i = 0; i < seq.size(); i++) {
                    passed_rate += rates.get(i);
                    if (rate <= passed_rate) {
                        int treeType = seq.get(i);
                        switch (treeType) {
                            case 16:
                                resumeAdPending = false;
                                logEvent("ADSDK_广告位_VIDEO", "广告准备好", name);
                                if (index == -1) {
                                    admobManager.showVideo(name);
                                } else {
                                    admobManager.showVideo(index, name);
                                }
                                break;
                            case 20:
                                resumeAdPending = false;
                                logEvent("ADSDK_广告位_VIDEO", "广告准备好", name);
                                if (index == -1) {
                                    facebookManager.showVideo(name);
                                } else {
                                    facebookManager.showVideo(index, name);
                                }
                                break;
                        }
                        break;
                    }
                }
                if (seq.isEmpty()) {
                    logEvent("ADSDK_广告位_VIDEO", "广告没有准备好", name);
                    if (index == -1) {
                        loadNewRewardedVideoAd();
                    } else {
                        loadNewRewardedVideoAd(index);
                    }
                }
            }
        });
    }

    //pending task
    class PendingAd {
        /**
         * Taken from elapsedRealtime, which is monotonic, so changes to the wall clock do not
         * affect expiry.
         */
        Long enqueuedAt;
        String name;
    }

    private void enqueuePendingAd(String name) {
        PendingAd task = new PendingAd();
        task.enqueuedAt = SystemClock.elapsedRealtime();
        task.name = name;
        pendingQueue.add(task);
    }

    /**
     * Discards entries older than max_delay_show ms (2000 by default) and returns the first fresh
     * one. For example, an entry queued 3 s ago is dropped, and an empty queue returns null.
     */
    private PendingAd pollPendingAd() {
        PendingAd task = pendingQueue.poll();
        while (task != null) {
            if (task == null || SystemClock.elapsedRealtime() - task.enqueuedAt > adConfig.adCtrl.maxDelayShow) {
                task = pendingQueue.poll();
            } else {
                return task;
            }
        }
        return null;
    }

    /**
     * The silent check runs before the init check. With ad_silent_native 600, no banner or native
     * load starts during the first ten minutes after first launch.
     */
    public void loadNewBanner() {
        if (adConfig.adCtrl.adSilentNative > 0 && (System.currentTimeMillis() - firstEnterTime) / 1000 < adConfig.adCtrl.adSilentNative) {
            return;
        }

        if (!mIsInited)
            return;

        admobManager.loadNewBanner();
        admobManager.loadAnBanner();
        facebookManager.loadNewBanner();
    }

    public void loadNewNative(AdNetwork adNetworkType) {
        if (adConfig.adCtrl.adSilentNative > 0 && (System.currentTimeMillis() - firstEnterTime) / 1000 < adConfig.adCtrl.adSilentNative) {
            return;
        }

        if (!mIsInited)
            return;

        if (adNetworkType == AdNetwork.Admob || adNetworkType == AdNetwork.All) {
            admobManager.loadAllNative();
        }
        if (adNetworkType == AdNetwork.Facebook || adNetworkType == AdNetwork.All) {
            facebookManager.loadAllNative();
        }
        recommendManager.loadNative();
    }

    public void loadNewNative() {
        if (adConfig.adCtrl.adSilentNative > 0 && (System.currentTimeMillis() - firstEnterTime) / 1000 < adConfig.adCtrl.adSilentNative) {
            return;
        }

        if (!mIsInited)
            return;

        admobManager.loadAllNative();
        facebookManager.loadAllNative();
        recommendManager.loadNative();
    }

    /**
     * Goes through message 1003 so the load runs on the main thread; the ad_silent seconds since
     * first launch suppress it.
     */
    public void loadNewInterstitial() {
        if (adConfig.adCtrl.adSilent > 0 && (System.currentTimeMillis() - firstEnterTime) / 1000 < adConfig.adCtrl.adSilent) {
            return;
        }

        handler.sendMessage(handler.obtainMessage(1003, new FullAdRequest(-1, AdNetwork.All, "")));
    }

    public void loadNewInterstitial(AdNetwork adNetworkType) {
        if (adConfig.adCtrl.adSilent > 0 && (System.currentTimeMillis() - firstEnterTime) / 1000 < adConfig.adCtrl.adSilent) {
            return;
        }

        handler.sendMessage(handler.obtainMessage(1003, new FullAdRequest(-1, adNetworkType, "")));
    }

    /**
     * Good users are throttled: after a batch load, further batches are skipped for ad_interval
     * ms. The timestamp is set for every network filter, so even a single-network load delays the
     * next batch.
     */
    private void loadInterstitialForNetwork(AdNetwork adNetworkType) {
        if (!mIsInited)
            return;

        if (goodUser && System.currentTimeMillis() - lastAutoInterstitialTime < adConfig.adCtrl.adInterval) {
            return;
        }
        lastAutoInterstitialTime = System.currentTimeMillis();
        if (adNetworkType == AdNetwork.Admob || adNetworkType == AdNetwork.All) {
            admobManager.loadNewInterstitial();
            admobManager.loadAllAnInterstitial();
        }
        if (adNetworkType == AdNetwork.Facebook || adNetworkType == AdNetwork.All) {
            facebookManager.loadNewInterstitial();
        }
        recommendManager.loadInterstitial();
    }

    public void loadNewNative(int index) {
        if (adConfig.adCtrl.adSilentNative > 0 && (System.currentTimeMillis() - firstEnterTime) / 1000 < adConfig.adCtrl.adSilentNative) {
            return;
        }

        if (!mIsInited)
            return;

        admobManager.loadNativeAd(index);
        facebookManager.loadNative(index);
        recommendManager.loadNative();
    }

    public void loadNewNative(int index, AdNetwork adNetworkType) {
        if (adConfig.adCtrl.adSilentNative > 0 && (System.currentTimeMillis() - firstEnterTime) / 1000 < adConfig.adCtrl.adSilentNative) {
            return;
        }

        if (!mIsInited)
            return;

        if (adNetworkType == AdNetwork.Admob || adNetworkType == AdNetwork.All) {
            admobManager.loadNativeAd(index);
        }
        if (adNetworkType == AdNetwork.Facebook || adNetworkType == AdNetwork.All) {
            facebookManager.loadNative(index);
        }
        recommendManager.loadNative();
    }

    public void loadNewInterstitial(int index) {
        if (adConfig.adCtrl.adSilent > 0 && (System.currentTimeMillis() - firstEnterTime) / 1000 < adConfig.adCtrl.adSilent) {
            return;
        }

        handler.sendMessage(handler.obtainMessage(1004, new FullAdRequest(index, AdNetwork.All, "")));
    }

    public void loadNewInterstitial(int index, AdNetwork adNetworkType) {
        if (adConfig.adCtrl.adSilent > 0 && (System.currentTimeMillis() - firstEnterTime) / 1000 < adConfig.adCtrl.adSilent) {
            return;
        }

        handler.sendMessage(handler.obtainMessage(1004, new FullAdRequest(index, adNetworkType, "")));
    }

    /**
     * Loads the standard and AN interstitial at this position for AdMob, the Facebook one when
     * allowed, and a recommendation interstitial every time.
     */
    private void loadInterstitialForPosition(int index, AdNetwork adNetworkType) {
        if (!mIsInited)
            return;

        if (adNetworkType == AdNetwork.Admob || adNetworkType == AdNetwork.All) {
            admobManager.loadNewInterstitial(index);
            admobManager.loadAnInterstitial(index);
        }
        if (adNetworkType == AdNetwork.Facebook || adNetworkType == AdNetwork.All) {
            facebookManager.loadNewInterstitial(index);
        }
        recommendManager.loadInterstitial();
    }

    public boolean isSplashReady() {
        return facebookSplashManager.isLoaded() || admobSplashManager.isLoaded();
    }

    public void loadNewSplashAd() {
        facebookSplashManager.loadSplash();
        admobSplashManager.loadSplash();
    }

    public void loadNewRewardedVideoAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                admobManager.loadRewardedVideo();
                facebookManager.loadRewardedVideo();
            }
        });
    }

    public void loadNewRewardedVideoAd(final int index) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                admobManager.loadRewardedVideo(index);
                facebookManager.loadRewardedVideo(index);
            }
        });
    }

    public boolean isVideoReady(int index) {
        return admobManager.isVideoReady(index) || facebookManager.isVideoReady(index);
    }

    /**
     * Picks a preferred network: with auto_ctrl 1 and metrics for both splash units, Facebook only
     * when its eCPM is strictly higher. Otherwise the seq string decides: empty means a coin flip,
     * and a start of "facebook" or "fb" means Facebook. The preferred splash is returned if
     * loaded, then the other; when neither is loaded, the preferred manager's view is still
     * returned, detached from any parent.
     */
    public View getSplashAd() {
        AdUnitStats fb = adUnitMetrics.get(adConfig.splashCtrl.fbId);
        AdUnitStats admob = adUnitMetrics.get(adConfig.splashCtrl.admobId);
        boolean showFb = false;
        ArrayList<Integer> order = new ArrayList<>();
        if (adConfig.adCtrl.autoCtrl == 1 && fb != null && admob != null) {
            if (fb.ecpm > admob.ecpm) {
                showFb = true;
            }
        } else {
            if (TextUtils.isEmpty(adConfig.splashCtrl.seq)) {
                showFb = new Random().nextBoolean();
            } else if (adConfig.splashCtrl.seq.startsWith("facebook") || adConfig.splashCtrl.seq.startsWith("fb")) {
                showFb = true;
            }
        }

        // 1: admob splash, 2: facebook splash
        if (showFb) {
            order.add(2);
            order.add(1);
        } else {
            order.add(1);
            order.add(2);
        }

        for (int t = 0; t < order.size(); t++) {
            switch (order.get(t)) {
                case 2:
                    if (facebookSplashManager.isLoaded()) {
                        View splashView = facebookSplashManager.getSplashView();
                        ViewGroup p = (ViewGroup) splashView.getParent();
                        if (p != null)
                            p.removeView(splashView);
                        return splashView;
                    }
                    break;
                case 1:
                    if (admobSplashManager.isLoaded()) {
                        View splashView = admobSplashManager.getSplashView();
                        ViewGroup p = (ViewGroup) splashView.getParent();
                        if (p != null)
                            p.removeView(splashView);
                        return splashView;
                    }
                    break;
            }
        }

        if (showFb) {
            View splashView = facebookSplashManager.getSplashView();
            ViewGroup p = (ViewGroup) splashView.getParent();
            if (p != null)
                p.removeView(splashView);
            return splashView;
        } else {
            View splashView = admobSplashManager.getSplashView();
            ViewGroup p = (ViewGroup) splashView.getParent();
            if (p != null)
                p.removeView(splashView);
            return splashView;
        }
    }

    public boolean isFBGalleryReady() {
        return galleryManager.isLoaded();
    }

    public void loadNewFBGallery() {
        galleryManager.loadSplash();
    }

    /**
     * Detaches the view from any earlier parent so the caller can add it again.
     */
    public View getFBGalleryView() {
        View splashView = galleryManager.getSplashView();
        ViewGroup p = (ViewGroup) splashView.getParent();
        if (p != null)
            p.removeView(splashView);
        return splashView;
    }

    /**
     * True during the first ad_silent seconds after first launch, when interstitial loads are
     * suppressed.
     */
    public boolean isAdSilent() {
        return adConfig.adCtrl.adSilent > 0 && (System.currentTimeMillis() - firstEnterTime) / 1000 < adConfig.adCtrl.adSilent;
    }

    public boolean isNativeAdSilent() {
        return adConfig.adCtrl.adSilentNative > 0 && (System.currentTimeMillis() - firstEnterTime) / 1000 < adConfig.adCtrl.adSilentNative;
    }

    public View getRecommendNativeView() {
        return recommendManager.getNativeView(-1);
    }

    public View getRecommendNativeView(int adType) {
        return recommendManager.getNativeView(adType);
    }

    /**
     * Picks uniformly among all parsed items, including disabled ones; returns null when none
     * exist.
     */
    public AdConfig2.NativeRecommendItem getRecommendNativeItem() {
        if (adConfig.recommendCtrl.nativeItems != null && adConfig.recommendCtrl.nativeItems.length > 0) {
            int count = adConfig.recommendCtrl.nativeItems.length;
            int ri = new Random().nextInt(count);
            return adConfig.recommendCtrl.nativeItems[ri];
        }
        return null;
    }

    public AdConfig2.RecommendItem getRecommendItem() {
        if (adConfig.recommendCtrl.items != null && adConfig.recommendCtrl.items.length > 0) {
            int count = adConfig.recommendCtrl.items.length;
            int ri = new Random().nextInt(count);
            return adConfig.recommendCtrl.items[ri];
        }
        return null;
    }

    /**
     * An empty stored value is treated the same as a missing key.
     */
    public String getCustomCtrlValue(String key, String defaultValue) {
        String v = adConfig.customCtrl.values.get(key);
        if (TextUtils.isEmpty(v)) {
            return defaultValue;
        }
        return v;
    }

    /**
     * Returns the first ready native ad as a raw object, filling at most one of the three fields.
     * Positions are counted from the AdMob native list, so with no AdMob positions the group comes
     * back empty. When nativeSeq is on, each item's index is used as the position index.
     */
    public NativeAdGroup getAvailableNativeAd() {
        NativeAdGroup group = new NativeAdGroup();
        boolean found = false;
        int positions = adConfig.admobNativePositions.size();
        for (int i = 0; i < positions; i++) {
            AdConfig2.Sequence Seq = adConfig.nativeSeq;
            if (Seq.enabled == 1 && Seq.list.size() > 0) {
                for (int c = 0; c < Seq.list.size(); c++) {
                    AdConfig2.Sequence.Item item = Seq.list.get(c);
                    if (item.type == 2) {
                        if (facebookManager.isNativeLoaded(item.index)) {
                            com.facebook.ads.NativeAd ad = facebookManager.getNativeAd(item.index);
                            if (ad != null) {
                                group.facebookAd = ad;
                                found = true;
                            }
                        }
                    } else if (item.type == 5) {
                        if (admobManager.isNativeReady(item.index)) {
                            NativeAd ad = admobManager.getNativeAd(item.index);
                            if (ad instanceof NativeAppInstallAd) {
                                group.admobAppInstallAd = (NativeAppInstallAd) ad;
                                found = true;
                            } else if (ad instanceof NativeContentAd) {
                                group.admobContentAd = (NativeContentAd) ad;
                                found = true;
                            }
                        }
                    }
                    if (found)
                        break;
                }
                if (found)
                    break;
            } else {
                for (int ii = 0; ii < adConfig.admobNativePositions.size(); ii++) {
                    if (facebookManager.isNativeLoaded(ii)) {
                        com.facebook.ads.NativeAd ad = facebookManager.getNativeAd(ii);
                        if (ad != null) {
                            group.facebookAd = ad;
                            found = true;
                        }
                    } else if (admobManager.isNativeReady(ii)) {
                        NativeAd ad = admobManager.getNativeAd(ii);
                        if (ad instanceof NativeAppInstallAd) {
                            group.admobAppInstallAd = (NativeAppInstallAd) ad;
                            found = true;
                        } else if (ad instanceof NativeContentAd) {
                            group.admobContentAd = (NativeContentAd) ad;
                            found = true;
                        }
                    }
                    if (found)
                        break;
                }
            }
        }

        return group;
    }

    public void setZeroAdUserListener(ZeroAdUserListener listener) {
        zeroAdUserListener = listener;
    }

    private ZeroAdUserListener zeroAdUserListener;

    /**
     * True only when both idle periods since the last full ad have passed (zero_idle_day days and
     * zero_idle_time seconds, 3600 by default), zero-ad control is on, and today's show count is
     * at most zero_ad_count. For example, with day 0 and 3600 s, more than an hour without a full
     * ad qualifies.
     */
    public boolean isZeroAdUser() {
        if (System.currentTimeMillis() - zeroAdStartTime > 86400L * adConfig.zeroAdCtrl.zeroIdleDay * 1000) {
            if (System.currentTimeMillis() - zeroAdStartTime > adConfig.zeroAdCtrl.zeroIdleTime * 1000) {
                return adConfig.zeroAdCtrl.enabled == 1 && adConfig.adCountCtrl.lastFullShowCount <= adConfig.zeroAdCtrl.zeroAdCount;
            }
        }

        return false;
    }

    /**
     * Calls the network loader directly, skipping the adSilent check and the Handler; the
     * good-user throttle still applies.
     */
    public void loadAdForZeroAdUser() {
        loadInterstitialForNetwork(AdNetwork.All);
    }

    private static ArrayList<String> facebookTestIds = new ArrayList<String>();
    private static ArrayList<String> admobTestIds = new ArrayList<String>();
    /**
     * Set when the class is loaded, not when init runs.
     */
    public static long INIT_TIME = System.currentTimeMillis();

    /**
     * No method here clears it, so after appQuit the failed-ad reload stays off for the rest of
     * the process.
     */
    private volatile boolean appQuitting;

    public int getFullAdShowCount() {
        return adConfig.adCountCtrl.lastFullShowCount;
    }

    public EventLogger getEventLogger() {
        return EventLogger.instance;
    }

    public int getAliveActivityCount() {
        return aliveActivityCount;
    }

    /**
     * Returns the daily baseline CTR, not the country value. Types 1 and 2 index admobBannerIds;
     * types 14 and 17 use the Facebook and AdMob splash units and accept index 0 only. Other cases
     * return 0.
     */
    public double getAdUnitCtr(int adType, int index) {
        switch (adType) {
            case 1:
            case 2:
                for (int i = 0; adConfig.admobBannerIds.count > 0 && i < adConfig.admobBannerIds.items.length; i++) {
                    if (index == i) {
                        AdConfig2.IdItem item = adConfig.admobBannerIds.items[i];
                        AdUnitStats stats = adUnitMetrics.get(item.id);
                        if (stats != null) {
                            return stats.baseCtr;
                        }
                    }
                }
                break;
            case 14:
                if (index == 0) {
                    AdUnitStats stats = adUnitMetrics.get(adConfig.splashCtrl.fbId);
                    if (stats != null) {
                        return stats.baseCtr;
                    }
                }
                break;
            case 17:
                if (index == 0) {
                    AdUnitStats stats = adUnitMetrics.get(adConfig.splashCtrl.admobId);
                    if (stats != null) {
                        return stats.baseCtr;
                    }
                }
                break;
        }
        return 0;
    }

    /**
     * Queries the attribution content provider for its "aid" column. It returns null when the
     * provider is missing, the cursor is empty or any exception occurs, and the cursor is closed
     * either way.
     */
    public String getFacebookAttributionId(ContentResolver contentResolver) {
        String[] projection = {"aid"};
        String ATTRIBUTION_ID_CONTENT_URI = "content://com.facebook.katana.provider.AttributionIdProvider";
        Uri providerUri = Uri.parse(ATTRIBUTION_ID_CONTENT_URI);
        try {
            Cursor cursor = contentResolver.query(providerUri, projection, null, null, null);
            if (cursor == null) {
                return null;
            }
            try {
                if (!cursor.moveToFirst()) {
                    return null;
                }
                return cursor.getString(cursor.getColumnIndex("aid"));
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Requires the view and its ancestors to be visible and at least part of it to be inside its
     * visible rectangle.
     */
    public boolean isViewVisible(View view) {
        Rect currentViewRect = new Rect();
        return view.isShown() && view.getLocalVisibleRect(currentViewRect);
    }

    /**
     * Each log_ctrl switch set to 0 silences one exact event name; other names always pass to the
     * analytics sink.
     */
    public void logEvent(String event, String name, String value) {
        if (adConfig.logCtrl.adConfigLog == 0 && event.equals("ADSDK_配置")) {
            return;
        } else if (adConfig.logCtrl.adErrorLog == 0 && event.equals("ADSDK_广告_错误")) {
            return;
        } else if (adConfig.logCtrl.adNewsLog == 0 && event.equals("ADSDK_NEWS")) {
            return;
        } else if (adConfig.logCtrl.adPositionLog == 0 && event.equals("ADSDK_广告位")) {
            return;
        } else if (adConfig.logCtrl.adPositionFullLog == 0 && event.equals("ADSDK_广告位_FULL")) {
            return;
        } else if (adConfig.logCtrl.adPositionNativeLog == 0 && event.equals("ADSDK_广告位_NATIVE")) {
            return;
        } else if (adConfig.logCtrl.adRecommendLog == 0 && event.equals("ADSDK_推荐广告")) {
            return;
        } else if (adConfig.logCtrl.adRecommendPositionLog == 0 && event.equals("ADSDK_推荐广告位")) {
            return;
        } else if (adConfig.logCtrl.adRecommendPositionNativeLog == 0 && event.equals("ADSDK_推荐广告位_NATIVE")) {
            return;
        } else if (adConfig.logCtrl.adPositionStatusLog == 0 && event.equals("ADSDK_广告位_状态")) {
            return;
        }
        getFireBase().logEvent(event, name, value);
    }

    public void logEvent(String event, String name, long value) {
        if (adConfig.logCtrl.adConfigLog == 0 && event.equals("ADSDK_配置")) {
            return;
        } else if (adConfig.logCtrl.adErrorLog == 0 && event.equals("ADSDK_广告_错误")) {
            return;
        } else if (adConfig.logCtrl.adNewsLog == 0 && event.equals("ADSDK_NEWS")) {
            return;
        } else if (adConfig.logCtrl.adPositionLog == 0 && event.equals("ADSDK_广告位")) {
            return;
        } else if (adConfig.logCtrl.adPositionFullLog == 0 && event.equals("ADSDK_广告位_FULL")) {
            return;
        } else if (adConfig.logCtrl.adPositionNativeLog == 0 && event.equals("ADSDK_广告位_NATIVE")) {
            return;
        } else if (adConfig.logCtrl.adRecommendLog == 0 && event.equals("ADSDK_推荐广告")) {
            return;
        } else if (adConfig.logCtrl.adRecommendPositionLog == 0 && event.equals("ADSDK_推荐广告位")) {
            return;
        } else if (adConfig.logCtrl.adRecommendPositionNativeLog == 0 && event.equals("ADSDK_推荐广告位_NATIVE")) {
            return;
        } else if (adConfig.logCtrl.adPositionStatusLog == 0 && event.equals("ADSDK_广告位_状态")) {
            return;
        }
        getFireBase().logEvent(event, name, value);
    }

    public void setFacebookLoadingListener(LoadingFinishListener listener) {
        facebookManager.setLoadingListener(listener);
    }

    public LoadingFinishListener getFacebookLoadingListener() {
        return facebookManager.getLoadingListener();
    }

    /**
     * Good users get the ad_interval spacing on both full shows and interstitial batch loads.
     */
    public void setIsGoodUser(boolean isGoodUser) {
        this.goodUser = isGoodUser;
    }

    public void appQuit() {
        appQuitting = true;
    }

    /**
     * True when either network reports a high full ad loaded at this index.
     */
    public boolean isHighFullAdLoaded(int index) {
        return admobManager.isHighFullAdLoaded(index) || facebookManager.isHighFullAdLoaded(index);
    }

    public int getAvailableFullAdCount(int index) {
        return admobManager.getAvailableFullAdCount(index) + facebookManager.getAvailableFullAdCount(index);
    }

    public void setNativeBackgroundResource(int resId) {
        this.nativeBackgroundResId = resId;
    }

    public int getNativeBackgroundResourceId() {
        return this.nativeBackgroundResId;
    }

    /**
     * Makes getFireBase return a throwaway debug sink, so analytics events are not sent to the
     * real FIREBASE.
     */
    public void setDebug(boolean debug) {
        debugMode = debug;
    }

    // for app analytics
    private String referrer = "Unknown";
    /**
     * Only grows, and only once a referrer is known; the click helpers prefix events with its last
     * entry.
     */
    private ArrayList<String> screenHistory = new ArrayList<>();

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    /**
     * Logs the screen name, then a path event "R<referrer>_<previous screen>_<screen>". For
     * example, referrer "ads", previous "Home" and screen "Detail" give "Rads_Home_Detail". With
     * no known referrer, the second event is just the name again.
     */
    public void sendScreenView(String name) {
        if (!referrer.equals("Unknown")) {
            screenHistory.add(name);
        }
        getFireBase().logEvent(name, "安装日期_PST", InstallDateHelper.getInstallDateTag());

        String from = "R" + referrer;
        if (screenHistory.size() > 1) {
            from += "_" + screenHistory.get(screenHistory.size() - 2);
        }
        from += "_" + name;
        if (referrer.equals("Unknown")) {
            from = name;
        }
        getFireBase().logEvent(from, "安装日期_PST", InstallDateHelper.getInstallDateTag());
    }

    public void sendScreenViewOnly(String name) {
        getFireBase().logEvent(name, "安装日期_PST", InstallDateHelper.getInstallDateTag());
    }

    public void sendClickEvent(String screenName, String name) {
        String event = screenName + "_A点击_" + name;
        getFireBase().logEvent(event, "安装日期_PST", InstallDateHelper.getInstallDateTag());
    }

    /**
     * Prefixes the event with the last recorded screen, giving for example "Home_A点击_share".
     */
    public void sendClickEvent(String name) {
        String event = "A点击_" + name;
        if (screenHistory.size() > 0) {
            event = screenHistory.get(screenHistory.size() - 1) + "_" + event;
        }
        getFireBase().logEvent(event, "安装日期_PST", InstallDateHelper.getInstallDateTag());
    }

    public void sendLongClickEvent(String name) {
        String event = "A长按_" + name;
        if (screenHistory.size() > 0) {
            event = screenHistory.get(screenHistory.size() - 1) + "_" + event;
        }
        getFireBase().logEvent(event, "安装日期_PST", InstallDateHelper.getInstallDateTag());
    }

    /**
     * The event name holds both the key and the value; the install date tag is the only parameter.
     */
    public void sendSettingState(String key, String value) {
        String event = "S设置_" + key + "_" + value;
        getFireBase().logEvent(event, "安装日期_PST", InstallDateHelper.getInstallDateTag());
    }

    public void sendOperationState(String key, String value) {
        String event = "S状态_" + key + "_" + value;
        getFireBase().logEvent(event, "安装日期_PST", InstallDateHelper.getInstallDateTag());
    }

    public void setSyncListener(SyncStateListener syncListener) {
        this.syncListener = syncListener;
    }

    /**
     * Does nothing when no listener is set.
     */
    public void syncState() {
        if (syncListener != null) {
            syncListener.sync();
        }
    }

    /**
     * Constant reported in the plugin-version event at init.
     */
    public static String getVersionName() {
        return "1.2.1";
    }
}
