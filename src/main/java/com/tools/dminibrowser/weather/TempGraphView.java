/*
 * A FrameLayout that inflates temp_graph_layout and shows one of two line charts, an hourly
 * temperature line or a daily pair of min and max lines, above six time labels and six weather
 * icons. A caller passes a forecast list to setWeatherHourData or setWeatherDayData. That setter
 * fills the labels and icons for the first six entries and makes its own chart the only visible
 * one. It then builds the chart's data sets and picks a vertical range that is padded and snapped
 * to multiples of 5.
 */
package com.tools.dminibrowser.weather;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.db.chart.view.AxisController;
import com.db.chart.view.ChartView;
import com.db.chart.view.LineChartView;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.model.WeatherDataBean;

import app.util.AppPrefs;
import app.util.BrowserUtils;
import app.util.DataPoint;
import app.util.DateTimeUtils;
import app.util.DimenUtil;
import app.util.LineDataSet;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TempGraphView extends FrameLayout {

    /**
     * Index i of this array and of iconViewIds are the label and icon for forecast entry i, so
     * both setters stop after six entries even when the list is longer.
     */
    private int[] timeViewIds = {R.id.time_1, R.id.time_2, R.id.time_3, R.id.time_4, R.id.time_5, R.id.time_6};

    private int[] iconViewIds = {R.id.icon_1, R.id.icon_2, R.id.icon_3, R.id.icon_4, R.id.icon_5, R.id.icon_6};

    /**
     * Holds the last list passed to setWeatherHourData, even a null or empty one; getHourData
     * returns it as stored.
     */
    private List<WeatherDataBean.HourlyBean.DataBean> hourData = new ArrayList();

    private List<WeatherDataBean.DailyBean.DataBean> dayData = new ArrayList();

    private Context mContext;

    private LineChartView dayChartView;

    private LineChartView hourChartView;

    private View mContentView;

    /**
     * A black, anti-aliased paint with a 0.5 dp stroke, used only as the grid paint for both
     * charts, whose grid type is NONE.
     */
    private Paint paint;

    public TempGraphView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Shared by both constructors. Both chart fields come from the inflated layout, so they are
     * non-null only if temp_graph_layout contains both ids.
     */
    private void initView(Context context) {
        mContext = context;

        // Inflated without a parent, so the layout's own root parameters are dropped; addView
        // below supplies MATCH_PARENT in both directions instead.
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.temp_graph_layout, null);

        dayChartView = (LineChartView) mContentView.findViewById(R.id.extendedChartView);

        hourChartView = (LineChartView) mContentView.findViewById(R.id.hourChartView9);

        addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(DimenUtil.dpToPx(0.5f));

    }

    public TempGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public List<WeatherDataBean.HourlyBean.DataBean> getHourData() {
        return hourData;
    }

    /**
     * Null or empty input is stored but leaves the labels, icons and chart as they were. A list of
     * three entries fills slots 0 to 2 and leaves slots 3 to 5 with their previous contents.
     */
    public void setWeatherHourData(List<WeatherDataBean.HourlyBean.DataBean> weatherBeanList) {
        hourData = weatherBeanList;
        if (weatherBeanList == null || weatherBeanList.size() == 0) {
            return;
        }
        for (int i = 0; i < 6 && i < weatherBeanList.size(); i++) {
            TextView timeTv = (TextView) mContentView.findViewById(timeViewIds[i]);
            // Entry times are in seconds, so they are multiplied by 1000L to get milliseconds; the
            // long literal keeps the product from overflowing int.
            timeTv.setText(DateTimeUtils.formatHourMinute(weatherBeanList.get(i).getTime() * 1000L));

            ImageView iconIv = (ImageView) mContentView.findViewById(iconViewIds[i]);
            iconIv.setImageBitmap(BrowserUtils.getWeatherIconBitmap(mContext,weatherBeanList.get(i).getIcon()));
        }
        // Only one chart is visible at a time, so a view used for hourly data hides the daily
        // chart.
        dayChartView.setVisibility(GONE);
        hourChartView.setVisibility(VISIBLE);
        setHourData(weatherBeanList);
    }

    /**
     * Plots temperature against formatted time for at most the first six hourly entries and then
     * animates the chart in with show().
     */
    private void setHourData(List<WeatherDataBean.HourlyBean.DataBean> weatherBeanList) {

        if (weatherBeanList == null || weatherBeanList.size() == 0) {
            return;
        }
        // Clears the chart's earlier state before the new data set is added, because loadWeather
        // in WeatherActivity can call this again after every refresh broadcast.
        hourChartView.reset();
        hourChartView.clearAnimation();
        LineDataSet dataSet = new LineDataSet();
        for (int i = 0; (weatherBeanList != null) && i < 6 && i < weatherBeanList.size(); i++) {
            DataPoint dataPoint;
            // When isTemMode is false, each Fahrenheit value is converted inline as (F - 32) / 1.8
            // and truncated, so 77.0 becomes 25. Otherwise the raw value is truncated and plotted.
            if (AppPrefs.isTemMode(mContext))
                dataPoint = new DataPoint("" + DateTimeUtils.formatTimeSpan(weatherBeanList.get(i).getTime(), mContext), (int) weatherBeanList.get(i).getTemperature());
            else
                dataPoint = new DataPoint("" + DateTimeUtils.formatTimeSpan(weatherBeanList.get(i).getTime(), mContext), (int) ((weatherBeanList.get(i).getTemperature() - 32.0) / 1.8));
            dataPoint.setLabelOnTop(false);
            dataSet.addPoint(dataPoint);
        }
        // In these ints, -1 is opaque white and 0 is fully transparent. The result is a white 4 dp
        // line with hollow dots that have a white outline.
        dataSet.setLineColor(-1).setDotsColor(0).setDotsStrokeColor(-1).setDashed(false).setThickness(DimenUtil.dpToPx(4)).setDotsRadius(2);
        hourChartView.addData(dataSet);

        // The quoted part of the pattern is a literal suffix. Each point label is the integer
        // value followed by the temperature icon string, with no decimals.
        hourChartView.setLabelsFormat(new DecimalFormat("#'" + BrowserUtils.getTemperatureIcon(mContext) + "'"));

        // Axes, grid and axis labels are all turned off, so only the line and its point labels are
        // drawn. The bounds come from getHourTempRange with a step of 5.
        hourChartView.setXAxis(false).setYAxis(false).setBorderSpacing(5.0f).setAxisBorderValues(getHourTempRange(weatherBeanList)[0], getHourTempRange(weatherBeanList)[1], 5).setGrid(ChartView.GridType.NONE, paint).setXLabels(AxisController.LabelPosition.NONE).setYLabels(AxisController.LabelPosition.NONE);
        hourChartView.show();
    }

    /**
     * Returns {min, max} over every entry in the list, not only the six plotted ones, in the same
     * unit the chart uses. Both values are then padded by 5% and snapped outward to multiples of
     * 5.
     */
    private int[] getHourTempRange(List<WeatherDataBean.HourlyBean.DataBean> data) {
        int[] result = new int[2];
        int[] temps = new int[data.size()];
        if (!AppPrefs.isTemMode(mContext) && (data != null) && (data.size() > 0)) {
            for (int i = 0; i < data.size(); i++) {
                temps[i] = BrowserUtils.fahrenheitToCelsius((int) data.get(i).getTemperature());
            }
            result[0] = temps[0];
            result[1] = temps[0];
            for (int i = 0; i < temps.length; i++) {
                if (temps[i] < result[0])
                    result[0] = temps[i];
                if (temps[i] > result[1])
                    result[1] = temps[i];
            }
        } else {
            if (data != null && data.size() >= 0) {
                result[0] = (int) data.get(0).getTemperature();
                result[1] = (int) data.get(0).getTemperature();
            }
            for (int i = 0; (data != null) && (i < data.size()); i++) {
                if (data.get(i).getTemperature() < result[0]) {
                    result[0] = (int) data.get(i).getTemperature();
                }
                if (data.get(i).getTemperature() > result[1]) {
                    result[1] = (int) data.get(i).getTemperature();
                }
            }
        }
        // Only positive bounds are padded. For example, min 58 and max 72 give 58 / 1.05 = 55.2,
        // truncated to 55, and 72 * 1.05 = 75.6, truncated to 75, so the range is [55, 75].
        if (result[0] > 0)
            result[0] = (int) (result[0] / 1.05f);
        if (result[1] > 0)
            result[1] = (int) (result[1] * 1.05f);
        // Java's % keeps the sign of its left operand, so a negative min still moves down: -3
        // becomes -5, while a max of -3 moves up to 0. After this, max - min is a whole number of
        // 5-unit steps.
        while (result[0] % 5 != 0) {
            result[0] -= 1;
        }
        while (result[1] % 5 != 0) {
            result[1] += 1;
        }
        return result;
    }

    public List<WeatherDataBean.DailyBean.DataBean> getDayData() {
        return dayData;
    }

    /**
     * The daily counterpart of setWeatherHourData. It labels the slots with weekday names instead
     * of hour and minute, and it shows the daily chart while hiding the hourly one.
     */
    public void setWeatherDayData(List<WeatherDataBean.DailyBean.DataBean> weatherBeanList) {
        dayData = weatherBeanList;
        if (weatherBeanList == null || weatherBeanList.size() == 0) {
            return;
        }
        for (int i = 0; i < 6 && i < weatherBeanList.size(); i++) {
            TextView timeTv = (TextView) mContentView.findViewById(timeViewIds[i]);
            timeTv.setText(DateTimeUtils.formatWeekday(weatherBeanList.get(i).getTime() * 1000L));

            ImageView iconIv = (ImageView) mContentView.findViewById(iconViewIds[i]);
            iconIv.setImageBitmap(BrowserUtils.getWeatherIconBitmap(mContext,weatherBeanList.get(i).getIcon()));
        }
        dayChartView.setVisibility(VISIBLE);
        hourChartView.setVisibility(GONE);

        setDayData(weatherBeanList);
    }

    /**
     * Builds two data sets over the same six time labels: one of daily minimum temperatures and
     * one of daily maximums. Both use the unit choice from isTemMode and are added to one chart
     * before show().
     */
    private void setDayData(List<WeatherDataBean.DailyBean.DataBean> weatherBeanList) {
        if (weatherBeanList == null || weatherBeanList.size() == 0) {
            return;
        }
        dayChartView.clearAnimation();
        dayChartView.reset();

        LineDataSet dataSet = new LineDataSet();
        for (int i = 0; (weatherBeanList != null) && i < 6 && i < weatherBeanList.size(); i++) {
            DataPoint dataPoint;
            if (AppPrefs.isTemMode(mContext))
                dataPoint = new DataPoint("" + DateTimeUtils.formatTimeSpan(weatherBeanList.get(i).getTime(), mContext), (int) weatherBeanList.get(i).getTemperatureMin());
            else
                dataPoint = new DataPoint("" + DateTimeUtils.formatTimeSpan(weatherBeanList.get(i).getTime(), mContext), BrowserUtils.fahrenheitToCelsius((int) weatherBeanList.get(i).getTemperatureMin()));
            // Minimum labels sit below their points and maximum labels sit above, so the two rows
            // of labels do not overlap between the lines.
            dataPoint.setLabelOnTop(false);
            dataSet.addPoint(dataPoint);
        }
        dataSet.setLineColor(-1).setDotsColor(0).setDotsStrokeColor(-1).setDashed(false).setThickness(DimenUtil.dpToPx(4)).setDotsRadius(2);

        LineDataSet maxDataset = new LineDataSet();
        for (int i = 0; (weatherBeanList != null) && i < 6 && i < weatherBeanList.size(); i++) {
            DataPoint dataPoint;
            if (AppPrefs.isTemMode(mContext))
                dataPoint = new DataPoint("" + DateTimeUtils.formatTimeSpan(weatherBeanList.get(i).getTime(), mContext), (int) weatherBeanList.get(i).getTemperatureMax());
            else
                dataPoint = new DataPoint("" + DateTimeUtils.formatTimeSpan(weatherBeanList.get(i).getTime(), mContext), BrowserUtils.fahrenheitToCelsius((int) weatherBeanList.get(i).getTemperatureMax()));

            dataPoint.setLabelOnTop(true);
            maxDataset.addPoint(dataPoint);
        }
        maxDataset.setLineColor(-1).setDotsColor(0).setDotsStrokeColor(-1).setDashed(false).setThickness(DimenUtil.dpToPx(4)).setDotsRadius(2);
        dayChartView.addData(dataSet);
        dayChartView.addData(maxDataset);
        dayChartView.setLabelsFormat(new DecimalFormat("#'" + BrowserUtils.getTemperatureIcon(mContext) + "'"));
        dayChartView.setXAxis(false).setYAxis(false).setBorderSpacing(5.0f).setAxisBorderValues(getDayTempRange(weatherBeanList)[0], getDayTempRange(weatherBeanList)[1], 5).setGrid(ChartView.GridType.NONE, paint).setXLabels(AxisController.LabelPosition.NONE).setYLabels(AxisController.LabelPosition.NONE);

        dayChartView.show();
    }

    /**
     * When isTemMode is false, min is the lowest converted minimum and max is the highest
     * converted maximum. For example, mins {50, 46} and maxes {68, 72} in °F convert to about {10,
     * 7} and {20, 22}. The same 5% padding and snapping to multiples of 5 then apply as in
     * getHourTempRange.
     */
    private int[] getDayTempRange(List<WeatherDataBean.DailyBean.DataBean> data) {
        int[] result = new int[2];
        if (!AppPrefs.isTemMode(mContext) && (data != null) && (data.size() > 0)) {
            int[] temps = new int[data.size()];
            int[] tempsMax = new int[data.size()];
            for (int i = 0; i < data.size(); i++) {
                temps[i] = BrowserUtils.fahrenheitToCelsius((int) data.get(i).getTemperatureMin());
                tempsMax[i] = BrowserUtils.fahrenheitToCelsius((int) data.get(i).getTemperatureMax());
            }
            result[0] = temps[0];
            result[1] = temps[0];
            for (int i = 0; i < temps.length; i++) {
                if (temps[i] < result[0])
                    result[0] = temps[i];
                if (tempsMax[i] > result[1])
                    result[1] = tempsMax[i];
            }
        } else {
            if (data != null && data.size() >= 0) {
                result[0] = (int) data.get(0).getTemperatureMax();
                result[1] = (int) data.get(0).getTemperatureMin();
            }
            for (int i = 0; (data != null) && (i < data.size()); i++) {
                if (data.get(i).getTemperatureMin() < result[0]) {
                    result[0] = (int) data.get(i).getTemperatureMin();
                }
                if (data.get(i).getTemperatureMax() > result[1]) {
                    result[1] = (int) data.get(i).getTemperatureMax();
                }
            }

        }
        if (result[0] > 0)
            result[0] = (int) (result[0] / 1.05f);
        if (result[1] > 0)
            result[1] = (int) (result[1] * 1.05f);
        while (result[0] % 5 != 0) {
            result[0] -= 1;
        }
        while (result[1] % 5 != 0) {
            result[1] += 1;
        }
        return result;
    }

}
