package com.tools.dminibrowser.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.TimeZone;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers for the background jobs: the started services, the posted notifications and a clock
 * that reads a chosen local hour.
 */
public final class BackgroundSupport {

    private BackgroundSupport() {
    }

    /**
     * Points the app's HTTP services at a closed local port, so a screen that loads news asks no
     * outside host. ApiClient keeps its Retrofits once built, so it is made afresh.
     */
    public static void noOutsideHosts() throws Exception {
        previousBase = System.getProperty("services.base");
        System.setProperty("services.base", "http://127.0.0.1:9");
        freshApiClient();
    }

    /** Puts the setting back as noOutsideHosts found it. */
    public static void restoreHosts() throws Exception {
        if (previousBase == null) {
            System.clearProperty("services.base");
        } else {
            System.setProperty("services.base", previousBase);
        }
        freshApiClient();
    }

    private static String previousBase;

    private static void freshApiClient() throws Exception {
        java.lang.reflect.Field instance = Class.forName("app.util.ApiClient").getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The next started service of the given class, skipping others; null when none. */
    public static Intent nextStartedService(ShadowApplication app, Class<?> service) {
        Intent intent;
        while ((intent = app.getNextStartedService()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(service.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** The next started activity of the given class, skipping others; null when none. */
    public static Intent nextStartedActivity(Class<?> activity) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        while ((intent = app.getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName())) {
                return intent;
            }
        }
        return null;
    }

    public static Notification notification(int id) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id);
    }

    /**
     * Makes the default time zone one in which the local time now is hour:minute, so the code's
     * Calendar.getInstance() reads that time. Returns the zone it replaced.
     */
    public static TimeZone localTimeNow(int hour, int minute) {
        TimeZone previous = TimeZone.getDefault();
        long day = 24 * 3600 * 1000L;
        long utcOfDay = System.currentTimeMillis() % day;
        long offset = ((hour * 3600 + minute * 60) * 1000L - utcOfDay) % day;
        // offsets stay within a day either side of UTC
        if (offset > day / 2) {
            offset -= day;
        } else if (offset < -day / 2) {
            offset += day;
        }
        TimeZone.setDefault(new java.util.SimpleTimeZone((int) offset, "test"));
        return previous;
    }

    /** The first WebView under the view; null when none. */
    public static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
