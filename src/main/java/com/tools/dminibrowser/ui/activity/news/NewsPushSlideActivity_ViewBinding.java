/*
 * Connects the three tappable views of NewsPushSlideActivity to its onViewClicked, passing the
 * tapped view so the activity can switch on its id. Each view must be present in the layout and is
 * kept in its own field. The debouncing listener drops rapid repeat taps. unbind clears the
 * activity reference and detaches all three listeners; calling it a second time throws
 * IllegalStateException.
 */
package com.tools.dminibrowser.ui.activity.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class NewsPushSlideActivity_ViewBinding implements Unbinder {
  private NewsPushSlideActivity target;
  private View tvLookView;
  private View llLookView;
  private View viewCloseView;

  @UiThread
  public NewsPushSlideActivity_ViewBinding(NewsPushSlideActivity target, View view) {
    this.target = target;
    // One local variable is reused for all three lookups; only the fields keep each view for
    // unbind.
    View view1 = Utils.findRequiredView(view, R.id.tv_look, "method 'onViewClicked'");
    tvLookView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view1 = Utils.findRequiredView(view, R.id.ll_look, "method 'onViewClicked'");
    llLookView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view1 = Utils.findRequiredView(view, R.id.view_close, "method 'onViewClicked'");
    viewCloseView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulling the reference before detaching is what makes a repeat call fail the check above.
    target = null;

    tvLookView.setOnClickListener(null);
    tvLookView = null;
    llLookView.setOnClickListener(null);
    llLookView = null;
    viewCloseView.setOnClickListener(null);
    viewCloseView = null;
  }
}
