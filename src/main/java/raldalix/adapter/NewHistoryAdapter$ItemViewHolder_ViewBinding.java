/*
 * Connects the fourteen views of one history row to the matching fields of
 * NewHistoryAdapter.ItemViewHolder and later releases them. The constructor looks each view up by
 * id under the row's root view and stores it, cast to the widget type that field declares. unbind
 * forgets the holder first and then nulls each of those fields, so one binding can be unbound only
 * once.
 */
package raldalix.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class NewHistoryAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder being filled. unbind sets it to null, and that is how a repeated unbind is detected.
     */
    private NewHistoryAdapter.ItemViewHolder target;

    @UiThread
    public NewHistoryAdapter$ItemViewHolder_ViewBinding(NewHistoryAdapter.ItemViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing under source or its view is not of the given
        // class. The quoted text names the field in that error.
        target.bitmap = Utils.findRequiredViewAsType(source, R.id.ic_item, "field 'bitmap'", ImageView.class);
        target.check = Utils.findRequiredViewAsType(source, R.id.icon_check, "field 'check'", ImageView.class);
        target.tvResultType = Utils.findRequiredViewAsType(source, R.id.tv_result_type, "field 'tvResultType'", TextView.class);
        target.wifiName = Utils.findRequiredViewAsType(source, R.id.wifi_name, "field 'wifiName'", TextView.class);
        target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tvResult'", TextView.class);
        target.wifiT = Utils.findRequiredViewAsType(source, R.id.wifi_t, "field 'wifiT'", TextView.class);
        target.secondLayout = Utils.findRequiredViewAsType(source, R.id.second_layout, "field 'secondLayout'", LinearLayout.class);
        target.wifiP = Utils.findRequiredViewAsType(source, R.id.wifi_p, "field 'wifiP'", TextView.class);
        target.thirdLayout = Utils.findRequiredViewAsType(source, R.id.third_layout, "field 'thirdLayout'", LinearLayout.class);
        target.phoneLayout = Utils.findRequiredViewAsType(source, R.id.phone_layout, "field 'phoneLayout'", LinearLayout.class);
        target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'phoneNumber'", TextView.class);
        target.firstLayout = Utils.findRequiredViewAsType(source, R.id.first_layout, "field 'firstLayout'", LinearLayout.class);
        target.wifiNameA = Utils.findRequiredViewAsType(source, R.id.wifi_name_a, "field 'wifiNameA'", TextView.class);
        target.wifiLayout = Utils.findRequiredViewAsType(source, R.id.wifi_layout, "field 'wifiLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NewHistoryAdapter.ItemViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so any later unbind call on this binding stops at the check
        // above instead of touching the holder again.
        this.target = null;

        // From here on every view field of the holder reads null, so holder code that runs after
        // unbind must not use them.
        target.bitmap = null;
        target.check = null;
        target.tvResultType = null;
        target.wifiName = null;
        target.tvResult = null;
        target.wifiT = null;
        target.secondLayout = null;
        target.wifiP = null;
        target.thirdLayout = null;
        target.phoneLayout = null;
        target.phoneNumber = null;
        target.firstLayout = null;
        target.wifiNameA = null;
        target.wifiLayout = null;
    }
}
