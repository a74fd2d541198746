/*
 * Fills all eight view fields of the double-gif holder from its row layout. Each GIF slot has four
 * views: a preview ImageView, the ImageView that plays the animation, a play icon and a
 * ProgressBar. The adapter's bind code switches these four views' visibility during a
 * click-to-play load. unbind() nulls the same eight fields in the same order. It throws on a
 * second call, so the holder keeps no views after it is released.
 */
package com.tools.dminibrowser.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class HomeNewsComplexAdapter$DoubleGifViewHolder_ViewBinding implements Unbinder {
  private HomeNewsComplexAdapter.DoubleGifViewHolder target;

  @UiThread
  public HomeNewsComplexAdapter$DoubleGifViewHolder_ViewBinding(
      HomeNewsComplexAdapter.DoubleGifViewHolder target, View source) {
    this.target = target;

    // The first four lookups fill slot 1, and the next four repeat the same pattern for slot 2.
    // Any missing id or wrong widget type throws here and fails holder creation.
    target.iv1 = Utils.findRequiredViewAsType(source, R.id.iv_gif_1, "field 'iv1'", ImageView.class);
    target.ivReal1 = Utils.findRequiredViewAsType(source, R.id.iv_gif_real_1, "field 'ivReal1'", ImageView.class);
    target.playGif1 = Utils.findRequiredViewAsType(source, R.id.play_gif_1, "field 'playGif1'", ImageView.class);
    target.loadGif1 = Utils.findRequiredViewAsType(source, R.id.load_gif_1, "field 'loadGif1'", ProgressBar.class);
    target.iv2 = Utils.findRequiredViewAsType(source, R.id.iv_gif_2, "field 'iv2'", ImageView.class);
    target.ivReal2 = Utils.findRequiredViewAsType(source, R.id.iv_gif_real_2, "field 'ivReal2'", ImageView.class);
    target.playGif2 = Utils.findRequiredViewAsType(source, R.id.play_gif_2, "field 'playGif2'", ImageView.class);
    target.loadGif2 = Utils.findRequiredViewAsType(source, R.id.load_gif_2, "field 'loadGif2'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeNewsComplexAdapter.DoubleGifViewHolder target = this.target;
    // target is cleared before the fields are nulled, so a second call hits this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv1 = null;
    target.ivReal1 = null;
    target.playGif1 = null;
    target.loadGif1 = null;
    target.iv2 = null;
    target.ivReal2 = null;
    target.playGif2 = null;
    target.loadGif2 = null;
  }
}
