/*
 * Shows the rows of a cursor with title, url and favicon columns as history entries, each with an
 * icon and a label. RecyclerViewCursorAdapter passes each row's cursor to bindView, which forwards
 * it to bindItem; a tap hands the row's URL to the registered OnHistoryItemClickListener.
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

public class SearchCursorAdapter extends RecyclerViewCursorAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private OnHistoryItemClickListener listener;

    public SearchCursorAdapter(Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Left empty, so content-change callbacks cause no action in this adapter.
     */
    @Override
    protected void onContentChanged() {
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, Cursor cursor) {
        bindItem((SearchCursorViewHolder) holder, cursor);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHistoryViewHolder(parent, viewType);
    }

    public SearchCursorViewHolder createHistoryViewHolder(ViewGroup parent, int viewType) {
        return new SearchCursorViewHolder(mInflater.inflate(R.layout.layout_history_item, parent, false));
    }

    public void bindItem(SearchCursorViewHolder holder, final Cursor cursor) {
        final String title = cursor.getString(cursor.getColumnIndex("title"));
        final String url = cursor.getString(cursor.getColumnIndex("url"));

        // The favicon column index is looked up on the adapter's current cursor and applied to the
        // cursor passed in, so both must share the same column layout.
        byte[] data = cursor.getBlob(getCursor().getColumnIndex("favicon"));
        // A null blob shows the default bookmark icon; bytes that BitmapFactory cannot decode give
        // a null bitmap and an empty image.
        if (data != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            holder.faviconView.setImageBitmap(bitmap);
        } else {
            holder.faviconView.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_book_defalut));
        }

        // Falls back to the URL when the title is empty; when both are empty the label keeps
        // whatever text it had before.
        if (!TextUtils.isEmpty(title)) {
            holder.mTvTitle.setText(title);
        } else if (!TextUtils.isEmpty(url)) {
            holder.mTvTitle.setText(url);
        }

        // title and url are read now, so the click reports this row's URL even after the cursor
        // has moved to another row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(url);
                }
            }
        });
    }

    public void setOnHistoryItemClickListener(OnHistoryItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnHistoryItemClickListener {
        void onItemClick(String url);
    }

    public static class SearchCursorViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvTitle;
        private ImageView faviconView;

        public SearchCursorViewHolder(View itemView) {
            super(itemView);
            faviconView = (ImageView) itemView.findViewById(R.id.iv_his_favicon);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_his_title);
        }
    }
}
