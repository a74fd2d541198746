/*
 * Binds WebActivity's views. The constructor looks up the four required views by id, writes them
 * into the activity's fields, and wires the open button to onViewClicked. unbind clears those
 * fields and the click listener, and can succeed only once.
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

public class WebActivity_ViewBinding implements Unbinder {
  private WebActivity target;

  /**
   * Kept so unbind can detach the click listener from the button.
   */
  private View viewSearchGmarket;

  @UiThread
  public WebActivity_ViewBinding(final WebActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired lookups throw if a view is missing or of the wrong class. The message names
    // the field or method it was bound for.
    target.toolbarResult = Utils.findRequiredViewAsType(source, R.id.toolbar_result, "field 'toolbarResult'", Toolbar.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tvResult'", TextView.class);
    target.adProduct = Utils.findRequiredViewAsType(source, R.id.ad_product, "field 'adProduct'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.search_gmarket, "method 'onViewClicked'");
    viewSearchGmarket = view;
    // The debouncing listener drops taps that come too close together, so one rapid double tap
    // does not run onViewClicked twice.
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
    WebActivity target = this.target;
    // target is cleared first, so a second call to unbind throws this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarResult = null;
    target.tvDate = null;
    target.tvResult = null;
    target.adProduct = null;

    viewSearchGmarket.setOnClickListener(null);
    viewSearchGmarket = null;
  }
}
