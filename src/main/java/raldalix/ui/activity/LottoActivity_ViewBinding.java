/*
 * Connects LottoActivity's view fields to the views of an inflated layout, and disconnects them
 * again. The constructor looks up each view by id in source and casts it to the field's type. A
 * missing id or a wrong view class throws right away, using the quoted field description. unbind
 * clears the fields, and it may run only once per binding.
 */
package raldalix.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class LottoActivity_ViewBinding implements Unbinder {
  private LottoActivity target;

  @UiThread
  public LottoActivity_ViewBinding(LottoActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbarResult = Utils.findRequiredViewAsType(source, R.id.toolbar_result, "field 'toolbarResult'", Toolbar.class);
    target.rvNumbersHistory = Utils.findRequiredViewAsType(source, R.id.rv_numbers_history, "field 'rvNumbersHistory'", RecyclerView.class);
    target.loadingNumber = Utils.findRequiredViewAsType(source, R.id.loading_number, "field 'loadingNumber'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LottoActivity target = this.target;
    // this.target is cleared right after this check, so a second unbind call always ends in this
    // exception instead of touching the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.toolbarResult = null;
    target.rvNumbersHistory = null;
    target.loadingNumber = null;
  }
}
