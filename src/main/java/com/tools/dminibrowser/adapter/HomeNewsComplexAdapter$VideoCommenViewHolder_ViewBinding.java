/*
 * Looks up the six views of a video row and stores them in VideoCommenViewHolder. They are the
 * clickable row container, a FrameLayout, the thumbnail ImageView, a center ImageView, the title
 * TextView and a preview RelativeLayout. The adapter's bind code uses only the container, the
 * thumbnail and the title, but all six ids must exist in the layout, or construction throws.
 * unbind() nulls every field and may be called only once.
 */
package com.tools.dminibrowser.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class HomeNewsComplexAdapter$VideoCommenViewHolder_ViewBinding implements Unbinder {
  private HomeNewsComplexAdapter.VideoCommenViewHolder target;

  @UiThread
  public HomeNewsComplexAdapter$VideoCommenViewHolder_ViewBinding(
      HomeNewsComplexAdapter.VideoCommenViewHolder target, View source) {
    this.target = target;

    // Each lookup checks both that the id exists and that the widget has the expected type. The
    // quoted field name appears in the exception message when a check fails.
    target.vedioLayout = Utils.findRequiredViewAsType(source, R.id.vedio_item_layout, "field 'vedioLayout'", LinearLayout.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.youtube_layout, "field 'frameLayout'", FrameLayout.class);
    target.videoImg = Utils.findRequiredViewAsType(source, R.id.video_img, "field 'videoImg'", ImageView.class);
    target.videoCenterImg = Utils.findRequiredViewAsType(source, R.id.video_center_img, "field 'videoCenterImg'", ImageView.class);
    target.vedioTitle = Utils.findRequiredViewAsType(source, R.id.video_title, "field 'vedioTitle'", TextView.class);
    target.preViewLayout = Utils.findRequiredViewAsType(source, R.id.preview_layout, "field 'preViewLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeNewsComplexAdapter.VideoCommenViewHolder target = this.target;
    // The first unbind() sets target to null, so any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vedioLayout = null;
    target.frameLayout = null;
    target.videoImg = null;
    target.videoCenterImg = null;
    target.vedioTitle = null;
    target.preViewLayout = null;
  }
}
