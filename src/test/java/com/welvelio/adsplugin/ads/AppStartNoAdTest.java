/*
 * Runs the real application with the ad plugin. It checks that starting the app opens the plugin's
 * foreground screen and that no full ad appears when nothing loads. It also checks that a loaded
 * ad for a zero-ad user stamps the full-ad time, and that the splash, search and tab screens
 * request ads from both networks and still work after every request ends in no fill. setUp makes
 * sure the AdAppHelper singleton belongs to this test's application, and tearDown drops it. open,
 * next and a listener on failed loads let a test walk from screen to screen and see which ad
 * requests failed.
 */
package com.welvelio.adsplugin.ads;

import static com.tools.dminibrowser.ui.activity.ScreenTestSupport.endAnimation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.EditText;

import com.tools.dminibrowser.DMiniBrowserApp;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.activity.MainActivity;
import com.tools.dminibrowser.ui.activity.multab.MultiTabActivity;
import com.tools.dminibrowser.ui.activity.search.HomeSearchActivity;
import com.tools.dminibrowser.ui.activity.splash.SplashActivity;
import com.welvelio.adsplugin.ads.activity.EnterForegroundActivity;
import com.welvelio.adsplugin.ads.listener.AdStateListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.util.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class AppStartNoAdTest {
    private DMiniBrowserApp app;
    /**
     * After setUp, the helper whose context is this test's application.
     */
    private AdAppHelper helper;

    /**
     * Clearing the static instance makes the next getInstance build a new helper.
     */
    private static void dropPlugin() throws Exception {
        Field f = AdAppHelper.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        app = (DMiniBrowserApp) RuntimeEnvironment.getApplication();
        helper = AdAppHelper.getInstance(app);
        // The plugin is a process-wide singleton that Robolectric keeps between tests. If an
        // earlier test's application set it up, this application's onCreate reused that one, so
        // the application is started again on a fresh plugin.
        Field context = AdAppHelper.class.getDeclaredField("context");
        context.setAccessible(true);
        // Compared by identity: a helper holding any other context was created for an earlier
        // application.
        if (context.get(helper) != app) {
            dropPlugin();
            app.onCreate();
            helper = AdAppHelper.getInstance(app);
        }
    }

    @After
    public void tearDown() throws Exception {
        dropPlugin();
    }

    @Test
    public void applicationStartsThePluginAndNoAdIsShown() {
        // The first activity the application started while it was created.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(EnterForegroundActivity.class.getName(), started.getComponent().getClassName());

        // past the plugin's first automatic full-ad check
        shadowOf(Looper.getMainLooper()).idleFor(70, TimeUnit.SECONDS);
        assertFalse(helper.isFullAdLoaded());
        assertEquals(0, helper.getFullAdShowCount());
        assertEquals(0L, AppSettings.getFullAdShowTime(app));
        assertTrue(DMiniBrowserApp.fullAdEnabled);
    }

    @Test
    public void adLoadedForZeroAdUserAsksForAFullAdAndStampsItsTime() throws Exception {
        // Forces zero-ad control on and moves its start two hours back by reflection, so the user
        // counts as zero-ad when the load callback arrives.
        helper.getConfig().zeroAdCtrl.enabled = 1;
        Field start = AdAppHelper.class.getDeclaredField("zeroAdStartTime");
        start.setAccessible(true);
        start.setLong(helper, System.currentTimeMillis() - 2 * 3600 * 1000L);

        // Taken before the callback so the stored time can be checked to be no earlier than the
        // call.
        long before = System.currentTimeMillis();
        helper.getInnerListener().onAdLoaded(new AdType(4), 0);
        assertTrue(AppSettings.getFullAdShowTime(app) >= before);
    }

    /** Opens the activity the intent names and lets the main looper run for the given seconds. */
    private static Activity open(Intent intent, int seconds) throws Exception {
        // Builds the activity class named by the intent, with that intent, and runs it through
        // setup. It then advances the main looper so delayed work such as ad requests and timed
        // navigation takes place.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
        return activity;
    }

    /** The next activity the screen started that is of the given class, skipping others. */
    private static Intent next(Activity activity, Class<?> cls) {
        Intent intent;
        // Consumes started intents until one names cls. Skipped intents are lost, and the result
        // is null if the queue runs out.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null
                && !intent.getComponent().getClassName().equals(cls.getName())) {
        }
        return intent;
    }

    @Test
    public void splashSearchAndTabsAskBothNetworksAndGoOnAfterNoFill() throws Exception {
        final List<String> failed = new ArrayList<>();
        helper.addAdStateListener(new AdStateListener() {
            @Override
            public void onAdLoadFailed(AdType adType, int index, String error) {
                failed.add(adType.getType() + ":" + index + ":" + error);
            }
        });
        // AdMob interstitial 4 and native 15, Facebook interstitial 7 and native 6, unit 0 each
        List<String> natives = Arrays.asList("15:0:no fill", "6:0:no fill");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Resolves the launcher entry from the manifest and points the intent at it by class name.
        ResolveInfo found = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        launcher.setClassName(found.activityInfo.packageName, found.activityInfo.name);
        // Twenty seconds let the splash screen request both interstitials and both natives and
        // receive no fill for each.
        Activity splash = open(launcher, 20);
        assertEquals(SplashActivity.class, splash.getClass());
        assertTrue(failed.toString(), failed.containsAll(Arrays.asList("4:0:no fill", "7:0:no fill")));
        assertTrue(failed.toString(), failed.containsAll(natives));
        // The splash screen still moves on to MainActivity after every request has failed.
        MainActivity main = (MainActivity) open(next(splash, MainActivity.class), 1);

        // Cleared so each later screen's check sees only its own failures.
        failed.clear();
        main.findViewById(R.id.et_url_input).performClick();
        HomeSearchActivity search = (HomeSearchActivity) open(next(main, HomeSearchActivity.class), 1);
        assertTrue(failed.toString(), failed.containsAll(natives));
        EditText query = search.findViewById(R.id.sv);
        shadowOf(search).setCurrentFocus(query);
        query.setText("cats");
        search.findViewById(R.id.tv_cancel).performClick();
        // Cancel with text entered finishes with result code 87 and the query in the "Query"
        // extra.
        assertEquals(87, shadowOf(search).getResultCode());
        assertEquals("cats", shadowOf(search).getResultIntent().getStringExtra("Query"));

        failed.clear();
        main.findViewById(R.id.fl_page).performClick();
        // Ends the content animation at once, so the work that follows the click runs before next
        // looks for the tab screen.
        endAnimation(main.findViewById(R.id.ll_main_content));
        MultiTabActivity tabs = (MultiTabActivity) open(next(main, MultiTabActivity.class), 1);
        assertTrue(failed.toString(), failed.containsAll(natives));
        tabs.findViewById(R.id.iv_multi_add).performClick();
        // Adding a tab returns "YES" in the ADD_PAGE extra.
        assertEquals("YES", shadowOf(tabs).getResultIntent().getStringExtra("ADD_PAGE"));
    }
}
