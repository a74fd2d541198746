/*
 * Guide screen opened over the default-browser settings. It logs that it was shown, keeps ads off
 * through allowShowAd, and closes when the "go it" text or the close view is tapped.
 */
package com.tools.dminibrowser.ui.activity.clear;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.welvelio.adsplugin.ads.activity.ShowAdFilter;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.base.BaseActivity;

import app.util.AnalyticsLogger;

public class ClearDefaultPopActivity extends BaseActivity implements View.OnClickListener, ShowAdFilter {

    private TextView goItView;
    private View mViewClose;

    @Override
    public void setupFromBundle(@Nullable Bundle savedInstanceState) {
        AnalyticsLogger.getInstance(this).logEvent("清除默认浏览器引导页面", "显示");
    }

    @Override
    public boolean allowShowAd() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_clear_default_pop_layout;
    }

    @Override
    protected void initViews() {
        super.initViews();
        goItView = findViewById(R.id.tv_go_it);
        mViewClose = findViewById(R.id.view_close);
        goItView.setOnClickListener(this);
        mViewClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only those two views have this listener, so any click closes the screen without checking
        // the id.
        finish();
    }

}
