/*
 * Drives a screen for setting, changing, deleting or recovering a gesture-lock pattern and for
 * resetting its protection question. The launching intent chooses between a drawing panel and a
 * management panel. The buttons record in operation what the next successful unlock should do, and
 * the gesture view's callbacks then carry that action out. PasswordProtectActivity is started for
 * the protection steps, and its result either marks the lock as set, returns to the management
 * panel or clears the pattern. savedPassword and passwordConfirmed let an abandoned change put the
 * old pattern back.
 */
package com.tools.dminibrowser.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.ui.views.gesturelock.GestureLockViewGroup;

import app.util.AnalyticsLogger;
import app.util.AppSettings;
import app.util.CommonDialog;
import app.util.OnDoneListener;
import app.util.OnActionResultListener;
import app.util.OnToggleListener;
import app.util.ThemeUtils;
import app.util.ToastHelper;

public class PasswordManagerActivity extends BaseActivity {

    @BindView(R.id.tv_tips)
    TextView mTvTips;
    @BindView(R.id.tv_detail)
    TextView mTvDetail;
    @BindView(R.id.gesture_view)
    GestureLockViewGroup mGestureView;
    @BindView(R.id.ll_draw)
    LinearLayout mLlDraw;
    @BindView(R.id.ll_pass_manage)
    LinearLayout mLlPassManage;
    @BindView(R.id.tv_forget)
    TextView mTvForget;
    @BindView(R.id.tv_reset)
    TextView mTvReset;
    @BindView(R.id.ll_top)
    LinearLayout mLlTop;
    /**
     * Value of the SET_PASSWORD or MANAGE_PASSWORD extra; handleManageResult compares it with
     * "set_password" and "manage_password".
     */
    private String mode = "";
    private CommonDialog deleteDialog;
    private boolean pendingReset = false;
    /**
     * Action run by the next successful pattern match: "change_password", "change_question" or
     * "delete_password".
     */
    private String operation = "";
    /**
     * The pattern held before a change, kept so restoreChangePassword can put it back.
     */
    private String savedPassword = "";
    /**
     * True once a new pattern has been accepted, or once the protection answer matched; it stops
     * the old pattern from being restored.
     */
    private boolean passwordConfirmed = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_passwrod_manager_layout;
    }

    @Override
    public void setupFromBundle(@Nullable Bundle savedInstanceState) {
        AnalyticsLogger.getInstance(this).logEvent("密码管理界面", "显示");
        // Views must be bound before onNewIntent, because onNewIntent sets their visibility and
        // text.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        onNewIntent(intent);
        initGestureListeners();
    }

    private void initGestureListeners() {
        initGestureEventListener();
        initPasswordSettingListener();
        initFailListener();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.hasExtra("SET_PASSWORD")) {
            mode = intent.getStringExtra("SET_PASSWORD");
            // Removing the extra stops a later delivery of the same intent from rerunning this
            // setup.
            intent.removeExtra("SET_PASSWORD");
            showDrawPanel();
            mTvForget.setVisibility(View.GONE);
            mTvReset.setVisibility(View.VISIBLE);
            mTvTips.setText(R.string.set_a_new_password);
            mTvDetail.setText(R.string.protect_your_information);
        } else if (intent != null && intent.hasExtra("MANAGE_PASSWORD")) {
            mode = intent.getStringExtra("MANAGE_PASSWORD");
            intent.removeExtra("MANAGE_PASSWORD");
            mLlDraw.setVisibility(View.GONE);
            mLlPassManage.setVisibility(View.VISIBLE);
            mTvTips.setText(R.string.enter_the_password_unlock);
            mTvDetail.setText(R.string.identify_your_verity);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLlTop.setBackgroundColor(ThemeUtils.getThemeColor());
    }

    private void showDrawPanel() {
        mLlDraw.setVisibility(View.VISIBLE);
        mLlPassManage.setVisibility(View.GONE);
    }

    @OnClick({R.id.iv_back, R.id.tv_change_password, R.id.tv_change_question, R.id.tv_delete_password, R.id.tv_forget, R.id.tv_reset})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                AnalyticsLogger.getInstance(this).logEvent("密码管理界面", "点击返回");
                // With a lock set and the drawing panel showing, back leaves the current flow and
                // returns to the management panel instead of closing the screen.
                if (AppSettings.isGestureLockSet(this) && mLlPassManage.getVisibility() != View.VISIBLE) {
                    mLlPassManage.setVisibility(View.VISIBLE);
                    mLlDraw.setVisibility(View.GONE);
                    reset();
                    restoreChangePassword();
                } else {
                finish();
                }
                break;
            case R.id.tv_change_password:
                AnalyticsLogger.getInstance(this).logEvent("密码管理界面", "点击重新设置密码");
                operation = "change_password";
                showDrawPanel();
                mTvForget.setVisibility(View.VISIBLE);
                mTvReset.setVisibility(View.GONE);
                break;
            case R.id.tv_change_question:
                AnalyticsLogger.getInstance(this).logEvent("密码管理界面", "点击重新设置生日日期");
                operation = "change_question";
                showDrawPanel();
                mTvForget.setVisibility(View.VISIBLE);
                mTvReset.setVisibility(View.GONE);
                break;
            case R.id.tv_delete_password:
                AnalyticsLogger.getInstance(this).logEvent("密码管理界面", "点击删除密码");
                operation = "delete_password";
                showDeleteDialog();
                break;
            case R.id.tv_forget:
                AnalyticsLogger.getInstance(this).logEvent("密码管理界面", "点击忘记密码");
                // The result arrives in onActivityResult under code 10008, where the typed answer
                // is checked against the stored one.
                startActivityForResult(new Intent(this, PasswordProtectActivity.class).putExtra("FORGOT_PASSWORD", "forgot_password"), 10008);
                break;
            case R.id.tv_reset:
                AnalyticsLogger.getInstance(this).logEvent("密码管理界面", "点击重置密码");
                resetGesture();
                break;
        }
    }

    private void showDeleteDialog() {
        deleteDialog = new CommonDialog.Builder(this)
                .setCancelable(true)
                .setStyle(R.style.Theme_Light_Dialog)
                .setContentLayout(R.layout.dialog_delete_password_layout)
                .addOnClickListener(R.id.tv_cancel, new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        AnalyticsLogger.getInstance(PasswordManagerActivity.this).logEvent("密码管理界面删除密码弹窗", "点击取消");
                        if (deleteDialog != null) {
                            deleteDialog.cancel();
                            dismissDialog();
                        }
                    }
                }).addOnClickListener(R.id.tv_identify, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AnalyticsLogger.getInstance(PasswordManagerActivity.this).logEvent("密码管理界面删除密码弹窗", "点击yes");
                        // Nothing is deleted here; operation is already "delete_password", so the
                        // pattern is removed only after it is drawn correctly.
                        showDrawPanel();
                        mTvForget.setVisibility(View.VISIBLE);
                        mTvReset.setVisibility(View.GONE);
                        if (deleteDialog != null) {
                            deleteDialog.cancel();
                            dismissDialog();
                        }
                    }
                }).build();
        // Showing a dialog on a finishing activity would fail, so it is skipped then.
        if (!isFinishing()) {
            deleteDialog.show();
        }
    }

    private void initGestureEventListener() {
        mGestureView.setGestureEventListener(new OnToggleListener() {
            @Override
            public void onStateChanged(boolean success) {
                if (!success) {
                    AnalyticsLogger.getInstance(PasswordManagerActivity.this).logEvent("密码管理界面", "解锁不匹配");
                    mTvTips.setText(R.string.no_pattern_last_once);
                } else {
                    // When pendingReset is set, a match only clears the flag and the pattern, and
                    // the chosen operation does not run.
                    if (pendingReset) {
                        pendingReset = false;
                        resetGesture();
                        return;
                    }
                    AnalyticsLogger.getInstance(PasswordManagerActivity.this).logEvent("密码管理界面", "解锁成功");
                    if (operation != null && operation.equals("change_password")) {
                        saveNewPassword();
                    } else if (operation != null && operation.equals("change_question")) {
                        startBirthProtectReset();
                    } else if (operation != null && operation.equals("delete_password")) {
                        // Clears the pattern and the lock flag, then broadcasts so other screens
                        // can refresh before this one closes.
                        mGestureView.clearPassword();
                        AppSettings.setGestureLockSet(getApplicationContext(), false);
                        sendBroadcast(new Intent("com.tools.dminibrowser.privacy_home_quick"));
                        ToastHelper.showShort(getApplicationContext(),R.string.have_delete_pass_succeed);
                        finish();
                    }
                }
            }
        });
    }

    private void startBirthProtectReset() {
        startActivityForResult(new Intent(this, PasswordProtectActivity.class).putExtra("RESET_BIRTH_PROTECT", "reset_birth_protect"), 20002);
    }

    private void saveNewPassword() {
        // The pattern must be read before resetGesture clears it, or the old pattern could not be
        // restored.
        savedPassword = mGestureView.getPassword();
        passwordConfirmed = false;
        resetGesture();
        mTvForget.setVisibility(View.GONE);
        mTvReset.setVisibility(View.VISIBLE);
    }

    private void initPasswordSettingListener() {
        mGestureView.setGesturePasswordSettingListener(new OnActionResultListener() {
            @Override
            public boolean onOptionSelected(int selectedSize) {
                // Four or more points are needed. For example, a 3-point stroke returns false and
                // shows the draw-four tip, while a 4-point stroke returns true and asks for the
                // pattern again.
                if (selectedSize > 3) {
                    AnalyticsLogger.getInstance(PasswordManagerActivity.this).logEvent("密码管理界面", "第一次输入成功");
                    mTvTips.setText(R.string.again_gesture_password);
                    mTvDetail.setText("");
                    return true;
                } else {
                    AnalyticsLogger.getInstance(PasswordManagerActivity.this).logEvent("密码管理界面", "第一次输入失败");
                    mTvTips.setText(R.string.draw_four_point);
                    return false;
                }
            }

            @Override
            public void onSuccess() {
                AnalyticsLogger.getInstance(PasswordManagerActivity.this).logEvent("密码管理界面", "设置成功");
                // Runs after the second drawing matches. passwordConfirmed is set so that backing
                // out afterwards does not bring back the old pattern.
                startActivityForResult(new Intent(PasswordManagerActivity.this, PasswordProtectActivity.class).putExtra("MANAGE_SET_PASS", "manage_set_pass"), 20001);
                passwordConfirmed = true;
            }

            @Override
            public void onFailure() {
                AnalyticsLogger.getInstance(PasswordManagerActivity.this).logEvent("密码管理界面", "设置密码失败");
                mTvTips.setText(R.string.no_pattern_last_once);
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PasswordProtectActivity reports which flow finished through the result code
        if (resultCode == 20001 && data != null) {
            handleManageResult(data);
        } else if (resultCode == 20002 && data != null) {
                AnalyticsLogger.getInstance(PasswordManagerActivity.this).logEvent("密码管理界面", "重新设置生日日期");
                mLlPassManage.setVisibility(View.VISIBLE);
                mLlDraw.setVisibility(View.GONE);
                reset();
        } else if (resultCode == 10008 && data != null) {
                String inputAnswer = data.getStringExtra("Input_Protect");
                data.removeExtra("Input_Protect");
                // The answer is compared with what AppSettings stores. On a match, the current
                // pattern is kept and marked confirmed, and the pattern is then cleared so a new
                // one can be drawn.
                if (inputAnswer != null && inputAnswer.equals(AppSettings.getPasswordProtectQuestion(this))) {
                    if (mGestureView != null) {
                        savedPassword = mGestureView.getPassword();
                        passwordConfirmed = true;
                    }
                    resetGesture();
                } else {
                    ToastHelper.showLong(this,R.string.password_question_wrong);
                }
            }

    }

    private void handleManageResult(Intent intent) {
        // MANAGE_SUCCEED marks the protection step as done, so only then is the lock recorded as
        // set.
        if (intent.hasExtra("MANAGE_SUCCEED")) {
            intent.removeExtra("MANAGE_SUCCEED");
            AnalyticsLogger.getInstance(this).logEvent("密码管理界面", "设置密码成功");
            AppSettings.setGestureLockSet(this, true);
            ToastHelper.showShort(getApplicationContext(),R.string.set_password_succeed);
            finish();
        } else {
            // Without MANAGE_SUCCEED, the first-time set-up flow starts drawing over, while the
            // manage flow returns to its panel.
            if (mode != null && mode.equals("set_password")) {
                AnalyticsLogger.getInstance(this).logEvent("密码管理界面", "第一次设置密码未成功");
                resetGesture();
            } else if (mode != null && mode.equals("manage_password")) {
                AnalyticsLogger.getInstance(this).logEvent("密码管理界面", "没有点击密保done按钮");
                mLlPassManage.setVisibility(View.VISIBLE);
                mLlDraw.setVisibility(View.GONE);
                reset();
            }
        }
    }

    private void initFailListener() {
        // The limit callback only logs an event; it does not block drawing.
        mGestureView.setRetryLimit(1000, new OnDoneListener() {
            @Override
            public void onDone() {
                AnalyticsLogger.getInstance(PasswordManagerActivity.this).logEvent("密码管理界面", "失败次数达到1000次");
            }
        });
    }

    /**
     * Clears the stored pattern, updates the prompt while no pattern exists, then redraws the grid
     * for fresh input.
     */
    private void resetGesture() {
        mGestureView.clearPassword();
        refreshTipsIfLocked();
        mGestureView.resetAndRedraw();
    }

    private void refreshTipsIfLocked() {
        // The prompt changes only when isPasswordSet reports false. Otherwise the current text is
        // left alone.
        if (!mGestureView.isPasswordSet()) {
            mTvTips.setText(R.string.set_a_new_password);
            mTvDetail.setText("");
        }
    }

    /**
     * Unlike resetGesture, this redraws the grid without clearing the stored pattern, so the
     * unlock prompt still checks against it.
     */
    private void reset() {
        mGestureView.resetAndRedraw();
        mTvTips.setText(R.string.enter_the_password_unlock);
        mTvDetail.setText(R.string.identify_your_verity);
    }

    @Override
    public void onBackPressed() {
        // Same branch as the back icon in onViewClicked, so the hardware back key and the icon
        // behave alike.
        if (AppSettings.isGestureLockSet(this) && mLlPassManage.getVisibility() != View.VISIBLE) {
            mLlPassManage.setVisibility(View.VISIBLE);
            mLlDraw.setVisibility(View.GONE);
            reset();
            restoreChangePassword();
            return;
        }
        super.onBackPressed();
    }

    // Puts the old pattern back when a password change is abandoned before being confirmed
    private void restoreChangePassword() {
        // For example, after "change_password" saved the old pattern, backing out before onSuccess
        // leaves passwordConfirmed false, and the saved pattern is put back.
        if (!TextUtils.isEmpty(operation) && operation.equals("change_password") && !TextUtils.isEmpty(savedPassword) && !passwordConfirmed) {

            mGestureView.setPassword(savedPassword);
            mGestureView.enablePasswordMode();
        }

    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before super.onDestroy, while the activity window still exists.
        dismissDialog();
        super.onDestroy();
    }

    private void dismissDialog() {
        if (deleteDialog != null) {
            if (deleteDialog.isShowing()) {
                deleteDialog.dismiss();
            }
            // Nulling the field makes later calls, and the dialog's own click handlers, skip it.
            deleteDialog = null;
        }
    }
}
