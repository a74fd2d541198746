/*
 * Binds PasswordManagerActivity's annotated view fields and click handler to the views found in a
 * source view. The constructor looks up each id and assigns it to a field. Six clickable views are
 * routed through debouncing listeners to onViewClicked, and each is kept in a private field.
 * unbind uses those fields to detach the listeners and clears every reference. unbind may run only
 * once and throws if called again.
 */
package com.tools.dminibrowser.ui.activity.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.views.gesturelock.GestureLockViewGroup;

public class PasswordManagerActivity_ViewBinding implements Unbinder {
  private PasswordManagerActivity target;

  private View forgetView;

  private View resetView;

  private View backView;

  private View changePasswordView;

  private View changeQuestionView;

  private View deletePasswordView;

  @UiThread
  public PasswordManagerActivity_ViewBinding(final PasswordManagerActivity target, View source) {
    this.target = target;

    View view;
    target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'mTvTips'", TextView.class);
    target.mTvDetail = Utils.findRequiredViewAsType(source, R.id.tv_detail, "field 'mTvDetail'", TextView.class);
    target.mGestureView = Utils.findRequiredViewAsType(source, R.id.gesture_view, "field 'mGestureView'", GestureLockViewGroup.class);
    target.mLlDraw = Utils.findRequiredViewAsType(source, R.id.ll_draw, "field 'mLlDraw'", LinearLayout.class);
    target.mLlPassManage = Utils.findRequiredViewAsType(source, R.id.ll_pass_manage, "field 'mLlPassManage'", LinearLayout.class);
    // tv_forget and tv_reset serve as both a field and a click target, so one lookup supplies both
    // uses.
    view = Utils.findRequiredView(source, R.id.tv_forget, "field 'mTvForget' and method 'onViewClicked'");
    target.mTvForget = Utils.castView(view, R.id.tv_forget, "field 'mTvForget'", TextView.class);
    forgetView = view;
    // The debouncing listener drops repeat taps that come in quick succession, so the activity's
    // handler is not run twice for one press.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_reset, "field 'mTvReset' and method 'onViewClicked'");
    target.mTvReset = Utils.castView(view, R.id.tv_reset, "field 'mTvReset'", TextView.class);
    resetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mLlTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'mLlTop'", LinearLayout.class);
    // iv_back and the three management buttons have no field in the activity. They are kept here
    // only so unbind can remove their listeners.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_change_password, "method 'onViewClicked'");
    changePasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_change_question, "method 'onViewClicked'");
    changeQuestionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete_password, "method 'onViewClicked'");
    deletePasswordView = view;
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
    PasswordManagerActivity target = this.target;
    // A cleared target marks bindings that were already released, so a second unbind is refused.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTips = null;
    target.mTvDetail = null;
    target.mGestureView = null;
    target.mLlDraw = null;
    target.mLlPassManage = null;
    target.mTvForget = null;
    target.mTvReset = null;
    target.mLlTop = null;

    // Removing the listeners drops the anonymous classes that refer to the activity, so the views
    // no longer keep it reachable.
    forgetView.setOnClickListener(null);
    forgetView = null;
    resetView.setOnClickListener(null);
    resetView = null;
    backView.setOnClickListener(null);
    backView = null;
    changePasswordView.setOnClickListener(null);
    changePasswordView = null;
    changeQuestionView.setOnClickListener(null);
    changeQuestionView = null;
    deletePasswordView.setOnClickListener(null);
    deletePasswordView = null;
  }
}
