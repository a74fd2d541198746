/*
 * Copies NewHistoryFragment's views from its layout into the fragment's fields and sends clicks on
 * the hide, delete and select-all buttons to its onViewClicked. Each of those three views is
 * looked up once, then stored both as a fragment field and as a local field here. unbind clears
 * the fragment's fields, detaches the three listeners, and throws if called a second time.
 */
package raldalix.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class NewHistoryFragment_ViewBinding implements Unbinder {
  private NewHistoryFragment target;

  /**
   * The three clickable views are kept so that unbind can remove their listeners.
   */
  private View hideBottomView;

  private View deleteView;

  private View selectAllItemView;

  @UiThread
  public NewHistoryFragment_ViewBinding(final NewHistoryFragment target, View source) {
    this.target = target;

    target.rvHistory = Utils.findRequiredViewAsType(source, R.id.rv_history, "field 'rvHistory'", RecyclerView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_history_layout, "field 'emptyLayout'", RelativeLayout.class);
    target.adHistory = Utils.findRequiredViewAsType(source, R.id.ad_history, "field 'adHistory'", FrameLayout.class);
    // A single lookup is used twice: it is cast into the fragment's field and also gets the click
    // listener. The message names both uses for the error thrown when the view is missing.
    hideBottomView = Utils.findRequiredView(source, R.id.hide_bottom, "field 'hideBottom' and method 'onViewClicked'");
    target.hideBottom = Utils.castView(hideBottomView, R.id.hide_bottom, "field 'hideBottom'", ImageView.class);
    // The clicked view is passed on, so onViewClicked can tell the buttons apart by id. The
    // debouncing base class drops repeat clicks that arrive within the same frame.
    hideBottomView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    deleteView = Utils.findRequiredView(source, R.id.delete, "field 'delete' and method 'onViewClicked'");
    target.delete = Utils.castView(deleteView, R.id.delete, "field 'delete'", ImageView.class);
    deleteView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    selectAllItemView = Utils.findRequiredView(source, R.id.select_all_item, "field 'selectAllItem' and method 'onViewClicked'");
    target.selectAllItem = Utils.castView(selectAllItemView, R.id.select_all_item, "field 'selectAllItem'", TextView.class);
    selectAllItemView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewHistoryFragment target = this.target;
    // Guards against a double unbind. target is nulled before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvHistory = null;
    target.emptyLayout = null;
    target.adHistory = null;
    target.hideBottom = null;
    target.delete = null;
    target.selectAllItem = null;

    // Each listener is detached before the reference is dropped, so the views no longer call into
    // the fragment.
    hideBottomView.setOnClickListener(null);
    hideBottomView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    selectAllItemView.setOnClickListener(null);
    selectAllItemView = null;
  }
}
