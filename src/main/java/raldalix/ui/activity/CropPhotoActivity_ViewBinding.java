/*
 * Binds CropPhotoActivity's views and clicks, the object created by ButterKnife.bind in onCreate,
 * which must run after setContentView. The constructor looks up each view in the source tree by id
 * and fills the activity's annotated fields. It also routes clicks on five views to onViewClicked
 * through debounced listeners. unbind reverses all of this and may run only once.
 */
package raldalix.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lyft.android.scissors.CropView;
import com.tools.dminibrowser.R;

import raldalix.view.HoloCircularProgressBar;

public class CropPhotoActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which doubles as the guard against a second unbind.
   */
  private CropPhotoActivity target;

  /**
   * These view references are kept only so unbind can detach their click listeners.
   */
  private View emptyParseView;

  private View loadingParseView;

  private View btnCancelView;

  private View btnFinishView;

  private View exitParseView;

  @UiThread
  public CropPhotoActivity_ViewBinding(final CropPhotoActivity target, View source) {
    this.target = target;

    View view;
    // Throws with the quoted field description if the id is absent or the view has another type.
    // The toolbar id is resolved from a different R class than the rest.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.facebook.ads.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.cropView = Utils.findRequiredViewAsType(source, R.id.crop_view, "field 'cropView'", CropView.class);
    // This view serves both as a field and as a click source, so it is found once and then cast.
    view = Utils.findRequiredView(source, R.id.empty_parse, "field 'emptyParse' and method 'onViewClicked'");
    target.emptyParse = Utils.castView(view, R.id.empty_parse, "field 'emptyParse'", RelativeLayout.class);
    emptyParseView = view;
    // The debouncing listener drops a click that arrives while another one is still being handled,
    // so a double tap triggers onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.holoCircularProgressBar, "field 'progressBar'", HoloCircularProgressBar.class);
    target.tvProcess = Utils.findRequiredViewAsType(source, R.id.tv_process, "field 'tvProcess'", TextView.class);
    view = Utils.findRequiredView(source, R.id.loading_parse, "field 'loadingParse' and method 'onViewClicked'");
    target.loadingParse = Utils.castView(view, R.id.loading_parse, "field 'loadingParse'", RelativeLayout.class);
    loadingParseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The buttons and exit view get a listener but no field in the activity.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onViewClicked'");
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_finish, "method 'onViewClicked'");
    btnFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.exit_parse, "method 'onViewClicked'");
    exitParseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CropPhotoActivity target = this.target;
    // A second call throws instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.toolbar = null;
    target.cropView = null;
    target.emptyParse = null;
    target.progressBar = null;
    target.tvProcess = null;
    target.loadingParse = null;

    // Detaching listeners drops the references from views back to the activity before the saved
    // views are cleared.
    emptyParseView.setOnClickListener(null);
    emptyParseView = null;
    loadingParseView.setOnClickListener(null);
    loadingParseView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    btnFinishView.setOnClickListener(null);
    btnFinishView = null;
    exitParseView.setOnClickListener(null);
    exitParseView = null;
  }
}
