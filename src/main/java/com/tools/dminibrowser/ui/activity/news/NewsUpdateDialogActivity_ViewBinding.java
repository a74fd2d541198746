/*
 * Connects NewsUpdateDialogActivity to its layout. It fills mTvMoreDetail and mIvPic, and sends
 * debounced taps on the more-detail text and the close icon to onViewClicked. unbind clears both
 * fields and both listeners, and throws IllegalStateException if it has already run.
 */
package com.tools.dminibrowser.ui.activity.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class NewsUpdateDialogActivity_ViewBinding implements Unbinder {
  private NewsUpdateDialogActivity target;
  private View moreDetailView;
  private View closeView;

  @UiThread
  public NewsUpdateDialogActivity_ViewBinding(NewsUpdateDialogActivity target, View view) {
    this.target = target;
    // The more-detail view is both a field and a click target, so it is looked up once. It is cast
    // to TextView for the field and kept untyped in moreDetailView for unbind.
    View view1 = Utils.findRequiredView(view, R.id.tv_more_detail, "field 'mTvMoreDetail' and method 'onViewClicked'");
    target.mTvMoreDetail = Utils.castView(view1, R.id.tv_more_detail, "field 'mTvMoreDetail'", TextView.class);
    moreDetailView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mIvPic = Utils.findRequiredViewAsType(view, R.id.iv_pic, "field 'mIvPic'", ImageView.class);
    view1 = Utils.findRequiredView(view, R.id.iv_close, "method 'onViewClicked'");
    closeView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsUpdateDialogActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing the reference first makes any later unbind fail the null check above.
    this.target = null;
    target.mTvMoreDetail = null;
    target.mIvPic = null;
    moreDetailView.setOnClickListener(null);
    moreDetailView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
