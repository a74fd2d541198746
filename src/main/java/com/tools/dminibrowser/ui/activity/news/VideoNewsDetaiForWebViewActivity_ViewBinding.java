/*
 * Binds the four view fields of VideoNewsDetaiForWebViewActivity from its layout and clears them
 * again. The constructor looks up each view by id, failing if one is missing or of the wrong type,
 * and unbind nulls the same fields.
 */
package com.tools.dminibrowser.ui.activity.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class VideoNewsDetaiForWebViewActivity_ViewBinding implements Unbinder {
	/**
	 * Held only until unbind; null means the bindings were already cleared.
	 */
	private VideoNewsDetaiForWebViewActivity target;

	@UiThread
	public VideoNewsDetaiForWebViewActivity_ViewBinding(VideoNewsDetaiForWebViewActivity target, View source) {
		this.target = target;

		target.mVideoLayout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'mVideoLayout'", WebView.class);
		target.mVideoProgressBar = Utils.findRequiredViewAsType(source, R.id.video_load_progress, "field 'mVideoProgressBar'", ProgressBar.class);
		target.mVideoTitleView = Utils.findRequiredViewAsType(source, R.id.video_title, "field 'mVideoTitleView'", TextView.class);
		target.mRelatedVideoRecyclerView = Utils.findRequiredViewAsType(source, R.id.related_vedio_recycler_view, "field 'mRelatedVideoRecyclerView'", RecyclerView.class);
	}

	@CallSuper
	@Override
	public void unbind() {
		VideoNewsDetaiForWebViewActivity target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		// Cleared before the fields, so a second unbind reaches the exception above instead of
		// clearing again.
		this.target = null;

		target.mVideoLayout = null;
		target.mVideoProgressBar = null;
		target.mVideoTitleView = null;
		target.mRelatedVideoRecyclerView = null;
	}
}
