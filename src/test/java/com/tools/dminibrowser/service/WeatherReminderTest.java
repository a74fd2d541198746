/*
 * Tests the weather bubble of RemindService, held in the static RemindService.floatView.
 * checkReminderTime shows it at 8:00 but not at 11:00, and a tap on it opens WeatherActivity and
 * records the tap time. Destroying the service removes a bubble that is still attached. At 11:00 a
 * start command schedules a daily alarm at local midnight for RemindService.AlarmReceiver. The
 * clock is set through BackgroundSupport.localTimeNow, so setUp saves the default zone and
 * tearDown restores it.
 */
package com.tools.dminibrowser.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;

import com.tools.dminibrowser.weather.RemindService;
import com.tools.dminibrowser.weather.WeatherActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.TimeZone;

import app.util.AppPrefs;
import app.util.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class WeatherReminderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private TimeZone zone;

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        // The static view, bomb count and click time all survive between tests, so each is reset
        // before every test.
        RemindService.floatView = null;
        AppSettings.setWeatherBombCount(app, 0);
        // -1 stands for no tap yet, and the first test later requires a positive value after its
        // tap.
        AppPrefs.setBallClickTime(app, -1);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    private static void touch(int action) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, at point (10,10) with no meta state.
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, 10, 0);
        // The event goes straight to the floating view rather than through a window, and recycle
        // hands the obtained event back to the pool afterwards.
        RemindService.floatView.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void morningBubbleOpensTheWeatherScreenOnTap() {
        BackgroundSupport.localTimeNow(8, 0);
        RemindService service = Robolectric.buildService(RemindService.class).create().get();
        service.checkReminderTime();
        // Lets the main thread add the bubble to the window before its attachment is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(RemindService.floatView);
        assertTrue(ViewCompat.isAttachedToWindow(RemindService.floatView));

        touch(MotionEvent.ACTION_DOWN);
        // A down followed by an up at the same point acts as a tap on the bubble.
        touch(MotionEvent.ACTION_UP);
        Intent opened = BackgroundSupport.nextStartedActivity(WeatherActivity.class);
        assertNotNull(opened);
        assertEquals("bomb", opened.getStringExtra("bomb"));
        // A positive stored click time shows the tap was recorded.
        assertTrue(AppPrefs.getBallClickTime(app) > 0);

        // the window is used: a second check the same morning shows nothing
        RemindService.floatView = null;
        service.checkReminderTime();
        assertNull(RemindService.floatView);
    }

    @Test
    public void aBubbleStillShownGoesWithItsService() {
        BackgroundSupport.localTimeNow(8, 0);
        ServiceController<RemindService> controller = Robolectric.buildService(RemindService.class).create();
        controller.get().checkReminderTime();
        shadowOf(Looper.getMainLooper()).idle();
        View bubble = RemindService.floatView;
        assertTrue(ViewCompat.isAttachedToWindow(bubble));

        controller.destroy();
        // Lets the removal run on the main thread before the bubble's attachment is checked again.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ViewCompat.isAttachedToWindow(bubble));
    }

    @Test
    public void noBubbleOutsideItsHoursAndTheMidnightAlarmIsSet() {
        // At 11:00 the check falls outside the bubble's hours, so floatView stays null.
        BackgroundSupport.localTimeNow(11, 0);
        ServiceController<RemindService> controller = Robolectric.buildService(RemindService.class).create();
        controller.get().checkReminderTime();
        assertNull(RemindService.floatView);

        // The start command schedules the alarms, and the one with a daily interval of 86400000 ms
        // is taken as the midnight alarm.
        controller.startCommand(0, 1);
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm midnight = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            if (alarm.getIntervalMs() == 86400000L) {
                midnight = alarm;
            }
        }
        // The service is destroyed before the asserts, so it is torn down whether or not they
        // pass.
        controller.destroy();
        assertNotNull(midnight);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(midnight.getTriggerAtMs());
        // Hour 0 together with a future trigger time means the next local midnight.
        assertEquals(0, at.get(Calendar.HOUR_OF_DAY));
        assertTrue(midnight.getTriggerAtMs() > System.currentTimeMillis());
        assertEquals(RemindService.AlarmReceiver.class.getName(),
                shadowOf(midnight.operation).getSavedIntent().getComponent().getClassName());
    }
}
