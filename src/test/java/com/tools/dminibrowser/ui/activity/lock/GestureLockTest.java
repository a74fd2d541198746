/*
 * Robolectric tests for the gesture-lock screen: setting a pattern, unlocking, locking and
 * removing sites, the bookmark and download privacy locks, and resetting the pattern through
 * "Forgot". setPattern draws a three-point pattern that is refused and then 1-2-3-6 twice. It then
 * lets the success screen close itself and feeds its result back to the lock screen. Locked sites
 * are kept in AppSettings as one string in which each URL follows its own comma. Results of
 * started screens are passed back by hand with receiveResult, and touch-based tests go through the
 * window so overlays get the touch.
 */
package com.tools.dminibrowser.ui.activity.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.activity.bookmarks.BookmarksHistoryActivity;
import com.tools.dminibrowser.ui.activity.download.DownloadFileActivity;
import com.tools.dminibrowser.ui.activity.add.AddUrlActivity;
import com.tools.dminibrowser.ui.activity.setting.PasswordProtectActivity;
import com.tools.dminibrowser.ui.activity.setting.PasswordSetSuccessActivity;
import com.tools.dminibrowser.ui.views.gesturelock.GestureLockViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.util.AppSettings;
import app.util.BookmarkRepository;

import static com.tools.dminibrowser.ui.activity.ScreenTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

    /**
     * The test application, used for settings and content resolver calls.
     */
    private Context app;

    @Before
    public void fresh() {
        freshPreferences();
        app = RuntimeEnvironment.getApplication();
    }

    private static Intent lockIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), GestureLockActivity.class);
    }

    private static GestureLockViewGroup pattern(GestureLockActivity activity) {
        return activity.findViewById(R.id.gesture_view);
    }

    private static String prompt(GestureLockActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_gesture_pop)).getText().toString();
    }

    /** Draws a new pattern twice on the screen, then lets the success screen close itself and hands its result back. */
    private static void setPattern(GestureLockActivity activity) {
        GestureLockViewGroup lock = pattern(activity);
        // Three points are too few: the screen shows the draw_four_point prompt instead of taking
        // the pattern.
        draw(lock, 1, 2, 3);
        assertEquals(activity.getString(R.string.draw_four_point), prompt(activity));
        draw(lock, 1, 2, 3, 6);
        // The second, matching draw confirms the pattern, after which the success screen is
        // started.
        draw(lock, 1, 2, 3, 6);
        Intent success = shadowOf(activity).getNextStartedActivity();
        assertEquals(PasswordSetSuccessActivity.class.getName(), success.getComponent().getClassName());
        PasswordSetSuccessActivity done = open(PasswordSetSuccessActivity.class, success);
        // The success screen closes itself on a timer, and advancing the main looper 1600 ms lets
        // that timer fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(done.isFinishing());
        // The success screen's result code is checked, then passed back to the lock screen with
        // its intent.
        assertEquals(10010, shadowOf(done).getResultCode());
        shadowOf(activity).receiveResult(success, 10010, shadowOf(done).getResultIntent());
        idle();
    }

    @Test
    public void setPatternThenLockUnlockOpenAndRemovePrivateSites() throws Exception {
        // Each entry is a URL and a title joined by '@'; rowTitled later finds a row by the part
        // after it.
        BookmarkRepository.saveRecommendations(app, app.getContentResolver(),
                new String[]{"https://m.facebook.com/@Facebook", "https://example.org/@Example", "https://example.com/@Other"}, false);
        final GestureLockActivity activity = open(GestureLockActivity.class, lockIntent());
        final RecyclerView sites = activity.findViewById(R.id.rv_lock);
        // The site list loads asynchronously, so the test waits for all three rows.
        assertTrue(waitFor(() -> sites.getAdapter().getItemCount() == 3));

        setPattern(activity);
        assertTrue(AppSettings.isGestureLockSet(app));
        // ll_unset showing means the screen has moved past the pattern stage to the site list.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_unset).getVisibility());

        // The first time, Facebook is locked and a guide points at it: tapping it asks for the
        // pattern, then opens it in the browser.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Ends the guide's animation on row 0's lock icon so the guide overlay's state can be
        // checked.
        endAnimation(row(sites, 0).findViewById(R.id.iv_click));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_click_gesture).getVisibility());
        // One locked site: the stored string is a comma followed by its URL.
        assertEquals(",https://m.facebook.com/", AppSettings.getPrivacyNet(app));
        row(sites, 0).findViewById(R.id.ll_content).performClick();
        draw(pattern(activity), 1, 2, 3, 6);
        Intent main = shadowOf(activity).getNextStartedActivity();
        // The browser receives the site's URL in the "Splash" extra.
        assertEquals("https://m.facebook.com/", main.getStringExtra("Splash"));

        // Later visits ask for the pattern first: a wrong one is refused.
        final GestureLockActivity again = open(GestureLockActivity.class, lockIntent());
        // 1-4-7-8 differs from the stored 1-2-3-6, so the failure prompt shows and the list stays
        // hidden until the right pattern is drawn.
        draw(pattern(again), 1, 4, 7, 8);
        assertEquals(again.getString(R.string.gesture_password_failed), prompt(again));
        draw(pattern(again), 1, 2, 3, 6);
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_unset).getVisibility());

        // Lock a second site, then unlock it again.
        final RecyclerView list = again.findViewById(R.id.rv_lock);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 3));
        row(list, 1).findViewById(R.id.iv_click).performClick();
        // ",a,b" splits into "", a and b, so three parts means two locked sites.
        assertEquals(3, AppSettings.getPrivacyNet(app).split(",").length);
        row(list, 1).findViewById(R.id.iv_click).performClick();
        // Tapping the same icon again removes just that URL, leaving the first site.
        assertEquals(",https://m.facebook.com/", AppSettings.getPrivacyNet(app));

        // Long press removes a site from the list.
        row(list, 2).findViewById(R.id.ll_content).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_his_delete).performClick();
        // The long-press popup's delete entry removes the row, taking the list from 3 to 2.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 2));

        // Tapping a site opens it in the browser.
        final List<String> opened = new ArrayList<>();
        // Collects the Gesture_Url extra of every broadcast with this action, which is how a
        // tapped site is handed to the browser here.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                opened.add(intent.getStringExtra("Gesture_Url"));
            }
        }, new IntentFilter("com.tools.dminibrowser.gesture_lock_start"));
        row(list, 1).findViewById(R.id.ll_content).performClick();
        idle();
        assertEquals(1, opened.size());
        assertTrue(opened.get(0).startsWith("https://example."));
        // After sending the URL, the lock screen closes.
        assertTrue(again.isFinishing());
    }

    @Test
    public void bookmarksAndDownloadsLockedBehindThePattern() {
        GestureLockActivity protect = open(GestureLockActivity.class,
                lockIntent().putExtra("BOOK_HISTORY_PRIVACY", "book_history_privacy"));
        setPattern(protect);
        assertTrue(AppSettings.isBookHisPrivacyHaveLock(app));
        assertTrue(protect.isFinishing());

        // With a pattern set, the downloads prompt only asks for it.
        protect = open(GestureLockActivity.class, lockIntent().putExtra("DOWNLOAD_PRIVACY", "download_privacy"));
        // A pattern already exists, so one correct draw goes straight to the success screen
        // without the confirm step.
        draw(pattern(protect), 1, 2, 3, 6);
        Intent success = shadowOf(protect).getNextStartedActivity();
        assertEquals(PasswordSetSuccessActivity.class.getName(), success.getComponent().getClassName());
        // An empty result intent with the success code is enough to turn on the downloads lock.
        shadowOf(protect).receiveResult(success, 10010, new Intent());
        assertTrue(AppSettings.isDownloadPrivacyHaveLock(app));

        GestureLockActivity unlock = open(GestureLockActivity.class, lockIntent().putExtra("BOOK_HISTORY_UNLOCK", "book_history_unlock"));
        draw(pattern(unlock), 1, 5, 9, 8);
        // A wrong pattern keeps the unlock screen open.
        assertFalse(unlock.isFinishing());
        draw(pattern(unlock), 1, 2, 3, 6);
        // The correct pattern opens the bookmarks and history screen.
        assertEquals(BookmarksHistoryActivity.class.getName(), next(unlock));
        unlock = open(GestureLockActivity.class, lockIntent().putExtra("DOWNLOAD_UNLOCK", "download_unlock"));
        draw(pattern(unlock), 1, 2, 3, 6);
        assertEquals(DownloadFileActivity.class.getName(), next(unlock));
    }

    @Test
    public void patternResetThroughForgotIsTheOneThatUnlocks() {
        setPattern(open(GestureLockActivity.class, lockIntent()));
        // The protect question is set from Settings; "Forgot" answers it with the same date.
        open(PasswordProtectActivity.class, new Intent(app, PasswordProtectActivity.class)).findViewById(R.id.tv_done).performClick();
        // Built with a controller so the lifecycle can be driven by hand below.
        ActivityController<GestureLockActivity> lock = Robolectric.buildActivity(GestureLockActivity.class, lockIntent()).setup();
        GestureLockActivity activity = lock.get();
        activity.findViewById(R.id.tv_forgot_password).performClick();
        Intent asked = shadowOf(activity).getNextStartedActivity();
        PasswordProtectActivity answer = open(PasswordProtectActivity.class, new Intent(asked));
        answer.findViewById(R.id.tv_done).performClick();
        // Handing back a correct answer lets a new pattern be drawn twice, replacing the old one.
        shadowOf(activity).receiveResult(asked, shadowOf(answer).getResultCode(), shadowOf(answer).getResultIntent());
        draw(pattern(activity), 1, 5, 9, 8);
        draw(pattern(activity), 1, 5, 9, 8);
        Intent success = shadowOf(activity).getNextStartedActivity();
        // The success screen covers the lock screen, which stops, then comes back with its result.
        lock.pause().stop().restart().start().resume();
        // The success result arrives after the screen has resumed, as it would on a device.
        shadowOf(activity).receiveResult(success, 10010, new Intent());
        idle();

        GestureLockActivity again = open(GestureLockActivity.class, lockIntent());
        draw(pattern(again), 1, 2, 3, 6);
        // The old pattern 1-2-3-6 no longer unlocks, and the new 1-5-9-8 does.
        assertEquals(again.getString(R.string.gesture_password_failed), prompt(again));
        draw(pattern(again), 1, 5, 9, 8);
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_unset).getVisibility());
    }

    /** Touches the middle of the view through the window, so whatever lies on top of it gets the touch. */
    private static void tap(GestureLockActivity activity, View view) {
        int[] at = new int[2];
        // Window coordinates match the decor view's, so the event lands on the view's centre.
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        // A DOWN and an UP at the same point and time make a click on whatever view the window
        // dispatch reaches there, unlike performClick, which bypasses any overlay.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void sitesAndAddSiteTakeTouchesWithPatternSetAndNoQuestion() throws Exception {
        BookmarkRepository.saveRecommendations(app, app.getContentResolver(), new String[]{"https://example.org/@Example"}, false);
        GestureLockActivity activity = open(GestureLockActivity.class, lockIntent());
        final RecyclerView sites = activity.findViewById(R.id.rv_lock);
        assertTrue(waitFor(() -> sites.getAdapter().getItemCount() == 1));
        setPattern(activity);
        // With a pattern set and no protect question yet, the fl_pass_pro layer is shown over the
        // screen.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_pass_pro).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // Drains every intent started so far, so the next one read is the one the tap starts.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        tap(activity, activity.findViewById(R.id.tv_add_home));
        assertEquals(AddUrlActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The lock icon must still take a real touch despite the overlay, adding the site's URL to
        // the locked string.
        tap(activity, sites.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_click));
        assertTrue(AppSettings.getPrivacyNet(app).contains("https://example.org/"));
    }

    /** The row of the lock list whose title reads the given text. */
    private static View rowTitled(RecyclerView list, String title) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (title.equals(((TextView) row.findViewById(R.id.tv_title)).getText().toString())) {
                return row;
            }
        }
        // Returns null when no title matches, so a caller's findViewById then throws.
        return null;
    }

    @Test
    public void lockAndUnlockLeaveAPrivateSiteWhoseUrlStartsTheSameAlone() throws Exception {
        // The lock animation is turned off for this test.
        AppSettings.setShowLockAnimation(app, false);
        BookmarkRepository.saveRecommendations(app, app.getContentResolver(),
                new String[]{"https://example.org/@Example", "https://example.org/a@Longer"}, false);
        setPattern(open(GestureLockActivity.class, lockIntent()));
        GestureLockActivity lock = open(GestureLockActivity.class, lockIntent());
        draw(pattern(lock), 1, 2, 3, 6);
        final RecyclerView list = lock.findViewById(R.id.rv_lock);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 2));

        AppSettings.setPrivacyNet(app, ",https://example.org/a");
        rowTitled(list, "Example").findViewById(R.id.iv_click).performClick();
        // Locking appends the new URL after the existing entry.
        assertEquals(",https://example.org/a,https://example.org/", AppSettings.getPrivacyNet(app));
        rowTitled(list, "Example").findViewById(R.id.iv_click).performClick();
        // Unlocking removes only the exact entry, leaving the longer URL that shares its start.
        assertEquals(",https://example.org/a", AppSettings.getPrivacyNet(app));
    }
}
