/*
 * Drives MainActivity under Robolectric for the screen tests. start points the app's HTTP client
 * at a local stub server, resets AgentWebFragment's static flags, then builds and idles the
 * activity; launch does the same with the splash intent. The other helpers reach the current tab's
 * WebView and its shadow, and the activity's queue of started intents. search and pageLoads replay
 * what another screen or a loading page would report, so they need a started activity. nextStarted
 * and clearStarted consume that queue, so an intent they skip is gone for later calls.
 */
package com.tools.dminibrowser.ui.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.tools.dminibrowser.ui.fragment.AgentWebFragment;

import java.lang.reflect.Field;

import app.util.ApiClient;

import org.robolectric.Robolectric;
import servicestub.ServiceStubServer;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import static com.tools.dminibrowser.ui.activity.ScreenTestSupport.idle;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the main screen the way the splash screen does and plays a page's part in a tab.
 */
final class MainActivitySupport {

    private MainActivitySupport() {
    }

    /** The intent SplashActivity.openMainActivity sends. */
    static Intent splashIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("formSplashActivity", true);
    }

    /**
     * Kept for the whole JVM, so the stub server is started once and later calls reuse its port.
     */
    private static String servicesBase;

    /** The app's HTTP services answer from the replacement server on this machine. */
    static void pointServicesHere() {
        try {
            if (servicesBase == null) {
                // Port 0 lets the system choose a free port, and the base URL is built from the
                // port the server actually bound.
                servicesBase = "http://127.0.0.1:" + ServiceStubServer.start(0).getAddress().getPort();
            }
            System.setProperty("services.base", servicesBase);
            // Nulling ApiClient's static instance drops any client that was built before
            // services.base was set.
            Field instance = ApiClient.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static ActivityController<MainActivity> start(Intent intent) {
        pointServicesHere();
        // These statics outlive one activity, so each start gives them known values before the
        // activity is built.
        AgentWebFragment.needFirstRunPrompt = false;
        AgentWebFragment.needClearHistory = false;
        AgentWebFragment.adEnabled = true;
        AgentWebFragment.fullAdShown = false;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return controller;
    }

    static MainActivity launch() {
        return start(splashIntent()).get();
    }

    static WebView webView(MainActivity activity) {
        return activity.webFragment.getAgentWeb().getWebCreator().get();
    }

    static ShadowWebView shadowWeb(MainActivity activity) {
        return shadowOf(webView(activity));
    }

    /** The next activity started from the screen, skipping others; null when none. */
    static Intent nextStarted(MainActivity activity, Class<?> target) {
        Intent intent;
        // getNextStartedActivity removes each intent it returns, so intents for other screens are
        // dropped here, not kept for later calls.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(target.getName())) {
                return intent;
            }
        }
        return null;
    }

    static void clearStarted(MainActivity activity) {
        // The empty body is intended: the loop only drains the queue.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
    }

    static void result(MainActivity activity, Intent started, int resultCode, Intent data) {
        shadowOf(activity).receiveResult(started, resultCode, data);
        idle();
    }

    /** Types text in the address bar and goes, as HomeSearchActivity returns it. */
    static void search(MainActivity activity, String query, String category) {
        // A click on the address bar starts HomeSearchActivity. The result code 87, carrying Query
        // and an optional Category, is then fed back as that screen would return it.
        activity.urlInput.performClick();
        Intent started = nextStarted(activity, com.tools.dminibrowser.ui.activity.search.HomeSearchActivity.class);
        Intent data = new Intent().putExtra("Query", query);
        if (category != null) {
            data.putExtra("Category", category);
        }
        result(activity, started, 87, data);
    }

    /**
     * What a page does once its load was asked for: it starts, shows past 35 %, gets its title,
     * finishes, and stays in the history.
     */
    static void pageLoads(MainActivity activity, String url, String title) {
        // The calls run in the order a real load reports them. Progress 50 is the step past 35 %.
        // The history entry is what lets later back and forward steps move between pages.
        WebView webView = webView(activity);
        ShadowWebView shadow = shadowOf(webView);
        shadow.getWebViewClient().onPageStarted(webView, url, null);
        shadow.getWebChromeClient().onProgressChanged(webView, 50);
        shadow.getWebChromeClient().onReceivedTitle(webView, title);
        shadow.getWebChromeClient().onProgressChanged(webView, 100);
        shadow.getWebViewClient().onPageFinished(webView, url);
        shadow.pushEntryToHistory(url);
        idle();
    }

    static boolean visible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
