/*
 * Shows the url column of a cursor as a list of clickable rows. onCreateViewHolder inflates each
 * row through createSearchViewHolder, and bindView casts the holder and passes it with the cursor
 * to bindNetItem. bindNetItem reads the "url" column of the cursor's current row and attaches a
 * click handler that gives that url to the listener set through setOnHistoryItemClickListener. The
 * listener field is read when the click happens, so a listener set after rows are bound still
 * receives their clicks.
 */
package com.tools.dminibrowser.adapter;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.cursoradapter.RecyclerViewCursorAdapter;

/**
 * Desc:网址列表的cursor适配器
 */
public class SearchNetCursorAdapter extends RecyclerViewCursorAdapter {


    private LayoutInflater mInflater;

    /**
     * May stay null, in which case row clicks do nothing.
     */
    private OnHistoryItemClickListener mHistoryClickListener;

    /**
     * Callback for clicks on a url item.
     *
     */
    public interface OnHistoryItemClickListener {
        void onItemClick( String url);
    }

    public static class SearchNetCursorViewHolder extends RecyclerView.ViewHolder {
        private TextView mUrlView;
        public SearchNetCursorViewHolder(View view) {
            super(view);
            mUrlView =  view.findViewById(R.id.tv_net);

        }
    }
    @Override
    protected void onContentChanged() {

    }

    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder, Cursor cursor) {
        // The cast holds because onCreateViewHolder only ever creates SearchNetCursorViewHolder
        // instances.
        SearchNetCursorViewHolder netItemHolder = (SearchNetCursorViewHolder) viewHolder;
        bindNetItem(netItemHolder, cursor);

    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSearchViewHolder(parent,viewType);
    }

    public SearchNetCursorViewHolder createSearchViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recommend_net_item, parent, false);
        return new SearchNetCursorViewHolder(view);
    }

    public void bindNetItem(SearchNetCursorViewHolder holder, Cursor cursor) {

        final String url = cursor.getString(cursor.getColumnIndex("url"));
        // A null or empty url leaves whatever text the view already shows.
        if (!TextUtils.isEmpty(url)) {
            holder.mUrlView.setText(url);
        }
        // The url is captured when the row is bound, so a click reports that row's value even if
        // the cursor has moved since.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHistoryClickListener != null) {
                    mHistoryClickListener.onItemClick(url);
                }
            }
        });
    }


    /**
     * 设置history item的点击监听回调
     * @param listener  listener
     */
    public void setOnHistoryItemClickListener(OnHistoryItemClickListener listener) {
        mHistoryClickListener = listener;
    }


    /**
     * Protected, so only subclasses or classes in this package can create it.
     */
    protected SearchNetCursorAdapter() {
        super(null, null, 0);
    }
}
