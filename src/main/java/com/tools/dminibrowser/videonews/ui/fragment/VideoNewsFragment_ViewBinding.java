/*
 * Finds the RecyclerView and the SwipeRefreshLayout by id in the fragment's view and assigns them
 * to VideoNewsFragment's fields, throwing if either one is missing. unbind nulls both fields and
 * the target, and a second call throws IllegalStateException.
 */
package com.tools.dminibrowser.videonews.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class VideoNewsFragment_ViewBinding implements Unbinder {
  private VideoNewsFragment target;

  @UiThread
  public VideoNewsFragment_ViewBinding(VideoNewsFragment target, View source) {
    this.target = target;

    // Both lookups are required, and a failure gives an exception whose message names the field.
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoNewsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment's view fields are null, so anything that uses mRv or mSwipeRefresh
    // must not run after unbind.
    target.mRv = null;
    target.mSwipeRefresh = null;
  }
}
