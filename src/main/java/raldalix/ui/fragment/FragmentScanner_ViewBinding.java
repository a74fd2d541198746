/*
 * Copies the scanner fragment's six views from its inflated layout into the fragment's fields. The
 * constructor looks up each one by id and throws if any is missing. No click listeners are set, so
 * unbind only has to clear the fields.
 */
package raldalix.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

import raldalix.client.android.ViewfinderView;

public class FragmentScanner_ViewBinding implements Unbinder {
  private FragmentScanner target;

  @UiThread
  public FragmentScanner_ViewBinding(FragmentScanner target, View source) {
    this.target = target;

    target.previewView = Utils.findRequiredViewAsType(source, R.id.preview_view, "field 'previewView'", SurfaceView.class);
    // Cast straight to the app's own ViewfinderView class, so the layout must use that type at
    // this id.
    target.viewfinderView = Utils.findRequiredViewAsType(source, R.id.viewfinder_view, "field 'viewfinderView'", ViewfinderView.class);
    target.open = Utils.findRequiredViewAsType(source, R.id.open, "field 'open'", ImageButton.class);
    target.seekZoom = Utils.findRequiredViewAsType(source, R.id.seek_zoom, "field 'seekZoom'", AppCompatSeekBar.class);
    target.statusView = Utils.findRequiredViewAsType(source, R.id.status_view, "field 'statusView'", TextView.class);
    target.photo = Utils.findRequiredViewAsType(source, R.id.photo, "field 'photo'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentScanner target = this.target;
    // Throws on a second call, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.previewView = null;
    target.viewfinderView = null;
    target.open = null;
    target.seekZoom = null;
    target.statusView = null;
    target.photo = null;
  }
}
