/*
 * Connects a ResultActivity to its layout's views and routes clicks on three buttons to one
 * handler. The constructor looks up each view by id under source and stores it in the activity.
 * For the result, copy and share buttons it also keeps the raw view and attaches a debouncing
 * listener that calls target.onViewClicked with the clicked view, so that handler must tell the
 * buttons apart by the view it receives. unbind() nulls the activity fields, detaches the three
 * listeners and may run only once.
 */
package raldalix;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class ResultActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind(), so a second call can be detected.
     */
    private ResultActivity target;

    /**
     * Held apart from the activity's fields, so unbind() can remove their listeners after those
     * fields are cleared.
     */
    private View resultBtnView;
    private View btnCopyView;
    private View btnShareView;

    /**
     * target is final so the anonymous listeners can capture it; they call the activity directly
     * rather than through this.target.
     */
    @UiThread
    public ResultActivity_ViewBinding(final ResultActivity target, View source) {
        this.target = target;

        target.mResultBitmap = Utils.findRequiredViewAsType(source, R.id.result_bitmap, "field 'mResultBitmap'", ImageView.class);
        target.ivType = Utils.findRequiredViewAsType(source, R.id.iv_type, "field 'ivType'", ImageView.class);
        target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tvResult'", TextView.class);
        target.llResult = Utils.findRequiredViewAsType(source, R.id.ll_result, "field 'llResult'", LinearLayout.class);
        target.tvResultType = Utils.findRequiredViewAsType(source, R.id.result_type, "field 'tvResultType'", TextView.class);
        target.tvResultFormat = Utils.findRequiredViewAsType(source, R.id.result_format, "field 'tvResultFormat'", TextView.class);
        // Lookup and type check are split so that one untyped view serves the cast field, the
        // saved reference and the listener. A missing id or wrong class throws with the quoted
        // description.
        View view = Utils.findRequiredView(source, R.id.result_btn, "field 'resultBtn' and method 'onViewClicked'");
        target.resultBtn = Utils.castView(view, R.id.result_btn, "field 'resultBtn'", Button.class);
        resultBtnView = view;
        // A debouncing listener drops extra clicks that arrive before the first one has been
        // handled, so a quick double tap runs onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, com.facebook.ads.R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // The local view is reused for each button; its reference is saved in the matching field
        // before the next lookup replaces it.
        view = Utils.findRequiredView(source, R.id.btn_copy, "field 'btnCopy' and method 'onViewClicked'");
        target.btnCopy = Utils.castView(view, R.id.btn_copy, "field 'btnCopy'", Button.class);
        btnCopyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_share, "field 'btnShare' and method 'onViewClicked'");
        target.btnShare = Utils.castView(view, R.id.btn_share, "field 'btnShare'", Button.class);
        btnShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.flGuanggao = Utils.findRequiredViewAsType(source, R.id.fl_guanggao, "field 'flGuanggao'", FrameLayout.class);
        target.rvSearch = Utils.findRequiredViewAsType(source, R.id.rv_search, "field 'rvSearch'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ResultActivity target = this.target;
        // A second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mResultBitmap = null;
        target.ivType = null;
        target.tvResult = null;
        target.llResult = null;
        target.tvResultType = null;
        target.tvResultFormat = null;
        target.resultBtn = null;
        target.tvTitle = null;
        target.toolbar = null;
        target.btnCopy = null;
        target.btnShare = null;
        target.flGuanggao = null;
        target.rvSearch = null;

        // Each listener holds the activity, so detaching them lets the views stop referencing it.
        // The saved button views are then dropped as well.
        resultBtnView.setOnClickListener(null);
        resultBtnView = null;
        btnCopyView.setOnClickListener(null);
        btnCopyView = null;
        btnShareView.setOnClickListener(null);
        btnShareView = null;
    }
}
