/*
 * Adapter for the lock screen's site list, where each row is either an ad or a site. A site row
 * picks its icon from the first available source and its title from the title or URL. It shows a
 * locked or unlocked state by looking the URL up in the comma-separated private list held by
 * AppSettings. The row's toggle, body tap and long press go to OnGestureItemClickListener, with
 * the holder's own views, so the listener can change the row directly. The views bound at position
 * 0 are kept for callers through getClickImage and getOpenImage.
 */
package com.tools.dminibrowser.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ads.GoogleAd;
import com.tools.dminibrowser.model.GestureLockModel;

import app.util.AppSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Sites of the lock screen: icon, title and a lock toggle that shows close_list for a site in the
 * private list and open_list otherwise. A model with isAd 1 is an ad row. The toggle and lock badge
 * of row 0 are remembered for the first-time guide animation.
 */
public class GestureLockAdapter extends RecyclerView.Adapter<GestureLockAdapter.GestureLockViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<GestureLockModel> mList = new ArrayList<>();
    private OnGestureItemClickListener mListener;
    /**
     * clickImage and openImage are the views of whichever holder last bound position 0. They stay
     * null until that row is bound.
     */
    private ImageView clickImage;
    private ImageView openImage;

    public GestureLockAdapter(Context context, List<GestureLockModel> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        if (list != null) {
            mList.addAll(list);
        }
    }

    public void setOnGestureItemClick(OnGestureItemClickListener listener) {
        mListener = listener;
    }

    public void setData(List<GestureLockModel> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<GestureLockModel> getList() {
        return mList;
    }

    public ImageView getClickImage() {
        return clickImage;
    }

    public ImageView getOpenImage() {
        return openImage;
    }

    @Override
    public GestureLockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GestureLockViewHolder(mInflater.inflate(R.layout.item_gesture_lock_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final GestureLockViewHolder holder, int position) {
        final GestureLockModel model = mList.get(position);
        // An ad row hides the content and returns before the icon, title and listeners are set.
        if (model.getIsAd() == 1) {
            holder.contentLayout.setVisibility(View.GONE);
            holder.adLayout.setVisibility(View.VISIBLE);
            GoogleAd.loadAd(holder.adLayout, 150, "手势锁界面");
            return;
        }
        // Both visibilities are set because a recycled holder may have shown an ad before.
        holder.adLayout.setVisibility(View.GONE);
        holder.contentLayout.setVisibility(View.VISIBLE);

        // Icon sources are tried in this order: a resource id above 0, then a favicon string
        // loaded with Glide, then stored favicon bytes, then the placeholder.
        if (model.getResId() > 0) {
            holder.iconImage.setImageResource(model.getResId());
        } else if (!TextUtils.isEmpty(model.getFavIconString())) {
            Glide.with(mContext).load(model.getFavIconString()).into(holder.iconImage);
        } else if (model.getFavicon() != null) {
            holder.iconImage.setImageBitmap(BitmapFactory.decodeByteArray(model.getFavicon(), 0, model.getFavicon().length));
        } else {
            holder.iconImage.setImageResource(R.mipmap.preload_web);
        }
        holder.titleText.setText(!TextUtils.isEmpty(model.getTitle()) ? model.getTitle() : model.getUrl());

        // Read from the private list itself, which the lock screen changes before it rebinds a row.
        boolean blocked = !TextUtils.isEmpty(model.getUrl()) && ("," + AppSettings.getPrivacyNet(mContext) + ",").contains("," + model.getUrl() + ",");
        // Wrapping both the list and the URL in commas matches only whole entries. For example,
        // ",a.com,b.com," contains ",a.com," but not ",a.co,". An empty URL is never blocked.
        holder.clickImage.setImageResource(blocked ? R.mipmap.close_list : R.mipmap.open_list);
        // The lock badge is shown only for blocked sites.
        holder.openImage.setVisibility(blocked ? View.VISIBLE : View.GONE);
        // Only the row at position 0 replaces the saved views.
        if (position == 0) {
            clickImage = holder.clickImage;
            openImage = holder.openImage;
        }

        holder.clickImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (mListener != null && pos != RecyclerView.NO_POSITION) {
                    // The holder's toggle and badge views are passed along so the listener can
                    // switch them without a rebind.
                    mListener.onTitleClick(pos, mList.get(pos), holder.clickImage, holder.openImage);
                }
            }
        });
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (mListener != null && pos != RecyclerView.NO_POSITION) {
                    mListener.onIconClick(pos, mList.get(pos));
                }
            }
        });
        holder.contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = holder.getAdapterPosition();
                if (mListener != null && pos != RecyclerView.NO_POSITION) {
                    // itemView is passed as the anchor view for the long-press action.
                    mListener.onItemLongClick(pos, mList.get(pos), holder.itemView);
                }
                // Returns true so the long press is consumed and no click follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public static class GestureLockViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout adLayout;
        private View contentLayout;
        private ImageView iconImage;
        private ImageView openImage;
        private TextView titleText;
        private ImageView clickImage;

        public GestureLockViewHolder(View itemView) {
            super(itemView);
            adLayout = itemView.findViewById(R.id.fl_ad);
            contentLayout = itemView.findViewById(R.id.ll_content);
            iconImage = itemView.findViewById(R.id.iv_icon);
            openImage = itemView.findViewById(R.id.iv_open);
            titleText = itemView.findViewById(R.id.tv_title);
            clickImage = itemView.findViewById(R.id.iv_click);
        }
    }

    public interface OnGestureItemClickListener {
        /** The lock toggle of a row was tapped. */
        void onTitleClick(int position, GestureLockModel model, ImageView clickImage, ImageView openImage);

        /** The row itself was tapped. */
        void onIconClick(int position, GestureLockModel model);

        void onItemLongClick(int position, GestureLockModel model, View view);
    }
}
