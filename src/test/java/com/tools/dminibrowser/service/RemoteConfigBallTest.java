/*
 * Tests RemoteConfigService, which answers BusEvent code 101 by showing or hiding a floating ball
 * window containing R.id.float_icon over MainActivity. Remote values are supplied by writing into
 * the private defaults map of the FirebaseRemoteConfig instance through reflection. tearDown
 * clears that map, removes sticky EventBus events and restores the HTTP base so the next test
 * starts clean. The ball must show only when game_icon_pos and game_icon_style are set and only
 * while MainActivity is resumed.
 */
package com.tools.dminibrowser.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.Map;

import app.util.BusEvent;
import app.util.EventBusHelper;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigBallTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        BackgroundSupport.restoreHosts();
        remoteValues().clear();
        // An event posted before any subscriber exists is still answered later, so leftover sticky
        // events are removed here to keep them from reaching the next test.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** What the stand-in answers getString with; a fetch never changes it. */
    @SuppressWarnings("unchecked")
    private static Map<String, String> remoteValues() throws Exception {
        // Reflection returns the field's own map object, so entries put into it are what the next
        // getString sees.
        Field field = FirebaseRemoteConfig.class.getDeclaredField("defaults");
        field.setAccessible(true);
        return (Map<String, String>) field.get(FirebaseRemoteConfig.getInstance());
    }

    /**
     * The ball counts as shown when any window held by the shadow WindowManager contains
     * float_icon and is still attached, so a removed window fails the check.
     */
    private static boolean ballShown(MainActivity activity) {
        ShadowWindowManagerImpl windowManager = Shadow.extract(activity.getWindowManager());
        for (View view : windowManager.getViews()) {
            if (view.findViewById(R.id.float_icon) != null && view.isAttachedToWindow()) {
                return true;
            }
        }
        return false;
    }

    private static void idle() {
        // Runs every main-looper task that is due, so posted bus or handler work finishes before
        // the next assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void defaultConfigAskedForBeforeTheServiceStartsIsAnsweredWhenItStarts() throws Exception {
        // Home was shown (code 101) before the service was first created.
        EventBusHelper.post(new BusEvent<>(101));
        // Creating the service is when it subscribes, and that is the moment the earlier code-101
        // event must reach it without an error.
        ServiceController<RemoteConfigService> service = Robolectric.buildService(RemoteConfigService.class).create();
        // EventBus logs what a subscriber throws, and goes on.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventBus")) {
            // A failure inside a subscriber would only be logged, so the test fails on any
            // EventBus log line that starts with Could not dispatch.
            assertFalse(item.msg, item.msg.startsWith("Could not dispatch"));
        }
        service.destroy();
    }

    @Test
    public void remoteConfigShowsTheGameBallOnlyWhenSetAndOnlyWhileMainIsResumed() throws Exception {
        // Sends MainActivity's news requests to a closed local port for the length of the test.
        BackgroundSupport.noOutsideHosts();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class)).setup();
        MainActivity activity = controller.get();
        idle();
        // MainActivity's startup is what starts RemoteConfigService, and its intent is used to
        // create the service.
        Intent started = BackgroundSupport.nextStartedService(shadowOf(app), RemoteConfigService.class);
        assertNotNull(started);

        // the defaults leave the icon unset
        ServiceController<RemoteConfigService> service = Robolectric.buildService(RemoteConfigService.class, started).create();
        idle();
        assertFalse(ballShown(activity));

        remoteValues().put("game_icon_pos", "1");
        remoteValues().put("game_icon_style", "1");
        // Home asks for the config again (code 101)
        activity.findViewById(R.id.iv_home).performClick();
        idle();
        assertTrue(ballShown(activity));

        // Once MainActivity is paused, a fresh code-101 event must leave no attached ball window.
        controller.pause();
        EventBusHelper.post(new BusEvent<>(101));
        idle();
        assertFalse(ballShown(activity));
        // The activity and the service are both torn down so no subscriber or window outlives the
        // test.
        controller.stop().destroy();
        service.destroy();
    }
}
