/*
 * Renders news items in a RecyclerView with three row kinds: ad rows for AdBean entries, video
 * rows for other entries, and one footer with a progress bar after the last item. getItemCount and
 * getItemViewType reserve the footer slot, and onCreateViewHolder inflates a layout for each type.
 * onBindViewHolder fills ad rows through AdsCustomCtrlUtils and video rows by loading thumbnails
 * with Glide. The constructor's list goes to the base class, and VideoNewsFragment adds to that
 * list and then notifies this adapter.
 */
package com.tools.dminibrowser.videonews.ui.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ads.AdsCustomCtrlUtils;
import com.tools.dminibrowser.ads.NativeAdType;
import com.tools.dminibrowser.model.AdBean;
import com.tools.dminibrowser.model.INewsBean;
import com.tools.dminibrowser.model.YouTubeVideoEntity;
import com.tools.dminibrowser.videonews.base.BaseRecyclerViewAdapter;

import app.util.PlaceholderProvider;

import java.util.List;

public class NewsBaseAdapter extends BaseRecyclerViewAdapter<INewsBean, RecyclerView.ViewHolder> {

    /**
     * Receives thumbnail clicks; while it is null, clicks do nothing.
     */
    private OnItemClickListener itemClickListener;

    /**
     * Category key; a null or empty value becomes "sex" in the constructor.
     */
    private String videoType;
    /**
     * One options object is shared by every image load, and the placeholders are set on it again
     * on each bind.
     */
    private RequestOptions requestOptions;


    public NewsBaseAdapter(Context context, List<INewsBean> results, final String videoType) {
        super(context, results);
        this.videoType = videoType;
        if (TextUtils.isEmpty(this.videoType))
        {
            this.videoType = "sex";
        }
        requestOptions = new RequestOptions()
                .priority(Priority.NORMAL)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types: 2 = footer, 3 = ad, anything else = video item
        if (viewType == 2) {
            return new FooterViewHolder(mInflater.inflate(R.layout.item_recycler_footer, parent, false));
        } else if (viewType == 3){
            return new AdViewHolder(mInflater.inflate(R.layout.item_recycler_news_ad, parent, false));
        }
        return new VideoNewsViewHolder((mInflater.inflate(R.layout.item_video_news_layout, parent, false)));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding branches on the holder class, so the type chosen in getItemViewType decides the
        // path; footer holders match neither branch and need no binding.
        if (holder instanceof AdViewHolder) {
            AdViewHolder adHolder = (AdViewHolder)holder;
            // A recycled holder may still contain an earlier ad view, so clearing it first keeps
            // ads from stacking in one container.
            adHolder.mAdFrameLayout.removeAllViews();
            if (videoType.equals("sex") || videoType.equals("crime") || videoType.equals("entertainment") || videoType.equals("tech")){
                AdsCustomCtrlUtils.showNativeAd(mContext, adHolder.mAdFrameLayout,
                        "native_other_ad", "news", NativeAdType.NATIVE_NEWS);
            } else {
                AdsCustomCtrlUtils.showNativeAd(mContext, adHolder.mAdFrameLayout,
                        "native_other_ad", "news", NativeAdType.NATIVE_NEWS);
            }
        } else if (holder instanceof VideoNewsViewHolder){
            // getItemAt returns null instead of throwing when the position is out of range, and
            // the check below skips binding in that case.
            YouTubeVideoEntity entity = (YouTubeVideoEntity) getItemAt(position);
            if (entity == null) {
                return;
            }

            requestOptions.placeholder(PlaceholderProvider.getPlaceholder());
            requestOptions.error(PlaceholderProvider.getPlaceholder());

            // Loads the high-resolution thumbnail URL; with DiskCacheStrategy.ALL, Glide caches
            // both the source image and the resized result on disk.
            RequestBuilder<Drawable> mDraweeBuilder = Glide.with(mContext).load(entity.getThumbnailsHighUrl()).apply(requestOptions);

            mDraweeBuilder.into(((VideoNewsViewHolder) holder).mVideoImg);

            if (entity.getTitle() != null)
            {
                ((VideoNewsViewHolder) holder).mVideoTitle.setText(entity.getTitle());
            }
            ((VideoNewsViewHolder) holder).mVideoImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position, entity);
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The last slot is always the footer. For example, with 5 data items getItemCount is 6, so
        // position 5 returns 2 while positions 0 to 4 are looked up in mDataList.
        if(position + 1 == getItemCount()) {
            return 2;
        } else {
            if (mDataList.get(position) instanceof AdBean){
                return 3;
            }
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        // Empty data yields zero rows, so no lone footer spinner shows before the first results
        // arrive.
        if (mDataList.size() == 0) {
            return 0;
        }
        // Add 1 to data size for footer
        return mDataList.size() + 1;
    }

    /**
     * The cast is unchecked and takes whatever type the caller assigns; an index exception is
     * printed and turned into null.
     */
    private <T> T getItemAt(int position) {
        try {
            return (T) mDataList.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.progress_bar)
        ProgressBar mProgressBar;

        public FooterViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class VideoNewsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.video_img)
        ImageView mVideoImg;
        @BindView(R.id.video_center_img)
        ImageView mVideoCenterImg;
        @BindView(R.id.video_title)
        TextView mVideoTitle;


        public VideoNewsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class AdViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ad_frame_layout)
        FrameLayout mAdFrameLayout;


        public AdViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * VideoNewsFragment implements this to open a detail screen for the tapped video.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, YouTubeVideoEntity entity);
    }
}
