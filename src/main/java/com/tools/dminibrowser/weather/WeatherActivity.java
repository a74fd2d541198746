/*
 * Shows the weather screen from forecast JSON cached in AppPrefs. Gson parses the JSON into a
 * WeatherDataBean, which then fills the current conditions, today's range and the hourly and daily
 * TempGraphView instances. Fresh data arrives through WeatherManager: a pull to refresh, or an
 * automatic request on entry, asks it for weather, and the result comes back as broadcasts that
 * make loadWeather read the cache again. If no data has been parsed yet, a delayed handler message
 * closes the screen unless a later load removes the message first. Back navigation opens
 * MainActivity instead of simply closing when the screen was started with a "bomb" extra.
 */
package com.tools.dminibrowser.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ads.AdsCustomCtrlUtils;
import com.tools.dminibrowser.ads.NativeAdType;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.model.WeatherDataBean;
import com.tools.dminibrowser.ui.activity.MainActivity;

import app.util.AnalyticsLogger;
import app.util.AppPrefs;
import app.util.BrowserUtils;
import app.util.DateTimeUtils;
import app.util.ThemeUtils;

import java.util.List;

/**
 * 天气
 */
public class WeatherActivity extends BaseActivity implements View.OnClickListener{
    private final  String TAG=getClass().getSimpleName();

    @BindView(R.id.time)
    TextView mTimeTextView;

    @BindView(R.id.today_weather_temp)
    TextView mTemp;

    @BindView(R.id.windPath)
    WindPath mWindPath;

    @BindView(R.id.today_weather_icon)
    ImageView mWeatherIcon;

    @BindView(R.id.today_weather_states)
    TextView mStates;

    @BindView(R.id.tv_sunset_content)
    TextView mSunsetText;

    @BindView(R.id.tv_sunrise_content)
    TextView mSunriseText;

    @BindView(R.id.humidity_text)
    TextView mHumidityText;

    @BindView(R.id.pressure_text)
    TextView mPressureText;

    @BindView(R.id.visibility_text)
    TextView mVisibilityText;

    @BindView(R.id.today_weather_min)
    TextView mTempMin;

    @BindView(R.id.today_weather_max)
    TextView mTempMax;

    @BindView(R.id.today_weather_feelslike)
    TextView mFeelsLike;


    @BindView(R.id.today_top_layout)
    RelativeLayout mTopLayout;

    @BindView(R.id.wind_speed)
    TextView mWindText;

    @BindView(R.id.wind_speed2)
    TextView mWindText2;

    @BindView(R.id.data_source)
    TextView mDataSorce;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Two instances of the same view: updateHourly switches the first to its hourly chart and
     * updateDaily switches the second to its daily chart.
     */
    @BindView(R.id.hourChartView)
    TempGraphView mHourChartView;

    @BindView(R.id.dayChartView)
    TempGraphView mDayChartView;

    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout mRefreshLayout;

    @BindView(R.id.scrollview)
    NestedScrollView mScrollView;

    @BindView(R.id.data_layout)
    LinearLayout mDatalayout;

    @BindView(R.id.refresh_time)
    TextView mRefreshTime;

    @BindView(R.id.ll_weather_bg)
    LinearLayout mLlBg;

    @BindView(R.id.adView)
    FrameLayout mFlAd;
    /**
     * Kept across loads, so a failed parse in loadWeather leaves the previously parsed forecast on
     * screen.
     */
    private WeatherDataBean weatherData;

    private WeatherDataBean.CurrentlyBean currentlyData;

    private List<WeatherDataBean.DailyBean.DataBean> list;

    private List<WeatherDataBean.HourlyBean.DataBean> hourlyData;

    private String icon;

    /**
     * Set by onNewIntent from the "bomb" extra; onBackPressed checks it to decide where back
     * navigation goes.
     */
    private boolean fromBomb;

    private int refreshType = 5;

    private IntentFilter timeFilter;

    private boolean flagLoaded = false;
    private boolean flagRefreshing = false;
    private int retryCount = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_weather;
    }
    @Override
    public void setupFromBundle(@Nullable Bundle savedInstanceState) {
        // Must run before anything below touches the @BindView fields, including loadWeather at
        // the end of this method.
        ButterKnife.bind(this);
        AnalyticsLogger.getInstance(this).logEvent("屏幕浏览天气界面", "页面开启");

          // Routes the launch intent through the same handling as later intents, so a "bomb" extra
          // on first launch also sets fromBomb.
          onNewIntent(getIntent());
        // Failure and refresh results arrive as these broadcasts. The receiver is registered here
        // and unregistered in onDestroy, so it lives for the whole activity.
        timeFilter = new IntentFilter();

        timeFilter.addAction(Intent.ACTION_TIME_TICK);
        timeFilter.addAction("weather_fail_action");
        timeFilter.addAction("weather_refresh_action");
        timeFilter.addAction("weather_success_action");
        registerReceiver(weatherReceiver, timeFilter);

        // An automatic request happens only when the auto-refresh time setting is 0, this is not
        // the first app open, the first-enter flag is set, and the last refresh is over 10 minutes
        // (600000 ms) old. For example, a refresh 15 minutes ago gives 900000 ms, so a request is
        // sent. The flag is cleared first, so this check does not fire again unless the flag is
        // set back.
        if (AppPrefs.getAutoRefreshTime(this) == 0 && !AppPrefs.isFirstOpenApp(this)) {
            long timeSpan = System.currentTimeMillis() - AppPrefs.getRefreshTime(this);
            if (timeSpan > 10 * 60 * 1000 && AppPrefs.isFirstEnter(this)) {
                AppPrefs.setFirstEnter(this, false);
                WeatherManager.requestWeather(this, refreshType);
            }
        }
        setSupportActionBar(mToolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
            ab.setTitle(R.string.current_city);
            ab.setDisplayShowCustomEnabled(true);
        }
        // The toolbar's up arrow goes through onBackPressed, so it follows the same "bomb"
        // handling as the system back key.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        loadWeather();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AdsCustomCtrlUtils.showFullAdByNormal("weather");

        if(intent !=null && intent.hasExtra("bomb")) {
            fromBomb = true;
            intent.removeExtra("bomb");
        }
    }

    @Override
    protected void onResume() {
        // The theme background and the native ad are applied on every resume, not only at
        // creation.
        super.onResume();
        ThemeUtils.applyThemeBackground(mLlBg);
        AdsCustomCtrlUtils.showNativeAd(this, mFlAd, "native_other_ad", "weather", NativeAdType.NATIVE_OTHER);
    }

    /**
     * Success and refresh both reload from the cache and stop the spinner; refresh also shows a
     * toast. Failure only shows a toast and stops the spinner, so any data already on screen
     * stays.
     */
    private BroadcastReceiver weatherReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("weather_success_action")) {
                loadWeather();
                hideRefreshing();
            } else if (intent.getAction().equals("weather_refresh_action")) {
                Toast.makeText(WeatherActivity.this, R.string.refresh_uccess, Toast.LENGTH_LONG).show();
                loadWeather();
                hideRefreshing();
            } else if (intent.getAction().equals("weather_fail_action")) {
                Toast.makeText(WeatherActivity.this, R.string.fail, Toast.LENGTH_LONG).show();
                hideRefreshing();
            }
        }
    };

    /**
     * Message 100 is posted by loadWeather when it has no data. It shows "no weather information"
     * and closes the screen after the delay.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                Toast.makeText(WeatherActivity.this, R.string.no_tianqi_infomation, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeMessages(100);
        unregisterReceiver(weatherReceiver);
    }

    /**
     * Reads cached JSON, where an empty string means nothing is cached. A parse error is logged
     * and any previously parsed data is kept. With no data at all, the content is hidden, the
     * spinner shown, and the screen finishes after 10000 ms unless data is loaded first.
     */
    private void loadWeather() {
        String json = AppPrefs.getNewsDetails(this);
        Gson gson = new Gson();
        if (!"".equals(json)) {
            // A non-empty cache shows the content and stops the spinner even if the parse below
            // then fails.
            mDatalayout.setVisibility(View.VISIBLE);
            hideRefreshing();
            try {
                weatherData = gson.fromJson(json, WeatherDataBean.class);
            } catch (JsonSyntaxException ex) {
                Log.e("error", ex.toString());
            }
        }
        if (weatherData == null) {
            mDatalayout.setVisibility(View.INVISIBLE);
            mRefreshLayout.setRefreshing(true);
             mHandler.sendEmptyMessageDelayed(100, 10000);
            return;
        }
        // Data is shown, so the "no weather information" close no longer applies.
        mHandler.removeMessages(100);
        // list must be assigned before updateCurrently, because the sunrise and sunset text is
        // read from list's first entry.
        currentlyData = weatherData.getCurrently();
        list = weatherData.getDaily().getData();
        hourlyData = weatherData.getHourly().getData();
        updateCurrently(currentlyData);
        updateDaily(list);
        updateHourly(hourlyData);
        if (!"".equals(AppPrefs.getCityName(this))) {
            mToolbar.setTitle(AppPrefs.getCityName(this));
        }
        // Tells other components that fresh weather data has been loaded, on every successful
        // load.
        Intent mainDataIntent = new Intent("notify_main_data");
        sendBroadcast(mainDataIntent);
        mDataSorce.setOnClickListener(this);
        // Registered only once data exists, so pull to refresh does nothing before the first
        // successful load. Calling setOnRefreshListener again on later loads replaces the listener
        // rather than adding another.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                WeatherManager.getInstance().setManualRefresh(true);
                WeatherManager.requestWeather(WeatherActivity.this, refreshType);
            }
        });
    }

    /**
     * Receivers can call this at any time, so the null check guards against an unbound layout.
     */
    private void hideRefreshing() {
        if (mRefreshLayout != null)
            mRefreshLayout.setRefreshing(false);
    }

    /**
     * Formats both values with sizes 16 and 15, the same sizes used for the feels-like text.
     */
    public void setTempRange(int min, int max) {
        SpannableString minString;
        SpannableString maxString;
        minString = BrowserUtils.formatTemperature(min, this, 16, 15);
        maxString = BrowserUtils.formatTemperature(max, this, 16, 15);
        mTempMin.setText(minString);
        mTempMax.setText(maxString);
    }

    /**
     * Today's range comes from entry 0 and is cast to int without unit conversion. The chart is
     * still updated when the list is null or empty, and then keeps its earlier state.
     */
    public void updateDaily(List<WeatherDataBean.DailyBean.DataBean> info) {
        if (info != null && info.size() >= 1) {
            setTempRange((int) info.get(0).getTemperatureMin(), (int) info.get(0).getTemperatureMax());
        }
        mDayChartView.setWeatherDayData(info);
    }

    private void updateHourly(List<WeatherDataBean.HourlyBean.DataBean> info) {
        mHourChartView.setWeatherHourData(info);
    }

    /**
     * Does nothing for null input, so the old values stay. Sunrise and sunset are filled only when
     * list already holds at least one day.
     */
    private void updateCurrently(WeatherDataBean.CurrentlyBean cur) {
        if (cur != null) {
            icon = cur.getIcon();
            mTemp.setText(BrowserUtils.formatTemperature((int) cur.getTemperature(), this, 90, 60));
            mStates.setText(cur.getSummary());
            mStates.setSelected(true);
            if (list != null && list.size() >= 1) {
                mSunriseText.setText(DateTimeUtils.formatHourMinute(list.get(0).getSunriseTime() * 1000L));
                mSunsetText.setText(DateTimeUtils.formatHourMinute(list.get(0).getSunsetTime() * 1000L));
            }
            mFeelsLike.setText(BrowserUtils.formatTemperature((int) cur.getApparentTemperature(), this, 16, 15));
            // Humidity is a fraction: 0.63 becomes 63%.
            mHumidityText.setText((int) (cur.getHumidity() * 100) + "%");
            mPressureText.setText(cur.getPressure()+"KPa");
            // A visibility of 0 is shown as "None" instead of "0km".
            if (cur.getVisibility() != 0) {
                mVisibilityText.setText( cur.getVisibility()+"km");
            } else {
                mVisibilityText.setText("None");
            }
            mWeatherIcon.setImageBitmap(BrowserUtils.getWeatherIconBitmap(this, cur.getIcon()));
            mWindText.setText(cur.getWindSpeed()+"m/s");
            mWindText2.setText(cur.getWindSpeed()+"m/s");
            // A formatting failure is printed and leaves the refresh-time label unchanged, so the
            // rest of the screen still updates.
            try {
                String refreshString = String.format(getString(R.string.refresh_time2), DateTimeUtils.formatMonthDayTime(AppPrefs.getRefreshTime(this)));
                mRefreshTime.setText(refreshString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackPressed() {
        if(fromBomb) {
            AnalyticsLogger.getInstance(getApplicationContext()).logEvent("notify", "notify");
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            finish();
        }
    }
}
