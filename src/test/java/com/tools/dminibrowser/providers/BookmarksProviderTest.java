/*
 * Registers BookmarksProvider under its authority before each test and drives it through
 * BookmarkRepository with the app's ContentResolver. titles reads a cursor's title column into one
 * string and closes the cursor. count queries CONTENT_URI with a given sort order. bookmarks,
 * recommended and history run the repository loaders' loadInBackground directly on the test
 * thread. The tests cover saving, renaming and removing a bookmark with change notification. They
 * also check that recommendations survive removal of the bookmark or history, and cover visit
 * order and counts, LIMIT in the sort order, and clearing history while keeping bookmarks.
 */
package com.tools.dminibrowser.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.BookmarkRepository;

@RunWith(RobolectricTestRunner.class)
public class BookmarksProviderTest {

    private ContentResolver resolver;

    @Before
    public void setUp() {
        // The provider must be set up before the resolver is used, so that calls on its authority
        // reach it.
        Robolectric.setupContentProvider(BookmarksProvider.class, BookmarksProvider.AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    private String titles(Cursor cursor) {
        StringBuilder sb = new StringBuilder();
        // A fresh cursor sits before the first row, so moveToNext visits every row; an empty
        // cursor gives "".
        while (cursor.moveToNext()) {
            sb.append(cursor.getString(cursor.getColumnIndex("title"))).append(' ');
        }
        cursor.close();
        return sb.toString().trim();
    }

    private int count(String sortOrder) {
        Cursor cursor = resolver.query(BookmarksProvider.CONTENT_URI, null, null, null, sortOrder);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    private Cursor bookmarks() {
        // loadInBackground runs the loader's query at once, with no LoaderManager or background
        // thread.
        return BookmarkRepository.loadBookmarks(RuntimeEnvironment.getApplication()).loadInBackground();
    }

    private Cursor recommended() {
        return BookmarkRepository.loadRecommended(RuntimeEnvironment.getApplication()).loadInBackground();
    }

    private Cursor history() {
        return BookmarkRepository.loadVisited(RuntimeEnvironment.getApplication()).loadInBackground();
    }

    @Test
    public void savesRenamesAndRemovesABookmark() {
        // A one-element array lets the anonymous observer set a flag that the test method can
        // read.
        final boolean[] changed = {false};
        // The true argument also reports changes on uris below CONTENT_URI.
        resolver.registerContentObserver(BookmarksProvider.CONTENT_URI, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changed[0] = true;
            }
        });

        BookmarkRepository.saveBookmark(resolver, -1L, 0L, "Example", "https://a.example/", true);
        // An observer built with a null Handler runs onChange on the notifying thread, so the flag
        // is already set when the save returns.
        assertTrue(changed[0]);
        assertTrue(BookmarkRepository.isBookmarked(resolver, "https://a.example/"));

        // Renaming saves the same url again with the new title: still one row.
        BookmarkRepository.saveBookmark(resolver, -1L, 0L, "Renamed", "https://a.example/", true);
        assertEquals("Renamed", titles(bookmarks()));

        BookmarkRepository.removeBookmark(resolver, "https://a.example/");
        assertFalse(BookmarkRepository.isBookmarked(resolver, "https://a.example/"));
        // With no selection, a count of zero means the provider holds no rows at all, not just no
        // bookmarks.
        assertEquals(0, count(null));
    }

    @Test
    public void removingTheBookmarkOrTheHistoryOfARecommendedSiteKeepsTheRecommendation() {
        BookmarkRepository.saveRecommendations(RuntimeEnvironment.getApplication(), resolver,
                new String[]{"https://r.example/@Rec"}, false);
        BookmarkRepository.saveBookmark(resolver, -1L, 0L, "Rec", "https://r.example/", true);
        BookmarkRepository.removeBookmark(resolver, "https://r.example/");
        assertEquals("Rec", titles(recommended()));

        BookmarkRepository.recordVisit(resolver, "Rec", "https://r.example/", "https://r.example/");
        BookmarkRepository.clearVisit(resolver, "https://r.example/");
        // Clearing the visit empties history, but the row still shows among recommendations.
        assertEquals("", titles(history()));
        assertEquals("Rec", titles(recommended()));
    }

    @Test
    public void recordsVisitsNewestFirstAndClearsHistoryButKeepsBookmarks() throws Exception {
        BookmarkRepository.recordVisit(resolver, "One", "https://one.example/", "https://one.example/");
        // The short pauses keep the visits' creation times apart, so the newest-first order
        // doesn't depend on ties.
        Thread.sleep(5);
        BookmarkRepository.recordVisit(resolver, "Two", "https://two.example/", "https://two.example/");
        Thread.sleep(5);
        // A second visit counts on the same row and moves it to the top.
        BookmarkRepository.recordVisit(resolver, "One", "https://one.example/", "https://one.example/");
        // "One" was visited last, so it leads even though it was recorded first.
        assertEquals("One Two", titles(history()));
        Cursor one = resolver.query(BookmarksProvider.CONTENT_URI, null, "url = ?", new String[]{"https://one.example/"}, null);
        one.moveToFirst();
        // Both visits to one.example land on one row, whose visits column reads 2.
        assertEquals(2, one.getInt(one.getColumnIndex("visits")));
        one.close();
        // The LIMIT the loaders put in the sort order reaches SQLite.
        assertEquals(1, count("creation_date ASC LIMIT 1"));

        // A visited bookmark survives the history clear, with its visits reset.
        BookmarkRepository.saveBookmark(resolver, -1L, 0L, "Two", "https://two.example/", true);
        // History is cleared while the bookmarked row stays, as the next two checks show.
        BookmarkRepository.deleteByType(resolver, true, false);
        assertEquals("", titles(history()));
        assertEquals("Two", titles(bookmarks()));
    }
}
