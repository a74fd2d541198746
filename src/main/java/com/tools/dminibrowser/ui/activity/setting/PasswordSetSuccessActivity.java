/*
 * Shows a full-screen confirmation that a password was set, with the top bar tinted in the theme
 * color, and closes itself 1500 ms later with result code 10010 and a fade-out. The close is
 * posted on a Handler; onStop cancels it and clears mHandler, and onResume posts a fresh one when
 * mHandler is null, so a screen left and reopened waits the full delay again.
 */
package com.tools.dminibrowser.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.welvelio.adsplugin.ads.activity.ShowAdFilter;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.base.BaseActivity;

import app.util.AnalyticsLogger;
import app.util.ThemeUtils;

public class PasswordSetSuccessActivity extends BaseActivity implements ShowAdFilter {

    private Handler mHandler;
    private LinearLayout mLlTop;

    @Override
    public void setupFromBundle(@Nullable Bundle savedInstanceState) {
        AnalyticsLogger.getInstance(this).logEvent("隐私密码设置成功界面", "显示");

        scheduleClose();
    }

    @Override
    protected void initViews() {
        super.initViews();
        mLlTop = (LinearLayout) findViewById(R.id.ll_top);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLlTop.setBackgroundColor(ThemeUtils.getThemeColor());
        // When setupFromBundle has already posted the close, mHandler is set and no second close
        // is queued.
        if (mHandler == null) {
            scheduleClose();
        }
    }


    @Override
    protected void prepareWindow() {
        super.prepareWindow();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void scheduleClose() {
        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finishWithResult();
            }
        }, 1500);
    }

    private void finishWithResult() {
        PasswordSetSuccessActivity.this.setResult(10010, new Intent());
        PasswordSetSuccessActivity.this.finish();
        // Replaces the default exit animation: the entering screen gets none and this one fades
        // out.
        overridePendingTransition(0, R.anim.alpha_out_pass);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mHandler != null) {
            // A null token removes every pending callback and message on this handler.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public boolean allowShowAd() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pass_succeed_layout;
    }
}
