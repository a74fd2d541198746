package com.tools.dminibrowser.weather;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

import app.util.AppPrefs;
import app.util.ServiceBase;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the forecast, caches its JSON through AppPrefs.setNewsDetails (MainView and
 * WeatherActivity read it back as WeatherDataBean) and tells the screens by broadcast:
 * weather_success_action, or weather_refresh_action after a manual refresh, and
 * weather_fail_action when the request fails.
 */
public class WeatherManager {

    /**
     * Forecast endpoint; "lat,lon" is appended.
     */
    private static final String FORECAST_URL = "https://api.darksky.net/forecast/YOUR_DARKSKY_API_KEY/";

    private static WeatherManager instance;

    private final OkHttpClient okHttpClient = new OkHttpClient();

    /**
     * Set by the pull-to-refresh in WeatherActivity; the next result is then sent as a refresh.
     */
    private volatile boolean manualRefresh = false;

    public static WeatherManager getInstance() {
        if (instance == null) {
            synchronized (WeatherManager.class) {
                if (instance == null) {
                    instance = new WeatherManager();
                }
            }
        }
        return instance;
    }

    private WeatherManager() {
    }

    public void setManualRefresh(boolean manualRefresh) {
        this.manualRefresh = manualRefresh;
    }

    /**
     * Requests the forecast for the last saved location: the GPS coordinates, or the IP ones when
     * no fix was saved. With neither, it fails at once.
     */
    public static void requestWeather(Context context, int refreshType) {
        String coords = AppPrefs.getAutoLocationCoords(context);
        if (isUnset(coords)) {
            coords = AppPrefs.getAutoLocationCoordsIp(context);
        }
        if (isUnset(coords)) {
            getInstance().sendResult(context, "weather_fail_action");
            return;
        }
        String[] latLon = coords.split(",");
        getInstance().requestWeather(Double.parseDouble(latLon[0]), Double.parseDouble(latLon[1]),
                context, false, refreshType, AppPrefs.getCityName(context));
    }

    /**
     * The periodic refresh of RemindService.
     */
    public static void refreshWeather(Context context, int refreshParam) {
        requestWeather(context, refreshParam);
    }

    /**
     * The flag, refreshType and cityName are what the callers know of the request; the forecast
     * itself needs only the coordinates.
     */
    public void requestWeather(double lat, double lon, Context context, boolean flag, int refreshType, String cityName) {
        final Context appContext = context.getApplicationContext();
        Request request = new Request.Builder()
                .url(ServiceBase.of(FORECAST_URL + lat + "," + lon))
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("WeatherManager", "forecast request failed: " + e);
                sendResult(appContext, "weather_fail_action");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.isSuccessful() && response.body() != null ? response.body().string() : null;
                response.close();
                if (TextUtils.isEmpty(json)) {
                    sendResult(appContext, "weather_fail_action");
                    return;
                }
                AppPrefs.setNewsDetails(appContext, json);
                AppPrefs.setRefreshTime(appContext, System.currentTimeMillis());
                sendResult(appContext, manualRefresh ? "weather_refresh_action" : "weather_success_action");
            }
        });
    }

    private void sendResult(Context context, String action) {
        manualRefresh = false;
        context.sendBroadcast(new Intent(action));
    }

    /**
     * AppPrefs gives "999.0,999.0" for coordinates never saved.
     */
    private static boolean isUnset(String coords) {
        return TextUtils.isEmpty(coords) || coords.startsWith("999");
    }
}
