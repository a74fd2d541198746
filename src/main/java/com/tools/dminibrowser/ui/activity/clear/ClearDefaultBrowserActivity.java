/*
 * Shows the icon and label of the package that BrowserUtils.getDefaultBrowserPackage returns, and
 * helps the user clear it as default. Tapping clear opens that package's settings with request
 * code 100. 200 ms later it launches ClearDefaultPopActivity as a guide. When a result for request
 * 100 arrives, the returned data is passed back to this screen's caller with result code 1000, and
 * the screen closes.
 */
package com.tools.dminibrowser.ui.activity.clear;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelio.adsplugin.ads.activity.ShowAdFilter;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.base.BaseActivity;

import app.util.AnalyticsLogger;
import app.util.BrowserUtils;
import app.util.ThemeUtils;

public class ClearDefaultBrowserActivity extends BaseActivity implements View.OnClickListener, ShowAdFilter {
    private ImageView iconView;
    private TextView labelView;
    private TextView clearButton;
    private ImageView backView;
    private LinearLayout mLlTop;


    @Override
    public void setupFromBundle(@Nullable Bundle savedInstanceState) {
        AnalyticsLogger.getInstance(this).logEvent("清除默认浏览器页面", "显示");
        updateBrowserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLlTop.setBackgroundColor(ThemeUtils.getThemeColor());
    }

    @Override
    public boolean allowShowAd() {
        return false;
    }

    private void updateBrowserInfo() {
        // The icon and label each keep their layout defaults when the lookup returns null or empty
        // text; the default package is looked up again for each call, four lookups in all.
        if (BrowserUtils.getBrowserIcon(this, BrowserUtils.getDefaultBrowserPackage(this)) != null) {
            iconView.setImageDrawable(BrowserUtils.getBrowserIcon(this, BrowserUtils.getDefaultBrowserPackage(this)));
        }
        if (!TextUtils.isEmpty(BrowserUtils.getBrowserLabel(this, BrowserUtils.getDefaultBrowserPackage(this)))) {
            labelView.setText(BrowserUtils.getBrowserLabel(this, BrowserUtils.getDefaultBrowserPackage(this)));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_clear_default_browser_layout;
    }

    @Override
    protected void initViews() {
        super.initViews();
        iconView = findViewById(R.id.iv_icon);
        labelView = findViewById(R.id.tv_label);
        clearButton = findViewById(R.id.tv_clear);
        backView = findViewById(R.id.iv_back);
        // Listeners are attached here in initViews, right after the views are found.
        backView.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        mLlTop = findViewById(R.id.ll_top);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_clear:
                AnalyticsLogger.getInstance(this).logEvent("清除默认浏览器页面", "清理默认按钮点击");
                String pkg = BrowserUtils.getDefaultBrowserPackage(this);
                // Request code 100 must match the check in onActivityResult, or the result is
                // ignored.
                BrowserUtils.openDefaultSettings(this, pkg, 100);
                // The guide is launched 200 ms after the settings request, so it starts after, and
                // on top of, the screen opened just before.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(ClearDefaultBrowserActivity.this, ClearDefaultPopActivity.class));
                    }
                }, 200);
                break;
            case R.id.iv_back:
                AnalyticsLogger.getInstance(this).logEvent("清除默认浏览器页面", "点击返回");
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code are ignored and the screen stays open.
        if (requestCode == 100) {
            // Passes the settings result back to this activity's caller as result code 1000 with
            // the same data.
            setResult(1000, data);
            finish();
        }
    }
}
