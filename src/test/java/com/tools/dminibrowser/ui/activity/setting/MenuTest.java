/*
 * Drives the browser's menu dialog, DialogSettingActivity, under Robolectric and checks which
 * screen each entry leads to. Every test starts from reset preferences. tap opens a new dialog
 * with no page URL, clicks one view, runs the main looper and requires the dialog to be finishing,
 * so each entry is tried in a dialog of its own. The AppSettings values written before a tap
 * decide which screen comes next, as the close entry and the lock flags show. The star test
 * instead opens the dialog with a URL, so the bookmark control has a page to act on.
 */
package com.tools.dminibrowser.ui.activity.setting;

import android.Manifest;
import android.content.Intent;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.activity.bookmarks.BookmarksHistoryActivity;
import com.tools.dminibrowser.ui.activity.clear.ClearDialogActivity;
import com.tools.dminibrowser.ui.activity.clear.PrivacyClearActivity;
import com.tools.dminibrowser.ui.activity.download.DownloadFileActivity;
import com.tools.dminibrowser.ui.activity.lock.GestureLockActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.AppSettings;
import app.util.BookmarkRepository;

import static com.tools.dminibrowser.ui.activity.ScreenTestSupport.*;
import static com.tools.dminibrowser.ui.activity.setting.SettingSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Before
    public void fresh() {
        freshPreferences();
    }

    /** The intent MainActivity's menu button sends. */
    private static Intent menu(String url) {
        // IsEnableAddBook follows whether a URL is given, so the menu(null) used by tap sends it
        // as false.
        return new Intent(RuntimeEnvironment.getApplication(), DialogSettingActivity.class)
                .putExtra("WebUrl", url).putExtra("WebTitle", "Page").putExtra("IsEnableAddBook", url != null);
    }

    private static DialogSettingActivity tap(int id) {
        DialogSettingActivity dialog = open(DialogSettingActivity.class, menu(null));
        dialog.findViewById(id).performClick();
        // Runs the work the click posted before the finishing state and the started activity are
        // read.
        idle();
        assertTrue(dialog.isFinishing());
        return dialog;
    }

    @Test
    public void eachEntryOpensItsScreen() {
        assertEquals(BookmarksHistoryActivity.class.getName(), next(tap(R.id.book_history)));
        // Sets the download point first, so the check after the tap shows that opening downloads
        // clears it.
        AppSettings.setShowDownloadPoint(RuntimeEnvironment.getApplication(), true);
        assertEquals(DownloadFileActivity.class.getName(), next(tap(R.id.download)));
        assertFalse(AppSettings.isShowDownloadPoint(RuntimeEnvironment.getApplication()));
        assertEquals(ThemeActivity.class.getName(), next(tap(R.id.theme_color)));
        assertEquals(SettingActivity.class.getName(), next(tap(R.id.setting)));
        assertEquals(GestureLockActivity.class.getName(), next(tap(R.id.private_sites)));
        // With preferences at their defaults, the close entry goes to ClearDialogActivity.
        assertEquals(ClearDialogActivity.class.getName(), next(tap(R.id.iv_home_setting_close)));

        // Once DoNotAskMeAgain is set, the same entry goes straight to PrivacyClearActivity and
        // hands its caller result 85 with ExitPro set to "EXIT".
        AppSettings.setDoNotAskMeAgain(RuntimeEnvironment.getApplication(), true);
        DialogSettingActivity exit = tap(R.id.iv_home_setting_close);
        assertEquals(PrivacyClearActivity.class.getName(), next(exit));
        assertEquals(85, shadowOf(exit).getResultCode());
        assertEquals("EXIT", shadowOf(exit).getResultIntent().getStringExtra("ExitPro"));
    }

    @Test
    public void lockedBookmarksAndDownloadsGoThroughTheLock() {
        // The overall lock flag and the per-section flags are all set, and the tap must then start
        // GestureLockActivity instead of the section itself.
        AppSettings.setGestureLockSet(RuntimeEnvironment.getApplication(), true);
        AppSettings.setBookHisPrivacyHaveLock(RuntimeEnvironment.getApplication(), true);
        AppSettings.setDownloadPrivacyHaveLock(RuntimeEnvironment.getApplication(), true);
        Intent unlock = shadowOf(tap(R.id.book_history)).getNextStartedActivity();
        assertEquals(GestureLockActivity.class.getName(), unlock.getComponent().getClassName());
        // The extra names the section the lock screen unlocks into: BOOK_HISTORY_UNLOCK here,
        // DOWNLOAD_UNLOCK for downloads.
        assertTrue(unlock.hasExtra("BOOK_HISTORY_UNLOCK"));
        unlock = shadowOf(tap(R.id.download)).getNextStartedActivity();
        assertTrue(unlock.hasExtra("DOWNLOAD_UNLOCK"));
    }

    @Test
    public void fullScreenSwitchesOnAndOff() {
        // Write permission is granted before the first tap, which is expected to return result 300
        // and turn full screen on; the second tap turns it off.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(300, shadowOf(tap(R.id.full_screen)).getResultCode());
        assertTrue(AppSettings.isFullScreen(RuntimeEnvironment.getApplication()));
        tap(R.id.full_screen);
        assertFalse(AppSettings.isFullScreen(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void starTakesABookmarkedPageOffAndBackOn() {
        String url = "https://example.org/kept";
        // Stores the URL as a bookmark before the dialog opens, so the star starts in the
        // bookmarked state.
        BookmarkRepository.saveBookmark(RuntimeEnvironment.getApplication().getContentResolver(), -1L, 0L, "Kept", url, true);
        DialogSettingActivity dialog = open(DialogSettingActivity.class, menu(url));
        dialog.findViewById(R.id.add_book).performClick();
        assertFalse(BookmarkRepository.isBookmarked(dialog.getContentResolver(), url));
        // Unlike the other entries, the star leaves the dialog open, so it can be tapped a second
        // time.
        assertFalse(dialog.isFinishing());
        dialog.findViewById(R.id.add_book).performClick();
        assertTrue(BookmarkRepository.isBookmarked(dialog.getContentResolver(), url));
        // Adding the bookmark back sets result 85 on the dialog.
        assertEquals(85, shadowOf(dialog).getResultCode());
    }
}
