/*
 * Drives the main screen's weather path under Robolectric. The screen starts MyLocationService
 * with a "request" extra, and the test runs that service and feeds it a network fix through the
 * shadow LocationManager. It then waits until the weather panel names the city, or runs
 * RemindService and WeatherActivity against the stored forecast. fixAt and grantAsked only work
 * after launch, because they read the service intent and the permission fragment that launch left
 * behind. Preferences are shared static state, so every test starts by resetting them.
 */
package com.tools.dminibrowser.ui.activity;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.service.BackgroundSupport;
import com.tools.dminibrowser.service.MyLocationService;
import com.tools.dminibrowser.weather.RemindService;
import com.tools.dminibrowser.weather.WeatherActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.util.AppPrefs;

import static com.tools.dminibrowser.ui.activity.MainActivitySupport.*;
import static com.tools.dminibrowser.ui.activity.ScreenTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The weather from the main screen: the locator it starts, fixes given as the host gives them,
 * forecasts and city names from the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityWeatherTest {

    /**
     * Both location permissions travel together. They are granted as a pair, and the grant result
     * array in grantAsked has one entry per element here.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Robolectric's application for the running test. It serves preferences, service starts,
     * broadcasts and the shadow permission grants.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshSettings() {
        // Runs before each test, so the first-open flag, saved coordinates and cached forecast
        // never carry over from another test.
        resetPreferences();
    }

    /** The locator the main screen started gets a fix at lat,lon from the host. */
    private void fixAt(double lat, double lon) {
        // Takes the service intent the main screen started and checks that it asks for a fix, not
        // some other start of the same service.
        Intent started = BackgroundSupport.nextStartedService(shadowOf(app), MyLocationService.class);
        assertTrue(started.getBooleanExtra("request", false));
        // The service is built with that exact intent so its extras reach onStartCommand. This
        // must happen before the fix is simulated, so the service is already listening when the
        // fix arrives.
        Robolectric.buildService(MyLocationService.class, started).create().startCommand(0, 1);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        // Stamps the fix with the current time, as a live fix would be.
        fix.setTime(System.currentTimeMillis());
        // The shadow manager hands the fix to the listeners registered on it, here the service
        // started just above.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Runs the callbacks the service posted on the main looper before the caller checks
        // anything.
        idle();
    }

    /**
     * The host answers the main screen's request for the location permission (PermissionRequest's
     * window-less fragment, request code 0x504d): granted.
     */
    private void grantAsked(MainActivity activity) {
        // The fragment is found by tag, so it must already have been added when launch asked for
        // the permission.
        android.app.Fragment asking = activity.getFragmentManager().findFragmentByTag("app.util.PermissionRequest");
        // Grants in the shadow application first, so any permission check made while handling the
        // result sees the permission held.
        shadowOf(app).grantPermissions(LOCATION);
        // One GRANTED entry per permission in LOCATION, matching the request code the fragment
        // asked with.
        asking.onRequestPermissionsResult(0x504d, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
    }

    /**
     * A returning user with the permission granted: the main screen, then a fix at lat,lon, until
     * the panel names the city.
     */
    private MainActivity locatedAt(double lat, double lon, String city) throws Exception {
        // With the first-open flag cleared and the permission already held, launch skips the
        // first-open request that the first test goes through.
        AppPrefs.setFirstOpenApp(app, false);
        shadowOf(app).grantPermissions(LOCATION);
        MainActivity activity = launch();
        fixAt(lat, lon);
        // The city name comes back asynchronously from the server lookup. waitFor idles and polls
        // for about 5 s, and the test fails if the panel never shows the expected city.
        assertTrue(waitFor(() -> visible(activity.weatherPanel) && city.equals(activity.cityText.getText().toString())));
        return activity;
    }

    @Test
    public void firstOpenAsksForTheLocationSavesThePlaceAndTheReminderFetchesItsWeather() throws Exception {
        // Fresh preferences make this a first open, which is why the permission fragment exists
        // for grantAsked.
        MainActivity activity = launch();
        grantAsked(activity);
        fixAt(37.5665, 126.978);
        // The fix is saved as "lat,lon" text, so 37.5665 and 126.978 become "37.5665,126.978". The
        // first-open flag drops and no forecast is stored yet.
        assertEquals("37.5665,126.978", AppPrefs.getAutoLocationCoords(app));
        assertFalse(AppPrefs.isFirstOpenApp(app));
        assertEquals("", AppPrefs.getNewsDetails(app));

        // RemindService is run directly and fetches the forecast for the saved coordinates. The
        // test polls the stored JSON until it holds the "Clear" summary.
        Robolectric.buildService(RemindService.class).create().startCommand(0, 1);
        assertTrue(waitFor(() -> AppPrefs.getNewsDetails(app).contains("\"summary\":\"Clear\"")));
    }

    @Test
    public void homePanelShowsTheForecastOfWhereTheFixIs() throws Exception {
        // Each call launches a new main screen and consumes its own service intent. The second
        // place must give a different city and temperature, so the panel follows the latest fix,
        // not an earlier result.
        MainActivity activity = locatedAt(37.5665, 126.978, "Seoul");
        assertTrue(activity.temperatureText.getText().toString().startsWith("28"));

        activity = locatedAt(52.52, 13.405, "Berlin");
        assertTrue(activity.temperatureText.getText().toString().startsWith("41"));
    }

    @Test
    public void weatherScreenShowsTheServersForecastOrSaysThereIsNone() throws Exception {
        MainActivity activity = locatedAt(37.5665, 126.978, "Seoul");
        // Tapping the panel starts WeatherActivity, and that started intent is opened unchanged.
        activity.weatherPanel.performClick();
        WeatherActivity weather = open(WeatherActivity.class, nextStarted(activity, WeatherActivity.class));
        assertEquals("Clear", ((TextView) weather.findViewById(R.id.today_weather_states)).getText().toString());
        assertTrue(((TextView) weather.findViewById(R.id.today_weather_temp)).getText().toString().startsWith("28"));
        assertEquals("Seoul", weather.getSupportActionBar().getTitle().toString());
        // Keeps the fetched forecast JSON so the last case can restore it.
        String forecast = AppPrefs.getNewsDetails(app);

        // No place was ever found and nothing is cached.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        weather = open(WeatherActivity.class, new Intent(app, WeatherActivity.class));
        // Advancing the main looper clock by 10 s lets the screen's delayed check run. With
        // nothing cached, it toasts the no-weather message and finishes.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(app.getString(R.string.no_tianqi_infomation), ShadowToast.getTextOfLatestToast());
        assertTrue(weather.isFinishing());

        // A forecast that arrives after the screen opened keeps it open.
        weather = open(WeatherActivity.class, new Intent(app, WeatherActivity.class));
        // The forecast is stored before the broadcast is sent, so it is already there when the
        // screen reacts to "weather_success_action".
        AppPrefs.setNewsDetails(app, forecast);
        app.sendBroadcast(new Intent("weather_success_action"));
        // After the same 10 s that closed the screen in the previous case, this one stays open and
        // shows the restored forecast.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(weather.isFinishing());
        assertEquals("Clear", ((TextView) weather.findViewById(R.id.today_weather_states)).getText().toString());
    }

    @Test
    public void weatherScreenShowsTodayWithoutADailyForecastAndLeftEarlySaysNothing() throws Exception {
        // A cached forecast whose daily list is empty still shows the current conditions.
        AppPrefs.setNewsDetails(app, "{\"currently\":{\"summary\":\"Clear\",\"icon\":\"clear-day\"},"
                + "\"hourly\":{\"data\":[]},\"daily\":{\"data\":[]}}");
        // The cached JSON has empty hourly and daily arrays, yet the current conditions still
        // appear.
        WeatherActivity weather = open(WeatherActivity.class, new Intent(app, WeatherActivity.class));
        assertEquals("Clear", ((TextView) weather.findViewById(R.id.today_weather_states)).getText().toString());

        // Nothing cached: a screen left before its 10 s close shows no "no weather" message later.
        AppPrefs.setNewsDetails(app, "");
        // Set up, then destroyed at once. Advancing 10 s afterwards checks that the pending close
        // shows no toast once the screen is gone.
        Robolectric.buildActivity(WeatherActivity.class).setup().destroy();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
