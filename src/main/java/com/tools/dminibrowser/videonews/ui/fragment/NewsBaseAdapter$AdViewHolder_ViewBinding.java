/*
 * Finds the ad container FrameLayout by id in a row view and assigns it to
 * AdViewHolder.mAdFrameLayout when the holder is built. unbind clears that field and the target,
 * and throws IllegalStateException if it is called a second time.
 */
package com.tools.dminibrowser.videonews.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class NewsBaseAdapter$AdViewHolder_ViewBinding implements Unbinder {
  private NewsBaseAdapter.AdViewHolder target;

  @UiThread
  public NewsBaseAdapter$AdViewHolder_ViewBinding(NewsBaseAdapter.AdViewHolder target,
      View source) {
    this.target = target;

    // A required lookup: a row layout without ad_frame_layout, or with a view of another type
    // there, throws at holder creation instead of failing later at bind time.
    target.mAdFrameLayout = Utils.findRequiredViewAsType(source, R.id.ad_frame_layout, "field 'mAdFrameLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsBaseAdapter.AdViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAdFrameLayout = null;
  }
}
