package com.tools.dminibrowser.ui.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;

import app.util.PreferenceHelper;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the screens of this folder as the app starts them, each test with fresh preferences.
 */
final class SettingSupport {

    private SettingSupport() {
    }

    /**
     * PreferenceHelper keeps the first test's preferences file in static fields; start afresh.
     * ButterKnife's click debounce is a static switch that an earlier test may have left off.
     */
    static void freshPreferences() {
        try {
            for (String name : new String[]{"instance", "sharedPreferences"}) {
                Field field = PreferenceHelper.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
            Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** Taps the view and lets the main looper run, which also turns ButterKnife's click debounce back on. */
    static void click(android.view.View view) {
        view.performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the pattern out at 300x300 and drags through the given rings, numbered 1..9 row by row. */
    static void draw(com.tools.dminibrowser.ui.views.gesturelock.GestureLockViewGroup lock, int... cells) {
        lock.measure(android.view.View.MeasureSpec.makeMeasureSpec(300, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(300, android.view.View.MeasureSpec.EXACTLY));
        lock.layout(0, 0, 300, 300);
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : android.view.MotionEvent.ACTION_MOVE;
            float x = 50 + 100 * ((cells[i] - 1) % 3);
            float y = 50 + 100 * ((cells[i] - 1) / 3);
            lock.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, x, y, 0));
            if (i == cells.length - 1) {
                lock.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        idle();
    }

    /** The class name of the next activity the screen started; null when none. */
    static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getShortClassName();
    }
}
