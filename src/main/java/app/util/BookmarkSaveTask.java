/*
 * Saves a page's favicon off the main thread. The constructor stores the resolver, url, title and
 * bitmap, and doInBackground passes all four to BookmarkRepository.saveFavicon.
 */
package app.util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.os.AsyncTask;

public class BookmarkSaveTask extends AsyncTask<Void, Void, Void> {

    private ContentResolver mContentResolver;
    private String mUrl;
    private String mTitle;
    private Bitmap mFavicon;

    public BookmarkSaveTask(ContentResolver contentResolver, String url, String title, Bitmap bitmap) {
        mContentResolver = contentResolver;
        mUrl = url;
        mTitle = title;
        mFavicon = bitmap;
    }

    @Override
    protected Void doInBackground(Void... nothing) {
        // Runs on the AsyncTask worker thread, so this call must not touch views.
        BookmarkRepository.saveFavicon(mContentResolver, mUrl, mTitle, mFavicon);
        return null;
    }

}
