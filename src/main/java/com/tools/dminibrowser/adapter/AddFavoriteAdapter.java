/*
 * Shows GestureLockModel entries as rows with a title and a checkbox, and reports checkbox taps to
 * the listener set through setOnItemClickListener. RecyclerView's create and bind calls forward to
 * createItemViewHolder and bindItem. The adapter keeps the caller's list by reference and never
 * changes it.
 */
package com.tools.dminibrowser.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.model.GestureLockModel;

import java.util.List;

public class AddFavoriteAdapter extends RecyclerView.Adapter {
	
	private List<GestureLockModel> items;
	private LayoutInflater mInflater;
	private OnItemClickListener itemClickListener;
	
	public AddFavoriteAdapter(Context context, List<GestureLockModel> items) {
		this.items = items;
		this.mInflater = LayoutInflater.from(context);
	}
	
	public AddFavoriteViewHolder createItemViewHolder(ViewGroup parent, int type) {
		return new AddFavoriteViewHolder(mInflater.inflate(
				R.layout.layout_add_favorite_item, parent, false));
	}
	
	public void bindItem(final AddFavoriteViewHolder holder, final int position) {
		
		final GestureLockModel model = items.get(position);
		if (!TextUtils.isEmpty(model.getTitle())) {
			holder.mTvTitle.setText(model.getTitle());
		}
		// Both branches set the check state, so a recycled holder never keeps the previous row's
		// tick; only a getIsHomeNav() value of 10 shows as checked.
		if (model.getIsHomeNav() == 10) {
			holder.selectBox.setChecked(true);
		} else {
			holder.selectBox.setChecked(false);
		}
		
		// The click passes the model and position captured at bind time, plus the checkbox so the
		// listener can change it; taps made before a listener is set are ignored.
		holder.selectBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onItemChecked(model, position, holder.selectBox);
				}
			}
		});
		
	}
	
	
	@Override
	public int getItemCount() {
		// A null list counts as empty instead of throwing.
		return items != null ? items.size() : 0;
	}
	
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}
	
	public static class AddFavoriteViewHolder extends RecyclerView.ViewHolder {
		
		private ImageView icon;
		private TextView mTvTitle;
		private AppCompatCheckBox selectBox;
		
		public AddFavoriteViewHolder(View itemView) {
			super(itemView);
			icon = itemView.findViewById(R.id.iv_icon);
			selectBox = itemView.findViewById(R.id.iv_sel);
			mTvTitle = itemView.findViewById(R.id.tv_title);
		}
	}
	
	public interface OnItemClickListener {
		public void onItemChecked(GestureLockModel bookmark, int pos, AppCompatCheckBox selectBox);
		
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast holds because onCreateViewHolder here only ever creates AddFavoriteViewHolder.
		bindItem((AddFavoriteViewHolder) holder, position);
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemViewHolder(parent, viewType);
	}
}
