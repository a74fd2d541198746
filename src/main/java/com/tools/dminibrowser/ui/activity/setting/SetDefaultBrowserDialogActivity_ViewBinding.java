/*
 * Connects the close and set-up views of SetDefaultBrowserDialogActivity to its onViewClicked
 * method and releases them on unbind. Each view is looked up with findRequiredView, which fails
 * with an error naming the method when the id is missing, and gets a DebouncingOnClickListener so
 * rapid repeat taps are dropped. The views are kept in fields so unbind can remove their
 * listeners.
 */
package com.tools.dminibrowser.ui.activity.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class SetDefaultBrowserDialogActivity_ViewBinding implements Unbinder {
  private SetDefaultBrowserDialogActivity target;

  private View closeView;
  private View goSetUpView;

  @UiThread
  public SetDefaultBrowserDialogActivity_ViewBinding(final SetDefaultBrowserDialogActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_go_set_up, "method 'onViewClicked'");
    goSetUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws because target is already null; clearing target first marks the
    // binding as released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners drops their references to the activity.
    closeView.setOnClickListener(null);
    closeView = null;
    goSetUpView.setOnClickListener(null);
    goSetUpView = null;
  }
}
