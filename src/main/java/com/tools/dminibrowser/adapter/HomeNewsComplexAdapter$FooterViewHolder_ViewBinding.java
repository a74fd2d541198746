/*
 * Binds the footer row's ProgressBar from the progress_bar id into FooterViewHolder.progressBar.
 * unbind() releases that reference a single time and throws if it is called again.
 */
package com.tools.dminibrowser.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class HomeNewsComplexAdapter$FooterViewHolder_ViewBinding implements Unbinder {
  private HomeNewsComplexAdapter.FooterViewHolder target;

  @UiThread
  public HomeNewsComplexAdapter$FooterViewHolder_ViewBinding(
      HomeNewsComplexAdapter.FooterViewHolder target, View source) {
    this.target = target;

    // This throws when progress_bar is absent or is not a ProgressBar, so the footer layout must
    // contain one.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeNewsComplexAdapter.FooterViewHolder target = this.target;
    // Guards against a double release: the first call leaves target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
  }
}
