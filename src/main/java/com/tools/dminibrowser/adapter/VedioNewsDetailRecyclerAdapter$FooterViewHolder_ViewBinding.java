/*
 * Links a FooterViewHolder's progress bar field to the view with that id in the footer row, and
 * clears it on unbind. The lookup fails if the view is missing or is not a ProgressBar, and a
 * second unbind throws because the target is already null.
 */
package com.tools.dminibrowser.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class VedioNewsDetailRecyclerAdapter$FooterViewHolder_ViewBinding implements Unbinder {
  private VedioNewsDetailRecyclerAdapter.FooterViewHolder target;

  @UiThread
  public VedioNewsDetailRecyclerAdapter$FooterViewHolder_ViewBinding(VedioNewsDetailRecyclerAdapter.FooterViewHolder target,
      View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VedioNewsDetailRecyclerAdapter.FooterViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field so that a repeated call hits the check above.
    this.target = null;

    target.progressBar = null;
  }
}
