/*
 * Shows a grid of shortcut circles for the home screen, backed by a list of GestureLockModel
 * entries whose last slot is reserved for an "add" tile. setData replaces the list, rebinds it and
 * saves the titles to AppSettings. bindItem sends each position either to bindItemContent and
 * bindItemListeners or to the add-tile branch. The edit-mode flag is read by both binding and
 * click handling: it shows delete badges, hides the add tile and blocks add clicks. Taps and long
 * presses go to the single OnHomeRecommendItemClickListener that callers register.
 */
package com.tools.dminibrowser.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.util.AnalyticsLogger;
import app.util.AppSettings;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.model.GestureLockModel;
import com.tools.dminibrowser.ui.views.HomeCircleView;

import java.util.ArrayList;
import java.util.List;

public class HomeRecommendAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Backing list, stored without copying; setData refills this same list object in place when it
     * exists, so a list passed to the constructor is changed by later setData calls.
     */
    private List<GestureLockModel> items;
    private OnHomeRecommendItemClickListener itemClickListener;
    /**
     * Changed only through setEditMode, which rebinds every row so delete badges and the add tile
     * update together.
     */
    private boolean editMode = false;

    public HomeRecommendAdapter(Context mContext, List<GestureLockModel> items) {
        this.mContext = mContext;
        mLayoutInflater = LayoutInflater.from(this.mContext);
        this.items = items;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * Clears the current list and copies the new entries into it, so the adapter keeps its own
     * list object once one exists; a null argument fails in addAll.
     */
    public void setData(List<GestureLockModel> items) {
        if (this.items != null) {
            this.items.clear();
        } else {
            this.items = new ArrayList<>();
        }
        this.items.addAll(items);
        notifyDataSetChanged();

        // Saves the titles joined with a trailing comma: titles "A" and "B" are stored as "A,B,",
        // and an empty list stores an empty string.
        StringBuilder addressBuilder = new StringBuilder();
        for (int i = 0; i < this.items.size(); i++) {
            addressBuilder.append(this.items.get(i).getTitle() + ",");
        }
        AppSettings.setFavoriteAddress(mContext, addressBuilder.toString());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRecommendViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((HomeRecommendViewHolder) holder, position);
    }

    public HomeRecommendViewHolder createRecommendViewHolder(ViewGroup parent, int viewType) {
        return new HomeRecommendViewHolder(mLayoutInflater.inflate(R.layout.layout_home_recommend_item, parent, false));
    }

    public List<GestureLockModel> getList() {
        return items;
    }

    public void bindItem(final HomeRecommendViewHolder holder, final int position) {
        // Holders are never recycled, so a holder whose circle was hidden for the add tile is not
        // reused for a model slot, where visibility is never set back.
        holder.setIsRecyclable(false);
        // Only positions before the last show models: with four items, positions 0 to 2 show
        // entries 0 to 2 and position 3 shows the add tile, so the entry stored last is never
        // drawn.
        if (position < items.size() - 1) {
            final GestureLockModel model = items.get(position);
            bindItemContent(holder, model);
            bindItemListeners(holder, position, model);
        } else if (position == items.size() - 1) {
            // The last slot is the "add more" entry
            holder.circleView.setIconAndText(R.mipmap.addmore, mContext.getResources()
                .getString(R.string.add_origin));
            // The add tile listens on the whole item view, while model slots listen on the circle
            // view only.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null && !isEditMode()) {
                        itemClickListener.onAddClick(position);
                    }
                }
            });
            // In edit mode the add tile stays in the layout but is invisible, so the grid does not
            // shift.
            if (isEditMode()) {
                holder.circleView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void bindItemListeners(final HomeRecommendViewHolder holder, final int position, final GestureLockModel model) {
        // Reports the position captured at bind time with the model's title and URL, and logs an
        // analytics event carrying that position.
        holder.circleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, model.getTitle(), model.getUrl());
                    AnalyticsLogger.getInstance(mContext).logEvent("主界面_A点击_游戏图标", position);
                }
            }
        });

        holder.circleView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemLongClick(position, model.getTitle(), model.getUrl());
                    // Vibrates even when the user or the view has haptic feedback turned off,
                    // because both ignore flags are set.
                    v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                            HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING |
                                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
                }
                // The long press is consumed even with no listener, so it never falls through to
                // the click listener.
                return true;
            }
        });
    }

    private void bindItemContent(HomeRecommendViewHolder holder, GestureLockModel model) {
        // Entries without a URL show a placeholder; with a URL, a positive resource id selects a
        // bundled icon, otherwise the favicon data is drawn.
        if (!TextUtils.isEmpty(model.getUrl())) {
            if (model.getResId() > 0) {
                holder.circleView.setIconAndText(model.getResId(), model.getTitle());
            } else {
                holder.circleView.setContent(model.getFavicon(), model.getFavIconString(), model.getTitle());
            }
        } else {
            holder.circleView.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.preload_web));
        }

        // In edit mode only the delete badge changes; lock visibility is left as it was.
        if (editMode) {
            holder.circleView.setDeleteVisible(true);
        } else {
            holder.circleView.setDeleteVisible(false);
            // Wrapping both the saved list and the URL in commas matches whole entries only: with
            // a privacy list "a.com,b.com", URL "b.com" is found as ",b.com," but "a.co" is not.
            // The lock shows only when a gesture lock is set.
            if (AppSettings.isGestureLockSet(mContext) && !TextUtils.isEmpty(model.getUrl())
                    && ("," + AppSettings.getPrivacyNet(mContext) + ",").contains("," + model.getUrl() + ",")) {
                holder.circleView.setLockVisible(true);
            } else {
                holder.circleView.setLockVisible(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setOnHomeRecommendItemClickListener(OnHomeRecommendItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Positions are the ones captured at bind time; onAddClick fires only outside edit mode.
     */
    public interface OnHomeRecommendItemClickListener {
        void onItemClick(int position, String name, String address);

        void onItemLongClick(int position, String name, String address);

        void onAddClick(int position);
    }

    public static class HomeRecommendViewHolder extends RecyclerView.ViewHolder {
        private HomeCircleView circleView;

        public HomeRecommendViewHolder(View itemView) {
            super(itemView);
            circleView = itemView.findViewById(R.id.cv_home_recommend_item);
        }
    }
}
