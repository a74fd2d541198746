/*
 * Fills the seven view fields of MyNumberAdapter's number row holder from the inflated row, and
 * clears them again on unbind. The constructor has to run before onBindViewHolder reads those
 * fields. Unbind nulls the stored target first, so calling it a second time throws instead of
 * clearing twice.
 */
package raldalix.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

import raldalix.view.NumberView;

public class MyNumberAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private MyNumberAdapter.ItemViewHolder target;

  @UiThread
  public MyNumberAdapter$ItemViewHolder_ViewBinding(MyNumberAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the row lacks this id or the
    // view has another type. The row layout must therefore contain all seven ids with matching
    // view classes.
    target.num = Utils.findRequiredViewAsType(source, R.id.num, "field 'num'", TextView.class);
    target.numOne = Utils.findRequiredViewAsType(source, R.id.num_one, "field 'numOne'", NumberView.class);
    target.numTwo = Utils.findRequiredViewAsType(source, R.id.num_two, "field 'numTwo'", NumberView.class);
    target.numThree = Utils.findRequiredViewAsType(source, R.id.num_three, "field 'numThree'", NumberView.class);
    target.numFour = Utils.findRequiredViewAsType(source, R.id.num_four, "field 'numFour'", NumberView.class);
    target.numFive = Utils.findRequiredViewAsType(source, R.id.num_five, "field 'numFive'", NumberView.class);
    target.numSix = Utils.findRequiredViewAsType(source, R.id.num_six, "field 'numSix'", NumberView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyNumberAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.num = null;
    target.numOne = null;
    target.numTwo = null;
    target.numThree = null;
    target.numFour = null;
    target.numFive = null;
    target.numSix = null;
  }
}
