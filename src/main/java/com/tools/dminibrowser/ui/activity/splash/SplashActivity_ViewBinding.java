/*
 * ButterKnife binder that, in its constructor, looks up six views by id in source and assigns them
 * to SplashActivity's fields, throwing if a view is missing or has the wrong type. unbind nulls
 * those fields and drops the target, and a second call throws.
 */
package com.tools.dminibrowser.ui.activity.splash;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.views.RoundProgress;

public class SplashActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    // The quoted field name appears in the exception thrown when the id is missing or the view
    // cannot be cast.
    target.mRpClose = Utils.findRequiredViewAsType(source, R.id.rp_close, "field 'mRpClose'", RoundProgress.class);
    target.mIvLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'mIvLogo'", ImageView.class);
    target.mTvAppName = Utils.findRequiredViewAsType(source, R.id.tv_app_name, "field 'mTvAppName'", TextView.class);
    target.mTvDetail = Utils.findRequiredViewAsType(source, R.id.tv_detail, "field 'mTvDetail'", TextView.class);
    target.mFlAd = Utils.findRequiredViewAsType(source, R.id.fl_ad, "field 'mFlAd'", FrameLayout.class);
    target.mFlBg = Utils.findRequiredViewAsType(source, R.id.fl_bg, "field 'mFlBg'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // Unbinding twice fails fast instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the activity's references to its views.
    target.mRpClose = null;
    target.mIvLogo = null;
    target.mTvAppName = null;
    target.mTvDetail = null;
    target.mFlAd = null;
    target.mFlBg = null;
  }
}
