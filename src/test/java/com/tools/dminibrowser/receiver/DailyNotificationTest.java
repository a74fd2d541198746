/*
 * Checks that the splash screen schedules a repeating daily alarm aimed at AlarmClockBroadcast for
 * 8:00 local time. It also checks that delivering that alarm posts notification 1300 at 8:05 but
 * not at 9:00. The local clock is moved by replacing the default time zone through
 * BackgroundSupport.localTimeNow, so setUp saves the zone and tearDown restores it. Static flags
 * are reset in setUp because they survive from one test to the next in the same JVM.
 */
package com.tools.dminibrowser.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.tools.dminibrowser.DMiniBrowserApp;
import com.tools.dminibrowser.service.BackgroundSupport;
import com.tools.dminibrowser.ui.activity.MainActivity;
import com.tools.dminibrowser.ui.activity.splash.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.TimeZone;

import app.util.DailyNotifier;

@RunWith(RobolectricTestRunner.class)
public class DailyNotificationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private TimeZone zone;

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        // Cleared before each test so that a notification posted by an earlier test in this JVM
        // does not carry over into this one.
        DailyNotifier.notificationShown = false;
        // AppInitializer runs once per process; an earlier splash of this JVM may have run it
        DMiniBrowserApp.debugMode = false;
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void splashSetsTheDailyAlarmAtEightWhichShowsTheNotificationThere() {
        // The clock reads 9:00 while the splash runs, so the 8:00 alarm it schedules must fall on
        // the next day.
        BackgroundSupport.localTimeNow(9, 0);
        Robolectric.buildActivity(SplashActivity.class).setup();

        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        // Several alarms may be scheduled, and the loop keeps the last one whose saved intent
        // targets AlarmClockBroadcast.
        for (ShadowAlarmManager.ScheduledAlarm scheduled : shadowOf(alarmManager).getScheduledAlarms()) {
            Intent target = shadowOf(scheduled.operation).getSavedIntent();
            if (target.getComponent() != null && target.getComponent().getClassName().equals(AlarmClockBroadcast.class.getName())) {
                alarm = scheduled;
            }
        }
        assertNotNull(alarm);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // 9:00 now, so tomorrow at 8:00
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        // Together with the hour check, this proves the trigger is the next 8:00, not today's
        // 8:00, which has already passed.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        // The test delivers the alarm itself by calling onReceive with this saved intent, rather
        // than waiting for it to fire.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();

        // the alarm comes an hour late: nothing
        new AlarmClockBroadcast().onReceive(app, fired);
        assertNull(BackgroundSupport.notification(1300));

        // At 8:05, five minutes after the scheduled time, the same intent must now yield
        // notification 1300.
        BackgroundSupport.localTimeNow(8, 5);
        new AlarmClockBroadcast().onReceive(app, fired);
        Notification notification = BackgroundSupport.notification(1300);
        assertNotNull(notification);
        // A tap on the notification must open MainActivity with from_notifi set to true.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("from_notifi", false));
    }
}
