package com.tools.dminibrowser.ui.activity.search;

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
final class SearchSupport {

    private SearchSupport() {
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

    /** Keeps idling the main looper until the condition holds or about 5 s passed (loaders run on a thread). */
    static boolean waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Lays the list out so its rows exist, then returns row i. */
    static android.view.View row(android.support.v7.widget.RecyclerView list, int i) {
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(3000, android.view.View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(i).itemView;
    }
}
