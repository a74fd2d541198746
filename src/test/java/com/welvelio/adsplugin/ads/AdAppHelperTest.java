/*
 * Checks how the ad plugin's AdAppHelper reads its configuration and gates full-screen ads. Before
 * getInstance and init, each test writes JSON controls into the config preferences and counters
 * into the plugin preferences, so the helper starts from those values. setUp and tearDown reset
 * the singleton by reflection, so each test gets a helper built on its own preferences. The
 * last_failed_count counter in the plugin preferences shows whether a full-ad request went past
 * the gates.
 */
package com.welvelio.adsplugin.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Calendar;

import app.util.AdConfig2;

@RunWith(RobolectricTestRunner.class)
public class AdAppHelperTest {
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        // Without this reset the static instance, and the config it holds, would carry over from
        // an earlier test.
        Field f = AdAppHelper.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        ctx = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        Field f = AdAppHelper.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * Holds the JSON control strings, keyed by control name, that init parses.
     */
    private SharedPreferences config() {
        return ctx.getSharedPreferences(AdConfig2.CONFIG_SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Holds the running counters and timestamps the helper keeps between runs.
     */
    private SharedPreferences plugin() {
        return ctx.getSharedPreferences(AdAppHelper.SHARED_SP_NAME, Context.MODE_PRIVATE);
    }

    @Test
    public void readsTheShippedConfigAndKeepsDefaultsForWhatItLeavesOut() {
        AdAppHelper helper = AdAppHelper.getInstance(ctx);
        // With nothing written, values come from the shipped config, and a key missing from it
        // returns the default passed in.
        helper.init(null);
        assertEquals("1", helper.getCustomCtrlValue("foreground_notification", "0"));
        assertEquals("0", helper.getCustomCtrlValue("full_ad_switch", "0"));
        assertEquals(5000, helper.getHomeDelayTime());
        assertEquals("YOUR_ADMOB_INTERSTITIAL_ID", helper.getConfig().fullAdmobPositions.get(0).unitIds.get(0));
        assertEquals(1, helper.getConfig().fbNativePositions.size());
    }

    @Test
    public void positionListsKeepTheirSeparatorsThroughTheConfigFile() {
        // Units are separated by a semicolon, with a comma before the position name. After the
        // round trip the name is Home and the second unit is unitB without its leading space.
        config().edit().putString("admob_position_full_ids",
                "{\"count\":\"1\",\"pos1\":\"unitA; unitB,Home\"}").commit();
        AdAppHelper helper = AdAppHelper.getInstance(ctx);
        helper.init(null);
        AdConfig2.PositionGroup pos = helper.getConfig().fullAdmobPositions.get(0);
        assertEquals("Home", pos.name);
        assertEquals("unitB", pos.unitIds.get(1));
    }

    @Test
    public void zeroAdUserIsOneWithoutFullAdForTheIdleTimeUntilAFullAdOpens() {
        config().edit().putString("zero_ad_ctrl", "{\"exe\":\"1\",\"zero_idle_time\":\"3600\"}").commit();
        // A last full ad two hours ago against an idle time of 3600 seconds makes this user a
        // zero-ad user.
        plugin().edit().putLong("ZERO_AD_LAST_SHOW_FULL_TIME", System.currentTimeMillis() - 2 * 3600 * 1000L).commit();
        AdAppHelper helper = AdAppHelper.getInstance(ctx);
        helper.init(null);
        assertTrue(helper.isZeroAdUser());

        // Opening an ad of type 4 counts as the full ad that zero-ad status waits for, so the
        // helper stops reporting a zero-ad user.
        helper.getInnerListener().onAdOpen(new AdType(4), 0);
        assertFalse(helper.isZeroAdUser());
    }

    @Test
    public void fullAdRequestInsideTheIntervalIsDropped() {
        config().edit().putString("ad_count_ctrl",
                "{\"exe\":\"1\",\"full_ad_count\":\"10\",\"full_ad_interval\":\"600000\"}").commit();
        // The last full ad was one minute ago, inside the 600000 ms (10 minute) interval.
        // showFullAd stops before trying, so the failed count stays 0.
        plugin().edit().putLong("last_full_show_time", System.currentTimeMillis() - 60 * 1000L).commit();
        AdAppHelper helper = AdAppHelper.getInstance(ctx);
        helper.init(null);
        helper.showFullAd("test");
        // Runs anything showFullAd posted before the counter is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, plugin().getInt("last_failed_count", 0));

        // past the interval the request goes on and, with no ad loaded, counts as failed
        plugin().edit().putLong("last_full_show_time", System.currentTimeMillis() - 20 * 60 * 1000L).commit();
        helper.reloadConfig();
        helper.showFullAd("test");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, plugin().getInt("last_failed_count", 0));
    }

    @Test
    public void fullAdRequestOnceTheDailyCountIsReachedIsDropped() {
        config().edit().putString("ad_count_ctrl", "{\"exe\":\"1\",\"full_ad_count\":\"2\"}").commit();
        // last_day is set to today so the stored count of 2 is read as today's. With full_ad_count
        // 2 the limit is reached, and the request ends without a failure being counted.
        plugin().edit().putInt("last_day", Calendar.getInstance().get(Calendar.DAY_OF_MONTH))
                .putInt("last_full_show_count", 2).commit();
        AdAppHelper helper = AdAppHelper.getInstance(ctx);
        helper.init(null);
        helper.showFullAd("test");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, plugin().getInt("last_failed_count", 0));
    }
}
