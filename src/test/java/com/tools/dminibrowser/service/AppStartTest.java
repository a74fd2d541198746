/*
 * Verifies the chain of background starts. Creating the application, which Robolectric does before
 * the test body runs, starts NotificationService. Creating that service then starts RemindService
 * and registers a ScreenOffOnReceiver.
 */
package com.tools.dminibrowser.service;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.tools.dminibrowser.DMiniBrowserApp;
import com.tools.dminibrowser.receiver.ScreenOffOnReceiver;
import com.tools.dminibrowser.weather.RemindService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartsTheNotificationServiceWhichStartsTheWeatherReminder() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof DMiniBrowserApp);
        // nextStartedService consumes the started-service queue and skips other classes, so each
        // later lookup only sees starts that came after this one.
        Intent started = BackgroundSupport.nextStartedService(shadowOf(app), NotificationService.class);
        assertNotNull(started);

        Robolectric.buildService(NotificationService.class, started).create();
        assertNotNull(BackgroundSupport.nextStartedService(shadowOf(app), RemindService.class));
        boolean screenReceiver = false;
        // OR-ing over every registered receiver makes the check pass when any one of them is a
        // ScreenOffOnReceiver.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            screenReceiver |= wrapper.getBroadcastReceiver() instanceof ScreenOffOnReceiver;
        }
        assertTrue(screenReceiver);
    }
}
