/*
 * Connects a WeatherActivity to the views of its inflated layout, and later cuts that connection.
 * The constructor looks up each view by resource id under the given source view, checks its class
 * and stores it in the matching activity field. unbind() sets those same fields back to null and
 * works only once per binding. The constructor must run on the UI thread before the activity reads
 * any of these fields, and unbind() must come after their last use.
 */
package com.tools.dminibrowser.weather;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class WeatherActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled. unbind() sets this to null, which is how a second unbind()
     * call is detected.
     */
    private WeatherActivity target;

    /**
     * Every lookup here is required: Utils.findRequiredViewAsType throws if the id is absent under
     * source or the view is not of the named class, and the quoted field name goes into that error
     * message. So the layout passed as source must contain every listed id, including those of the
     * custom TempGraphView and WindPath views.
     */
    @UiThread
    public WeatherActivity_ViewBinding(WeatherActivity target, View source) {
        this.target = target;

        // Each lookup is independent of the others. If one throws, the fields assigned before it
        // stay set and the rest stay untouched.
        target.mLlBg = Utils.findRequiredViewAsType(source, R.id.ll_weather_bg, "field 'mLlBg'", LinearLayout.class);
        target.mTopLayout = Utils.findRequiredViewAsType(source, R.id.today_top_layout, "field 'mTopLayout'", RelativeLayout.class);
        target.mTemp = Utils.findRequiredViewAsType(source, R.id.today_weather_temp, "field 'mTemp'", TextView.class);
        target.mStates = Utils.findRequiredViewAsType(source, R.id.today_weather_states, "field 'mStates'", TextView.class);
        target.mTempMin = Utils.findRequiredViewAsType(source, R.id.today_weather_min, "field 'mTempMin'", TextView.class);
        target.mTempMax = Utils.findRequiredViewAsType(source, R.id.today_weather_max, "field 'mTempMax'", TextView.class);
        target.mSunriseText = Utils.findRequiredViewAsType(source, R.id.tv_sunrise_content, "field 'mSunriseText'", TextView.class);
        target.mSunsetText = Utils.findRequiredViewAsType(source, R.id.tv_sunset_content, "field 'mSunsetText'", TextView.class);
        target.mHumidityText = Utils.findRequiredViewAsType(source, R.id.humidity_text, "field 'mHumidityText'", TextView.class);
        target.mPressureText = Utils.findRequiredViewAsType(source, R.id.pressure_text, "field 'mPressureText'", TextView.class);
        target.mVisibilityText = Utils.findRequiredViewAsType(source, R.id.visibility_text, "field 'mVisibilityText'", TextView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
        target.mWeatherIcon = Utils.findRequiredViewAsType(source, R.id.today_weather_icon, "field 'mWeatherIcon'", ImageView.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mScrollView'", NestedScrollView.class);
        target.mTimeTextView = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTimeTextView'", TextView.class);
        target.mHourChartView = Utils.findRequiredViewAsType(source, R.id.hourChartView, "field 'mHourChartView'", TempGraphView.class);
        target.mDayChartView = Utils.findRequiredViewAsType(source, R.id.dayChartView, "field 'mDayChartView'", TempGraphView.class);
        target.mWindText = Utils.findRequiredViewAsType(source, R.id.wind_speed, "field 'mWindText'", TextView.class);
        target.mWindText2 = Utils.findRequiredViewAsType(source, R.id.wind_speed2, "field 'mWindText2'", TextView.class);
        target.mFeelsLike = Utils.findRequiredViewAsType(source, R.id.today_weather_feelslike, "field 'mFeelsLike'", TextView.class);
        target.mRefreshTime = Utils.findRequiredViewAsType(source, R.id.refresh_time, "field 'mRefreshTime'", TextView.class);
        target.mDatalayout = Utils.findRequiredViewAsType(source, R.id.data_layout, "field 'mDatalayout'", LinearLayout.class);
        target.mFlAd = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mFlAd'", FrameLayout.class);
        target.mDataSorce = Utils.findRequiredViewAsType(source, R.id.data_source, "field 'mDataSorce'", TextView.class);
        target.mWindPath = Utils.findRequiredViewAsType(source, R.id.windPath, "field 'mWindPath'", WindPath.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied into a local before the field is cleared, so the activity's fields can still be
        // reached through it below.
        WeatherActivity target = this.target;
        // A second call finds target already null and throws rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the activity's references to the view tree. Any code that reads
        // these fields after unbinding gets null.
        target.mLlBg = null;
        target.mTopLayout = null;
        target.mTemp = null;
        target.mStates = null;
        target.mTempMin = null;
        target.mTempMax = null;
        target.mSunriseText = null;
        target.mSunsetText = null;
        target.mHumidityText = null;
        target.mPressureText = null;
        target.mVisibilityText = null;
        target.mRefreshLayout = null;
        target.mWeatherIcon = null;
        target.mScrollView = null;
        target.mTimeTextView = null;
        target.mHourChartView = null;
        target.mDayChartView = null;
        target.mWindText = null;
        target.mWindText2 = null;
        target.mFeelsLike = null;
        target.mRefreshTime = null;
        target.mDatalayout = null;
        target.mFlAd = null;
        target.mDataSorce = null;
        target.mWindPath = null;
        target.mToolbar = null;
    }

}
