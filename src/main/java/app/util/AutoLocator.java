/*
 * Gets a location fix from the network provider, stores its coordinates, looks up the city name
 * online and asks WeatherManager to load weather for it. start() registers this listener, and
 * onLocationChanged saves the fix. It then chooses a reverse-lookup service by device language:
 * OpenWeatherMap for English, Google geocoding for other languages. The parsed city name and id
 * are written to AppPrefs before the weather request. After a fix is handled, stop() unregisters
 * the listener, and failures show a toast through a Handler.
 */
package app.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tools.dminibrowser.DMiniBrowserApp;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.model.CityANDIdBean;
import com.tools.dminibrowser.model.CityNameBean;
import com.tools.dminibrowser.weather.WeatherManager;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 自动定位
 */
public class AutoLocator implements LocationListener {

    /**
     * Used for preferences, system services, analytics and toasts for as long as the locator
     * exists.
     */
    private Context context;

    public AutoLocator(Context context) {
        this.context = context;
    }

    /**
     * Set by start() and cleared by stop(); null means no updates are registered.
     */
    private LocationManager locationManager;

    /**
     * A Handler built without a Looper binds to the Looper of the thread that creates the locator.
     * Messages sent from OkHttp callback threads are therefore shown on that thread. Only what ==
     * 0 shows the locate-failure toast.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                Toast.makeText(context, R.string.locate_fail, Toast.LENGTH_LONG).show();
            }
        }

    };

    @Override
    public void onLocationChanged(Location location) {
        // A null fix is only logged; the code below still runs, and the first-open branch still
        // stops updates.
        if (location == null) {
            AnalyticsLogger.logCustomEvent("自动定位失败new", "location==null");
            AnalyticsLogger.getInstance(context).logEvent("自动定位失败new", "location==null");
        }
        // On first open only the coordinates are saved and updates stop; no city or weather
        // request is made. The first open is then over, so later fixes make both requests.
        if (AppPrefs.isFirstOpenApp(context)) {
            if (location != null) {
                double longitude = location.getLongitude();
                double latitude = location.getLatitude();
                Log.e("longtitude", longitude + "");
                Log.e("latitude", latitude + "");
                AppPrefs.saveAutoLocationCoords(context, latitude, longitude);
            }
            stop();
            AppPrefs.setFirstOpenApp(context, false);
            return;
        }

        if (location != null) {
            // 获取经纬度
            double longitude = location.getLongitude();
            double latitude = location.getLatitude();
            Log.e("longtitude", longitude + "");
            Log.e("latitude", latitude + "");
            // Coordinates are saved before the failure check below, so even a failed fix
            // overwrites the stored values.
            AppPrefs.saveAutoLocationCoords(context, latitude, longitude);

            // 纬度为 4.9E-324 时视为定位失败
            if ("4.9E-324".equals(location.getLatitude() + "")) {
                AppPrefs.setAutoLocation(context, false);
                messageHandler.sendEmptyMessageDelayed(0, 3 * 1000);
                messageHandler.sendEmptyMessageDelayed(1, 5 * 1000);
                AnalyticsLogger.logCustomEvent("自动定位失败new", "4.9E-324");
                AnalyticsLogger.getInstance(context).logEvent("自动定位失败new", "4.9E-324");
                // Returning here skips stop(), so the listener stays registered and the next fix
                // goes through the same checks.
                return;
            }

            // This also returns before stop(), so updates keep arriving while offline and a later
            // fix can retry once a connection exists.
            if (!BrowserUtils.isConnected(context)) {
                AnalyticsLogger.logCustomEvent("自动定位失败new", "没有网");
                return;  //没网，不请求
            }

            // Only the language code decides the service. "en" goes to OpenWeatherMap, which
            // returns a city name and a numeric id; every other code goes to Google geocoding with
            // that language.
            final String languageToLoad = Locale.getDefault().getLanguage();
            if ("en".equals(languageToLoad)) {
                // Final copies that the anonymous callback below captures.
                final double finalLatitude = latitude;
                final double finalLongitude = longitude;
                // %1s is a string conversion with minimum width 1, so latitude and longitude fill
                // the two slots in order; any spaces are then removed from the URL.
                String url = String.format("http://api.openweathermap.org/data/2.5/weather?lat=%1s&lon=%2s&mode=json&units=metric&appid=YOUR_OPENWEATHERMAP_APP_ID", latitude, longitude).replaceAll(" ", "");
                OkHttpClient mOkHttpClient = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(ServiceBase.of(url))
                        .build();
                Call call = mOkHttpClient.newCall(request);
                // enqueue runs the callback on an OkHttp worker thread, so toasts from it must go
                // through messageHandler.
                call.enqueue(new Callback() {

                    @Override
                    public void onResponse(Call call, Response response)
                            throws IOException {
                        Log.e("current_location", response.body().toString());

                        Gson gson = new Gson();
                        try {
                            // body().string() reads the whole body once. Gson maps it onto
                            // CityANDIdBean and throws JsonSyntaxException on malformed JSON,
                            // which is handled below.
                            CityANDIdBean cityANDIdBean = gson.fromJson(response.body().string(), CityANDIdBean.class);
                            // A missing bean or name is only logged and leaves the stored city
                            // unchanged.
                            if (cityANDIdBean != null && cityANDIdBean.getName() != null) {
                                String cityName = cityANDIdBean.getName();
                                AnalyticsLogger.logCustomEvent("定位的城市", cityName);
                                int cityID = cityANDIdBean.getId();
                                AppPrefs.setCityName(context, cityName);
                                AppPrefs.setAutoLocationId(context, cityID);
                                // requestWeather receives the coordinates of the original fix,
                                // captured above, together with the parsed city name.
                                WeatherManager.getInstance().requestWeather(finalLatitude, finalLongitude, context, false, 5, cityName);
                                AnalyticsLogger.logCustomEvent("自动定位请求天气new", "成功");
                                AnalyticsLogger.getInstance(context).logEvent("自动定位请求天气new", "成功");
                                //进入第一次的埋点
                                if (AppPrefs.isFirstOpenApp(context)) {
                                    AnalyticsLogger.logCustomEvent("第一次进入new", "所有数据加载成功");
                                    AnalyticsLogger.getInstance(context).logEvent("第一次进入new", "所有数据加载成功");
                                }
                            } else {
                                AnalyticsLogger.logCustomEvent("自动定位请求天气new", "cityANDIdBean==null");
                            }
                        } catch (JsonSyntaxException e) {
                            Log.e("current_location", "parse failed", e);
                            // A parse failure posts message 0, which the handler turns into the
                            // locate-failure toast on its own thread.
                            messageHandler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {

                    }
                });
            } else {
                // The latlng pair is joined as plain text, and the language parameter asks the
                // geocoder for names in the device language.
                String weatherUrl = "http://maps.googleapis.com/maps/api/geocode/json?" +
                        "latlng=" + latitude + "," + longitude +
                        "&sensor=false" +
                        "&language=" + languageToLoad;

                Log.v("weather_url", "weather_url:" + weatherUrl);

                final double finalLatitude1 = latitude;
                final double finalLongitude1 = longitude;
                OkHttpClient mOkHttpClient = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(ServiceBase.of(weatherUrl))
                        .build();
                Call call = mOkHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response)
                            throws IOException {

                        Gson gson = new Gson();
                        try {
                            CityNameBean cityNameBean = gson.fromJson(response.body().string(), CityNameBean.class);
                            // Only the first result is used; an empty results list leaves the
                            // stored city as it was.
                            if ((cityNameBean != null) && (cityNameBean.getResults().size() > 0)) {
                                List<CityNameBean.ResultsBean.AddressComponentsBean> mAddressComponentsBean = cityNameBean.getResults().get(0).getAddress_components();
                                // The address component at index 2 is taken as the city. With two
                                // or fewer components, nothing is stored or requested.
                                if (mAddressComponentsBean.size() > 2) {
                                    String cityName = mAddressComponentsBean.get(2).getShort_name();
                                    AppPrefs.setCityName(context, cityName);
                                    // Unlike the English path, the stored id is the fixed value 5
                                    // rather than one read from the response.
                                    AppPrefs.setAutoLocationId(context, 5);
                                    WeatherManager.getInstance().requestWeather(finalLatitude1, finalLongitude1, context, false, 5, cityName);
                                    AnalyticsLogger.logCustomEvent("自动定位请求天气new", "成功");
                                    AnalyticsLogger.getInstance(context).logEvent("自动定位请求天气new", "成功");
                                    //进入第一次的埋点
                                    if (AppPrefs.isFirstOpenApp(context)) {
                                        AnalyticsLogger.logCustomEvent("第一次进入new", "所有数据加载成功");
                                        AnalyticsLogger.getInstance(context).logEvent("第一次进入new", "所有数据加载成功");
                                    }
                                }
                            }

                        } catch (IllegalStateException e) {
                            // Both exception types end the same way: they are logged and turned
                            // into the failure toast.
                            Log.e("weather_url", "parse failed", e);
                            messageHandler.sendEmptyMessage(0);
                        } catch (JsonSyntaxException e) {
                            Log.e("weather_url", "parse failed", e);
                            messageHandler.sendEmptyMessage(0);
                        }

                    }

                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                });
            }

            // 停止定位
            stop();
            // 保存刷新时间
            AppPrefs.setRefreshTime(context, System.currentTimeMillis());
        }
    }

    /**
     * LocationListener requires these status and provider callbacks; they are ignored here.
     */
    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
        //do nothing.
    }

    @Override
    public void onProviderEnabled(String s) {
        //do nothing.
    }

    @Override
    public void onProviderDisabled(String s) {
        //do nothing.
    }

    /**
     * 开启定位
     */
    public void start() {
        // 定位
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Without a LocationManager, or without the network provider below, the failure toast is
        // scheduled for 3 s later and no updates are requested.
        if (locationManager != null) {
            // Only the network provider is asked for fixes here; GPS is never requested.
            String name = LocationManager.NETWORK_PROVIDER;
            if (locationManager
                    .getProvider(name) == null) {
                // 没有定位功能
                messageHandler.sendEmptyMessageDelayed(0, 3 * 1000);
                messageHandler.sendEmptyMessageDelayed(1, 5 * 1000);
            } else {
                // 开始定位
                Log.i("正在定位", "正在定位");

                // If neither fine nor coarse location is granted, the method returns silently: no
                // request, no toast and no permission prompt.
                if (ActivityCompat.checkSelfPermission(DMiniBrowserApp.instance, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(DMiniBrowserApp.instance, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // Asks for updates at most every 1000 ms and only after 10 m of movement. Fixes
                // arrive in onLocationChanged on the calling thread's Looper.
                locationManager.requestLocationUpdates(
                        name, 1000, 10, this);
            }
        } else {
            messageHandler.sendEmptyMessageDelayed(0, 3 * 1000);
            messageHandler.sendEmptyMessageDelayed(1, 5 * 1000);
        }
    }

    /**
     * 关闭定位
     */
    public void stop() {
        // Unregisters the listener and nulls the manager, so a second stop() does nothing and
        // start() must run again to resume updates.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager = null;
        }
    }
}
