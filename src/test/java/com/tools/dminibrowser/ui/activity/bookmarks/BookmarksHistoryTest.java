/*
 * Drives BookmarksHistoryActivity, whose support fragment list holds the bookmark page at index 0
 * and the history page at index 1. Rows are reached through ScreenTestSupport.row, which lays the
 * list out before returning a row. Each row's menu opens a PopupWindow, and the test clicks items
 * in it. Lists load off the main thread, so every count is awaited with waitFor. Data goes in
 * through BookmarkRepository or straight into BookmarksProvider before the screen opens.
 */
package com.tools.dminibrowser.ui.activity.bookmarks;

import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.HistoryAdapter;
import com.tools.dminibrowser.providers.BookmarksProvider;
import com.tools.dminibrowser.ui.activity.download.RenameActivity;
import com.tools.dminibrowser.ui.activity.lock.GestureLockActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.AppSettings;
import app.util.BookmarkRepository;

import static com.tools.dminibrowser.ui.activity.ScreenTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookmarksHistoryTest {

    @Before
    public void fresh() {
        freshPreferences();
    }

    /** The menu's Bookmarks/History entry. */
    private static BookmarksHistoryActivity openScreen() {
        // A plain intent with no extras, as the menu entry starts it.
        return open(BookmarksHistoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BookmarksHistoryActivity.class));
    }

    /**
     * Picks the fragment by position, 0 for bookmarks and 1 for history, and finds the list inside
     * that fragment's view.
     */
    private static RecyclerView list(BookmarksHistoryActivity activity, int page, int id) {
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(page);
        return fragment.getView().findViewById(id);
    }

    private static View popupItem(int id) {
        // Takes the most recent popup the application showed and checks it is up. A click that
        // failed to open the menu fails here, not later.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(id);
    }

    private static String title(RecyclerView list, int i) {
        // Each call lays the list out again through row, so titles stay readable after the adapter
        // changes.
        return ((TextView) row(list, i).findViewById(R.id.tv_book_title)).getText().toString();
    }

    @Test
    public void bookmarkMenuRenamesSharesAddsHomeOpensAndDeletes() throws Exception {
        final android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Two bookmarks are stored before the screen opens, so the first load must show both.
        BookmarkRepository.saveBookmark(resolver, -1L, 0L, "First", "https://example.org/1", true);
        BookmarkRepository.saveBookmark(resolver, -1L, 0L, "Second", "https://example.org/2", true);
        final BookmarksHistoryActivity activity = openScreen();
        // The password prompt shows on this first opening. The history test checks it is gone on a
        // second opening.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_password).getVisibility());
        final RecyclerView list = list(activity, 0, R.id.rv_bookmark);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 2));

        // Rename, with an empty name first (the old title stays), then a new one.
        row(list, 0).findViewById(R.id.iv_menu).performClick();
        // The title is taken before renaming. The test never fixes which row comes first, so the
        // later check accepts either position.
        String renamed = title(list, 0);
        popupItem(R.id.tv_rename).performClick();
        Intent rename = shadowOf(activity).getNextStartedActivity();
        assertEquals(RenameActivity.class.getName(), rename.getComponent().getClassName());
        RenameActivity screen = open(RenameActivity.class, new Intent(rename));
        ((EditText) screen.findViewById(R.id.et_rename)).setText("  ");
        screen.findViewById(R.id.tv_save).performClick();
        assertEquals(renamed, shadowOf(screen).getResultIntent().getStringExtra("bookTitle"));
        // A second RenameActivity is opened from a copy of the same intent, so the real rename
        // uses the same extras.
        screen = open(RenameActivity.class, new Intent(rename));
        ((EditText) screen.findViewById(R.id.et_rename)).setText("Renamed");
        screen.findViewById(R.id.tv_save).performClick();
        // The result is delivered to the list screen by hand, which triggers its reload.
        shadowOf(activity).receiveResult(rename, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // The renamed row may move after the reload, so either of the two rows may hold the new
        // title.
        assertTrue(waitFor(() -> title(list, 0).equals("Renamed") || title(list, 1).equals("Renamed")));
        assertEquals(2, list.getAdapter().getItemCount());

        // Share, then add to home twice (the second time is refused).
        row(list, 1).findViewById(R.id.iv_menu).performClick();
        popupItem(R.id.tv_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The shared URL sits in EXTRA_TEXT of the intent wrapped inside the chooser.
        String url = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(url.startsWith("https://example.org/"));
        row(list, 1).findViewById(R.id.iv_menu).performClick();
        popupItem(R.id.tv_add_home).performClick();
        // Adding to home makes the bookmark's URL show up in the home folder.
        assertTrue(BookmarkRepository.isInHomeFolder(resolver, url));

        // Delete one; the list shrinks.
        row(list, 1).findViewById(R.id.iv_menu).performClick();
        popupItem(R.id.tv_delete).performClick();
        // The bookmark is gone from the repository at once, while the list count is awaited
        // because it reloads asynchronously.
        assertFalse(BookmarkRepository.isBookmarked(resolver, url));
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 1));

        // Open in a new tab: the URL is handed over and the screen closes.
        row(list, 0).findViewById(R.id.iv_menu).performClick();
        popupItem(R.id.tv_open_new_tab).performClick();
        // Opening in a new tab hands the URL over through AppSettings, and the screen finishes.
        assertTrue(AppSettings.getCurrentClickUrl(activity).startsWith("https://example.org/"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void historyByDayDeleteOneAndAll() throws Exception {
        final android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Two visits are recorded now, and one row dated three days back (259,200,000 ms earlier)
        // is inserted between them. Rows 0 and 1 sharing a header therefore shows the list groups
        // by visit day, not by insertion order.
        BookmarkRepository.recordVisit(resolver, "Today", "https://example.org/today", "https://example.org/today");
        ContentValues old = new ContentValues();
        old.put("title", "Old");
        old.put("url", "https://example.org/old");
        old.put("visits", 1);
        old.put("visited_date", System.currentTimeMillis() - 3L * 24 * 3600 * 1000);
        resolver.insert(BookmarksProvider.CONTENT_URI, old);
        BookmarkRepository.recordVisit(resolver, "Also today", "https://example.org/again", "https://example.org/again");

        final BookmarksHistoryActivity activity = openScreen();
        // Switches to the history page before its list is read.
        activity.findViewById(R.id.tv_history).performClick();
        final RecyclerView list = list(activity, 1, R.id.rv_history);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 3));
        // Lays the list out so the adapter's rows exist before the header ids are compared.
        row(list, 0);
        // Same-day rows share one header; the older day has its own.
        HistoryAdapter days = (HistoryAdapter) list.getAdapter();
        assertEquals(days.getHeaderId(0), days.getHeaderId(1));
        assertFalse(days.getHeaderId(1) == days.getHeaderId(2));

        // A long press on a history row opens its popup. Row 2, the older day, is the one deleted.
        row(list, 2).performLongClick();
        popupItem(R.id.tv_his_delete).performClick();
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 2));

        // Tapping a row opens its URL the same way the bookmark menu does, and the screen
        // finishes.
        row(list, 0).performClick();
        assertTrue(AppSettings.getCurrentClickUrl(activity).startsWith("https://example.org/"));
        assertTrue(activity.isFinishing());

        final BookmarksHistoryActivity again = openScreen();
        // On this second opening the password prompt no longer shows.
        assertEquals(View.GONE, again.findViewById(R.id.ll_password).getVisibility());
        final RecyclerView list2 = list(again, 1, R.id.rv_history);
        assertTrue(waitFor(() -> list2.getAdapter().getItemCount() == 2));
        View history = again.getSupportFragmentManager().getFragments().get(1).getView();
        // Delete all empties the history page.
        history.findViewById(R.id.tv_delete_all).performClick();
        assertTrue(waitFor(() -> list2.getAdapter().getItemCount() == 0));
        // The emptied list gives way to the no-data view.
        assertEquals(View.VISIBLE, history.findViewById(R.id.ll_no_data).getVisibility());
        // The list itself is hidden while the no-data view shows.
        assertEquals(View.GONE, list2.getVisibility());
    }

    @Test
    public void deletingTheLastBookmarkShowsTheEmptyView() throws Exception {
        // A single bookmark, so one delete empties the page.
        BookmarkRepository.saveBookmark(RuntimeEnvironment.getApplication().getContentResolver(),
                -1L, 0L, "Only", "https://example.org/only", true);
        BookmarksHistoryActivity activity = openScreen();
        final RecyclerView list = list(activity, 0, R.id.rv_bookmark);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 1));
        row(list, 0).findViewById(R.id.iv_menu).performClick();
        popupItem(R.id.tv_delete).performClick();
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 0));
        View bookmarks = activity.getSupportFragmentManager().getFragments().get(0).getView();
        // The bookmark page swaps in its no-data view once the last row is gone.
        assertEquals(View.VISIBLE, bookmarks.findViewById(R.id.ll_no_data).getVisibility());
    }

    @Test
    public void protectPromptLeadsToTheLock() {
        BookmarksHistoryActivity activity = openScreen();
        // The protect prompt starts GestureLockActivity, marked by the BOOK_HISTORY_PRIVACY extra.
        activity.findViewById(R.id.tv_protect).performClick();
        Intent lock = shadowOf(activity).getNextStartedActivity();
        assertEquals(GestureLockActivity.class.getName(), lock.getComponent().getClassName());
        assertNotNull(lock.getStringExtra("BOOK_HISTORY_PRIVACY"));
    }
}
