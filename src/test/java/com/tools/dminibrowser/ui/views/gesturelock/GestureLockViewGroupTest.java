/*
 * Checks a gesture lock's two-step pattern setup and its later unlocking on a measured 300x300
 * view. Every listener callback is recorded in one shared list in the order it fires. newLock
 * builds, lays out and wires a fresh lock, drag draws paths on it, and each phase compares the
 * recorded sequence. The stored pattern outlives the first view, because a second lock built
 * afterwards checks against it.
 */
package com.tools.dminibrowser.ui.views.gesturelock;

import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.util.OnActionResultListener;
import app.util.OnToggleListener;

import static com.tools.dminibrowser.ui.activity.ScreenTestSupport.drag;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GestureLockViewGroupTest {

    /**
     * Shared by both listeners of every lock built in the test. The assertions compare the order
     * of its entries, so it is cleared between phases.
     */
    private final List<String> events = new ArrayList<>();

    /** A 300x300 lock whose listeners apply the screens' rule: a first pattern needs 4 points. */
    private GestureLockViewGroup newLock() {
        GestureLockViewGroup lock = new GestureLockViewGroup(RuntimeEnvironment.getApplication(), null);
        // drag works on laid-out coordinates, so the lock is given an exact 300x300 size and
        // position before any drawing.
        lock.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        lock.layout(0, 0, 300, 300);
        lock.setGesturePasswordSettingListener(new OnActionResultListener() {
            @Override
            public boolean onOptionSelected(int size) {
                events.add("first:" + size);
                // Returning false refuses the first drawing. Size 3 gives false and size 4 gives
                // true, so a three-point path logs "first:3" and leaves the lock on the first
                // step.
                return size > 3;
            }

            @Override
            public void onFailure() {
                events.add("failure");
            }

            @Override
            public void onSuccess() {
                events.add("success");
            }
        });
        lock.setGestureEventListener(new OnToggleListener() {
            @Override
            public void onStateChanged(boolean matched) {
                events.add("unlock:" + matched);
            }
        });
        return lock;
    }

    @Test
    public void patternIsSetByDrawingItTwiceAndThenUnlocks() {
        GestureLockViewGroup lock = newLock();
        // Starts from no stored pattern, so the drags go through the setting listener rather than
        // the unlock listener.
        lock.clearPassword();

        drag(lock, 1, 2, 3);        // three points: refused, still the first step
        drag(lock, 1, 2, 3, 6);     // accepted as the first drawing
        drag(lock, 1, 4, 7, 8);     // the repeat differs
        drag(lock, 1, 2, 3, 6);     // the repeat matches: stored
        // After the failed repeat, the matching drag gives success with no new "first:" entry. The
        // accepted first drawing (1,2,3,6) is therefore kept through a failed repeat.
        assertEquals(asList("first:3", "first:4", "failure", "success"), events);
        assertTrue(lock.isPasswordSet());

        // A new lock screen checks against the stored pattern.
        events.clear();
        // A lock built after the pattern was stored reports only through the unlock listener: a
        // different path gives unlock:false and the stored one gives unlock:true.
        GestureLockViewGroup again = newLock();
        drag(again, 1, 4, 7, 8);
        drag(again, 1, 2, 3, 6);
        assertEquals(asList("unlock:false", "unlock:true"), events);
    }
}
