/*
 * Exercises pages in MainActivity by calling the WebView's listeners and the MyAndroid JavaScript
 * bridge directly. The MainActivitySupport and ScreenTestSupport helpers launch the screen, enter
 * an address and report a page load. The tests cover the history row for a visited page, a
 * download renamed in RenameActivity, per-host password storage, the image long-press menu (view,
 * save, share) and the screenshot control, which asks for storage permission before writing a
 * JPEG. Two tests serve files from a local HttpServer and stop it in finally.
 */
package com.tools.dminibrowser.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.PopupWindow;

import com.just.library.AgentWebConfig;
import com.sun.net.httpserver.HttpServer;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.js.JsToAndroid;
import com.tools.dminibrowser.ui.activity.download.RenameActivity;
import com.tools.dminibrowser.ui.activity.download.ShowImgActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import app.util.AppSettings;
import app.util.BookmarkRepository;
import app.util.PassAboutStore;
import app.util.PreferenceHelper;

import static com.tools.dminibrowser.ui.activity.MainActivitySupport.*;
import static com.tools.dminibrowser.ui.activity.ScreenTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A page in a tab of the main screen: the WebView's clients are called as a page would call them.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityPageTest {

    @Before
    public void freshSettings() {
        // Runs before every test so that settings, passwords and download state stored by one test
        // do not reach the next.
        resetPreferences();
    }

    @Test
    public void visitedPageIsRecordedInHistory() throws Exception {
        final MainActivity activity = launch();
        search(activity, "https://example.org/news", null);
        pageLoads(activity, "https://example.org/news", "News");
        final String title = webView(activity).getTitle();
        // waitFor retries until the history row reads "1:" followed by the WebView's title, for
        // example 1:News.
        assertTrue(waitFor(() -> ("1:" + title).equals(visit(activity, "https://example.org/news"))));
    }

    /** "visits:title" of the history row for the URL, or "" when there is none. */
    private static String visit(MainActivity activity, String url) {
        // Every visited row is walked, so when several rows share the address the last one wins,
        // and a null cursor is treated as no row.
        Cursor cursor = BookmarkRepository.queryVisited(activity.getContentResolver());
        String visit = "";
        if (cursor != null) {
            while (cursor.moveToNext()) {
                if (url.equals(cursor.getString(cursor.getColumnIndex("url")))) {
                    // A row with 1 visit and the title News gives 1:News.
                    visit = cursor.getInt(cursor.getColumnIndex("visits")) + ":" + cursor.getString(cursor.getColumnIndex("title"));
                }
            }
            cursor.close();
        }
        return visit;
    }

    /** A local server answering the path with the body; stop it after the test. */
    private static HttpServer serve(String path, byte[] body) throws Exception {
        // Port 0 lets the system pick a free port, which tests read back through getAddress, and a
        // backlog of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(path, exchange -> {
            // The declared length equals the body length, and the try block closes the body
            // stream, which ends the exchange.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    @Test
    public void downloadLinkAsksForItsNameAndIsSavedUnderIt() throws Exception {
        final byte[] body = "%PDF-1.4 report".getBytes("UTF-8");
        HttpServer server = serve("/files/report.pdf", body);
        try {
            final MainActivity activity = launch();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/report.pdf";
            search(activity, url, null);
            // Calls the DownloadListener the way the WebView would, with the served address, a
            // Content-Disposition naming report.pdf, the PDF mime type and the body length.
            shadowWeb(activity).getDownloadListener().onDownloadStart(url, "test-agent",
                    "attachment; filename=report.pdf", "application/pdf", body.length);
            Intent asked = nextStarted(activity, RenameActivity.class);
            // RenameActivity is opened with a copy of the intent MainActivity started, as if the
            // system had launched it.
            RenameActivity rename = open(RenameActivity.class, new Intent(asked));
            ((EditText) rename.findViewById(R.id.et_rename)).setText("q3");
            rename.findViewById(R.id.tv_save).performClick();
            // The rename screen's result code and intent are delivered back to MainActivity for
            // the request it made.
            result(activity, asked, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
            final File file = new File(AgentWebConfig.getExternalCachePath(activity), "q3.pdf");
            // The download runs asynchronously; waitFor retries until q3.pdf in the cache path is
            // as long as the served body and the stored download path no longer contains q3.pdf.
            assertTrue(waitFor(() -> file.length() == body.length && !AppSettings.getDownloadPath(activity).contains("q3.pdf")));
            // After the rename, the name from the header is never written.
            assertFalse(new File(AgentWebConfig.getExternalCachePath(activity), "report.pdf").exists());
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
        // The bridge object is the one registered under MyAndroid, the name page scripts use to
        // reach it.
        JsToAndroid bridge = (JsToAndroid) shadowWeb(activity).getJavascriptInterface("MyAndroid");
        bridge.savePassword("example.org", "ana", "s3cret");
        // A second save for the same host and user replaces the first, so the stored entry holds
        // n3w.
        bridge.savePassword("example.org", "ana", "n3w");
        // The stored entry is read straight from shared preferences, without going through the
        // bridge.
        String kept = PassAboutStore.findPassAbout(PreferenceHelper.getInstance(activity).getSharedPreferences(), "example.org");
        assertTrue(kept, kept.contains("n3w"));
        // The script asks for the page's host; le.org is a part of example.org, not its host.
        assertEquals("example.org!ana!n3w", bridge.getPassword("example.org"));
        assertEquals("", bridge.getPassword("le.org"));
        // A host that a longer stored host contains is still filled with its own entry.
        // Each login is handed over on a page of its own host.
        String[][] logins = {{"example.net", "ana", "one"}, {"www.example.net", "bob", "two"},
                {"bank.test", "cy", "three"}, {"m.bank.test", "di", "four"}};
        for (String[] login : logins) {
            // Each save is made with a page of that login's host loaded.
            pageLoads(activity, "https://" + login[0] + "/login", "Login");
            bridge.savePassword(login[0], login[1], login[2]);
        }
        for (String[] login : logins) {
            pageLoads(activity, "https://" + login[0] + "/login", "Login");
            // Answers take the form host!user!password, which the test builds by joining the login
            // row with "!".
            assertEquals(String.join("!", login), bridge.getPassword(login[0]));
        }
        // A page can neither read nor replace another host's entry.
        assertEquals("", bridge.getPassword("example.org"));
        // This save comes from the m.bank.test page, and example.org's own page then must still
        // get ana's n3w entry.
        bridge.savePassword("example.org", "eve", "x");
        pageLoads(activity, "https://example.org/login", "Login");
        assertEquals("example.org!ana!n3w", bridge.getPassword("example.org"));
    }

    @Test
    public void longPressedImageIsShownAndSavedUnderItsOwnName() throws Exception {
        // The image bytes served below, whose count the saved file must match.
        byte[] png = android.util.Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0);
        HttpServer server = serve("/files/sunset.png", png);
        try {
            final MainActivity activity = launch();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/sunset.png";
            search(activity, "https://example.org/gallery", null);
            pageLoads(activity, "https://example.org/gallery", "Gallery");
            WebView webView = webView(activity);
            // The hit-test result makes the long press behave like a press on an image at the
            // served address.
            shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, url));

            shadowOf(webView).getOnLongClickListener().onLongClick(webView);
            // The long-click listener shows a popup, and its view-picture item starts
            // ShowImgActivity.
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_view_pic).performClick();
            ShowImgActivity viewer = open(ShowImgActivity.class, nextStarted(activity, ShowImgActivity.class));
            final ViewGroup pager = viewer.findViewById(R.id.pager);
            // The viewer loads the image asynchronously, so waitFor retries until the pager's
            // first child has a drawable.
            assertTrue(waitFor(() -> ((ImageView) pager.getChildAt(0)).getDrawable() != null));

            shadowOf(webView).getOnLongClickListener().onLongClick(webView);
            // The save item opens a further popup whose title is the file name taken from the
            // address.
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_save).performClick();
            View save = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            assertEquals("sunset.png", ((TextView) save.findViewById(R.id.tv_title)).getText().toString());
            save.findViewById(R.id.tv_download).performClick();
            final File file = new File(AgentWebConfig.getExternalCachePath(activity), "sunset.png");
            // The saved file must be exactly as long as the served PNG.
            assertTrue(waitFor(() -> file.length() == png.length));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void longPressedImageOpensViewerAndShare() {
        MainActivity activity = launch();
        search(activity, "https://example.org/gallery", null);
        pageLoads(activity, "https://example.org/gallery", "Gallery");
        WebView webView = webView(activity);
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "https://example.org/cat.png"));

        // onLongClick returns true, meaning the press was handled.
        assertTrue(shadowOf(webView).getOnLongClickListener().onLongClick(webView));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.item_view_pic).performClick();
        Intent viewer = nextStarted(activity, ShowImgActivity.class);
        // The viewer receives the image address in the info extra.
        assertEquals("https://example.org/cat.png", viewer.getStringExtra("info"));

        assertTrue(shadowOf(webView).getOnLongClickListener().onLongClick(webView));
        menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.item_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Share starts a chooser, and the ACTION_SEND intent sits inside it under EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://example.org/cat.png", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void saveControlOnAPageAsksForStorageAndWritesAJpegIntoBrowserScreen() throws Exception {
        MainActivity activity = launch();
        search(activity, "https://example.org/photos", null);
        pageLoads(activity, "https://example.org/photos", "Photos");
        // Screenshots go to the browserScreen folder under external storage.
        File folder = new File(Environment.getExternalStorageDirectory(), "browserScreen");

        // Earlier starts are cleared so that the next started activity read is the permission
        // request.
        clearStarted(activity);
        activity.findViewById(R.id.iv_share).performClick();
        idle();
        Intent ask = shadowOf(activity).getNextStartedActivity();
        // Without the permission, the click only starts the system permission request, with
        // WRITE_EXTERNAL_STORAGE as its first name, and writes nothing.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);
        assertFalse(folder.exists());

        // Once the permission is granted, the same click must write the image.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.iv_share).performClick();
        idle();
        File[] saved = folder.listFiles();
        // Exactly one file is written, and its name ends in .jpg.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        byte[] jpeg = Files.readAllBytes(saved[0].toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the file holds JPEG data and not just a
        // .jpg name.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        assertEquals("Picture saved", ShadowToast.getTextOfLatestToast());
    }
}
