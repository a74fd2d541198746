/*
 * Connects AddFavoriteCursorAdapter.TitleViewHolder to its two text views and later releases them.
 * The constructor fills tvTitle and tvMore from the row view, and unbind sets them to null and can
 * run only once.
 */
package com.tools.dminibrowser.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class AddFavoriteCursorAdapter$TitleViewHolder_ViewBinding implements Unbinder {
  private AddFavoriteCursorAdapter.TitleViewHolder target;

  @UiThread
  public AddFavoriteCursorAdapter$TitleViewHolder_ViewBinding(AddFavoriteCursorAdapter.TitleViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field name in its message if the id is missing
    // or holds a view of another type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvMore = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'tvMore'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddFavoriteCursorAdapter.TitleViewHolder target = this.target;
    // A second unbind throws, because the first one has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvMore = null;
  }
}
