/*
 * Shows news articles in a RecyclerView, choosing a news row or an ad row for each item from the
 * article's type. News rows set the title and time, open the article URL on tap, and load a
 * thumbnail with Glide while a loading animation plays; the first news row can also host an ad.
 * Ads load only while the owning NewsFragment is visible, and showAd additionally gates the inline
 * ad on the first row. The list, inflater and context come from BaseRecyclerAdapter.
 */
package com.tools.dminibrowser.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ads.GoogleAd;
import com.tools.dminibrowser.model.GoogleNewsBean;
import com.tools.dminibrowser.ui.fragment.NewsFragment;

import app.util.AnalyticsLogger;

import java.util.List;

public class NewsAdapter extends BaseRecyclerAdapter<GoogleNewsBean.ArticlesBean> {
    /**
     * View type ids returned by getItemViewType and checked in onCreateViewHolder.
     */
    private int viewTypeNews = 0;
    private int viewTypeAd = 1;
    /**
     * Read only at bind time; setShowAd does not rebind, so a change appears when rows are next
     * bound.
     */
    private boolean showAd = false;
    private NewsFragment newsFragment;

    public NewsAdapter(Context context, List<GoogleNewsBean.ArticlesBean> items, NewsFragment newsFragment,boolean showAd) {
        super(context, items);
        this.newsFragment = newsFragment;
        this.showAd = showAd;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the news id creates an ad row.
        if (viewType == viewTypeNews) {
            return new NewsViewHolder(mInflater.inflate(R.layout.item_news_layout, parent, false));
        } else {
            return new AdHolder(mInflater.inflate(R.layout.news_ad_layout, parent, false));
        }
    }

    /**
     * Adopts the caller's list instead of copying it; the previous list is emptied first.
     */
    public void setData(List<GoogleNewsBean.ArticlesBean> items) {
        if (this.items != null) {
            this.items.clear();
        }
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GoogleNewsBean.ArticlesBean article = items.get(position);
        if (holder instanceof NewsViewHolder) {
            final NewsViewHolder newsHolder = (NewsViewHolder) holder;
            // Only the row at position 0 hosts an inline ad, and only while the fragment is
            // visible; every other row hides the container, since holders are reused across
            // positions.
            if (showAd &&position == 0&&newsFragment!=null&&newsFragment.isVisible()) {
                GoogleAd.loadAd(newsHolder.mFlAd,150,"新闻适配器第一个tab标签");
                newsHolder.mFlAd.setVisibility(View.VISIBLE);
            } else {
                newsHolder.mFlAd.setVisibility(View.GONE);
            }

            newsHolder.mTvTitle.setText(article.getTitle());

            String time = article.getPublishedAt();
            if (time != null) {
                // Turns a timestamp of the form dateTtimeZ into "date time"; a null time leaves
                // the text empty.
                if (time.contains("T")) {
                    time = time.replace("T", " ");
                }
                if (time.contains("Z")) {
                    time = time.replace("Z", "");
                }
            }
            newsHolder.mTvTime.setText(time);

            newsHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the article URL in an explicitly named activity instead of letting the
                    // system choose, then broadcasts "click_news_item" and logs two analytics
                    // events.
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(article.getUrl());
                    intent.setData(content_url);
                    intent.setClassName("com.welvelio.private.browser", "com.tools.dminibrowser.ui.activity.MainActivity");
                    mContext.startActivity(intent);
                    mContext.sendBroadcast(new Intent("click_news_item"));
                    AnalyticsLogger.getInstance(mContext).logEvent("GoogleNewsAdapter", "click");
                    AnalyticsLogger.getInstance(mContext).logEvent("funnel3新闻点击", "click");
                }
            });

            // Starts the loading animation, which is stopped and hidden when the thumbnail load
            // either succeeds or fails.
            newsHolder.mIvLoading.setImageResource(R.drawable.new_loading);
            AnimationDrawable animationDrawable1 = (AnimationDrawable) newsHolder.mIvLoading.getDrawable();
            animationDrawable1.start();

            // Cancels the load started by an earlier bind of this holder, so its late result
            // cannot overwrite the thumbnail of the new article.
            if (newsHolder.mImageTarget != null) {
                Glide.with(mContext).clear(newsHolder.mImageTarget);
            }
            // Requests the thumbnail at 100x100 into a plain target, so Glide hands the bitmap
            // back here instead of writing to the image view itself.
            newsHolder.mImageTarget = Glide.with(mContext).asBitmap().load(article.getUrlToImage())
                    .into(new SimpleTarget<Bitmap>(100, 100) {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            newsHolder.mIvPic.setImageBitmap(resource);
                            newsHolder.mIvLoading.setImageResource(R.drawable.new_loading);
                            AnimationDrawable animationDrawable1 = (AnimationDrawable) newsHolder.mIvLoading.getDrawable();
                            animationDrawable1.stop();
                            newsHolder.mIvLoading.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            newsHolder.mIvLoading.setImageResource(R.drawable.new_loading);
                            AnimationDrawable animationDrawable1 = (AnimationDrawable) newsHolder.mIvLoading.getDrawable();
                            animationDrawable1.stop();
                            newsHolder.mIvLoading.setVisibility(View.GONE);
                        }
                    });
        } else {
            // Ad rows load only while the fragment is visible; otherwise the container is left as
            // it was.
            if(newsFragment!=null&&newsFragment.isVisible()){
                GoogleAd.loadAd(((AdHolder) holder).mFlAd,150,"新闻适配器第一个tab标签");
            }
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 means a news article and any other value an ad; items must not be null here.
        if (items.get(position).getType() == 0) {
            return viewTypeNews;
        } else {
            return viewTypeAd;
        }
    }

    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }

    public static class AdHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.fl_ad)
        FrameLayout mFlAd;
        @BindView(R.id.ll_native_ad)
        LinearLayout llAd;

        public AdHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class NewsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView mTvTitle;
        @BindView(R.id.tv_detail)
        TextView mTvDetail;
        @BindView(R.id.tv_time)
        TextView mTvTime;
        @BindView(R.id.iv_pic)
        ImageView mIvPic;
        @BindView(R.id.iv_loading)
        ImageView mIvLoading;

        /**
         * Glide target of this holder's current thumbnail request, kept so the next bind can clear
         * it.
         */
        SimpleTarget<Bitmap> mImageTarget;

        @BindView(R.id.fl_ad)
        FrameLayout mFlAd;

        public NewsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
