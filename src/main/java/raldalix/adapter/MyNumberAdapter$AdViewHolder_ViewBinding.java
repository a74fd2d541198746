/*
 * Connects MyNumberAdapter's ad row holder to its layout. The constructor finds the FrameLayout by
 * id in the inflated row and stores it in the holder, and unbind drops that reference again.
 */
package raldalix.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class MyNumberAdapter$AdViewHolder_ViewBinding implements Unbinder {
  private MyNumberAdapter.AdViewHolder target;

  @UiThread
  public MyNumberAdapter$AdViewHolder_ViewBinding(MyNumberAdapter.AdViewHolder target,
      View source) {
    this.target = target;

    target.adItemH = Utils.findRequiredViewAsType(source, R.id.ad_item_h, "field 'adItemH'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyNumberAdapter.AdViewHolder target = this.target;
    // The first unbind clears target, so a second call on the same binding throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adItemH = null;
  }
}
