/*
 * Binds ProducttionActivity's toolbar, result, date, ad-container and search-button fields to the
 * inflated layout. Clicks on search_gmarket, search_google and share all go to the single
 * onViewClicked, which tells them apart by the clicked view's id. Each clickable view is kept in a
 * field so unbind can detach its listener. unbind also clears the activity's fields and throws on
 * a second call.
 */
package raldalix.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class ProducttionActivity_ViewBinding implements Unbinder {
  private ProducttionActivity target;

  /**
   * These three references exist only so unbind can remove the listeners; of the three views, only
   * search_gmarket also has a field in the activity.
   */
  private View searchGmarketView;

  private View searchGoogleView;

  private View shareView;

  @UiThread
  public ProducttionActivity_ViewBinding(final ProducttionActivity target, View source) {
    this.target = target;

    View view;
    target.toolbarResult = Utils.findRequiredViewAsType(source, R.id.toolbar_result, "field 'toolbarResult'", Toolbar.class);
    target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tvResult'", TextView.class);
    target.adProduct = Utils.findRequiredViewAsType(source, R.id.ad_product, "field 'adProduct'", FrameLayout.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    // search_gmarket is looked up once and then used twice: for the Button field, cast with its
    // class checked, and for the click listener.
    view = Utils.findRequiredView(source, R.id.search_gmarket, "field 'searchGmarket' and method 'onViewClicked'");
    target.searchGmarket = Utils.castView(view, R.id.search_gmarket, "field 'searchGmarket'", Button.class);
    searchGmarketView = view;
    // Debouncing drops extra clicks until the next frame, so a double tap opens only one search or
    // chooser.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_google, "method 'onViewClicked'");
    searchGoogleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.share, "method 'onViewClicked'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProducttionActivity target = this.target;
    // this.target is cleared right after this check, so a second unbind fails here instead of
    // touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarResult = null;
    target.tvResult = null;
    target.adProduct = null;
    target.tvDate = null;
    target.searchGmarket = null;

    searchGmarketView.setOnClickListener(null);
    searchGmarketView = null;
    searchGoogleView.setOnClickListener(null);
    searchGoogleView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
