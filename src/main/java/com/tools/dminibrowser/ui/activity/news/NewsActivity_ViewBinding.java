/*
 * Connects NewsActivity to its layout. The constructor looks up the list and refresh views, which
 * must exist, and stores them in the activity's fields. It also sends debounced taps on the close
 * icon to onViewClicked. unbind clears those fields and the listener; a second call throws
 * IllegalStateException because the activity reference is already null.
 */
package com.tools.dminibrowser.ui.activity.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class NewsActivity_ViewBinding implements Unbinder {
  private NewsActivity activity;
  private View closeView;

  @UiThread
  public NewsActivity_ViewBinding(NewsActivity activity, View view) {
    this.activity = activity;
    activity.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    activity.mSrlRefreshLayout = Utils.findRequiredViewAsType(view, R.id.srl_refresh_layout, "field 'mSrlRefreshLayout'", SwipeRefreshLayout.class);
    // view is reused for the close icon and kept in closeView, so unbind can detach its listener.
    view = Utils.findRequiredView(view, R.id.iv_close_news, "method 'onViewClicked'");
    this.closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsActivity target = this.activity;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;
    target.mRecyclerView = null;
    target.mSrlRefreshLayout = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }

}
