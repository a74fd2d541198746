/*
 * Robolectric tests of the location and weather flow against the stubbed services.
 * LatLongitudeService and AutoLocator report their results as broadcasts, which the helper last
 * reads back from the application. Without a location fix, the service falls back to a location
 * from the machine's address and broadcasts the temperature, the summary and the city. A fix
 * passed to AutoLocator stores the city name, its location id and the forecast JSON in AppPrefs.
 * WeatherActivity fetches a forecast for saved coordinates when nothing is cached.
 */
package servicestub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.service.LatLongitudeService;
import com.tools.dminibrowser.weather.WeatherActivity;

import app.util.AppPrefs;
import app.util.AutoLocator;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationWeatherTest {

    @Rule
    public final ServiceStubSupport services = new ServiceStubSupport();

    /**
     * Scans every broadcast the app has sent and keeps the last one with this action, so a later
     * broadcast wins. Returns null if none was sent.
     */
    private static Intent last(String action) {
        Intent found = null;
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (Intent intent : sent) {
            if (action.equals(intent.getAction())) {
                found = intent;
            }
        }
        return found;
    }

    @Test
    public void withoutAFixTheIpLocationGivesTheTemperatureAndTheCity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With GPS disabled, the service cannot get a fix from it and must use the address-based
        // location.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        // handleIntent runs onHandleIntent on the test thread, so the broadcasts have been sent
        // when it returns.
        Robolectric.buildIntentService(LatLongitudeService.class, new Intent()).create().handleIntent();

        // This machine's address is Berlin's in the server's data: its forecast, then its name.
        Intent weather = last("com.tools.dminibrowser.update_weather_action");
        // Temperature 41.2 and "Light Rain" are the stubbed forecast for the address-based
        // location.
        assertEquals(41.2, weather.getDoubleExtra("Tempe", 0), 0.001);
        assertEquals("Light Rain", weather.getStringExtra("Summary"));
        assertEquals("Berlin", last("com.tools.dminibrowser.update_city_action").getStringExtra("City"));
    }

    @Test
    public void withGpsOnlyAndNoFixTheIpLocationGivesTheTemperatureAndGpsStops() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

        Robolectric.buildIntentService(LatLongitudeService.class, new Intent()).create().handleIntent();

        assertEquals(41.2, last("com.tools.dminibrowser.update_weather_action").getDoubleExtra("Tempe", 0), 0.001);
        // Once the address-based answer is used, no location listener may remain registered.
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void aLocationFixNamesTheCityAndCachesItsForecast() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        AppPrefs.setFirstOpenApp(app, false);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(37.5665);
        fix.setLongitude(126.978);

        // Calling onLocationChanged directly stands for the fix a provider would deliver.
        new AutoLocator(app).onLocationChanged(fix);

        // The forecast request finishes on another thread, so this polls for the success
        // broadcast.
        assertTrue(ServiceStubSupport.waitFor(() -> last("weather_success_action") != null));
        assertEquals("Seoul", AppPrefs.getCityName(app));
        assertEquals(1835848, AppPrefs.getAutoLocationId(app));
        // The cached forecast is stored as JSON text, so the summary is matched as a JSON field.
        assertTrue(AppPrefs.getNewsDetails(app).contains("\"summary\":\"Clear\""));
    }

    @Test
    public void theWeatherScreenFetchesTheForecastForTheSavedPlace() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppPrefs.setFirstOpenApp(app, false);
        // These coordinates receive the same "Light Rain" forecast as the address-based location
        // above.
        AppPrefs.saveAutoLocationCoords(app, 52.52, 13.405);

        // Nothing cached and no refresh for over ten minutes: the screen asks for the forecast.
        final WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();

        // Polls until the screen's current-state label shows the fetched summary.
        assertTrue(ServiceStubSupport.waitFor(() -> "Light Rain".equals(
                ((TextView) activity.findViewById(R.id.today_weather_states)).getText().toString())));
        // The cached JSON must include the hourly part of the forecast.
        assertTrue(AppPrefs.getNewsDetails(app).contains("\"hourly\""));
    }
}
