/*
 * Links the four fields of a CommenViewHolder to the views in a video row: the outer layout, the
 * thumbnail image, the title text and the message text. The constructor looks up each field by id
 * as a required view of a fixed type. unbind nulls all four fields and can run only once per
 * binding.
 */
package com.tools.dminibrowser.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class VedioNewsDetailRecyclerAdapter$CommenViewHolder_ViewBinding implements Unbinder {
  private VedioNewsDetailRecyclerAdapter.CommenViewHolder target;

  @UiThread
  public VedioNewsDetailRecyclerAdapter$CommenViewHolder_ViewBinding(VedioNewsDetailRecyclerAdapter.CommenViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails at once if its id is missing from the row or the view has another type, so
    // a bound holder never has a null field.
    target.mRelativeLayout = Utils.findRequiredViewAsType(source, R.id.vedio_detail_layout, "field 'mRelativeLayout'", RelativeLayout.class);
    target.mVedioImg = Utils.findRequiredViewAsType(source, R.id.vedio_img, "field 'mVedioImg'", ImageView.class);
    target.mVedioTitle = Utils.findRequiredViewAsType(source, R.id.vedio_title, "field 'mVedioTitle'", TextView.class);
    target.mVedioMsg = Utils.findRequiredViewAsType(source, R.id.vedio_msg, "field 'mVedioMsg'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VedioNewsDetailRecyclerAdapter.CommenViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields makes any repeated unbind call hit the check above.
    this.target = null;

    target.mRelativeLayout = null;
    target.mVedioImg = null;
    target.mVedioTitle = null;
    target.mVedioMsg = null;
  }
}
