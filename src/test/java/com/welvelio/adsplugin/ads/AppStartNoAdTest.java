package com.welvelio.adsplugin.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tools.dminibrowser.DMiniBrowserApp;
import com.welvelio.adsplugin.ads.activity.EnterForegroundActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import app.util.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class AppStartNoAdTest {
    private DMiniBrowserApp app;
    private AdAppHelper helper;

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
        helper.getConfig().zeroAdCtrl.enabled = 1;
        Field start = AdAppHelper.class.getDeclaredField("zeroAdStartTime");
        start.setAccessible(true);
        start.setLong(helper, System.currentTimeMillis() - 2 * 3600 * 1000L);

        long before = System.currentTimeMillis();
        helper.getInnerListener().onAdLoaded(new AdType(4), 0);
        assertTrue(AppSettings.getFullAdShowTime(app) >= before);
    }
}
