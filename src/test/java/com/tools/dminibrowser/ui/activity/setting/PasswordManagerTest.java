/*
 * Exercises the gesture-lock screens: PasswordManagerActivity, which sets, changes, recovers and
 * deletes the pattern, and PasswordProtectActivity, where a month and a day are picked as the
 * security answer. Patterns are drawn on the GestureLockViewGroup with draw. Whenever the manager
 * starts the question screen, answer opens that screen from the started intent, confirms it and
 * delivers its result to the manager through receiveResult. The long scenario must run in order,
 * because each step opens a new manager over the pattern and answer that earlier steps stored.
 */
package com.tools.dminibrowser.ui.activity.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.views.PickerView;
import com.tools.dminibrowser.ui.views.gesturelock.GestureLockViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.util.AppSettings;

import static com.tools.dminibrowser.ui.activity.ScreenTestSupport.*;
import static com.tools.dminibrowser.ui.activity.setting.SettingSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PasswordManagerTest {

    /**
     * The application context, refreshed before each test after the preferences are reset.
     */
    private Context app;

    @Before
    public void fresh() {
        freshPreferences();
        app = RuntimeEnvironment.getApplication();
    }

    private static GestureLockViewGroup pattern(PasswordManagerActivity manager) {
        return manager.findViewById(R.id.gesture_view);
    }

    private static String tips(PasswordManagerActivity manager) {
        return ((TextView) manager.findViewById(R.id.tv_tips)).getText().toString();
    }

    /** Answers the security question the screen asked, leaving the date shown, and hands back the result. */
    private static void answer(PasswordManagerActivity manager) {
        Intent asked = shadowOf(manager).getNextStartedActivity();
        assertEquals(PasswordProtectActivity.class.getName(), asked.getComponent().getClassName());
        // Opens the question screen with a copy of the intent the manager started, so it sees the
        // same extras.
        PasswordProtectActivity question = open(PasswordProtectActivity.class, new Intent(asked));
        question.findViewById(R.id.tv_done).performClick();
        // Hands the question's result code and intent back to the manager as a returning result,
        // then runs the looper so the manager can act on them.
        shadowOf(manager).receiveResult(asked, shadowOf(question).getResultCode(), shadowOf(question).getResultIntent());
        idle();
    }

    /** Drags the picker by the given number of entries, forward when positive, and lets it settle. */
    private static void spin(PickerView picker, int entries) throws Exception {
        // The picker is measured at exactly 300 by 600, so its sizes come from a 600-pixel height;
        // one entry works out to 3.5 × 600 / 6 / 1.7 ≈ 205.9 pixels.
        picker.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        // One entry is 3.5 small text sizes; the small size is a sixth of the height over 1.7.
        float entry = 3.5f * 600 / 6f / 1.7f;
        // The drag starts at mid-height. A positive count moves the finger up, so spinning by 1
        // ends near y = 94.1 and spinning by -1 ends near y = 505.9.
        float y = 300;
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, y, 0));
        for (int i = 0; i < Math.abs(entries); i++) {
            y -= Math.signum(entries) * entry;
            picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, y, 0));
        }
        // A pixel off the rest position makes the release settle and report the entry.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, y + 1, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, y + 1, 0));
        // A short real-time wait followed by a looper run lets the settling after release finish
        // before the caller reads the picker.
        Thread.sleep(100);
        idle();
    }

    @Test
    public void theAnswerSavedIsTheDateShownAfterTheMonthChanges() throws Exception {
        PasswordProtectActivity question = open(PasswordProtectActivity.class, new Intent(app, PasswordProtectActivity.class));
        PickerView month = question.findViewById(R.id.month_pv);
        PickerView day = question.findViewById(R.id.day_pv);
        // answer() leaves the date alone and saves "06-15". Moving one month forward gives July,
        // and 16 days on gives the 31st, which July has. Going back to June, which has 30 days,
        // brings the day to 30. "06-30" therefore shows that the saved answer is the corrected
        // date on screen, not the 31 that was picked.
        spin(month, 1);
        spin(day, 16);
        spin(month, -1);
        question.findViewById(R.id.tv_done).performClick();
        assertEquals("06-30", AppSettings.getPasswordProtectQuestion(app));
    }

    private PasswordManagerActivity manage() {
        return open(PasswordManagerActivity.class, new Intent(app, PasswordManagerActivity.class)
                .putExtra("MANAGE_PASSWORD", "manage_password"));
    }

    @Test
    public void setChangeForgetAndDeleteTheLock() {
        // Set: a too short pattern is refused, then the pattern twice and the birthday answer.
        PasswordManagerActivity manager = open(PasswordManagerActivity.class,
                new Intent(app, PasswordManagerActivity.class).putExtra("SET_PASSWORD", "set_password"));
        // A three-point pattern is refused, and the tip asks for four points.
        draw(pattern(manager), 1, 2, 3);
        assertEquals(app.getString(R.string.draw_four_point), tips(manager));
        // The same pattern drawn twice confirms it, and the question screen follows.
        draw(pattern(manager), 1, 2, 3, 6);
        draw(pattern(manager), 1, 2, 3, 6);
        answer(manager);
        assertTrue(AppSettings.isGestureLockSet(app));
        // The answer saved when the shown date is left unchanged.
        assertEquals("06-15", AppSettings.getPasswordProtectQuestion(app));
        assertTrue(manager.isFinishing());

        // Change: the old pattern first (a wrong one is refused), then a new one twice.
        manager = manage();
        click(manager.findViewById(R.id.tv_change_password));
        // A wrong old pattern is refused with a tip. Only the right one (1, 2, 3, 6) lets a new
        // pattern be drawn twice.
        draw(pattern(manager), 7, 8, 9, 6);
        assertEquals(app.getString(R.string.no_pattern_last_once), tips(manager));
        draw(pattern(manager), 1, 2, 3, 6);
        draw(pattern(manager), 1, 4, 7, 8);
        draw(pattern(manager), 1, 4, 7, 8);
        answer(manager);
        assertTrue(manager.isFinishing());
        // Read after the change, so later steps can tell whether the forgotten-pattern reset
        // replaced it.
        String changed = pattern(manager).getPassword();

        // Forgotten: a wrong answer is refused, the right one lets a new pattern be drawn.
        manager = manage();
        click(manager.findViewById(R.id.tv_change_password));
        click(manager.findViewById(R.id.tv_forget));
        Intent asked = shadowOf(manager).getNextStartedActivity();
        // Delivers a question result whose answer "12-25" differs from the stored "06-15". The
        // toast and the unchanged pattern show that it is refused.
        shadowOf(manager).receiveResult(asked, 10008, new Intent().putExtra("Input_Protect", "12-25"));
        assertEquals(app.getString(R.string.password_question_wrong), ShadowToast.getTextOfLatestToast());
        assertEquals(changed, pattern(manager).getPassword());
        click(manager.findViewById(R.id.tv_forget));
        answer(manager);
        // The right answer clears the stored pattern, so a new one can be drawn twice and
        // confirmed by answering again.
        assertFalse(pattern(manager).isPasswordSet());
        draw(pattern(manager), 3, 5, 7, 8);
        draw(pattern(manager), 3, 5, 7, 8);
        answer(manager);
        assertFalse(changed.equals(pattern(manager).getPassword()));

        // Change the answer after the pattern.
        manager = manage();
        // Changing the answer needs the pattern first; after the answer is given, the management
        // panel is visible again.
        click(manager.findViewById(R.id.tv_change_question));
        draw(pattern(manager), 3, 5, 7, 8);
        answer(manager);
        assertEquals(android.view.View.VISIBLE, manager.findViewById(R.id.ll_pass_manage).getVisibility());

        // Delete: confirm, then the pattern.
        manager = manage();
        // Delete first asks for confirmation in a dialog and then for the pattern. Afterwards the
        // lock flag and the stored pattern are both cleared and the screen finishes.
        click(manager.findViewById(R.id.tv_delete_password));
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_identify).performClick();
        draw(pattern(manager), 3, 5, 7, 8);
        assertFalse(AppSettings.isGestureLockSet(app));
        assertFalse(pattern(manager).isPasswordSet());
        assertTrue(manager.isFinishing());
    }
}
