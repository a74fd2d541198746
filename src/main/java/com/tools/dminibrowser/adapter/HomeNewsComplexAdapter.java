/*
 * Drives a RecyclerView list that mixes video rows, double-GIF rows and native ad rows, and it can
 * add a loading footer as the last row. getItemViewType maps each item's class to an integer code,
 * and onCreateViewHolder maps that code to a layout and holder. onBindViewHolder then fills each
 * holder according to its class. Video thumbnails and GIF images load through Glide using two
 * RequestOptions objects built once and reused on every bind. A video row click is reported to the
 * listener set through setOnItemClickListener, with the bound position and item.
 */
package com.tools.dminibrowser.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ads.AdsCustomCtrlUtils;
import com.tools.dminibrowser.model.AdBean;
import com.tools.dminibrowser.model.DoubleGifsEntity;
import com.tools.dminibrowser.model.INewsBean;
import com.tools.dminibrowser.model.YouTubeVideoEntity;

import app.util.PlaceholderProvider;
import app.util.ScreenUtils;

import java.util.List;

public class HomeNewsComplexAdapter extends BaseRecyclerAdapter<INewsBean> {
    
    /**
     * When true, getItemViewType treats the last counted position as the footer row. The
     * constructor argument always overwrites this default.
     */
    private boolean hasFooter = true;

    /**
     * Used for every video thumbnail load; the bind code sets placeholder and error images on this
     * object again before each load.
     */
    private RequestOptions videoOptions;
    /**
     * Shared by both GIF slots, for the static first-frame load and the animated load alike. It
     * caches decoded resources on disk and scales with fitCenter.
     */
    private RequestOptions gifOptions;
    
    public HomeNewsComplexAdapter(Context context, List<INewsBean> items, boolean hasFooter) {
        super(context, items);
        this.hasFooter = hasFooter;

        videoOptions = new RequestOptions()
                .placeholder(R.mipmap.gif_df_1)
                .error(R.mipmap.gif_df_1);

        gifOptions = new RequestOptions()
                .placeholder(R.mipmap.gif_df_1)
                .error(R.mipmap.gif_df_1)
                .priority(Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .fitCenter();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The codes must match those returned by getItemViewType: 551 is the footer, 2 an ad, 608
        // a video and 121 a double GIF.
        if (viewType == 551) {
            View view = mInflater.inflate(R.layout.item_recycler_footer, parent, false);
            return new FooterViewHolder(view);
        } else if (viewType == 2) {
            View view = mInflater.inflate(R.layout.item_recycler_news_ad, parent, false);
            return new AdMedViewHolder(view);
        } else if (viewType == 608) {
            View view = mInflater.inflate(R.layout.item_video_commen,parent,false);
            return new VideoCommenViewHolder(view);
        } else if (viewType == 121) {
            View view = mInflater.inflate(R.layout.item_double_gif, parent, false);
            return new DoubleGifViewHolder(view);
        }else {
            // getItemViewType returns only the four codes above, so that method never leads here.
            return null;
        }
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int i = position;
        
        // getItem catches the out-of-range lookup, such as the footer position equal to
        // items.size(), and returns null, so this line does not throw.
        INewsBean mItem = getItem(i);
        if (i < 0) {
            return;
        } else if (holder instanceof AdMedViewHolder) {
            AdMedViewHolder adMedViewHolder = ((AdMedViewHolder) holder);
            // A recycled ad holder may still contain the previous ad's views, so the container is
            // emptied before a new ad is placed.
            adMedViewHolder.adFrameLayout.removeAllViews();

            if (i % 2 == 1) {
                // 180 is passed unchanged as the height argument of
                // AdsCustomCtrlUtils.showNativeAd.
                showAd(adMedViewHolder.adFrameLayout, 180);
            } else {
                showAd(adMedViewHolder.adFrameLayout, 180);
            }
        } else if (holder instanceof VideoCommenViewHolder){
            // The cast holds because getItemViewType gives 608, and so this holder, only to
            // YouTubeVideoEntity items. A null result means the position had no item.
            YouTubeVideoEntity entity = (YouTubeVideoEntity) getItem(i);
            if (entity == null) {
                return;
            }

            // These calls run on the videoOptions object shared by all video rows, just before it
            // is applied.
            videoOptions.placeholder(PlaceholderProvider.getPlaceholder());
            videoOptions.error(PlaceholderProvider.getPlaceholder());
            Glide
                    .with(mContext)
                    .load(entity.getThumbnailsHighUrl())
                    .apply(videoOptions)
                    .into(((VideoCommenViewHolder) holder).videoImg);

            ((VideoCommenViewHolder) holder).vedioTitle.setText(entity.getTitle());
            ((VideoCommenViewHolder)holder).vedioLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks before a listener is set are ignored.
                    if (itemClickListener == null) {
                        return;
                    }
                    // position is the value captured at bind time, so it is stale if items are
                    // inserted or removed without a rebind.
                    itemClickListener.onItemClick(position,entity);
                }
            });
        } else if (holder instanceof DoubleGifViewHolder){
            final DoubleGifsEntity entity = (DoubleGifsEntity) getItem(i);
            // Both halves must be present, because the code below reads each half's size and URL.
            if (entity == null ||
                    entity.getOneGifsEntity() == null ||
                    entity.getSecondGifsEntity() == null) {
                return;
            }
            gifOptions.placeholder(PlaceholderProvider.getPlaceholder());
            gifOptions.error(PlaceholderProvider.getPlaceholder());

            DoubleGifViewHolder gifHolder = ((DoubleGifViewHolder) holder);

            // Holders are recycled, so the previous row's animated GIF load is cancelled and slot
            // 1 goes back to its idle state: the play view hidden, the play icon shown and the
            // spinner hidden.
            Glide.with(mContext).clear(gifHolder.ivReal1);
            gifHolder.ivReal1.setVisibility(View.GONE);
            gifHolder.playGif1.setVisibility(View.VISIBLE);
            gifHolder.loadGif1.setVisibility(View.GONE);

            ViewGroup.LayoutParams layoutParams = gifHolder.ivReal1.getLayoutParams();
            int screenWidth = ScreenUtils.getScreenWidth(mContext);
            // The height keeps the GIF's aspect ratio at the screen width minus 10. For a
            // 1080-wide screen and a 400x300 GIF, 1070 * 300 / 400 gives 802 after integer
            // division. A width of 0 throws ArithmeticException.
            layoutParams.height = (screenWidth - 10) * entity.getOneGifsEntity().getHeight() / entity.getOneGifsEntity().getWidth();
            gifHolder.ivReal1.setLayoutParams(layoutParams);
            gifHolder.iv1.getLayoutParams().height = layoutParams.height;
            // iv1 is given the same LayoutParams object as ivReal1, so the preview and the play
            // view share the computed height.
            gifHolder.iv1.setLayoutParams(layoutParams);
            String gifUrl = entity.getOneGifsEntity().getUrl();

            // Later in this method the tag is overwritten with the second URL, so it ends up
            // holding gifUrl2.
            gifHolder.itemView.setTag(gifUrl);
            gifOptions.placeholder(PlaceholderProvider.getPlaceholder());
            gifOptions.error(PlaceholderProvider.getPlaceholder());

            // static first frame; the animated gif is loaded on click
            Glide
                    .with(mContext)
                    .asBitmap()
                    .load(gifUrl)
                    .apply(gifOptions)
                    .into(gifHolder.iv1);
            // Tapping the preview starts the animated load into ivReal1. The icon and spinner are
            // switched first so the user sees progress.
            gifHolder.iv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view == null) {
                        return;
                    }

                    gifHolder.playGif1.setVisibility(View.GONE);
                    // INVISIBLE rather than GONE keeps ivReal1's size in the layout while the GIF
                    // downloads.
                    gifHolder.ivReal1.setVisibility(View.INVISIBLE);
                    gifHolder.loadGif1.setVisibility(View.VISIBLE);

                    Glide
                            .with(mContext)
                            .asGif()
                            .load(entity.getOneGifsEntity().getUrl())
                            .apply(gifOptions)
                            .listener(new RequestListener() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                                    // Returning false lets Glide apply the error drawable. The
                                    // spinner's visibility is not changed on failure.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                    // The request was built with asGif(), so the resource is a
                                    // GifDrawable and the cast holds.
                                    return onGifResourceReady((GifDrawable) resource, model, target, dataSource, isFirstResource);
                                }

                                public boolean onGifResourceReady(GifDrawable resource, Object model, Target<GifDrawable> gifTarget, DataSource dataSource, boolean isFirstResource) {
                                    gifHolder.playGif1.setVisibility(View.GONE);
                                    gifHolder.ivReal1.setVisibility(View.VISIBLE);
                                    gifHolder.loadGif1.setVisibility(View.GONE);
                                    // Returning false still lets Glide set the drawable on
                                    // ivReal1. This method only reveals the view and hides the
                                    // spinner.
                                    return false;
                                }
                            })
                            .into(gifHolder.ivReal1);
                }
            });

            // Slot 2 repeats slot 1's reset, sizing, preview load and click-to-play flow, using
            // the second half of the entity and the views ending in 2.
            Glide.with(mContext).clear(gifHolder.ivReal2);
            gifHolder.ivReal2.setVisibility(View.GONE);
            gifHolder.playGif2.setVisibility(View.VISIBLE);
            gifHolder.loadGif2.setVisibility(View.GONE);

            ViewGroup.LayoutParams layoutParams2 = gifHolder.ivReal2.getLayoutParams();
            int screenWidth2 = ScreenUtils.getScreenWidth(mContext);
            // Same rule as slot 1: the height is (screen width - 10) * height / width of the
            // second GIF, and a width of 0 throws.
            layoutParams2.height = (screenWidth2 - 10) * entity.getSecondGifsEntity().getHeight() / entity.getSecondGifsEntity().getWidth();
            gifHolder.ivReal2.setLayoutParams(layoutParams2);
            gifHolder.iv2.getLayoutParams().height = layoutParams2.height;
            gifHolder.iv2.setLayoutParams(layoutParams2);
            String gifUrl2 = entity.getSecondGifsEntity().getUrl();
            gifHolder.itemView.setTag(gifUrl2);
            gifOptions.placeholder(PlaceholderProvider.getPlaceholder());
            gifOptions.error(PlaceholderProvider.getPlaceholder());

            Glide
                    .with(mContext)
                    .asBitmap()
                    .load(gifUrl2)
                    .apply(gifOptions)
                    .into(gifHolder.iv2);
            gifHolder.iv2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view == null) {
                        return;
                    }

                    gifHolder.playGif2.setVisibility(View.GONE);
                    gifHolder.ivReal2.setVisibility(View.INVISIBLE);
                    gifHolder.loadGif2.setVisibility(View.VISIBLE);

                    Glide
                            .with(mContext)
                            .asGif()
                            .load(entity.getSecondGifsEntity().getUrl())
                            .apply(gifOptions)
                            .listener(new RequestListener() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                    return onGifResourceReady((GifDrawable) resource, model, target, dataSource, isFirstResource);
                                }

                                public boolean onGifResourceReady(GifDrawable resource, Object model, Target<GifDrawable> gifTarget, DataSource dataSource, boolean isFirstResource) {
                                    gifHolder.playGif2.setVisibility(View.GONE);
                                    gifHolder.ivReal2.setVisibility(View.VISIBLE);
                                    gifHolder.loadGif2.setVisibility(View.GONE);
                                    return false;
                                }
                            })
                            .into(gifHolder.ivReal2);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // An empty list yields no rows at all, so no footer shows. Otherwise one extra row is
        // counted after the items: 5 items give 6 rows.
        if (items.size() <= 0) {
            return 0;
        } else {
            return items.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 items the count is 6, so position 5 gets the footer code before items.get is
        // reached.
        if (hasFooter && position + 1 == getItemCount()) {
            return 551;
        }

        INewsBean bean = items.get(position);
        if (bean instanceof YouTubeVideoEntity) {
            return 608;
        } else if (bean instanceof DoubleGifsEntity){
            return 121;
        }else if (bean instanceof AdBean) {
            // AdBean items and any other INewsBean type both fall through to the ad layout code.
            return 2;
        } else {
            return 2;
        }
    }
    
    // returns null when the position is out of range
    private <T> T getItem(int i) {
        // The cast to T is unchecked, so a wrong item type fails at the caller's assignment, not
        // inside this try. The catch mainly covers index errors.
        try {
            return (T) items.get(i);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Hands the container to AdsCustomCtrlUtils with a fixed placement key, this adapter's name
     * and the caller's height.
     */
    protected void showAd(FrameLayout container, int height) {
        AdsCustomCtrlUtils.showNativeAd(mContext, container, "native_other_ad", "HomeNewsComplexAdapter",height);
    }

    /**
     * Null until setOnItemClickListener is called; the video click handler checks for null before
     * calling it.
     */
    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Receives the bound position and the YouTubeVideoEntity of a clicked video row.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, INewsBean entity);
    }

    public static class AdBigViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ad_frame_layout)
        FrameLayout adFrameLayout;

        protected AdBigViewHolder() {
            super(null);
        }
    }
    
    /**
     * Holds the container that showAd fills. ButterKnife.bind assigns adFrameLayout through the
     * matching binding class.
     */
    public static class AdMedViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ad_frame_layout)
        FrameLayout adFrameLayout;

        public AdMedViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
    
    /**
     * Built for code 551. onBindViewHolder has no branch for it, so the footer layout shows as
     * inflated.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.progress_bar)
        ProgressBar progressBar;
        public FooterViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
    
    /**
     * Only vedioLayout, videoImg and vedioTitle are used during binding, but the binding still
     * requires all six views to exist.
     */
    public static class VideoCommenViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.vedio_item_layout)
        public LinearLayout vedioLayout;
        @BindView(R.id.youtube_layout)
        public FrameLayout frameLayout;
        @BindView(R.id.video_img)
        public ImageView videoImg;
        @BindView(R.id.video_center_img)
        public ImageView videoCenterImg;
        @BindView(R.id.video_title)
        public TextView vedioTitle;
        @BindView(R.id.preview_layout)
        public RelativeLayout preViewLayout;

        public VideoCommenViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Two GIF slots, each made of a preview image, an animated image, a play icon and a spinner,
     * toggled by onBindViewHolder's click-to-play logic.
     */
    public static class DoubleGifViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_gif_1)
        ImageView iv1;
        @BindView(R.id.iv_gif_real_1)
        ImageView ivReal1;
        @BindView(R.id.play_gif_1)
        ImageView playGif1;
        @BindView(R.id.load_gif_1)
        ProgressBar loadGif1;

        @BindView(R.id.iv_gif_2)
        ImageView iv2;
        @BindView(R.id.iv_gif_real_2)
        ImageView ivReal2;
        @BindView(R.id.play_gif_2)
        ImageView playGif2;
        @BindView(R.id.load_gif_2)
        ProgressBar loadGif2;

        public DoubleGifViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
