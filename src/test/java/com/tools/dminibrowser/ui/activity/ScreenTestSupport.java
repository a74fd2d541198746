package com.tools.dminibrowser.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import com.tools.dminibrowser.ui.views.gesturelock.GestureLockViewGroup;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import app.util.PreferenceHelper;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app's screens as the app starts them, each test with fresh preferences, and plays
 * the user's part on them; shared by the screen tests of every folder.
 */
public final class ScreenTestSupport {

    private ScreenTestSupport() {
    }

    /** PreferenceHelper keeps the first test's preferences file in static fields; start afresh. */
    public static void resetPreferences() {
        try {
            for (String name : new String[]{"instance", "sharedPreferences"}) {
                Field field = PreferenceHelper.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Fresh preferences as resetPreferences makes them; also, ButterKnife's click debounce is a
     * static switch that an earlier test may have left off.
     */
    public static void freshPreferences() {
        resetPreferences();
        try {
            Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Keeps idling the main looper until the condition holds or about 5 s passed (loaders run on a thread). */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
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
    public static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Lays the pattern out at 300x300 and drags through the given rings, numbered 1..9 row by row. */
    public static void draw(GestureLockViewGroup lock, int... cells) {
        lock.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        lock.layout(0, 0, 300, 300);
        drag(lock, cells);
        idle();
    }

    /** Drags through the centres of the given rings of a 300x300 pattern, numbered 1..9 row by row. */
    public static void drag(GestureLockViewGroup lock, int... cells) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            float x = 50 + 100 * ((cells[i] - 1) % 3);
            float y = 50 + 100 * ((cells[i] - 1) / 3);
            lock.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
            if (i == cells.length - 1) {
                lock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    /** Plays a view's running animation to its end, so its end listener runs. */
    public static void endAnimation(View view) {
        Animation animation = view.getAnimation();
        if (animation != null) {
            long now = AnimationUtils.currentAnimationTimeMillis();
            animation.getTransformation(now, new Transformation());
            animation.getTransformation(now + 100000, new Transformation());
        }
        idle();
    }

    /** The class name of the next activity the screen started; null when none. */
    public static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getShortClassName();
    }
}
