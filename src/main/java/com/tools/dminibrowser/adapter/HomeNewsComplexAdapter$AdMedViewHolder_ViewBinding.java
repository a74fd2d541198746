/*
 * Connects the medium-ad row holder to its view. The holder's constructor creates this binding
 * through ButterKnife.bind, and the binding fills adFrameLayout from ad_frame_layout. unbind()
 * clears the reference exactly once, and a second call throws.
 */
package com.tools.dminibrowser.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class HomeNewsComplexAdapter$AdMedViewHolder_ViewBinding implements Unbinder {
  private HomeNewsComplexAdapter.AdMedViewHolder target;

  @UiThread
  public HomeNewsComplexAdapter$AdMedViewHolder_ViewBinding(
      HomeNewsComplexAdapter.AdMedViewHolder target, View source) {
    this.target = target;

    // The lookup throws when the layout lacks this id or the view is not a FrameLayout, so a
    // mismatched row layout fails when the holder is created.
    target.adFrameLayout = Utils.findRequiredViewAsType(source, R.id.ad_frame_layout, "field 'adFrameLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeNewsComplexAdapter.AdMedViewHolder target = this.target;
    // target is nulled below, so this guard turns a repeated unbind() into an
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adFrameLayout = null;
  }
}
