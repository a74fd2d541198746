/*
 * Content provider over a single SQLite table, created by the nested DatabaseHelper on first open.
 * None of the methods inspect their uri argument, so each acts on the whole table and only the
 * caller's selection narrows it. Query cursors watch CONTENT_URI, and insert, update and delete
 * signal it; an insert that fails signals nothing.
 */
package com.tools.dminibrowser.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * One table holding bookmarks, history, home folder items and recommended sites; see
 * app.util.BookmarkRepository for how each is marked. Every write notifies CONTENT_URI, so the
 * cursor loaders reload.
 */
public class BookmarksProvider extends ContentProvider {

    /**
     * Must equal the authority the provider is registered under, or content resolvers cannot reach
     * it.
     */
    public static final String AUTHORITY = "com.tools.dminibrowser.providers.BookmarksProvider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/bookmarks");

    private static final String DATABASE_NAME = "bookmarks.db";
    /**
     * DatabaseHelper.onCreate runs only when bookmarks.db does not exist yet, so a schema change
     * needs this number raised.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "bookmarks";

    private DatabaseHelper dbHelper;

    @Override
    public boolean onCreate() {
        // Only builds the helper; the database file is opened on the first getReadableDatabase or
        // getWritableDatabase call.
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The sort order may end in "LIMIT n", which SQLite takes as part of ORDER BY.
        Cursor cursor = dbHelper.getReadableDatabase().query(TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
        // Ties the cursor to CONTENT_URI so the notifyChange calls in the write methods reach its
        // observers.
        cursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // A directory type for every uri, including single-row ones.
        return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + TABLE_NAME;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = dbHelper.getWritableDatabase().insert(TABLE_NAME, null, values);
        // SQLite's insert reports -1 on failure; then nothing is notified and the caller gets
        // null.
        if (id < 0) {
            return null;
        }
        notifyChange();
        // Row id 12 gives CONTENT_URI with /12 appended.
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A null selection deletes every row; observers are notified even when count is 0.
        int count = dbHelper.getWritableDatabase().delete(TABLE_NAME, selection, selectionArgs);
        notifyChange();
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // A null selection updates every row; observers are notified even when no row changed.
        int count = dbHelper.getWritableDatabase().update(TABLE_NAME, values, selection, selectionArgs);
        notifyChange();
        return count;
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(CONTENT_URI, null);
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Inserts that omit visits, ic_bookmark or is_folder get 0; every other omitted column
            // stays NULL. AUTOINCREMENT keeps the _id values of deleted rows from being reused.
            db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "title TEXT, "
                    + "url TEXT, "
                    + "visits INTEGER DEFAULT 0, "
                    + "creation_date INTEGER, "
                    + "visited_date INTEGER, "
                    + "ic_bookmark INTEGER DEFAULT 0, "
                    + "is_folder INTEGER DEFAULT 0, "
                    + "parent_folder_id INTEGER, "
                    + "favicon BLOB, "
                    + "favicon_string TEXT, "
                    + "thumbnail BLOB, "
                    + "recommend INTEGER, "
                    + "isgesture INTEGER, "
                    + "recomtype INTEGER);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
