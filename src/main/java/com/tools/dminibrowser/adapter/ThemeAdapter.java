/*
 * Shows theme swatches, each with a checkbox that marks the selected one. Each ThemeBean supplies
 * a drawable resource id through getColor and a type flag, where 1 means checked. A tap on the row
 * or on its checkbox reports the position to OnThemeClickListener. selectTheme then sets type 1 on
 * that item and 0 on every other, saves the position through AppSettings and redraws all rows.
 * Selection state lives in the ThemeBean list passed to the constructor, so that list is changed
 * in place.
 */
package com.tools.dminibrowser.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.model.ThemeBean;

import app.util.AppSettings;

import java.util.List;

/**
 * Desc:调色板适配器
 */
public class ThemeAdapter extends RecyclerView.Adapter {
    private List<ThemeBean> mThemes;
    private Context mContext;
    /**
     * Created once in the constructor from the given context and used for every row.
     */
    private LayoutInflater mInflater;
    private OnThemeClickListener mListener;

    static class ThemeAdapterViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_theme)
        ImageView mIvTheme;
        @BindView(R.id.checkbox)
        AppCompatCheckBox mCheckbox;

        ThemeAdapterViewHolder(View view) {
            super(view);
            // Fills the fields annotated with BindView from views in the inflated row.
            ButterKnife.bind(this, view);
        }
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        // The cast holds because onCreateViewHolder only creates ThemeAdapterViewHolder instances.
        ThemeAdapterViewHolder themeAdapterViewHolder = (ThemeAdapterViewHolder) viewHolder;
        bindTheme(themeAdapterViewHolder,pos);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createThemeViewHolder(parent,viewType);
    }

    public interface OnThemeClickListener {
        void onThemeClick(int pos);
    }

    public void setListener(OnThemeClickListener listener) {
        mListener = listener;
    }


    public ThemeAdapter(Context context, List<ThemeBean> themes) {
        this.mThemes = themes;
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }


    public ThemeAdapterViewHolder createThemeViewHolder(ViewGroup parent, int viewType){
        View view = mInflater.inflate(R.layout.item_theme_layout, parent, false);
        return new ThemeAdapterViewHolder(view);
    }

    public void bindTheme(ThemeAdapterViewHolder themeAdapterViewHolder, final int pos) {
        // getColor is used as a drawable resource id here, not as a colour value.
        themeAdapterViewHolder.mIvTheme.setImageDrawable(mContext.getResources().getDrawable(mThemes.get(pos).getColor()));
        // Both branches set the checkbox, so a recycled row never keeps the state of the item it
        // showed before.
        if (mThemes.get(pos).getType() == 1) {
            themeAdapterViewHolder.mCheckbox.setChecked(true);
        } else {
            themeAdapterViewHolder.mCheckbox.setChecked(false);
        }
        // A tap on a checkbox also flips its shown state by itself; the state matches the list
        // again only when the rows are rebound.
        themeAdapterViewHolder.mCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onThemeClick(pos);
                }
            }
        });
        themeAdapterViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onThemeClick(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mThemes != null ? mThemes.size() : 0;
    }

    public void selectTheme(int pos) {
        // Example with five themes and pos 2: item 2 gets type 1 and position 2 is saved, while
        // items 0, 1, 3 and 4 get type 0. If pos is at or past the size, nothing changes and
        // nothing is saved. If pos is negative, every item gets type 0 and nothing is saved. In
        // all cases the rows are redrawn.
        if (mThemes.size() > pos) {
            for (int i = 0; i < mThemes.size(); i++) {
                if (i == pos) {
                    mThemes.get(pos).setType(1);
                    AppSettings.setThemeIdSelected(mContext, pos);
                } else {
                    mThemes.get(i).setType(0);
                }
            }
        }
        notifyDataSetChanged();
    }

}
