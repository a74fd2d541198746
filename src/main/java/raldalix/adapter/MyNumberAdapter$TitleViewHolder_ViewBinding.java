/*
 * Binds the title row holder's TextView from the inflated row at construction and drops it on
 * unbind. Calling unbind twice throws, because the first call clears the target.
 */
package raldalix.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class MyNumberAdapter$TitleViewHolder_ViewBinding implements Unbinder {
  private MyNumberAdapter.TitleViewHolder target;

  @UiThread
  public MyNumberAdapter$TitleViewHolder_ViewBinding(MyNumberAdapter.TitleViewHolder target,
      View source) {
    this.target = target;

    // The row passed in must contain title_history as a TextView, or this lookup throws.
    target.titleHistory = Utils.findRequiredViewAsType(source, R.id.title_history, "field 'titleHistory'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyNumberAdapter.TitleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleHistory = null;
  }
}
