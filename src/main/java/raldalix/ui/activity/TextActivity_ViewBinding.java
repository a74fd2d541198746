/*
 * Connects TextActivity's views and button, and is created when ButterKnife.bind runs on the
 * activity. The constructor finds each required view by id under source, stores it in the
 * activity's field, and routes button clicks to onViewClicked through a listener that filters
 * rapid repeats. unbind clears the fields and the listener, and a second call throws.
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

public class TextActivity_ViewBinding implements Unbinder {
  private TextActivity target;

  private View sendButton;

  @UiThread
  public TextActivity_ViewBinding(final TextActivity target, View source) {
    this.target = target;

    View view;
    target.toolbarResult = Utils.findRequiredViewAsType(source, R.id.toolbar_result, "field 'toolbarResult'", Toolbar.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tvResult'", TextView.class);
    target.adProduct = Utils.findRequiredViewAsType(source, R.id.ad_product, "field 'adProduct'", FrameLayout.class);
    view = Utils.findRequiredView(source, com.facebook.R.id.messenger_send_button, "method 'onViewClicked'");
    sendButton = view;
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
    TextActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any repeated unbind fail at the check above.
    this.target = null;

    target.toolbarResult = null;
    target.tvDate = null;
    target.tvResult = null;
    target.adProduct = null;

    // The button stops calling into the activity once its listener is removed.
    sendButton.setOnClickListener(null);
    sendButton = null;
  }
}
