/*
 * Connects AnimationActivity's two view fields to views in the inflated layout and clears them
 * again. The constructor looks each view up by id and fails if it is missing or of the wrong type.
 * unbind nulls both fields.
 */
package com.tools.dminibrowser.ui.activity.anim;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class AnimationActivity_ViewBinding implements Unbinder {
  private AnimationActivity target;

  @UiThread
  public AnimationActivity_ViewBinding(AnimationActivity target, View source) {
    this.target = target;

    target.mIvScan = Utils.findRequiredViewAsType(source, R.id.iv_scan, "field 'mIvScan'", ImageView.class);
    target.mLlStart = Utils.findRequiredViewAsType(source, R.id.ll_start, "field 'mLlStart'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AnimationActivity target = this.target;
    // target is nulled on the first unbind, so a second call always throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvScan = null;
    target.mLlStart = null;
  }
}
