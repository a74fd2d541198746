/*
 * Checks that a screen excluded from full ads gets none when it opens, while a plain Activity does
 * get one. By reflection, the helper's AdMob manager is replaced with LoadedAdmobManager. setUp
 * rebuilds the singleton, swaps in the manager, and sets lastFailedCount to 1 so that opening a
 * screen may show a full ad. The name recorded by the stub and the unchanged failed count show
 * which screen was served.
 */
package com.welvelio.adsplugin.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.tools.dminibrowser.ui.activity.clear.ClearDefaultPopActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import app.util.AdmobManager;

@RunWith(RobolectricTestRunner.class)
public class ShowAdFilterTest {

    /** An AdMob manager that has a full-screen ad ready and records what it is asked to show. */
    static class LoadedAdmobManager extends AdmobManager {
        /**
         * Name passed to the last showInterstitial call; null while nothing has been shown.
         */
        String shown;

        LoadedAdmobManager(Context context) {
            super(context);
        }

        @Override
        public boolean isInterstitialLoaded() {
            // Always reports a ready ad, so whether one is shown depends only on the helper's own
            // checks.
            return true;
        }

        @Override
        public void showInterstitial(String name) {
            shown = name;
        }
    }

    private AdAppHelper helper;
    private LoadedAdmobManager admob;

    @Before
    public void setUp() throws Exception {
        Field instance = AdAppHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Context ctx = RuntimeEnvironment.getApplication();
        helper = AdAppHelper.getInstance(ctx);
        helper.init(null);
        admob = new LoadedAdmobManager(ctx);
        // Set after init, so the stub is what the helper holds when the screens open.
        Field manager = AdAppHelper.class.getDeclaredField("admobManager");
        manager.setAccessible(true);
        manager.set(helper, admob);
        // an earlier full-ad request failed, so the next screen opened may show one
        helper.getConfig().adCountCtrl.lastFailedCount = 1;
    }

    @After
    public void tearDown() throws Exception {
        Field f = AdAppHelper.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void screenThatOptsOutGetsNoAdWhenItOpens() {
        // Creating the screen is enough to reach the check made on opening. This screen opts out,
        // so nothing is shown and the failed count stays 1.
        Robolectric.buildActivity(ClearDefaultPopActivity.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(admob.shown);
        assertEquals(1, helper.getConfig().adCountCtrl.lastFailedCount);

        Robolectric.buildActivity(Activity.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        // A plain Activity is served, and the stub records the name the helper passes for the ad.
        assertEquals("乱弹", admob.shown);
    }
}
