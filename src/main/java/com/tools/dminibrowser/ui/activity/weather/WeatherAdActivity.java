/*
 * Shows a full-screen weather promotion as either a built-in promo panel or a native ad, chosen by
 * the AppSettings weather-ad flag when the screen is set up. Tapping the detail button writes
 * false through AppSettings.setWeatherAdShow, launches the app whose package AppLauncher returns
 * for id 1, and closes the screen. The close button only logs the tap and finishes.
 */
package com.tools.dminibrowser.ui.activity.weather;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ads.NativeAdType;
import com.tools.dminibrowser.base.BaseActivity;

import app.util.AnalyticsLogger;
import app.util.AppLauncher;
import app.util.AppSettings;

public class WeatherAdActivity extends BaseActivity {
    @BindView(R.id.fl_ad)
    FrameLayout mFlAd;
    @BindView(R.id.ll_weather_ad)
    LinearLayout mLlWeatherAd;

    @Override
    public void setupFromBundle(@Nullable Bundle savedInstanceState) {
        // Binding has to come first, because the visibility calls below use the bound fields.
        ButterKnife.bind(this);

        AnalyticsLogger.getInstance(getApplicationContext()).logEvent("天气广告界面", "显示");

        // The two branches keep exactly one of the two containers visible.
        if (AppSettings.isWeatherAdShow(this)) {
            mLlWeatherAd.setVisibility(View.VISIBLE);
            mFlAd.setVisibility(View.GONE);
        } else {
            // The native ad is loaded into the frame, which the next lines make visible while the
            // promo panel is hidden.
            showNativeAd(mFlAd, NativeAdType.NATIVE_WEATHER, false, "WeatherAdActivity");

            mLlWeatherAd.setVisibility(View.GONE);
            mFlAd.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both buttons share this handler, which branches on the clicked view's id.
     */
    @OnClick({R.id.tv_detail, R.id.iv_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_detail:
                AnalyticsLogger.getInstance(getApplicationContext()).logEvent("天气广告界面", "点击详情");

                AppSettings.setWeatherAdShow(this, false);
                AppLauncher.openApp(this, AppLauncher.getPackageNameById(1));
                finish();
                break;

            case R.id.iv_close:
                AnalyticsLogger.getInstance(getApplicationContext()).logEvent("天气广告界面", "点击关闭");

                finish();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_weather_ad_layout;
    }
}
