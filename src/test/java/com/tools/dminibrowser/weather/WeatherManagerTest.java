/*
 * Runs WeatherManager against a local HTTP server. It checks that a successful forecast is cached
 * in AppPrefs and broadcast, that a manual refresh is answered with a refresh broadcast, and that
 * a failed request broadcasts failure and keeps the cache. setUp starts the server on a free port
 * and points the services.base system property at it, and tearDown clears the property and stops
 * the server. sent polls Robolectric's recorded broadcasts while idling the main looper, since the
 * answer may come after a delay.
 */
package com.tools.dminibrowser.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class WeatherManagerTest {

    /**
     * Body returned for the known coordinates; the cached text is compared with it exactly.
     */
    private static final String FORECAST = "{\"currently\":{\"summary\":\"Clear\",\"temperature\":70.5}}";

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Only the coordinates 1.0,2.0 have a forecast; the server fails anything else.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only the end of the path is matched, so a request succeeds only if its path ends in
            // "/1.0,2.0".
            boolean known = exchange.getRequestURI().getPath().endsWith("/1.0,2.0");
            byte[] body = (known ? FORECAST : "error").getBytes("UTF-8");
            exchange.sendResponseHeaders(known ? 200 : 500, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Set after start, once the port chosen for address 0 can be read back.
        System.setProperty("services.base", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        System.clearProperty("services.base");
        server.stop(0);
    }

    /**
     * Checks up to 500 times, 20 ms apart (about 10 seconds), idling the main looper each round so
     * posted work runs. Recorded broadcasts accumulate across calls, so each check in the test
     * looks for a different action.
     */
    private static boolean sent(String action) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                if (action.equals(intent.getAction())) {
                    return true;
                }
            }
            Thread.sleep(20);
        }
        return false;
    }

    @Test
    public void cachesTheForecastAndBroadcastsSuccessRefreshAndFailure() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        // Known coordinates: a success broadcast is expected, along with the raw forecast JSON
        // stored and a positive refresh time.
        WeatherManager.getInstance().requestWeather(1.0, 2.0, app, false, 5, "Somewhere");
        assertTrue(sent("weather_success_action"));
        assertEquals(FORECAST, AppPrefs.getNewsDetails(app));
        assertTrue(AppPrefs.getRefreshTime(app) > 0);

        // The pull-to-refresh path: the saved place, answered as a refresh.
        AppPrefs.saveAutoLocationCoords(app, 1.0, 2.0);
        WeatherManager.getInstance().setManualRefresh(true);
        WeatherManager.requestWeather(app, 5);
        assertTrue(sent("weather_refresh_action"));

        // A failed request keeps the cached forecast.
        WeatherManager.getInstance().requestWeather(3.0, 4.0, app, false, 5, "Elsewhere");
        assertTrue(sent("weather_fail_action"));
        assertEquals(FORECAST, AppPrefs.getNewsDetails(app));
    }
}
