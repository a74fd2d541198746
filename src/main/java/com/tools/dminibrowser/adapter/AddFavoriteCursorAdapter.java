/*
 * Lists Data entries for the add-favourite screen, with title rows and site rows mixed in one
 * RecyclerView. getItemViewType marks entries whose id is "-1" as title rows (type -1), and
 * onCreateViewHolder inflates the matching layout for each type. onBindViewHolder fills each kind
 * of row and wires its buttons to the more, add and open listeners. Site rows check their title
 * against the favourite string in AppSettings to show either the add button or the open button.
 * One row can also host an inline ad when ads are enabled and the owning fragment is visible.
 */
package com.tools.dminibrowser.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ads.GoogleAd;
import com.tools.dminibrowser.model.Data;
import com.tools.dminibrowser.ui.fragment.FavoriteFragment;

import app.util.AppSettings;

import java.util.List;

public class AddFavoriteCursorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context mContext;
	private List<Data> items;
	private boolean hasTitleRow = false;
	private LayoutInflater mInflater;
	private AddClickListener addClickListener;
	private OpenClickListener openClickListener;
	private MoreClickListener moreClickListener;
	/**
	 * Position of the single ad slot. It starts at 2 and becomes 3 once any title row is bound.
	 */
	private int mPos = 2;
	/**
	 * Stays off until setAdEnabled(true) is called.
	 */
	private boolean adEnabled = false; 

	private FavoriteFragment fragment;
	
	public AddFavoriteCursorAdapter(Context context, List<Data> items, FavoriteFragment fragment) {
		this.mContext = context;
		this.items = items;
		this.mInflater = LayoutInflater.from(context);
		this.fragment = fragment;
	}
	
	public void setAddClickListener(AddClickListener addClickListener) {
		this.addClickListener = addClickListener;
	}
	
	public void setOpenClickListener(OpenClickListener openClickListener) {
		this.openClickListener = openClickListener;
	}
	
	public void setMoreClickListener(MoreClickListener moreClickListener) {
		this.moreClickListener = moreClickListener;
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
		if (type == -1) {
			return new TitleViewHolder(mInflater.inflate(
					R.layout.item_favorite_title, parent, false));
		}
		return new ItemViewHolder(mInflater.inflate(
				R.layout.layout_add_favorite_item, parent, false));
	}
	
	@Override
	public int getItemViewType(int position) {
		Data threadInfo = items.get(position);
		// getId() must not be null here; any id other than "-1" gives a normal site row.
		if (threadInfo.getId().equals("-1")) { //title
			return -1;
		}
		return 0;
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		if (getItemViewType(position) == -1) {
			mPos = 3;
			hasTitleRow = true;
			// The title row at position 0 hides its more link, and later title rows show it.
			if (position == 0) {
				((TitleViewHolder)holder).tvMore.setVisibility(View.GONE);
			} else {
				((TitleViewHolder)holder).tvMore.setVisibility(View.VISIBLE);
			}
			((TitleViewHolder)holder).tvTitle.setText(items.get(position).getTitle());
			((TitleViewHolder)holder).tvMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// moreClickListener is called without a null check, so it must be set before a
					// more link can be tapped; the same holds for the add and open listeners
					// below.
					moreClickListener.onMoreClick(items.get(position).getTitle());
				}
			});
		} else {
			//加图片广告
			if (adEnabled && position == mPos && fragment != null && fragment.isVisible()){
				// Example: when a title row at position 0 is bound first, mPos becomes 3 and the
				// ad goes into the row at position 3, but a row at position 2 bound before any
				// title row uses the default 2. The else branch hides the ad frame on every other
				// row, so recycled holders drop it.
				GoogleAd.loadAd(((ItemViewHolder)holder).mFlAd, 150,"添加url流里的广告");
				((ItemViewHolder)holder).mFlAd.setVisibility(View.VISIBLE);
			}else {
				//非广告位，则隐藏
				((ItemViewHolder)holder).mFlAd.setVisibility(View.GONE);
			}
			
			((ItemViewHolder)holder).mTvTitle.setText(items.get(position).getTitle());
			// Glide loads the entry's tiny icon URL into the row's icon view.
			Glide.with(mContext).load(items.get(position).getTinyicon()).into(((ItemViewHolder)holder).icon);
			((ItemViewHolder)holder).addButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addClickListener.onAddClick(items.get(position).getTitle(), items.get(position).getUrl(),
							items.get(position).getTinyicon(), ((ItemViewHolder)holder).openButton,
							((ItemViewHolder)holder).addButton);
				}
			});
			((ItemViewHolder)holder).openButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openClickListener.onOpenClick(items.get(position).getUrl());
				}
			});
			String favoriteAddress = AppSettings.getFavoriteAddress(mContext);
			String title = items.get(position).getTitle().toLowerCase();
			// This is a lowercase substring test, so a title counts as added whenever its text
			// appears anywhere in the stored string, and an empty title always matches because
			// contains("") is true. A match shows the open button and hides the add button;
			// otherwise it is the reverse.
			if (favoriteAddress.toLowerCase().contains(title)) {
				((ItemViewHolder)holder).openButton.setVisibility(View.VISIBLE);
				((ItemViewHolder)holder).addButton.setVisibility(View.GONE);
			} else {
				((ItemViewHolder)holder).openButton.setVisibility(View.GONE);
				((ItemViewHolder)holder).addButton.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public int getItemCount() {
		// items must not be null here, because no null guard is applied as in the other adapters.
		return items.size();
	}

	public void setAdEnabled(boolean adEnabled) {
		this.adEnabled = adEnabled;
	}
	
	public interface MoreClickListener {
		void onMoreClick(String title);
	}
	
	public interface AddClickListener {
		void onAddClick(String title, String url, String imageUrl,
		                ImageView openButton, ImageView addButton);
	}
	
	public interface OpenClickListener {
		void onOpenClick(String url);
	}
	
	class ItemViewHolder extends RecyclerView.ViewHolder {
		private ImageView icon, addButton, openButton;
		private TextView mTvTitle;
		private FrameLayout mFlAd;
		
		public ItemViewHolder(View itemView) {
			super(itemView);
			icon = itemView.findViewById(R.id.iv_icon);
			addButton = itemView.findViewById(R.id.iv_add);
			openButton = itemView.findViewById(R.id.iv_open);
			mTvTitle = itemView.findViewById(R.id.tv_title);
			mFlAd = itemView.findViewById(R.id.fl_ad);
		}
	}
	
	/**
	 * Its fields are filled by ButterKnife.bind, which uses the binding class for this holder.
	 */
	class TitleViewHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.tv_title)
		TextView tvTitle;
		@BindView(R.id.tv_more)
		TextView tvMore;
		
		public TitleViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}
}
