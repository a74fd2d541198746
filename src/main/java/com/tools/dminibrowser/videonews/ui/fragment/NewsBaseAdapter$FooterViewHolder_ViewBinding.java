/*
 * Finds the footer's ProgressBar by id and assigns it to FooterViewHolder.mProgressBar when the
 * holder is constructed. unbind nulls the field and the target, so calling it twice throws
 * IllegalStateException.
 */
package com.tools.dminibrowser.videonews.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class NewsBaseAdapter$FooterViewHolder_ViewBinding implements Unbinder {
  private NewsBaseAdapter.FooterViewHolder target;

  @UiThread
  public NewsBaseAdapter$FooterViewHolder_ViewBinding(NewsBaseAdapter.FooterViewHolder target,
      View source) {
    this.target = target;

    // This throws with a message naming mProgressBar if the footer layout lacks progress_bar or
    // holds a view of another type there.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsBaseAdapter.FooterViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
  }
}
