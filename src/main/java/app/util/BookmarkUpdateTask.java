/*
 * Records a page visit in the background by handing a loaded url, loaded title and current title
 * to BookmarkRepository.recordVisit.
 */
package app.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.os.AsyncTask;

public class BookmarkUpdateTask extends AsyncTask <String, Void, Void> {

	private ContentResolver mContentResolver;
	private Activity mActivity;

	public BookmarkUpdateTask(Activity activity) {
		mActivity = activity;
		mContentResolver = mActivity.getContentResolver();
	}

	@Override
	protected Void doInBackground(String... params) {
		return updateBookmark(params);
	}

	protected Void updateBookmark(String... params) {
		// execute must receive at least three strings in this order; with fewer, the worker thread
		// throws ArrayIndexOutOfBoundsException.
		String loadedUrl = params[0];
		String loadedTitle = params[1];
		String currentTitle = params[2];
		BookmarkRepository.recordVisit(mContentResolver,loadedUrl, loadedTitle, currentTitle);
		return null;
	}
}
