/*
 * Binds PhoneActivity's toolbar, date, result and ad-container fields to the inflated layout, and
 * sends clicks on search_gmarket to onViewClicked. The clicked view is kept in searchGmarketView
 * so unbind can detach its listener. unbind also clears the activity's fields and throws if it is
 * called a second time.
 */
package raldalix.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class PhoneActivity_ViewBinding implements Unbinder {
  private PhoneActivity target;

  /**
   * Kept only so unbind can remove the click listener, because the activity has no field for this
   * view.
   */
  private View searchGmarketView;

  @UiThread
  public PhoneActivity_ViewBinding(final PhoneActivity target, View source) {
    this.target = target;

    View view;
    target.toolbarResult = Utils.findRequiredViewAsType(source, R.id.toolbar_result, "field 'toolbarResult'", Toolbar.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tvResult'", TextView.class);
    target.adProduct = Utils.findRequiredViewAsType(source, R.id.ad_product, "field 'adProduct'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.search_gmarket, "method 'onViewClicked'");
    searchGmarketView = view;
    // DebouncingOnClickListener ignores further clicks until the next frame, so a fast double tap
    // starts the dialer only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PhoneActivity target = this.target;
    // this.target is nulled right after this check, so a repeated unbind fails here before it
    // reaches searchGmarketView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarResult = null;
    target.tvDate = null;
    target.tvResult = null;
    target.adProduct = null;

    searchGmarketView.setOnClickListener(null);
    searchGmarketView = null;
  }
}
