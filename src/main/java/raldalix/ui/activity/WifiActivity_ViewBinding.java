/*
 * Copies views from an inflated WifiActivity layout into the activity's fields and sends clicks on
 * the messenger send button to the activity's onViewClicked. The constructor does all the binding,
 * and unbind undoes it, so unbind may be called only once per instance.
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

public class WifiActivity_ViewBinding implements Unbinder {
  private WifiActivity target;

  /**
   * Kept so that unbind can detach the click listener it set.
   */
  private View messengerSendButton;

  @UiThread
  public WifiActivity_ViewBinding(WifiActivity target, View source) {
    this.target = target;

    target.toolbarResult = Utils.findRequiredViewAsType(source, R.id.toolbar_result, "field 'toolbarResult'", Toolbar.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.wifiName = Utils.findRequiredViewAsType(source, R.id.wifi_name, "field 'wifiName'", TextView.class);
    target.wifiT = Utils.findRequiredViewAsType(source, R.id.wifi_t, "field 'wifiT'", TextView.class);
    target.wifiP = Utils.findRequiredViewAsType(source, R.id.wifi_p, "field 'wifiP'", TextView.class);
    target.adProduct = Utils.findRequiredViewAsType(source, R.id.ad_product, "field 'adProduct'", FrameLayout.class);
    // This id comes from com.facebook.R, not the app's R. Like the lookups above, it throws if the
    // view is missing from source.
    messengerSendButton = Utils.findRequiredView(source, com.facebook.R.id.messenger_send_button, "method 'onViewClicked'");
    // ButterKnife's debouncing listener ignores a second click that arrives before the current
    // frame ends.
    messengerSendButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WifiActivity target = this.target;
    // A second unbind fails here, because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarResult = null;
    target.tvDate = null;
    target.wifiName = null;
    target.wifiT = null;
    target.wifiP = null;
    target.adProduct = null;

    messengerSendButton.setOnClickListener(null);
    messengerSendButton = null;
  }
}
