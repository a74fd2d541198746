package com.tools.dminibrowser.ui.activity.clear;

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
final class ClearSupport {

    private ClearSupport() {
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

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
