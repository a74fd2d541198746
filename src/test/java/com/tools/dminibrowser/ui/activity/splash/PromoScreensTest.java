/*
 * Covers the browser's small side screens: the hidden preload window that loads home sites in
 * advance, the gesture-lock promo, the swipeable news prompt and the weather promo. Tests start
 * from reset preferences. Each screen is opened through ScreenTestSupport.open and driven by
 * clicks, key events or raw touch events, and what it starts next is read back with next or from
 * its shadow. The preload test walks the view tree with webViews to find the WebViews the activity
 * adds while running. It then completes their page loads by calling each shadow's WebViewClient
 * directly.
 */
package com.tools.dminibrowser.ui.activity.splash;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.activity.MainActivity;
import com.tools.dminibrowser.ui.activity.lock.GestureLockActivity;
import com.tools.dminibrowser.ui.activity.lock.GestureLockSplashActivity;
import com.tools.dminibrowser.ui.activity.news.NewsPushSlideActivity;
import com.tools.dminibrowser.ui.activity.weather.WeatherAdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.util.AppSettings;
import app.util.BookmarkRepository;

import static com.tools.dminibrowser.ui.activity.ScreenTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PromoScreensTest {

    /**
     * The application context, taken again after the preferences are reset.
     */
    private Context app;

    @Before
    public void fresh() {
        freshPreferences();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Collects WebViews depth first. WebView is itself a ViewGroup, so checking it first stops the
     * walk from going into its children.
     */
    private static void webViews(View view, List<WebView> found) {
        if (view instanceof WebView) {
            found.add((WebView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                webViews(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    @Test
    public void preloadLoadsHomeSitesNotYetLoaded() throws Exception {
        // The home list names Facebook and Youtube, each entry led by a comma. Youtube's mobile
        // URL is already recorded as preloaded, and the favourite adds example.org. Exactly two
        // pages are therefore due: Facebook and example.org.
        AppSettings.setHomeFourNav(app, ",Facebook,Youtube");
        AppSettings.setPreloadNet(app, ",https://m.youtube.com");
        BookmarkRepository.saveFavorite(app.getContentResolver(), "Example", "https://example.org/", "");
        final PreloadActivity preload = open(PreloadActivity.class, new Intent(app, PreloadActivity.class));
        final List<WebView> views = new ArrayList<>();
        // The WebViews can appear after open returns, so each check clears the list and searches
        // the tree again until exactly two are found.
        assertTrue(waitFor(() -> {
            views.clear();
            webViews(preload.findViewById(R.id.ll_fragment), views);
            return views.size() == 2;
        }));
        List<String> loaded = new ArrayList<>();
        for (WebView view : views) {
            // The window stays open until every page has reported finishing.
            assertFalse(preload.isFinishing());
            String url = shadowOf(view).getLastLoadedUrl();
            loaded.add(url);
            // Reports the finish with the URL the view was last asked to load, as the client would
            // after a real load.
            shadowOf(view).getWebViewClient().onPageFinished(view, url);
        }
        // Its pages done, the 1x1 window goes; with nothing left to load it goes at once.
        assertTrue(preload.isFinishing());
        // With all three sites recorded, a second preload window has nothing to load and is
        // finishing straight after opening.
        assertTrue(open(PreloadActivity.class, new Intent(app, PreloadActivity.class)).isFinishing());
        assertTrue(loaded.contains("https://m.facebook.com"));
        assertTrue(loaded.contains("https://example.org/"));
        // The recorded list now holds the two new URLs as well as the one that was already there.
        String net = AppSettings.getPreloadNet(app);
        assertTrue(net.contains("https://m.facebook.com") && net.contains("https://example.org/") && net.contains("https://m.youtube.com"));
    }

    @Test
    public void gestureLockPromoLeadsToTheLockOrCloses() {
        GestureLockSplashActivity promo = open(GestureLockSplashActivity.class, new Intent(app, GestureLockSplashActivity.class));
        // The show flag reads false once the promo is up.
        assertFalse(AppSettings.isShowGestureLock(app));
        // Back is swallowed.
        promo.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertFalse(promo.isFinishing());
        promo.findViewById(R.id.tv_try_it).performClick();
        assertEquals(GestureLockActivity.class.getName(), next(promo));
        assertTrue(promo.isFinishing());

        promo = open(GestureLockSplashActivity.class, new Intent(app, GestureLockSplashActivity.class));
        promo.findViewById(R.id.iv_close).performClick();
        // Closing returns result 96 and starts no other screen.
        assertEquals(96, shadowOf(promo).getResultCode());
        assertEquals(null, next(promo));
    }

    private static void swipe(NewsPushSlideActivity prompt, float toX) {
        long t = SystemClock.uptimeMillis();
        // A horizontal drag from x = 10 to toX at almost constant height, ending 100 ms after it
        // starts.
        prompt.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        prompt.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, 105, 0));
        prompt.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 105, 0));
    }

    @Test
    public void newsPromptSwipesAwayOrOpensTheBrowser() {
        NewsPushSlideActivity prompt = open(NewsPushSlideActivity.class, new Intent(app, NewsPushSlideActivity.class));
        // On a 480-pixel-wide display, width / 6 = 80 pixels falls short of a third (160) and
        // springs back, while width / 2 = 240 passes it.
        int width = app.getResources().getDisplayMetrics().widthPixels;
        // A short drag springs back.
        swipe(prompt, width / 6f);
        // 400 ms on the looper clock lets the spring-back or slide-out animation finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(prompt.isFinishing());
        // The window's decor view is back at x = 0, within half a pixel.
        assertEquals(0f, prompt.getWindow().getDecorView().getX(), 0.5f);
        // Past a third of the width it slides out.
        swipe(prompt, width / 2f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(prompt.isFinishing());

        prompt = open(NewsPushSlideActivity.class, new Intent(app, NewsPushSlideActivity.class));
        prompt.findViewById(R.id.tv_look).performClick();
        assertEquals(MainActivity.class.getName(), next(prompt));

        // A tap on it whose finger drifts two pixels right still opens the browser.
        prompt = open(NewsPushSlideActivity.class, new Intent(app, NewsPushSlideActivity.class));
        int[] at = new int[2];
        // Window coordinates are used because the activity's dispatchTouchEvent receives them; the
        // touch lands 5 pixels inside the button.
        prompt.findViewById(R.id.tv_look).getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        prompt.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        // The finger lifts 2 pixels right of where it went down, so the prompt must still treat
        // this as a tap and not a swipe.
        prompt.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + 7, at[1] + 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), next(prompt));
    }

    @Test
    public void weatherPromoShowsOnceThenTheAdSlot() {
        WeatherAdActivity promo = open(WeatherAdActivity.class, new Intent(app, WeatherAdActivity.class));
        // On the first open the weather block is shown, and its detail button starts something in
        // this app's own package.
        assertEquals(View.VISIBLE, promo.findViewById(R.id.ll_weather_ad).getVisibility());
        promo.findViewById(R.id.tv_detail).performClick();
        Intent launch = shadowOf(promo).getNextStartedActivity();
        // Either an explicit component or a package may carry the target, so whichever is set is
        // compared.
        assertEquals(app.getPackageName(), launch.getComponent() != null ? launch.getComponent().getPackageName() : launch.getPackage());
        assertTrue(promo.isFinishing());

        promo = open(WeatherAdActivity.class, new Intent(app, WeatherAdActivity.class));
        // On the second open the weather block is gone and the ad frame is shown instead.
        assertEquals(View.GONE, promo.findViewById(R.id.ll_weather_ad).getVisibility());
        assertEquals(View.VISIBLE, promo.findViewById(R.id.fl_ad).getVisibility());
        promo.findViewById(R.id.iv_close).performClick();
        assertTrue(promo.isFinishing());
    }
}
