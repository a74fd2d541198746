/*
 * A guide screen offering to set up a gesture lock. Either of two buttons starts the lock
 * activity, the close button returns result code 96, and every handled click finishes this screen.
 * Displaying it clears the gesture-lock setting and may trigger a full-screen ad when the
 * launching intent asks for one. The back key is swallowed, so the user leaves only through the
 * buttons.
 */
package com.tools.dminibrowser.ui.activity.lock;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ads.AdsCustomCtrlUtils;
import com.tools.dminibrowser.base.BaseActivity;

import app.util.AppSettings;
import app.util.AnalyticsLogger;

public class GestureLockSplashActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvTryIt;
    private ImageView ivClose;
    private ImageView ivEnter;

    @Override
    public boolean allowShowAd() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_gesture_lock_splash_layout;
    }

    @Override
    public void setupFromBundle(@Nullable Bundle savedInstanceState) {
        AnalyticsLogger.getInstance(this).logEvent("手势锁引导页面","显示");
        // The setting is cleared as soon as the guide is displayed, whatever the user then
        // chooses.
        AppSettings.setShowGestureLock(this, false);
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.hasExtra("SHOWAD")) {
            // The true default never applies here because hasExtra was already checked; only an
            // explicit false skips the ad.
            if (intent.getBooleanExtra("SHOWAD", true)) {
                AdsCustomCtrlUtils.showFullAdByNormal("huanyingye");
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        tvTryIt = (TextView) findViewById(R.id.tv_try_it);
        ivClose = (ImageView) findViewById(R.id.iv_close);
        ivEnter = (ImageView) findViewById(R.id.iv_enter);

        ivEnter.setOnClickListener(this);
        tvTryIt.setOnClickListener(this);
        ivClose.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_enter:
            case R.id.tv_try_it:
                AnalyticsLogger.getInstance(this).logEvent("手势锁引导页面","点击yes");
                startActivity(new Intent(GestureLockSplashActivity.this, GestureLockActivity.class));
                break;
            case R.id.iv_close:
                AnalyticsLogger.getInstance(this).logEvent("手势锁引导页面","点击叉号");
                // Only the close button sets a result; leaving through lock setup returns none
                // from this screen.
                setResult(96,new Intent());
                break;

        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming KEYCODE_BACK blocks the back key entirely.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
