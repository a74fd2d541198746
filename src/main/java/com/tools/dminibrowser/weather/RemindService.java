/*
 * Foreground service that shows a draggable floating weather bubble at set hours of the day.
 * onStartCommand starts a one-second Timer that calls checkReminderTime, schedules a repeating
 * daily alarm, and starts a weather refresh that re-posts itself on the main Handler.
 * showFloatBall builds the overlay, stores it in static fields that AlarmReceiver also reads, and
 * sends message 6 so the main thread adds it to the window. Dragging moves the bubble, a spring
 * shrinks it while pressed, a tap opens WeatherActivity, and AlarmReceiver removes it ten minutes
 * after it is shown.
 */
package com.tools.dminibrowser.weather;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.facebook.rebound.BaseSpringSystem;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;
import com.tools.dminibrowser.R;

import app.util.AnalyticsLogger;
import app.util.AppPrefs;
import app.util.AppSettings;
import app.util.DateUtils;
import app.util.DeviceUtil;
import app.util.ServiceHelper;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 处理天气轰炸气泡显示逻辑
 * 设置每天0点的重复闹钟
 */

public class RemindService extends Service {

    /**
     * Alarm and intent for the ten-minute bubble timeout set in showFloatBall; both are nulled by
     * cancelBubbleAlarm.
     */
    private AlarmManager bubbleAlarm;

    private PendingIntent bubbleIntent;
    private int touchX;
    private int touchY;
    /**
     * Raw screen position of the finger and the bubble's layout position at ACTION_DOWN; each move
     * offsets the start position by deltaX and deltaY.
     */
    private int touchDownX;
    private int touchDownY;
    private int deltaX;
    private int deltaY;
    private int startLeft;
    private int startTop;
    /**
     * Static so the static AlarmReceiver can reach the current bubble; windowManager is assigned
     * in onCreate.
     */
    public static WindowManager windowManager;
    public static WindowManager.LayoutParams layoutParams;
    public static View floatView;
    private ImageView floatIcon;
    /**
     * Kept only in memory, so each new service instance starts at 0; checkReminderTime resets it
     * to 0 once the hour is past 18.
     */
    private int bubbleShowCount = 0;
    /**
     * Set to true by showFloatBall and not cleared anywhere in this class, so after the first show
     * the 12–14 and 16–18 branches of this instance stop before showing.
     */
    private boolean bubbleShown = false;
    private Timer clockTimer;
    private Timer idleTimer;
    private AlarmManager dailyAlarm;
    private PendingIntent dailyIntent;


    public static int screenWidth;
    public static int screenHeight;
    private Spring spring;


    /**
     * Runs on the main looper because checkReminderTime is called from the Timer thread; message 6
     * adds the bubble, and a failed add, such as a view that is already attached, is ignored.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 6:
                    try {
                        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                        if (floatView != null) {
                            AnalyticsLogger.getInstance(getApplicationContext()).logEvent("weatherBall", "show");
                            // Reads the static floatView and layoutParams when the message is
                            // handled, so showFloatBall sets both before it sends message 6.
                            windowManager.addView(floatView, layoutParams);
                        }
                    } catch (RuntimeException e) {
                    }
                    break;
            }
        }
    };


    /**
     * 弹簧系统
     */
    private final BaseSpringSystem mSpringSystem = SpringSystem.create();

    private final SpringListener springListener = new SpringListener();

    // 刷新天气后按间隔重新投递自身
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            WeatherManager.refreshWeather(RemindService.this, AppPrefs.getRefreshParam(RemindService.this));
            long interval = AppPrefs.getRefreshInterval(RemindService.this);
            if (interval > 0L) {
                RemindService.this.mHandler.postDelayed(RemindService.this.refreshRunnable, interval);
            }
        }
    };

    /**
     * Maps the spring value 0→1 onto a scale of 1.0→0.8; for example, 0.5 gives 0.9.
     */
    class SpringListener extends SimpleSpringListener {

        private SpringListener() {
        }

        @Override
        public void onSpringUpdate(Spring spring) {
            float scale = (float) SpringUtil.mapValueFromRangeToRange(spring.getCurrentValue(), 0.0, 1.0, 1.0, 0.8);
            try {
                floatView.setScaleX(scale);
                floatView.setScaleY(scale);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Also called in onStartCommand, so each start goes through the foreground call.
        ServiceHelper.startForeground(this);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ServiceHelper.startForeground(this);
        //每秒检查天气气泡是否需要显示
        startClockTimer();

        //设置每天0点的重复闹钟
        scheduleDailyAlarm();
        // Refreshes the weather now, then every interval; a repeated start does not add a second
        // cycle.
        mHandler.removeCallbacks(refreshRunnable);
        mHandler.post(refreshRunnable);
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }


    /**
     * Called once per second. The daily flag (WeatherBombCount) goes back to 0 during the gap
     * hours 11, 15, 19–21 and 0–6, and showFloatBall sets it to 1. Each window therefore shows the
     * bubble on the first tick where the flag is 0 and then returns until the next gap hour.
     */
    public void checkReminderTime() {
        Calendar calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        AppPrefs.getShowFloatTime(this);
        long ballClickTime = AppPrefs.getBallClickTime(this);
        if (AppSettings.getWeatherBombCount(this) == 1) {
            if ((currentHour > 10 && currentHour < 12)) {
                AppSettings.setWeatherBombCount(this, 0);
            } else if (currentHour > 14 && currentHour < 16) {
                AppSettings.setWeatherBombCount(this, 0);
            } else if (currentHour > 18 && currentHour < 22) {
                AppSettings.setWeatherBombCount(this, 0);
            } else if (currentHour < 7) {
                AppSettings.setWeatherBombCount(this, 0);
            }
        }
        // The 7–10 and 22 windows come before the click-date check and ignore bubbleShown, so they
        // still show on a day the bubble was tapped.
        if (currentHour >= 7 && currentHour <= 10) {
            if (AppSettings.getWeatherBombCount(this) == 1) {
                return;
            }
            bubbleShowCount++;
            AnalyticsLogger.getInstance(this).logEvent("桌面悬浮窗", "7点出现");
            showFloatBall();
            return;
        }
        if (currentHour == 22) {
            if (AppSettings.getWeatherBombCount(this) == 1) {
                return;
            }
            bubbleShowCount++;
            AnalyticsLogger.getInstance(this).logEvent("桌面悬浮窗", "22点出现");
            showFloatBall();
            return;
        }

        // Compares dates as formatted strings; once the bubble has been tapped today, the midday
        // and afternoon windows and the after-18 reset are skipped.
        if (ballClickTime != -1 && DateUtils.formatDotDate(ballClickTime).equals(DateUtils.formatDotDate(System.currentTimeMillis()))) {
            return;
        }

        if (currentHour >= 12 && currentHour <= 14) {
            if (bubbleShowCount > 1 && AppSettings.getWeatherBombCount(this) == 1) {
                return;
            }
            // A fresh instance at 12:00 with the flag at 0 moves the count 0→2 and shows the
            // bubble. On the next tick the count is above 1 and the flag is 1, so it returns.
            if (bubbleShowCount == 0) {
                bubbleShowCount += 2;
            } else {
                bubbleShowCount++;
            }
            if (bubbleShown) {
                return;
            }
            AnalyticsLogger.getInstance(this).logEvent("桌面悬浮窗", "12点出现");
            showFloatBall();
            return;
        }
        if (currentHour >= 16 && currentHour <= 18) {
            if (bubbleShowCount > 2 && AppSettings.getWeatherBombCount(this) == 1) {
                return;
            }
            if (bubbleShowCount == 0) {
                // Same scheme for the afternoon, starting at 3 so that the guard "count > 2"
                // blocks later ticks once the flag is 1.
                bubbleShowCount += 3;
            } else {
                bubbleShowCount++;
            }
            if (bubbleShown) {
                return;
            }
            AnalyticsLogger.getInstance(this).logEvent("桌面悬浮窗", "16点出现");
            showFloatBall();
            return;
        }
        // Reached at hours 19–21 and 23 (hour 22 returns above), so the count is 0 again before
        // the next day's windows.
        if (currentHour > 18) {
            bubbleShowCount = 0;
        }

    }

    /**
     * Clears the fields even when no alarm was set.
     */
    public void cancelBubbleAlarm() {
        if (bubbleAlarm != null && bubbleIntent != null) {
            bubbleAlarm.cancel(bubbleIntent);
        }
        bubbleAlarm = null;
        bubbleIntent = null;
    }

    /**
     * Sets the ten-minute removal alarm, marks the show and stores the time and the flag, then
     * replaces any old bubble before building a new one. The previous view is removed first
     * because the static reference is about to be overwritten.
     */
    private void showFloatBall() {
        bubbleAlarm = (AlarmManager) getSystemService(ALARM_SERVICE);
        // 600000 ms is ten minutes of elapsed realtime, counted through deep sleep, and the alarm
        // wakes the device when it fires.
        long triggerTime = SystemClock.elapsedRealtime() + 600000;
        Intent intent = new Intent(this, AlarmReceiver.class);
        // Request code 0 with the same intent gives back the matching PendingIntent, so a later
        // show replaces the pending timeout rather than adding a second one.
        bubbleIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        bubbleAlarm.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, bubbleIntent);
        bubbleShown = true;
        AppPrefs.setShowFloatTime(this, System.currentTimeMillis());
        AppSettings.setWeatherBombCount(this, 1);
        spring = mSpringSystem.createSpring()
                .setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(100, 5));
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        removeFloatView();
        floatView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.float_ball_layout, null);
        floatIcon = (ImageView) floatView.findViewById(R.id.float_icon);
        floatIcon.setImageResource(R.drawable.no_clear_day);
        final float scale = getResources().getDisplayMetrics().density;
        // Bubble size is 55 dp, a square; at density 3 that is 165 px.
        int height = (int) (55 * scale);
        layoutParams = new WindowManager.LayoutParams();
        // From API 26 the application overlay type is used; below that, TYPE_SYSTEM_ALERT is used
        // with overlay permission and TYPE_TOAST without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            if (DeviceUtil.isSpecialRom()) {
                if (DeviceUtil.hasOverlayPermission(this)) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                } else {
                    //如果申请不到权限的话， 则会由替代方案， 所以不return
                    layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                }
            } else {
                if (DeviceUtil.hasOverlayPermission(this)) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                } else {
                    //如果申请不到权限的话， 则会由替代方案， 所以不return
                    layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                }
            }
        }

        int flag = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        //设置图片格式，效果为背景透明
        layoutParams.format = PixelFormat.TRANSLUCENT;
        //设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
        layoutParams.flags = flag;
        //调整悬浮窗显示的停靠位置为左侧置顶
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        //以屏幕左上角为原点，设置x、y初始值
        //设置悬浮窗口长宽数据
        layoutParams.width = height;
        layoutParams.height = height;
        // Starts at the right edge, vertically centred: on 1080×1920 with a 165 px bubble, x = 915
        // and y = 960 − 82 = 878.
        layoutParams.x = screenWidth - layoutParams.width;
        layoutParams.y = screenHeight / 2 - layoutParams.height / 2;
        spring.addListener(springListener);
        mHandler.sendEmptyMessage(6);
        //浮动窗口按钮

        final int touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        if (floatView != null) {
            floatView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // End value 1 makes the spring shrink the bubble to 80% while it is
                            // pressed; ACTION_UP sets it back to 0.
                            spring.setEndValue(1f);
                            touchDownX = (int) event.getRawX();
                            touchDownY = (int) event.getRawY();
                            startLeft = layoutParams.x;
                            startTop = layoutParams.y;
                            deltaX = 0;
                            deltaY = 0;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            touchX = (int) event.getRawX();
                            touchY = (int) event.getRawY();
                            deltaX = touchX - touchDownX;
                            deltaY = touchY - touchDownY;
                            layoutParams.x = startLeft + deltaX;
                            layoutParams.y = startTop + deltaY;
                            // Keeps the bubble's right and bottom edges inside the screen size
                            // measured in showFloatBall.
                            if (layoutParams.x > screenWidth - layoutParams.width) {
                                layoutParams.x = screenWidth - layoutParams.width;
                            }
                            if (layoutParams.y > screenHeight - layoutParams.height) {
                                layoutParams.y = screenHeight - layoutParams.height;
                            }
                            updateFloatView();
                            break;
                        case MotionEvent.ACTION_UP:
                            spring.setEndValue(0f);
                            // A tap records the click time, which suppresses the midday and
                            // afternoon windows for the rest of that date. NEW_TASK is set because
                            // the activity is started from a service context.
                            if (Math.abs(deltaX) <= touchSlop && Math.abs(deltaY) <= touchSlop) {
                                AnalyticsLogger.getInstance(RemindService.this).logEvent("桌面悬浮窗", "点击");
                                AppPrefs.setBallClickTime(RemindService.this, System.currentTimeMillis());
                                Intent intent = new Intent(RemindService.this, WeatherActivity.class);
                                intent.putExtra("bomb", "bomb");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                try {
                                    windowManager.removeView(floatView);
                                } catch (IllegalArgumentException e) {
                                }
                                return false;
                            }
                            // A drag ends by animating x from the finger's raw x to the nearer
                            // edge.
                            snapToEdge(event.getRawX());
                            break;
                    }
                    return false;
                }
            });

        }
    }


    private void updateFloatView() {
        try {
            // Exceptions are printed, not thrown, so a move or animation frame after the view is
            // gone does not crash.
            windowManager.updateViewLayout(floatView, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removeFloatView() {
        if (floatView != null && windowManager != null) {
            try {
                // removeView throws IllegalArgumentException when the view is not attached, and
                // that case is ignored.
                windowManager.removeView(floatView);
            } catch (IllegalArgumentException e) {
            }
        }
    }

    private void snapToEdge(float rawX) {
        // Compares the bubble's centre with the screen midpoint: at x 400 with a 165 px bubble on
        // a 1080 px screen, the centre 482 is below 540, so it snaps left.
        if ((layoutParams.x + (layoutParams.width / 2)) >= screenWidth / 2) {
            snapRight(rawX);
        } else {
            snapLeft(rawX);
        }
    }

    private void snapRight(float rawX) {
        // Duration is 200·rawX divided by (screenWidth/2 − width/2) ms: rawX 800, screen 1080 and
        // bubble 165 give 160000/458 ≈ 349 ms. Results under 1 ms fall back to 1000.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(rawX, screenWidth - layoutParams.width);
        float duration = 200 * rawX;
        if (((int) (duration / (screenWidth / 2 - (layoutParams.width / 2)))) > 0) {
            valueAnimator.setDuration((int) (duration / (screenWidth / 2 - (layoutParams.width / 2))));
        } else {
            valueAnimator.setDuration(1000);
        }
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                layoutParams.x = (int) value;
                updateFloatView();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        valueAnimator.start();
    }


    private void snapLeft(float rawX) {
        // Uses 350 per pixel: rawX 300 on a 1080 px screen with a 165 px bubble gives 105000/458 ≈
        // 229 ms, and rawX 0 falls back to 1000 ms.
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(rawX, 0);
        float duration = 350 * rawX;
        if (((int) (duration / (screenWidth / 2 - (layoutParams.width / 2)))) > 0) {
            valueAnimator.setDuration((int) (duration / (screenWidth / 2 - (layoutParams.width / 2))));
        } else {
            valueAnimator.setDuration(1000);
        }
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                layoutParams.x = (int) value;
                updateFloatView();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        valueAnimator.start();
    }


    /**
     * Cancels any earlier timer first, so repeated onStartCommand calls keep a single one. The
     * first check runs at once and then every 1000 ms on the Timer's thread.
     */
    private void startClockTimer() {
        cancelClockTimer();
        clockTimer = new Timer();
        clockTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                checkReminderTime();
            }
        }, 0, 1000);
    }

    private void cancelClockTimer() {
        if (clockTimer != null) {
            clockTimer.cancel();
            clockTimer = null;
        }
    }

    private void cancelIdleTimer() {
        if (idleTimer != null) {
            idleTimer.cancel();
            idleTimer = null;
        }
    }

    public void cancelDailyAlarm() {
        if (dailyAlarm != null && dailyIntent != null) {
            dailyAlarm.cancel(dailyIntent);
        }
        dailyAlarm = null;
        dailyIntent = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears alarms, pending handler messages, timers and the bubble, then starts the service
        // again through ServiceHelper.
        cancelBubbleAlarm();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        cancelClockTimer();
        cancelIdleTimer();
        cancelDailyAlarm();
        removeFloatView();
        ServiceHelper.startService(this, new Intent(this, RemindService.class));

    }

    /**
     * Cancels any earlier daily alarm and reuses the stored PendingIntent. A start-of-day time
     * already in the past is moved 86,400,000 ms (one day) ahead, then repeats daily with
     * RTC_WAKEUP.
     */
    public void scheduleDailyAlarm() {
        if (dailyIntent != null && dailyAlarm != null) {
            dailyAlarm.cancel(dailyIntent);
        }
        // Request code 1 keeps this PendingIntent apart from the bubble's (request code 0).
        if (dailyIntent == null) {
            dailyIntent = PendingIntent.getBroadcast(this, 1, new Intent(this, AlarmReceiver.class), 0);
        }
        long triggerTime = DateUtils.getDayStartTimestamp(System.currentTimeMillis());
        if (triggerTime < System.currentTimeMillis()) {
            triggerTime += 24 * 60 * 60 * 1000;
        }
        if (dailyAlarm == null) {
            dailyAlarm = (AlarmManager) getSystemService(ALARM_SERVICE);
        }
        if (dailyAlarm != null) {
            dailyAlarm.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime, 86400000L, dailyIntent);
        }
    }

    /**
     * Receives both the ten-minute timeout and the daily alarm. It restarts the service, which
     * reruns onStartCommand and resets the timer and daily alarm. It removes the bubble if it is
     * attached and otherwise drops the static reference.
     */
    public static class AlarmReceiver extends BroadcastReceiver {

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        public void onReceive(Context context, Intent intent) {
            ServiceHelper.startService(context, new Intent(context, RemindService.class));
            WindowManager windowManager = (WindowManager) context.getSystemService(WINDOW_SERVICE);
            try {
                // 如果有气泡并且气泡bind在window上
                if (floatView != null && ViewCompat.isAttachedToWindow(floatView)) {
                    //移除气泡
                    windowManager.removeView(floatView);
                } else {
                    floatView = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
