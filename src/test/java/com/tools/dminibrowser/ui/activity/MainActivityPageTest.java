package com.tools.dminibrowser.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.just.library.AgentWebConfig;
import com.sun.net.httpserver.HttpServer;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.js.JsToAndroid;
import com.tools.dminibrowser.ui.activity.download.ShowImgActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import app.util.AppSettings;
import app.util.BookmarkRepository;
import app.util.PassAboutStore;
import app.util.PreferenceHelper;

import static com.tools.dminibrowser.ui.activity.MainActivitySupport.*;
import static com.tools.dminibrowser.ui.activity.ScreenTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A page in a tab of the main screen: the WebView's clients are called as a page would call them.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityPageTest {

    @Before
    public void freshSettings() {
        resetPreferences();
    }

    @Test
    public void visitedPageIsRecordedInHistory() throws Exception {
        final MainActivity activity = launch();
        search(activity, "https://example.org/news", null);
        pageLoads(activity, "https://example.org/news", "News");
        final String title = webView(activity).getTitle();
        assertTrue(waitFor(() -> ("1:" + title).equals(visit(activity, "https://example.org/news"))));
    }

    /** "visits:title" of the history row for the URL, or "" when there is none. */
    private static String visit(MainActivity activity, String url) {
        Cursor cursor = BookmarkRepository.queryVisited(activity.getContentResolver());
        String visit = "";
        if (cursor != null) {
            while (cursor.moveToNext()) {
                if (url.equals(cursor.getString(cursor.getColumnIndex("url")))) {
                    visit = cursor.getInt(cursor.getColumnIndex("visits")) + ":" + cursor.getString(cursor.getColumnIndex("title"));
                }
            }
            cursor.close();
        }
        return visit;
    }

    @Test
    public void downloadLinkIsSavedIntoDownloadFolder() throws Exception {
        final byte[] body = "%PDF-1.4 report".getBytes("UTF-8");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/report.pdf", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            final MainActivity activity = launch();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/report.pdf";
            search(activity, url, null);
            shadowWeb(activity).getDownloadListener().onDownloadStart(url, "test-agent",
                    "attachment; filename=report.pdf", "application/pdf", body.length);
            final File file = new File(AgentWebConfig.getExternalCachePath(activity), "report.pdf");
            assertTrue(waitFor(() -> file.length() == body.length && !AppSettings.getDownloadPath(activity).contains("report.pdf")));
            // The menu shows that a download started.
            assertTrue(AppSettings.isShowDownloadPoint(activity));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void passwordHandedToJsBridgeIsKeptAndAnsweredForItsHostOnly() {
        MainActivity activity = launch();
        search(activity, "https://example.org/login", null);
        pageLoads(activity, "https://example.org/login", "Login");
        JsToAndroid bridge = (JsToAndroid) shadowWeb(activity).getJavascriptInterface("MyAndroid");
        bridge.savePassword("example.org", "ana", "s3cret");
        bridge.savePassword("example.org", "ana", "n3w");
        String kept = PassAboutStore.findPassAbout(PreferenceHelper.getInstance(activity).getSharedPreferences2(), "example.org");
        assertTrue(kept, kept.contains("n3w"));
        // The script asks for the page's host; le.org is a part of example.org, not its host.
        assertEquals("example.org!ana!n3w", bridge.getPassword("example.org"));
        assertEquals("", bridge.getPassword("le.org"));
    }

    @Test
    public void longPressedImageOpensViewerAndShare() {
        MainActivity activity = launch();
        search(activity, "https://example.org/gallery", null);
        pageLoads(activity, "https://example.org/gallery", "Gallery");
        WebView webView = webView(activity);
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "https://example.org/cat.png"));

        assertTrue(shadowOf(webView).getOnLongClickListener().onLongClick(webView));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.item_view_pic).performClick();
        Intent viewer = nextStarted(activity, ShowImgActivity.class);
        assertEquals("https://example.org/cat.png", viewer.getStringExtra("info"));

        assertTrue(shadowOf(webView).getOnLongClickListener().onLongClick(webView));
        menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.item_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://example.org/cat.png", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
