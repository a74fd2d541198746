/*
 * Lists GestureLockModel entries as rows with a title and a URL, puts an ad into the row at
 * position 2, and reports row taps with the entry's URL and position. setData replaces the list
 * contents and refreshes the whole list. RecyclerView's create and bind calls forward to
 * createItemViewHolder and bindItem.
 */
package com.tools.dminibrowser.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ads.GoogleAd;
import com.tools.dminibrowser.model.GestureLockModel;

import java.util.ArrayList;
import java.util.List;

public class AddUrlAdapter extends RecyclerView.Adapter {
	private Context mContext;
	private List<GestureLockModel> items;
	private LayoutInflater mInflater;
	private OnUrlClickListener itemClickListener;
	
	public AddUrlAdapter(Context context, List<GestureLockModel> threads) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.items = threads;
	}
	
	public void setData(List<GestureLockModel> list) {
		// The list given to the constructor is kept by reference, so clearing it here also empties
		// the caller's list. Passing that same list instance to setData leaves it empty, because
		// it is cleared before addAll copies from it.
		if (items != null) {
			items.clear();
		} else {
			items = new ArrayList<>();
		}
		// A null argument makes addAll throw NullPointerException after the old contents have
		// already been cleared.
		items.addAll(list);
		notifyDataSetChanged();
	}
	
	public AddUrlViewHolder createItemViewHolder(ViewGroup parent, int type) {
		return new AddUrlViewHolder(mInflater.inflate(
				R.layout.layout_add_url_item, parent, false));
	}
	
	public void bindItem(final AddUrlViewHolder holder, final int position) {
		final GestureLockModel model = items.get(position);
		
		//加图片广告
		if (position == 2) {
			//位置为2的位置，显示图片广告
			GoogleAd.loadAd(holder.mFlAd, 150, "添加url流里的广告");
			// Only position 2 gets the ad frame, whatever the list size, so a list with fewer than
			// three rows shows no ad.
			holder.mFlAd.setVisibility(View.VISIBLE);
		} else {
			//其他不是的，则隐藏
			holder.mFlAd.setVisibility(View.GONE);
		}
		
		if (!TextUtils.isEmpty(model.getTitle())) {
			holder.mTvTitle.setText(model.getTitle());
		}
		if (!TextUtils.isEmpty(model.getUrl())) {
			holder.urlView.setText(model.getUrl());
		}
		// The click uses the URL and position captured when the row was bound; taps made with no
		// listener set do nothing.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onUrlClick(model.getUrl(), position);
				}
			}
		});
	}
	
	@Override
	public int getItemCount() {
		return items != null ? items.size() : 0;
	}
	
	public void setOnItemClickListener(OnUrlClickListener listener) {
		this.itemClickListener = listener;
	}
	
	public static class AddUrlViewHolder extends RecyclerView.ViewHolder {
		
		private ImageView icon;
		private TextView mTvTitle;
		private TextView urlView;
		private FrameLayout mFlAd;
		public AddUrlViewHolder(View itemView) {
			super(itemView);
			icon = itemView.findViewById(R.id.iv_icon);
			mTvTitle = itemView.findViewById(R.id.tv_title);
			urlView = itemView.findViewById(R.id.tv_url);
			mFlAd = itemView.findViewById(R.id.fl_ad);
		}
	}
	
	
	public interface OnUrlClickListener {
		void onUrlClick(String url, int pos);
		
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((AddUrlViewHolder) holder, position);
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemViewHolder(parent, viewType);
	}
}
