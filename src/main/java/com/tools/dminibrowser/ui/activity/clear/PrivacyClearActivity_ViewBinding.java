/*
 * Fills the six @BindView fields of PrivacyClearActivity from a root view and clears them again.
 * The constructor looks up each view by id and casts it to its declared type. unbind sets the
 * fields to null and drops its own reference to the activity.
 */
package com.tools.dminibrowser.ui.activity.clear;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.views.ConfettiView;

public class PrivacyClearActivity_ViewBinding implements Unbinder {
  private PrivacyClearActivity target;

  @UiThread
  public PrivacyClearActivity_ViewBinding(PrivacyClearActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an error naming the field, rather than leaving it null, when
    // the id is missing or the view has another type.
    target.mIvScanFan = Utils.findRequiredViewAsType(source, R.id.iv_scan_fan, "field 'mIvScanFan'", ImageView.class);
    target.mFlClean = Utils.findRequiredViewAsType(source, R.id.fl_clean, "field 'mFlClean'", FrameLayout.class);
    target.mLlPrivacy = Utils.findRequiredViewAsType(source, R.id.ll_privacy, "field 'mLlPrivacy'", LinearLayout.class);
    target.mIvCarbager = Utils.findRequiredViewAsType(source, R.id.iv_carbager, "field 'mIvCarbager'", ImageView.class);
    target.mFlTop = Utils.findRequiredViewAsType(source, R.id.fl_top, "field 'mFlTop'", FrameLayout.class);
    target.mConfettiView= Utils.findRequiredViewAsType(source, R.id.confet_view, "field 'mConfettiView'", ConfettiView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivacyClearActivity target = this.target;
    // A second unbind finds target already null and throws, so the bindings can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvScanFan = null;
    target.mFlClean = null;
    target.mLlPrivacy = null;
    target.mIvCarbager = null;
    target.mFlTop = null;
    target.mConfettiView =null;
  }
}
