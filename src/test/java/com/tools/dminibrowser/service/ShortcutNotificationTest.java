/*
 * Checks the foreground_notification remote switch in NotificationService. With the switch at 0, a
 * start command does not make 2561 the foreground notification id. After the switch is set to 1,
 * the next start command does, and that notification has a custom contentView. Its site button is
 * an activity PendingIntent with request code 3 for MainActivity, and opening MainActivity with it
 * loads the site in the page WebView. tearDown restores the HTTP base and removes the switch from
 * the shared AdAppHelper config.
 */
package com.tools.dminibrowser.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.tools.dminibrowser.ui.activity.MainActivity;
import com.welvelio.adsplugin.ads.AdAppHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class ShortcutNotificationTest {

    private Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        BackgroundSupport.restoreHosts();
        AdAppHelper.getInstance(app).getConfig().customCtrl.values.remove("foreground_notification");
    }

    @Test
    public void shortcutNotificationOnlyWithItsSwitchAndItsButtonOpensTheSiteInMainActivity() throws Exception {
        // Sends MainActivity's network calls to a closed local port, so opening the site contacts
        // no outside host.
        BackgroundSupport.noOutsideHosts();
        AdAppHelper.getInstance(app).getConfig().customCtrl.values.put("foreground_notification", "0");
        // The service is created and given a first start command while the switch is off.
        ServiceController<NotificationService> controller = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        // with the switch off: only the quiet service notification
        assertNotEquals(2561, shadowOf(controller.get()).getLastForegroundNotificationId());

        AdAppHelper.getInstance(app).getConfig().customCtrl.values.put("foreground_notification", "1");
        // A second start command, after the switch is turned on, is enough to change the
        // foreground notification, so the switch is read again on each start command.
        controller.startCommand(0, 2);
        assertEquals(2561, shadowOf(controller.get()).getLastForegroundNotificationId());
        assertNotNull(shadowOf(controller.get()).getLastForegroundNotification().contentView);

        // the YouTube button (request code 3)
        PendingIntent youtube = PendingIntent.getActivity(app, 3, new Intent(app, MainActivity.class), PendingIntent.FLAG_NO_CREATE);
        // FLAG_NO_CREATE returns only a PendingIntent that already exists, so a non-null result
        // proves the notification built one for MainActivity with request code 3.
        assertNotNull(youtube);
        Intent opened = shadowOf(youtube).getSavedIntent();
        // The site's address travels in the ButtonId extra.
        assertEquals("https://m.youtube.com", opened.getStringExtra("ButtonId"));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        // Lets MainActivity finish its posted work, including the page load.
        shadowOf(Looper.getMainLooper()).idle();
        // findWebView returns the first WebView in a depth-first walk of the decor view.
        WebView webView = BackgroundSupport.findWebView(activity.getWindow().getDecorView());
        assertEquals("https://m.youtube.com", shadowOf(webView).getLastLoadedUrl());
    }
}
