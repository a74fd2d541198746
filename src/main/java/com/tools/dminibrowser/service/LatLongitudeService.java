/*
 * Turns the device's position into a weather report and a city name, both sent as app broadcasts.
 * Each handled intent first tries GPS and network location updates plus a cached fix, and falls
 * back to an IP lookup that supplies coordinates. Whichever path gets coordinates formats them as
 * "lat,lon" for fetchWeather. A separate IP lookup then provides the city. The LocationManager
 * field is shared by the request path, the listener and the IP fallback, which removes the
 * listener.
 */
package com.tools.dminibrowser.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.tools.dminibrowser.model.IpModel;
import com.tools.dminibrowser.model.SkyDarkModel;

import app.util.ServiceBase;
import app.util.ServiceHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class LatLongitudeService extends IntentService {

    /**
     * Set at the start of requestLocation; the listener and fetchIpLocation use it to unregister
     * the listener.
     */
    private LocationManager locationManager;

    /**
     * After the first non-null fix it fetches weather and then unregisters itself from every
     * provider it was added to, so later fixes start no further requests.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                // For example, latitude 31.2 and longitude 121.5 give "31.2,121.5", the form
                // fetchWeather appends to the forecast URL.
                String lat = location.getLatitude() + "," + location.getLongitude();
                fetchWeather(lat);
                locationManager.removeUpdates(locationListener);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    public LatLongitudeService() {
        // The name is given to the IntentService worker thread, where intents are handled one at a
        // time.
        super("Lat");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Runs on the worker thread, so weather requests that requestLocation makes synchronously
        // finish before the city lookup starts.
        ServiceHelper.init(this);
        requestLocation(this);
        broadcastCity();
    }


    private void requestLocation(Context context) {
        // 注册监听特定providers的定位信息
        locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        if (providers != null) {
            // The network provider and cached location are checked only when GPS is enabled; with
            // GPS off the code goes straight to the IP lookup.
            if (locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // 第二个参数代表多长时间查询一次，单位是毫秒，第三个参数表示间隔多少距离查询一次，单位是米
                // 这两个参数的值越小，相应地越能够让定位反应灵敏，但也越耗电。
                try {
                    locationManager
                            .requestLocationUpdates(
                                    LocationManager.GPS_PROVIDER, 100, 0,
                                    locationListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (locationManager
                        .isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    try {
                        locationManager.requestLocationUpdates(
                                LocationManager.NETWORK_PROVIDER, 100, 0,
                                locationListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Picks the best enabled provider for fine accuracy at low power, with no
                    // altitude or bearing, so a cached fix can be used at once instead of waiting
                    // for the listener.
                    Criteria criteria = new Criteria();
                    criteria.setAccuracy(Criteria.ACCURACY_FINE);
                    criteria.setAltitudeRequired(false);
                    criteria.setBearingRequired(false);
                    criteria.setCostAllowed(true);
                    criteria.setPowerRequirement(Criteria.POWER_LOW);
                    String provider = locationManager.getBestProvider(criteria, true);
                    Location location = null;
                    // Any exception here, such as a null provider or missing permission, leaves
                    // location null and leads to the IP fallback.
                    try {
                        location = locationManager.getLastKnownLocation(provider);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (location != null) {
                        String lat = location.getLatitude() + "," + location.getLongitude();
                        fetchWeather(lat);
                        locationManager.removeUpdates(locationListener);
                    } else {
                        fetchIpLocation();
                    }
                } else {
                    fetchIpLocation();
                }
            } else {
                fetchIpLocation();
            }
        } else {
            fetchIpLocation();
        }
    }

    private IpModel fetchIpLocation() {
        try {
            // Removing the listener first keeps a late GPS or network fix from adding a weather
            // request after the IP result; failures here are ignored.
            locationManager.removeUpdates(locationListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        IpModel ipModel = null;
        try {
            URL url = new URL(ServiceBase.of("http://ip-api.com/json"));
            HttpURLConnection conn;
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(10 * 1000);
            // Only a 200 response is parsed; other statuses return null with no weather request,
            // and a null or malformed body ends in the catch block, also returning null.
            if (conn.getResponseCode() == 200) {
                InputStream inputStream = conn.getInputStream();
                ipModel = new Gson().fromJson(readStream(inputStream), IpModel.class);
                String lat = ipModel.getLat() + "," + ipModel.getLon();
                fetchWeather(lat);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ipModel;
    }

    private void broadcastCity() {
        try {
            // Makes its own request instead of reusing fetchIpLocation's result, so the city is
            // looked up even when a location fix was found.
            URL url = new URL(ServiceBase.of("http://ip-api.com/json"));
            HttpURLConnection conn;
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(10 * 1000);
            if (conn.getResponseCode() == 200) {
                InputStream inputStream = conn.getInputStream();
                IpModel ipModel = new Gson().fromJson(readStream(inputStream), IpModel.class);
                if (ipModel != null && ipModel.getCity() != null) {
                    sendBroadcast(new Intent("com.tools.dminibrowser.update_city_action").putExtra("City", ipModel.getCity()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchWeather(String lat) {
        if (!TextUtils.isEmpty(lat)) {
            try {
                URL url = new URL(ServiceBase.of("https://api.darksky.net/forecast/YOUR_DARKSKY_API_KEY/" + lat));
                HttpURLConnection conn;
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(10 * 1000);
                if (conn.getResponseCode() == 200) {
                    InputStream inputStream = conn.getInputStream();
                    // A 200 response with non-empty coordinates sends the current temperature and
                    // summary as "Tempe" and "Summary"; a response with no currently block throws
                    // inside the try and nothing is sent.
                    SkyDarkModel skyDarkModel = new Gson().fromJson(readStream(inputStream), SkyDarkModel.class);
                    sendBroadcast(new Intent("com.tools.dminibrowser.update_weather_action")
                            .putExtra("Tempe", skyDarkModel.getCurrently().getTemperature())
                            .putExtra("Summary", skyDarkModel.getCurrently().getSummary()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String readStream(InputStream is) {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            // Copies the stream in 1024-byte chunks until read returns -1, then closes both
            // streams and decodes with the platform default charset.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                bo.write(buffer, 0, len);
            }
            bo.close();
            is.close();
            byte[] bytes = bo.toByteArray();
            return new String(bytes);
        } catch (Exception e) {
            Log.e("tag", e.toString());
            return null;
        }
    }
}
