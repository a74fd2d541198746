/*
 * Links a ThemeAdapterViewHolder's image and checkbox fields to the views with matching ids in a
 * row view, and clears them again. The constructor looks up each field as a required view of a
 * given type, and unbind nulls those fields. unbind works only once per binding.
 */
package com.tools.dminibrowser.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class ThemeAdapter$ThemeAdapterViewHolder_ViewBinding implements Unbinder {
  private ThemeAdapter.ThemeAdapterViewHolder target;

  @UiThread
  public ThemeAdapter$ThemeAdapterViewHolder_ViewBinding(ThemeAdapter.ThemeAdapterViewHolder target,
      View source) {
    this.target = target;

    // A required lookup fails at once when the id is missing from the row or the view has a
    // different type, rather than leaving a null field.
    target.mIvTheme = Utils.findRequiredViewAsType(source, R.id.iv_theme, "field 'mIvTheme'", ImageView.class);
    target.mCheckbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'mCheckbox'", AppCompatCheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ThemeAdapter.ThemeAdapterViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields makes any second unbind call hit the check above.
    this.target = null;

    target.mIvTheme = null;
    target.mCheckbox = null;
  }
}
