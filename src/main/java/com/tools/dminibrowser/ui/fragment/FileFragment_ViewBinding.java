/*
 * Binds FileFragment's grid and space-label fields to views found by id in the given root, and
 * clears them again. The constructor fails through findRequiredViewAsType when a view is missing
 * or of the wrong type, and unbind may run only once: a second call throws because the target was
 * already cleared.
 */
package com.tools.dminibrowser.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class FileFragment_ViewBinding implements Unbinder {
  private FileFragment target;

  @UiThread
  public FileFragment_ViewBinding(FileFragment target, View source) {
    this.target = target;

    target.mRvFile = Utils.findRequiredViewAsType(source, R.id.rv_file, "field 'mRvFile'", RecyclerView.class);
    target.mTvSpaceSize = Utils.findRequiredViewAsType(source, R.id.tv_space_size, "field 'mTvSpaceSize'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvFile = null;
    target.mTvSpaceSize = null;
  }
}
