/*
 * Follows a push message through to the news dialog. MyFirebaseMessagingService starts
 * CommonService for the full-ad topic only. With an interstitial ready, CommonService leads to
 * AnimationActivity, which then starts NewsUpdateDialogActivity, and the dialog records one show
 * in preferences. The test swaps ReadyAdmob into the AdAppHelper singleton's private admobManager
 * field, so setUp saves the original and tearDown puts it back. setUp also sets
 * gcm_full_start_clock to 0 and launchCount to 1, and tearDown undoes both. Each handoff is
 * reached by advancing the main looper by a fixed number of seconds.
 */
package com.tools.dminibrowser.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.tools.dminibrowser.DMiniBrowserApp;
import com.tools.dminibrowser.ui.activity.anim.AnimationActivity;
import com.tools.dminibrowser.ui.activity.news.NewsUpdateDialogActivity;
import com.welvelio.adsplugin.ads.AdAppHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import app.util.AdmobManager;
import app.util.PrefsUtils;

@RunWith(RobolectricTestRunner.class)
public class PushNewsDialogTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The singleton's original AdmobManager, kept so tearDown can restore it after a test replaces
     * it.
     */
    private Object admob;

    /** An AdMob manager whose interstitial is ready; the stand-in never has one. */
    static class ReadyAdmob extends AdmobManager {
        /**
         * Only isInterstitialReady is overridden, and it answers true for every index.
         */
        ReadyAdmob(Context context) {
            super(context);
        }

        @Override
        public boolean isInterstitialReady(int index) {
            return true;
        }
    }

    /**
     * Reflection reaches AdAppHelper's private admobManager field, and setAccessible is needed
     * before any get or set on it.
     */
    private static Field admobField() throws Exception {
        Field field = AdAppHelper.class.getDeclaredField("admobManager");
        field.setAccessible(true);
        return field;
    }

    @Before
    public void setUp() throws Exception {
        // Captured before any test changes the field, so tearDown always restores the original
        // manager.
        admob = admobField().get(AdAppHelper.getInstance(app));
        // past the remote start hour at any time of day
        AdAppHelper.getInstance(app).getConfig().customCtrl.values.put("gcm_full_start_clock", "0");
        // the per-country push limit; GcmCountCallback, which sets it, is called nowhere
        DMiniBrowserApp.launchCount = 1;
    }

    @After
    public void tearDown() throws Exception {
        admobField().set(AdAppHelper.getInstance(app), admob);
        AdAppHelper.getInstance(app).getConfig().customCtrl.values.remove("gcm_full_start_clock");
        DMiniBrowserApp.launchCount = 0;
    }

    /**
     * Builds a RemoteMessage whose data holds only the from key, and that topic decides whether
     * CommonService gets started.
     */
    private static void push(MyFirebaseMessagingService service, String from) {
        Bundle data = new Bundle();
        data.putString("from", from);
        service.onMessageReceived(new RemoteMessage(data));
    }

    @Test
    public void topicMessageWithAReadyAdLeadsThroughTheAnimationToTheNewsDialog() throws Exception {
        MyFirebaseMessagingService messaging = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        push(messaging, "/topics/newsNotify");
        // Besides asserting, this lookup empties the started-service queue, so the next lookup
        // only sees what the full-ad push starts.
        assertNull(BackgroundSupport.nextStartedService(shadowOf(app), CommonService.class));
        push(messaging, "/topics/browser_v2_gcm_show_full_ad");
        Intent common = BackgroundSupport.nextStartedService(shadowOf(app), CommonService.class);
        assertNotNull(common);

        // The ready manager is installed after the push but before CommonService runs, so the ad
        // check inside CommonService is the one that sees it.
        admobField().set(AdAppHelper.getInstance(app), new ReadyAdmob(app));
        Robolectric.buildIntentService(CommonService.class, common).create().get().onHandleIntent(common);
        // Six seconds of main-looper time is what lets CommonService's posted work start
        // AnimationActivity.
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
        Intent animation = BackgroundSupport.nextStartedActivity(AnimationActivity.class);
        assertNotNull(animation);

        Robolectric.buildActivity(AnimationActivity.class, animation).setup();
        // Four more seconds lets the animation screen hand over to NewsUpdateDialogActivity.
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        Intent dialog = BackgroundSupport.nextStartedActivity(NewsUpdateDialogActivity.class);
        assertNotNull(dialog);
        Robolectric.buildActivity(NewsUpdateDialogActivity.class, dialog).setup();
        // the dialog counts itself against the daily limit
        assertEquals(1, PrefsUtils.getInt("message_dialog_showcount", 0));
    }

    @Test
    public void withoutAReadyAdThePushOpensNothing() {
        // The manager saved in setUp stays in place here, so no interstitial is ready and the same
        // 6 s start no animation.
        Intent common = new Intent(app, CommonService.class);
        Robolectric.buildIntentService(CommonService.class, common).create().get().onHandleIntent(common);
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
        assertNull(BackgroundSupport.nextStartedActivity(AnimationActivity.class));
    }
}
