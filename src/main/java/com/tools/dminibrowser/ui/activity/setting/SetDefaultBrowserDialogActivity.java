/*
 * Shows a small dialog-style screen offering to make this the default browser: closing just
 * finishes it, while the set-up button opens SettingActivity with the "SET_UP_BROWSER" extra and
 * then finishes, so the dialog is not left in the back stack.
 */
package com.tools.dminibrowser.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.base.BaseActivity;

import app.util.AnalyticsLogger;

public class SetDefaultBrowserDialogActivity extends BaseActivity {

    @Override
    public void setupFromBundle(@Nullable Bundle savedInstanceState) {
        AnalyticsLogger.getInstance(this).logEvent("设置默认浏览器dialog界面", "显示");
        // ButterKnife.bind attaches the click handlers declared by @OnClick, so the buttons
        // respond only after this call.
        ButterKnife.bind(this);
    }


    @OnClick({R.id.iv_close, R.id.tv_go_set_up})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                AnalyticsLogger.getInstance(this).logEvent("设置默认浏览器dialog界面", "点击关闭");
                this.finish();
                break;
            case R.id.tv_go_set_up:
                AnalyticsLogger.getInstance(this).logEvent("设置默认浏览器dialog界面", "点进设置默认浏览器");
                startActivity(new Intent(this, SettingActivity.class).putExtra("SET_UP_BROWSER",
                        "set_up_browser"));
                this.finish();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_default_dialog_layout;
    }
}
