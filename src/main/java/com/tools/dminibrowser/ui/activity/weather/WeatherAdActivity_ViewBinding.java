/*
 * Connects WeatherAdActivity's annotated fields and click handler to its inflated views, in the
 * form ButterKnife generates. The constructor looks up each required view by id, stores the two
 * layout views into the activity's fields, and routes taps on the detail and close views to
 * onViewClicked. unbind reverses all of this and can run only once per binding.
 */
package com.tools.dminibrowser.ui.activity.weather;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class WeatherAdActivity_ViewBinding implements Unbinder {
    private WeatherAdActivity target;

    /**
     * Both click views are kept so that unbind can detach the listeners attached to them.
     */
    private View viewIvClose;
    private View viewTvDetail;

    @UiThread
    public WeatherAdActivity_ViewBinding(final WeatherAdActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing from the layout or has the wrong
        // type, naming the field in its message.
        target.mLlWeatherAd = Utils.findRequiredViewAsType(source, R.id.ll_weather_ad, "field 'mLlWeatherAd'", LinearLayout.class);
        target.mFlAd = Utils.findRequiredViewAsType(source, R.id.fl_ad, "field 'mFlAd'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_detail, "method 'onViewClicked'");
        viewTvDetail = view;
        // With DebouncingOnClickListener, a second tap that arrives before the first has been
        // handled is dropped, so a fast double tap runs onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
        viewIvClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        WeatherAdActivity target = this.target;
        // A second unbind finds target already null and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLlWeatherAd = null;
        target.mFlAd = null;

        viewTvDetail.setOnClickListener(null);
        viewTvDetail = null;
        viewIvClose.setOnClickListener(null);
        viewIvClose = null;
    }
}
