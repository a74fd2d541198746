/*
 * Lists video entries between one fixed header row and one footer row. The row count is the number
 * of items plus two. getItemViewType returns 310 for the first position, 455 for the last and 724
 * for every other position, and onCreateViewHolder inflates the layout that matches each code.
 * Only the middle rows are filled: a Glide thumbnail, the title, and the part of the publish time
 * before "T". A click on one of these rows reports its index into items, together with the entry,
 * to OnVideoItemClickListener. items, mInflater and mContext come from BaseRecyclerAdapter.
 */
package com.tools.dminibrowser.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.model.YouTubeVideoEntity;

import app.util.PlaceholderProvider;

import java.util.List;

/**
 * Desc:每个列表的适配器
 */

public class VedioNewsDetailRecyclerAdapter extends BaseRecyclerAdapter<YouTubeVideoEntity> {

    /**
     * Built once; its placeholder and error image are replaced on every bind of a content row.
     */
    private RequestOptions mRequestOptions;
    private OnVideoItemClickListener mItemClickListener;

    public VedioNewsDetailRecyclerAdapter(Context context, List<YouTubeVideoEntity> mList) {
        super(context, mList);
        mRequestOptions = new RequestOptions().placeholder(R.mipmap.gif_df_1)
                .error(R.mipmap.gif_df_1)
                .centerCrop();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // These codes must match the values returned by getItemViewType.
        if (viewType == 310) {
            return new HeaderViewHolder(mInflater.inflate(R.layout.item_recycler_vedio_detail_text, parent, false));
        }else if (viewType == 724){
            return new CommenViewHolder(mInflater.inflate(R.layout.item_recycler_vedio_detail_commen, parent, false));
        }else if (viewType == 455){
            return new FooterViewHolder(mInflater.inflate(R.layout.item_recycler_footer, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HeaderViewHolder){

        }else if (holder instanceof CommenViewHolder){
            // the header occupies the first row
            final int pos = position-1;
            // The options object is shared, so this call changes the placeholder for every later
            // load that uses it, not only this row.
            mRequestOptions.placeholder(PlaceholderProvider.getPlaceholder())
                    .error(PlaceholderProvider.getPlaceholder());
            Glide.with(mContext).load(items.get(pos).getThumbnailsMediumUrl())
                    .apply(mRequestOptions).into(((CommenViewHolder) holder).mVedioImg);
            ((CommenViewHolder) holder).mVedioTitle.setText(items.get(pos).getTitle());
            ((CommenViewHolder) holder).mVedioMsg.setText(formatDate(items.get(pos).getPublishedAt()));

            ((CommenViewHolder) holder).mRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener == null) {
                        return;
                    }
                    // pos is the index into items, not the adapter position; adapter position 3
                    // reports items index 2.
                    mItemClickListener.onItemClick(pos, items.get(pos));
                }
            });
        }else if (holder instanceof FooterViewHolder){

        }

    }

    private String formatDate(String s) {
        // Returns the text before the first "T": "abTcd" gives "ab", and text with no "T" comes
        // back whole.
        String[] mStr = s.split("T");
        // split drops trailing empty strings, so a string made only of "T" characters gives an
        // empty array and is returned unchanged.
        if (mStr!=null && mStr.length>0){
            return mStr[0];
        }
        return s;
    }

    @Override
    public int getItemCount() {
        // The two extra rows are the header and footer, so an empty list still gives two rows.
        return items.size()+2;
    }


    @Override
    public int getItemViewType(int position) {
        // With three items the count is five: position 0 is the header, position 4 the footer, and
        // positions 1 to 3 are content rows. With no items, position 1 is the footer.
        if (position == 0) {
            return 310;
        }else if ((position+1)==getItemCount()){
            return 455;
        }
        return 724;
    }

    /**
     * The header row has no fields to bind, and onBindViewHolder leaves it as it was inflated.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public static class CommenViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.vedio_detail_layout)
        RelativeLayout mRelativeLayout;
        @BindView(R.id.vedio_img)
        ImageView mVedioImg;
        @BindView(R.id.vedio_title)
        TextView mVedioTitle;
        @BindView(R.id.vedio_msg)
        TextView mVedioMsg;
        public CommenViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.progress_bar)
        ProgressBar progressBar;

        public FooterViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Receives the index into items and the entry at that index.
     */
    public interface OnVideoItemClickListener {
        void onItemClick(int pos, YouTubeVideoEntity bean);
    }

    public void setOnItemClickListener(OnVideoItemClickListener listener) {
        mItemClickListener = listener;
    }
}
