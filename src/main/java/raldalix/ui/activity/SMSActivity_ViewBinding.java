/*
 * Connects SMSActivity's views and send button, and is created when ButterKnife.bind runs on the
 * activity. The constructor finds each required view by id under source, stores it in the matching
 * activity field, and wires the button to onViewClicked through a listener that filters rapid
 * repeat clicks. unbind reverses all of this and may run only once per instance.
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

public class SMSActivity_ViewBinding implements Unbinder {
  private SMSActivity target;

  private View sendButton;

  @UiThread
  public SMSActivity_ViewBinding(final SMSActivity target, View source) {
    this.target = target;

    View view;
    target.toolbarResult = Utils.findRequiredViewAsType(source, R.id.toolbar_result, "field 'toolbarResult'", Toolbar.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.smsTo = Utils.findRequiredViewAsType(source, R.id.sms_to, "field 'smsTo'", TextView.class);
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
    SMSActivity target = this.target;
    // A second call throws because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarResult = null;
    target.tvDate = null;
    target.smsTo = null;
    target.tvResult = null;
    target.adProduct = null;

    // Detaching the listener stops the button from calling into the activity after unbind.
    sendButton.setOnClickListener(null);
    sendButton = null;
  }
}
