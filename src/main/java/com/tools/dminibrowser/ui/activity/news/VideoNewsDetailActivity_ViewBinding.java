/*
 * Binds the three view fields of VideoNewsDetailActivity from its layout and clears them again.
 * The constructor looks up each view by id, failing if one is missing or of the wrong type; unbind
 * nulls target first, so a second call throws, and then nulls the fields.
 */
package com.tools.dminibrowser.ui.activity.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class VideoNewsDetailActivity_ViewBinding implements Unbinder {
	/**
	 * Non-null only between construction and the first unbind.
	 */
	private VideoNewsDetailActivity target;

	@UiThread
	public VideoNewsDetailActivity_ViewBinding(VideoNewsDetailActivity target, View source) {
		this.target = target;

		target.mVedioLayout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'mVedioLayout'", FrameLayout.class);
		target.mVedioTitleView = Utils.findRequiredViewAsType(source, R.id.video_title, "field 'mVedioTitleView'", TextView.class);
		target.mRelatedVedioRecyclerView = Utils.findRequiredViewAsType(source, R.id.related_vedio_recycler_view, "field 'mRelatedVedioRecyclerView'", RecyclerView.class);
	}

	@CallSuper
	@Override
	public void unbind() {
		VideoNewsDetailActivity target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.mVedioLayout = null;
		target.mVedioTitleView = null;
		target.mRelatedVedioRecyclerView = null;
	}
}
