/*
 * Reads and writes the browser's single bookmarks table through the content provider at
 * BookmarksProvider.CONTENT_URI. Each row is one URL with independent markers: ic_bookmark,
 * recommend, a parent_folder_id of 10 for the home (top) folder, and a visits count for history.
 * Loader methods return CursorLoaders for UI lists; the other methods query and then insert,
 * update or delete directly through a ContentResolver. The single-marker removal methods clear one
 * marker and delete the row only when none of the other three keeps it. Most lookups match URLs
 * with LIKE after cutting them at the first ampersand.
 */
package app.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;
import android.util.Log;

import com.tools.dminibrowser.providers.BookmarksProvider;

import java.io.ByteArrayOutputStream;
import java.util.Date;

public class BookmarkRepository {

    /**
     * Projection for full-row queries. Several methods read columns from cursors built with it by
     * name through getColumnIndex, so any column read that way must stay in this list, or
     * getColumnIndex returns -1 and the read fails.
     */
    public static String[] allColumns = {
            "_id",
            "title",
            "url",
            "visits",
            "creation_date",
            "visited_date",
            "ic_bookmark",
            "is_folder",
            "parent_folder_id",
            "favicon",
            "favicon_string",
            "thumbnail",
            "recommend",
            "isgesture",
            "recomtype",
    };

    /**
     * Smaller projection for the home-folder loader and isInHomeFolder. It has no visits,
     * ic_bookmark or recommend column, so cursors built from it cannot drive the keep-or-delete
     * checks used by the removal methods.
     */
    public static String[] summaryColumns = {
            "_id",
            "title",
            "url",
            "parent_folder_id",
            "favicon",
            "favicon_string",
    };

    /**
     * Only rows flagged as bookmarks are returned, with the newest creation_date first.
     */
    public static CursorLoader loadBookmarks(Context context) {
        String selection = "ic_bookmark = 1";
        return new CursorLoader(context, BookmarksProvider.CONTENT_URI, allColumns, selection, null, "creation_date DESC");
    }

    public static CursorLoader loadRecommended(Context context) {
        String selection = "recommend = 1";
        return new CursorLoader(context, BookmarksProvider.CONTENT_URI, allColumns, selection, null, "creation_date ASC");
    }

    /**
     * The home folder is the set of rows whose parent_folder_id is 10, the same value that
     * saveFavorite writes and the removal methods test.
     */
    public static CursorLoader loadTopFolder(Context context) {
        String selection = "parent_folder_id = 10";
        return new CursorLoader(context, BookmarksProvider.CONTENT_URI, summaryColumns, selection, null, "creation_date ASC");
    }

    /**
     * History is every row with at least one visit, whether or not it is also bookmarked, with the
     * most recently visited first.
     */
    public static CursorLoader loadVisited(Context context) {
        String selection = "visits > 0 ";
        return new CursorLoader(context, BookmarksProvider.CONTENT_URI, allColumns, selection, null, "visited_date DESC");
    }

    /**
     * The limit is appended to the sort order because CursorLoader has no separate limit argument;
     * with limit 5 the provider receives "creation_date ASC LIMIT 5". There is no selection, so
     * all rows count, oldest first.
     */
    public static CursorLoader loadRecentLimited(Context context, int limit) {
        String sortOrder = "creation_date ASC LIMIT " + Integer.toString(limit);
        return new CursorLoader(context,
                BookmarksProvider.CONTENT_URI,
                allColumns, null, null, sortOrder);
    }

    /**
     * The query is bound as an argument wrapped in % wildcards, so "news" matches any URL
     * containing it; a % or _ typed into the query still acts as a LIKE wildcard.
     */
    public static CursorLoader searchBookmarksByUrl(Context context, int limit, String query) {
        String selection = "url like ?";
        String[] selectionArgs = {"%" + query + "%"};
        String sortOrder = "creation_date ASC LIMIT " + Integer.toString(limit);
        return new CursorLoader(context,
                BookmarksProvider.CONTENT_URI,
                allColumns, selection, selectionArgs, sortOrder);
    }

    public static CursorLoader searchVisitedByTitle(Context context, String title) {
        String selection = "visits > 0 AND title like ?";
        String[] selectionArgs = {"%" + title + "%"};
        return new CursorLoader(context,
                BookmarksProvider.CONTENT_URI,
                allColumns, selection, selectionArgs, "visited_date DESC");
    }

    /**
     * Unlike loadVisited, this runs synchronously on the calling thread with no sort order, and
     * the caller owns the returned cursor and must close it. The cursor can be null when the
     * provider cannot be reached.
     */
    public static Cursor queryVisited(ContentResolver contentResolver) {
        String selection = "visits > 0 ";
        return contentResolver.query(
                BookmarksProvider.CONTENT_URI,
                allColumns, selection, null, null);
    }


    public static void deleteByType(ContentResolver contentResolver, boolean shouldDeleteHistory, boolean shouldDeleteBookmarks) {
        // Both flags false is a no-op; both true falls through to a null selection, which deletes
        // every row.
        if (!shouldDeleteHistory && !shouldDeleteBookmarks) {
            return;
        }
        String selection = null;
        String selectionArgs[] = null;

        if (shouldDeleteHistory && shouldDeleteBookmarks) {
            // both selected delete all
            selection = null;
            selectionArgs = null;
        } else if (shouldDeleteHistory) {
            // History-only rows are those that are not bookmarks, not folders, outside any folder
            // (0, null or -1) and not recommended, so home-folder rows (10) survive a history
            // clear.
            selection = "((ic_bookmark = 0) OR (ic_bookmark IS NULL))" +
                    " AND (is_folder = 0)" +
                    " AND ((parent_folder_id = 0) OR (parent_folder_id IS NULL)" +
                    " OR (parent_folder_id = -1))" +
                    " AND ((recommend = 0) OR (recommend IS NULL))";
        } else if (shouldDeleteBookmarks) {
            // Because history lives on the same rows, deleting bookmarks also drops the visit
            // record of every bookmarked page, and deletes folders.
            selection = "(ic_bookmark = 1) OR (is_folder = 1)";
            selectionArgs = null;
        }

        // resetVisitStats runs after every delete, including bookmark-only ones, so each surviving
        // bookmark, home-folder or recommended row also loses its visit count and visited date.
        contentResolver.delete(BookmarksProvider.CONTENT_URI, selection, selectionArgs);
        // History stats needs to be reset
        resetVisitStats(contentResolver);
    }

    public static void deleteAll(ContentResolver contentResolver) {
        String selection = null;
        String selectionArgs[] = null;

        contentResolver.delete(BookmarksProvider.CONTENT_URI, selection, selectionArgs);

    }

    //keep the default shortcuts and recommend sites when clearing history
    private static void resetVisitStats(ContentResolver resolver) {
        // Walks every row rather than only visited ones, and issues one update keyed by _id for
        // each row it keeps, so n kept rows cost n provider updates. The cursor is closed after
        // the loop whether or not it had rows.
        Cursor visitedCursor = resolver.query(BookmarksProvider.CONTENT_URI, allColumns, null, null, null);
        if (visitedCursor != null && visitedCursor.getCount() > 0) {
            while (visitedCursor.moveToNext()) {
                // A row is reset in place when any of the three markers makes it more than
                // history; other rows are not touched here.
                if (visitedCursor.getInt(visitedCursor.getColumnIndex("ic_bookmark")) > 0 ||
                        visitedCursor.getInt(visitedCursor.getColumnIndex("parent_folder_id")) == 10 ||
                        visitedCursor.getInt(visitedCursor.getColumnIndex("recommend")) == 1) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("visits", 0);
                    contentValues.putNull("visited_date");
                    String where = "_id =" + visitedCursor.getInt(visitedCursor.getColumnIndex("_id"));
                    resolver.update(BookmarksProvider.CONTENT_URI, contentValues, where, null);
                }
            }
        }
        if (visitedCursor != null) {
            visitedCursor.close();
        }
    }

    public static boolean isBookmarked(ContentResolver resolver, String url) {
        // A null or empty url returns false without querying.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Cuts the URL at its first ampersand and appends %, so "a.com/p?x=1&y=2" becomes the
        // pattern "a.com/p?x=1&%" and matches the same page with any later parameters. A URL
        // without & is used as the LIKE pattern unchanged. sqlEscapeString quotes the pattern
        // because it is inlined into the selection rather than bound.
        String mUrl = DatabaseUtils.sqlEscapeString((url.contains("&") ? url.split("&")[0] + "&%" : url));
        String selection = "url like " + mUrl + " and ic_bookmark =1 ";
        boolean bookmarked = false;
        Cursor cursor = resolver.query(BookmarksProvider.CONTENT_URI,
                null, selection, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            bookmarked = true;
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return bookmarked;
    }

    /**
     * Save a new website in bookmarks.
     *
     * @param context       the content resolver
     * @param id            the id in case of update operation
     * @param folderId      the folder id
     * @param title         the title
     * @param url           the URL of the website
     * @param isAddBookmark the flag for saving as bookmark
     */
    public static void saveBookmark(ContentResolver context, long id, long folderId, String title, String url, boolean isAddBookmark) {
        boolean isSavedUrl = false;
        // With an id other than -1 the row is looked up by _id; with -1 it is looked up by exact
        // url (=, not LIKE) and the found _id is reused. A hit updates that row, and a miss
        // inserts a new row even when an id was given.
        if (id != -1) {
            String[] projection = {"_id"};
            String selection = "_id = " + id;

            Cursor cursor = context.query(BookmarksProvider.CONTENT_URI, projection, selection, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                isSavedUrl = true;
            } else {
                isSavedUrl = false;
            }
            if (cursor != null) {
                cursor.close();
            }
        } else {
            String[] projection = {"_id"};
            String selection = "url = " + DatabaseUtils.sqlEscapeString(url);

            Cursor cursor = context.query(BookmarksProvider.CONTENT_URI, projection, selection, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                isSavedUrl = true;
            }

            if (isSavedUrl) {
                // The cursor is non-null here, because isSavedUrl only becomes true after
                // moveToFirst succeeds on it.
                id = cursor.getLong(cursor
                        .getColumnIndex("_id"));
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        // store
        ContentValues values = new ContentValues();
        // A null title or url is left out of the values, so on update the stored column keeps its
        // old value.
        if (title != null) {
            values.put("title", title);
        }
        if (url != null) {
            values.put("url", url);
        }

        // Saving as a bookmark stamps creation_date with the current time. The false case clears
        // the flag and nulls creation_date, so the same call also un-bookmarks an existing row.
        if (isAddBookmark) {
            values.put("ic_bookmark", 1);
            values.put("creation_date", new Date().getTime());
        } else {
            values.put("ic_bookmark", 0);
            values.putNull("creation_date");
        }

        if (isSavedUrl) {
            context.update(BookmarksProvider.CONTENT_URI, values, "_id = "
                    + id, null);
        } else {
            context.insert(BookmarksProvider.CONTENT_URI, values);
        }
    }

    /**
     * Uses the same exact-url lookup as saveBookmark. A found row is updated in place, so its
     * bookmark, visit and recommend fields are kept; otherwise a new row holds only the favorite's
     * fields.
     */
    public static void saveFavorite(ContentResolver resolver, String title, String url, String faviconString) {
            long id = -1;
            boolean isSavedUrl = false;
            String[] projection = {"_id"};
            String selection = "url = " + DatabaseUtils.sqlEscapeString(url);

            Cursor cursor = resolver.query(BookmarksProvider.CONTENT_URI, projection, selection, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                isSavedUrl = true;
            }

            if (isSavedUrl) {
                id = cursor.getLong(cursor
                        .getColumnIndex("_id"));
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            // store
            ContentValues values = new ContentValues();
            if (title != null) {
                values.put("title", title);
            }
            if (url != null) {
                values.put("url", url);
            }
            // A null faviconString is stored as NULL, which replaces any earlier icon string on
            // update.
            if (url != null) {
                values.put("favicon_string", faviconString);
            }


            // add favorite to top folder
            values.put("parent_folder_id", 10);
            // creation_date is overwritten even for an existing row, so loadTopFolder, which sorts
            // by creation_date ascending, moves a re-saved favorite to the end.
            values.put("creation_date", System.currentTimeMillis());

            if (isSavedUrl) {
                resolver.update(BookmarksProvider.CONTENT_URI, values, "_id = "
                        + id, null);
            } else {
                resolver.insert(BookmarksProvider.CONTENT_URI, values);
            }
    }


    /**
     * Requires a non-null url, since there is no empty check before contains. It finds home-folder
     * rows with the ampersand-cut LIKE pattern and decides from the first match only. If that
     * match is visited, bookmarked or recommended, every match moves to folder 0 and loses
     * creation_date; otherwise every match is deleted.
     */
    public static void removeFromFolder(ContentResolver resolver, String url) {
        String mUrl = DatabaseUtils.sqlEscapeString((url.contains("&") ? url.split("&")[0] + "&%" : url));
        String selection = "url like " + mUrl + " and "
                + "parent_folder_id =10 ";
        Cursor cursor = resolver.query(BookmarksProvider.CONTENT_URI,
                allColumns, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int visits = cursor.getInt(cursor.getColumnIndex("visits"));
                if (visits > 0 || cursor.getInt(cursor.getColumnIndex("ic_bookmark")) == 1 ||
                        cursor.getInt(cursor.getColumnIndex("recommend")) == 1) {
                    // update
                    ContentValues cv = new ContentValues();
                    // Folder 0 is one of the values deleteByType treats as outside any folder, so
                    // the row reverts to an ordinary history or bookmark entry.
                    cv.put("parent_folder_id", 0);
                    cv.putNull("creation_date");
                    resolver.update(BookmarksProvider.CONTENT_URI, cv, selection, null);
                } else {
                    resolver.delete(BookmarksProvider.CONTENT_URI, selection, null);
                }
            }
            cursor.close();
        }
    }

    /**
     * Uses the same ampersand-cut LIKE match as isBookmarked, limited to parent_folder_id 10. It
     * returns true when at least one row matches and requires a non-null url.
     */
    public static boolean isInHomeFolder(ContentResolver resolver, String url) {
        String mUrl =
                DatabaseUtils.sqlEscapeString(
                        (url.contains("&") ? url.split("&")[0] + "&%" : url));

        String selection = "url like " + mUrl + "AND "
                + "parent_folder_id =10 ";
        Cursor cursor = resolver.query(BookmarksProvider.CONTENT_URI, summaryColumns,
                selection, null, null);
        boolean isSave = false;
        if (cursor != null && cursor.moveToFirst()) {
            isSave = true;
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return isSave;
    }

    public static void removeBookmark(ContentResolver resolver, String url) {

        String mUrl = DatabaseUtils.sqlEscapeString((url.contains("&") ? url.split("&")[0] + "&%" : url));

        String selection = "url like " + mUrl + " and "
                + "ic_bookmark =1 ";

        Cursor cursor = resolver.query(BookmarksProvider.CONTENT_URI,
                allColumns, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int visits = cursor.getInt(cursor.getColumnIndex("visits"));
                // A row that is still visited, in the home folder or recommended is kept. As in
                // removeFromFolder, the whole selection is updated or deleted.
                if (visits > 0 || cursor.getInt(cursor.getColumnIndex("parent_folder_id")) == 10 ||
                        cursor.getInt(cursor.getColumnIndex("recommend")) == 1) {
                    // update
                    ContentValues cv = new ContentValues();
                    // Clearing creation_date along with the flag leaves the row in the same state
                    // saveBookmark writes for a non-bookmark.
                    cv.put("ic_bookmark", 0);
                    cv.putNull("creation_date");
                    resolver.update(BookmarksProvider.CONTENT_URI, cv, selection, null);
                } else {
                    resolver.delete(BookmarksProvider.CONTENT_URI, selection, null);
                }
            }
            cursor.close();
        }
    }

    /**
     * Removes a url from history. The selection has no flag filter, so when the first match is
     * bookmarked, in the home folder or recommended, every match keeps its row with visits reset. Otherwise
     * every match is deleted.
     */
    public static void clearVisit(ContentResolver resolver, String url) {
        String mUrl = DatabaseUtils.sqlEscapeString((url.contains("&") ? url.split("&")[0] + "&%" : url));
        String selection = "url like " + mUrl;

        Cursor cursor = resolver.query(BookmarksProvider.CONTENT_URI,
                allColumns, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int isBookmark = cursor.getInt(cursor.getColumnIndex("ic_bookmark"));
                int isHomePageItem = cursor.getInt(cursor.getColumnIndex("parent_folder_id"));
                // isHomePageItem holds the raw parent_folder_id, and 10 marks the home folder.
                if (isBookmark > 0 || isHomePageItem == 10 ||
                        cursor.getInt(cursor.getColumnIndex("recommend")) == 1) {
                    // update
                    ContentValues cv = new ContentValues();
                    cv.put("visits", 0);
                    cv.putNull("visited_date");
                    resolver.update(BookmarksProvider.CONTENT_URI, cv, selection, null);
                } else {
                    resolver.delete(BookmarksProvider.CONTENT_URI, selection, null);
                }
            }
            cursor.close();
        }

    }

    /**
     * Handles the recommend marker the same way: the first recommended match decides. If it is
     * bookmarked, in the home folder or visited, every match only has recommend set to 0, and
     * recomtype and isgesture are kept; otherwise every match is deleted.
     */
    public static void removeRecommendation(ContentResolver resolver, String url) {
        String mUrl = DatabaseUtils.sqlEscapeString((url.contains("&") ? url.split("&")[0] + "&%" : url));
        String selection = "url like " + mUrl + " AND "
                + "recommend = 1 ";

        Cursor cursor = resolver.query(BookmarksProvider.CONTENT_URI,
                allColumns, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                boolean isBookmark = cursor.getInt(cursor.getColumnIndex("ic_bookmark")) > 0;
                boolean isTopFolder = cursor.getInt(cursor.getColumnIndex("parent_folder_id")) == 10;
                boolean isVisited = cursor.getInt(cursor.getColumnIndex("visits")) > 0;

                if (isBookmark || isTopFolder || isVisited) {
                    // update
                    ContentValues cv = new ContentValues();
                    cv.put("recommend", 0);
                    resolver.update(BookmarksProvider.CONTENT_URI, cv, selection, null);
                } else {
                    resolver.delete(BookmarksProvider.CONTENT_URI, selection, null);
                }

            }
            cursor.close();
        }
    }


    /**
     * Looks up an existing row by either url or urlreal, each cut at its first ampersand into a
     * LIKE pattern. It counts one more visit on the first match, or inserts a new history row when
     * nothing matches. urlreal is used only for matching and is never stored.
     */
    public static void recordVisit(ContentResolver resolver, String title, String url, String urlreal) {
        String[] projection = {"_id", "url", "ic_bookmark", "visits"};
        if (url != null && url.contains("&")) {
            url = url.split("&")[0] + "&%";
        }
        if (urlreal.contains("&")) {
            urlreal = urlreal.split("&")[0] + "&%";
        }
        // Example: url "a.com/?q=1&t=2" and urlreal "b.com/x" give the selection url like
        // 'a.com/?q=1&%' OR url like 'b.com/x'.
        String selection = "url like " + (url != null ? DatabaseUtils.sqlEscapeString(url) : "") +
                " OR url like " + (urlreal != null ? DatabaseUtils.sqlEscapeString(urlreal) : "");

        // When the provider returns no cursor, the visit is not recorded at all.
        Cursor cursor = resolver.query(BookmarksProvider.CONTENT_URI,
                projection, selection, null, null);

        //url clean
        if (url.endsWith("%")) {
            // Dropping the trailing % stores "a.com/?q=1&" instead of the pattern, so parameters
            // after the first & are not saved with the visit.
            url = url.substring(0, url.length() - 1);
        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // update
                long id = cursor.getLong(cursor
                        .getColumnIndex("_id"));
                int visits = cursor.getInt(cursor
                        .getColumnIndex("visits"));
                visits++;
                ContentValues values = new ContentValues();
                // A bookmarked row keeps its own title; any other row takes the page's current
                // title.
                if ((cursor.getInt(cursor
                        .getColumnIndex("ic_bookmark")) != 1)) {
                    values.put("title", title);
                }
                // The url column is rewritten with the cut url, so a row matched only through
                // urlreal ends up holding url's value.
                values.put("url", url);
                values.put("visited_date", new Date().getTime());
                values.put("visits", visits);
                resolver.update(BookmarksProvider.CONTENT_URI, values, "_id = " + id, null);

                /* insert */
            } else {
                ContentValues values = new ContentValues();
                values.put("title", title);
                values.put("url", url);
                values.put("visited_date", new Date().getTime());
                values.put("visits", 1);
                values.put("ic_bookmark", 0);
                // New rows start as plain history: not bookmarked, one visit, and both dates set
                // to the current time.
                values.put("creation_date", System.currentTimeMillis());
                resolver.insert(BookmarksProvider.CONTENT_URI, values);
            }
            cursor.close();
        }
    }

    public static void saveFavicon(ContentResolver contentResolver,String httpsUrl, String httpUrl, Bitmap photoBmp) {
        // A null httpsUrl, bitmap or resolver returns without touching the table. A null httpUrl,
        // or one equal to httpsUrl, falls back to matching httpsUrl alone.
        if (httpsUrl == null || photoBmp == null) {
            return;
        }
        if(contentResolver==null){
            return;
        }
        ContentValues values;
        String selection;
        if (httpUrl == null || httpsUrl.equals(httpUrl)) {
            // Matching is exact (=), so a URL saved in its ampersand-cut form by recordVisit will
            // not receive the icon. Rows that don't exist are not created.
            selection = String.format("url = %s", DatabaseUtils.sqlEscapeString(httpsUrl));
        } else {
            selection = String.format("url = %s OR url = %s",
                    DatabaseUtils.sqlEscapeString(httpsUrl),
                    DatabaseUtils.sqlEscapeString(httpUrl));
        }

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the bytes.
        photoBmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        byte[] photo = output.toByteArray();

        values = new ContentValues();
        //只写进图标
        values.put("favicon", photo);
        // Provider errors are logged and not rethrown, so a failed icon write does not reach the
        // caller.
        try {
            contentResolver.update(BookmarksProvider.CONTENT_URI, values, selection, null);
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("BookmarksWrapper", "Unable to update favicon: " + e.getMessage());
        }
    }

    /**
     * Builds the full recommendation row from the arguments and upserts it by url through
     * findIdByUrl. A lastVisited or creationDate of zero or less is stored as NULL, and i > 0
     * marks the row as bookmarked.
     */
    public static void saveRecommendation(Context context, ContentResolver resolver, String url, int visits, long lastVisited, long creationDate, int i, boolean isgesture) {
        ContentValues values;
        long id = -1;
        String url2 = url;

        values = new ContentValues();
        values.put("url", url);
        values.put("visits", visits);
        if (lastVisited > 0) {
            values.put("visited_date", lastVisited);
        } else {
            values.putNull("visited_date");
        }

        if (creationDate > 0) {
            values.put("creation_date", creationDate);
        } else {
            values.putNull("creation_date");
        }

        if (i > 0) {
            values.put("ic_bookmark", 1);
        } else {
            values.put("ic_bookmark", 0);
        }
        values.put("recommend", 1);
        // Gesture entries store the count from AppSettings in isgesture and leave recomtype out of
        // the values. All other entries get isgesture 0 and recomtype 1.
        if (isgesture) {
            values.put("isgesture", AppSettings.getGestureInsertCount(context));
        } else {
            values.put("isgesture", 0);
            values.put("recomtype", 1);
        }
        //recommend sites assign 5 default shortcuts
        if (AppSettings.isFirstInto(context)) {
            // While AppSettings.isFirstInto holds, a url containing one of five fixed host names
            // also goes into the home folder (10) with recomtype 0, replacing the 1 set above.
            if (url2.contains("m.facebook.com") || url2.contains("m.youtube.com")
                    || url2.contains("www.amazon.com") || url2.contains("www.google.com")
                    || url2.contains("mail.google.com")) {
                values.put("parent_folder_id", 10);
                values.put("recomtype", 0);
            }
        }

        // findIdByUrl matches with the ampersand-cut LIKE pattern, so the update can land on a row
        // whose stored url differs after its first &. That update then rewrites the row's url,
        // visits, dates and markers.
        id = findIdByUrl(resolver, url2);
        if (id > 0) {
            resolver.update(BookmarksProvider.CONTENT_URI, values, "_id = "
                    + id, null);
        } else {
            resolver.insert(BookmarksProvider.CONTENT_URI,
                    values);
        }
    }

    /**
     * Same as saveRecommendation except that it also writes title, so any change to the
     * recommendation columns has to be made in both methods.
     */
    public static void saveRecommendationWithTitle(Context context, ContentResolver resolver, String title, String url, int visits, long lastVisited, long creationDate, int i, boolean isgesture) {
        ContentValues values;
        long id = -1;


        values = new ContentValues();
        values.put("title", title);
        values.put("url", url);
        values.put("visits", visits);
        if (lastVisited > 0) {
            values.put("visited_date", lastVisited);
        } else {
            values.putNull("visited_date");
        }

        if (creationDate > 0) {
            values.put("creation_date", creationDate);
        } else {
            values.putNull("creation_date");
        }

        if (i > 0) {
            values.put("ic_bookmark", 1);
        } else {
            values.put("ic_bookmark", 0);
        }
        values.put("recommend", 1);
        if (isgesture) {
            values.put("isgesture", AppSettings.getGestureInsertCount(context));
        } else {
            values.put("isgesture", 0);
            values.put("recomtype", 1);
        }
        //recommend sites assign 5 default shortcuts
        if (AppSettings.isFirstInto(context)) {
            if (url.contains("m.facebook.com") || url.contains("m.youtube.com")
                    || url.contains("www.amazon.com") || url.contains("www.google.com")
                    || url.contains("mail.google.com")) {
                values.put("parent_folder_id", 10);
                values.put("recomtype", 0);
            }
        }
        id = findIdByUrl(resolver, url);
        if (id > 0) {
            resolver.update(BookmarksProvider.CONTENT_URI, values, "_id = "
                    + id, null);
        } else {
            resolver.insert(BookmarksProvider.CONTENT_URI,
                    values);
        }
    }

    /**
     * Returns the _id of the first row whose url matches the ampersand-cut LIKE pattern, or -1
     * when nothing matches or no cursor is returned. Callers treat any value above 0 as found.
     */
    private static long findIdByUrl(ContentResolver resolver, String httpsUrl) {
        long id = -1;

        String filedUrl = httpsUrl;
        if (httpsUrl != null && httpsUrl.contains("&")) {
            filedUrl = filedUrl.split("&")[0] + "&%";
        }
        String selection = "url like " + (filedUrl != null ? DatabaseUtils.sqlEscapeString(filedUrl) : "");


        // A null projection asks for all columns, though only _id is read.
        Cursor cursor = resolver.query(BookmarksProvider.CONTENT_URI, null,
                selection, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                id = cursor.getLong(cursor.getColumnIndex("_id"));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return id;
    }

    /**
     * An entry is either a plain url or "url@title"; for example, "a.com@A" splits into url a.com
     * and title A. title and url live outside the loop and only an entry containing @ sets them.
     * An entry takes the titled path whenever title is non-empty at that point. Every row gets 0
     * visits, i = 0 (not bookmarked), and the single nowDate as both visit and creation date.
     */
    public static void saveRecommendations(Context context, ContentResolver contentResolver, String[] urlList, boolean isgesture) {
        String title = "";
        String url = "";

        long nowDate = System.currentTimeMillis();
        int visits = 0;

        int mlength = urlList.length;
        for (int i = 0; i < mlength; i++) {
            String[] data = null;

            if (urlList[i] != null && urlList[i].contains("@")) {
                data = urlList[i].split("@");
                title = data[1];
                url = data[0];
            }

            if (!TextUtils.isEmpty(title)) {
                saveRecommendationWithTitle(context, contentResolver, title, url, visits, nowDate, nowDate, 0, isgesture);
            } else {
                saveRecommendation(context, contentResolver, urlList[i], visits, nowDate, nowDate, 0, isgesture);
            }
        }
    }

}
