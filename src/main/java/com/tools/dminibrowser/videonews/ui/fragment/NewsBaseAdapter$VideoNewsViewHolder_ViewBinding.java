/*
 * Populates a VideoNewsViewHolder with its thumbnail image, a centre overlay image and a title
 * text view, each found by id in the row layout. unbind nulls all three fields and the target, and
 * a repeated unbind throws IllegalStateException.
 */
package com.tools.dminibrowser.videonews.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class NewsBaseAdapter$VideoNewsViewHolder_ViewBinding implements Unbinder {
  private NewsBaseAdapter.VideoNewsViewHolder target;

  @UiThread
  public NewsBaseAdapter$VideoNewsViewHolder_ViewBinding(
      NewsBaseAdapter.VideoNewsViewHolder target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or wrong view type in item_video_news_layout throws
    // as soon as the holder is created.
    target.mVideoImg = Utils.findRequiredViewAsType(source, R.id.video_img, "field 'mVideoImg'", ImageView.class);
    target.mVideoCenterImg = Utils.findRequiredViewAsType(source, R.id.video_center_img, "field 'mVideoCenterImg'", ImageView.class);
    target.mVideoTitle = Utils.findRequiredViewAsType(source, R.id.video_title, "field 'mVideoTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsBaseAdapter.VideoNewsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call reach the exception above.
    this.target = null;

    target.mVideoImg = null;
    target.mVideoCenterImg = null;
    target.mVideoTitle = null;
  }
}
