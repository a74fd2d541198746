/*
 * Checks that NotificationService posts the re-engagement notification 1300 when the last open is
 * more than a day old (25 h) and not when it is 23 h old. The last-open time is stored through
 * AppSettings.setTimeShortCutBadge. Tapping the notification opens MainActivity with from_notifi,
 * and NotificationSender.start cancels it. The service's check runs on another thread, so
 * waitForDaily polls the notification manager.
 */
package com.tools.dminibrowser.service;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import com.tools.dminibrowser.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.AppSettings;
import app.util.DailyNotifier;
import app.util.NotificationSender;

@RunWith(RobolectricTestRunner.class)
public class ReEngagementTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The static flag survives between tests in one JVM and is cleared so that each test
        // starts without a shown notification.
        DailyNotifier.notificationShown = false;
    }

    /** The service's first check runs at once on its own thread. */
    private static Notification waitForDaily() throws InterruptedException {
        // Polls up to 100 times with 20 ms sleeps, about 2 s in all, and returns null if nothing
        // appears; a test that expects no notification therefore waits the full 2 s.
        for (int i = 0; i < 100; i++) {
            Notification notification = BackgroundSupport.notification(1300);
            if (notification != null) {
                return notification;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void aDayWithoutOpeningTheAppBringsTheNotificationBackToMainActivity() throws Exception {
        // 25 hours before now is past the one-day mark, so the service should notify.
        AppSettings.setTimeShortCutBadge(app, System.currentTimeMillis() - 25 * 3600 * 1000L);
        Robolectric.buildService(NotificationService.class).create();

        Notification notification = waitForDaily();
        assertNotNull(notification);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertTrue(tap.getBooleanExtra("from_notifi", false));
        assertTrue(tap.getComponent().getClassName().equals(MainActivity.class.getName()));

        // opening the app takes it down
        NotificationSender.start(app);
        // Cancellation happens inside NotificationSender.start, so the notification is gone as
        // soon as that call returns.
        assertNull(BackgroundSupport.notification(1300));
    }

    @Test
    public void withinADayOfTheLastOpenNothingIsSent() throws Exception {
        // 23 hours before now is still inside the day, so nothing should be posted within the
        // polling window.
        AppSettings.setTimeShortCutBadge(app, System.currentTimeMillis() - 23 * 3600 * 1000L);
        Robolectric.buildService(NotificationService.class).create();

        assertNull(waitForDaily());
    }
}
