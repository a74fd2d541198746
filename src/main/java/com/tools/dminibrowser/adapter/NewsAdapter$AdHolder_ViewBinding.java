/*
 * Fills the two view fields of NewsAdapter.AdHolder by view id when constructed and sets them back
 * to null on unbind; a second unbind throws.
 */
package com.tools.dminibrowser.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class NewsAdapter$AdHolder_ViewBinding implements Unbinder {
  private NewsAdapter.AdHolder target;

  @UiThread
  public NewsAdapter$AdHolder_ViewBinding(NewsAdapter.AdHolder target, View source) {
    this.target = target;

    // Throws if no view with that id exists or it has another type; the quoted field name goes
    // into that error message.
    target.mFlAd = Utils.findRequiredViewAsType(source, R.id.fl_ad, "field 'mFlAd'", FrameLayout.class);
    target.llAd = Utils.findRequiredViewAsType(source, R.id.ll_native_ad, "field 'llAd'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsAdapter.AdHolder target = this.target;
    // A cleared target marks the binding as spent, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFlAd = null;
    target.llAd = null;
  }
}
