/*
 * Binds bookmark rows from a database cursor: favicon, title or URL, a lock marker and a creation
 * date. Taps on the row and on its menu button go to a listener. The cursor base class calls
 * bindView for each row, which forwards to bindBookmark, and onCreateViewHolder forwards to
 * createBookmarkViewHolder. The cursor must have title, url, creation_date and favicon columns.
 */
package com.tools.dminibrowser.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.cursoradapter.RecyclerViewCursorAdapter;

import app.util.AppSettings;
import app.util.BrowserUtils;

public class BookmarksAdapter extends RecyclerViewCursorAdapter {
	
	private Context mContext;
	private LayoutInflater mInflater;
	private OnBookmarkItemClickListener itemClickListener;
	
	public BookmarksAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
	}
	
	public BookmarksViewHolder createBookmarkViewHolder(ViewGroup parent, int type) {
		return new BookmarksViewHolder(mInflater.inflate(
				R.layout.layout_bookmark_item, parent, false));
	}
	
	public void bindBookmark(final BookmarksViewHolder holder, Cursor cursor) {
		final String title = cursor.getString(cursor.getColumnIndex("title"));
		final String url = cursor.getString(cursor.getColumnIndex("url"));
		long date = cursor.getLong(cursor.getColumnIndex("creation_date"));
		// The favicon is stored as image bytes. A null blob falls back to the default icon, and
		// BitmapFactory returns null for bytes it cannot decode, which leaves the image cleared.
		byte[] byteArray = cursor.getBlob(getCursor().getColumnIndex("favicon"));
		if (byteArray != null) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
			holder.favicon.setImageBitmap(bitmap);
		} else {
			holder.favicon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_book_defalut));
		}
		// An empty or null title falls back to the URL as the row text.
		if (!TextUtils.isEmpty(title)) {
			holder.mTvTitle.setText(title);
		}else{
			holder.mTvTitle.setText(url);
		}
		// The lock icon shows only for a non-empty URL listed in the privacy setting.
		if (!TextUtils.isEmpty(url) && ("," + AppSettings.getPrivacyNet(mContext) + ",").contains("," + url + ",")) {
			// Example: with a setting of site1,site2, the URL site1 becomes ,site1, and is found
			// in ,site1,site2,, while the URL site becomes ,site, and is not found, so a partial
			// entry never matches.
			holder.lockIcon.setVisibility(View.VISIBLE);
		} else {
			holder.lockIcon.setVisibility(View.GONE);
		}
		// A date of zero or less leaves the date text unchanged.
		if(date>0){
			holder.createTime.setText(BrowserUtils.formatDate("yyyy-MM-dd",date));
		}
		
		// Both click handlers ignore taps until a listener is set, and the menu handler passes its
		// button as the anchor view.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(url);
				}
			}
		});
		holder.menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onMenuClick(url, title, holder.menuButton);
				}
			}
		});
	}
	
	public void setOnBookmarkItemClickListener(OnBookmarkItemClickListener listener) {
		this.itemClickListener = listener;
	}
	
	public static class BookmarksViewHolder extends RecyclerView.ViewHolder {
		
		private ImageView favicon, menuButton;
		private TextView mTvTitle, createTime;
		private ImageView lockIcon;
		
		public BookmarksViewHolder(View itemView) {
			super(itemView);
			favicon = itemView.findViewById(R.id.iv_favicon);
			menuButton = itemView.findViewById(R.id.iv_menu);
			lockIcon = itemView.findViewById(R.id.iv_lock);
			mTvTitle = itemView.findViewById(R.id.tv_book_title);
			createTime = itemView.findViewById(R.id.tv_creat_time);
		}
	}
	
	
	public interface OnBookmarkItemClickListener {
		void onItemClick(String url);
		
		void onMenuClick(String url, String title, View anchor);
		
	}
	
	@Override
	public void bindView(RecyclerView.ViewHolder holder, Cursor c) {
		bindBookmark((BookmarksViewHolder) holder, c);
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createBookmarkViewHolder(parent, viewType);
	}
	
	/**
	 * Content-change notifications from the cursor base class are ignored here.
	 */
	@Override
	protected void onContentChanged() {
	
	}
}
