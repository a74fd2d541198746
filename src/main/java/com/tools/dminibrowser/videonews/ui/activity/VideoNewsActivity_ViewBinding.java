/*
 * Wires VideoNewsActivity's views. The constructor looks up the tab layout and the pager by id,
 * assigns them to the activity, and attaches a click listener to the close view that calls
 * onViewClicked. unbind reverses this by nulling the fields and detaching the listener, and a
 * second call throws.
 */
package com.tools.dminibrowser.videonews.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class VideoNewsActivity_ViewBinding implements Unbinder {
  private VideoNewsActivity target;

  private View closeNewsView;

  @UiThread
  public VideoNewsActivity_ViewBinding(final VideoNewsActivity target, View source) {
    this.target = target;

    View view;
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    // The view is kept in closeNewsView so that unbind can detach its listener later.
    view = Utils.findRequiredView(source, R.id.iv_close_news, "method 'onViewClicked'");
    closeNewsView = view;
    // The debouncing listener ignores clicks that arrive in quick succession, so a double tap does
    // not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoNewsActivity target = this.target;
    // A null target means unbind has already run, so the field doubles as the bound flag.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;

    closeNewsView.setOnClickListener(null);
    closeNewsView = null;
  }
}
