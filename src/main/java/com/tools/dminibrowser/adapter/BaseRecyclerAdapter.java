/*
 * Shared base class that holds a list, a Context and a LayoutInflater for subclasses that build
 * their own view holders.
 */
package com.tools.dminibrowser.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	protected List<T> items;
	
	protected Context mContext;
	
	protected LayoutInflater mInflater;
	
	public BaseRecyclerAdapter(Context context, List<T> data) {
		items = data;
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public List<T> getItems() {
		return items;
	}

	/**
	 * Only swaps the reference and makes no notify call, so callers must refresh the RecyclerView
	 * themselves.
	 */
	public void setItems(List<T> items) {
		this.items = items;
	}
	
	
}
