/*
 * Exercises the clear-data screens. ClearCacheActivity clears whichever kinds are ticked.
 * ClearDialogActivity, the exit prompt, can start PrivacyClearActivity and broadcasts
 * "com.tools.dminibrowser.finish.main" to close the browser. Before each test, two visits and a
 * bookmark are stored, and one file is created in the cache dir and one under AgentWebConfig's
 * external cache path, so each step can check what survived. Ticks made in the prompt are stored
 * and later shown by ClearCacheActivity, so the order in which screens open matters.
 */
package com.tools.dminibrowser.ui.activity.clear;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.webkit.CookieManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.just.library.AgentWebConfig;
import com.tools.dminibrowser.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.util.AppSettings;
import app.util.BookmarkRepository;

import static com.tools.dminibrowser.ui.activity.ScreenTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClearDataTest {

    private Context app;
    private File cached;
    private File download;

    @Before
    public void fresh() throws Exception {
        freshPreferences();
        app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        BookmarkRepository.recordVisit(resolver, "One", "https://example.org/1", "https://example.org/1");
        BookmarkRepository.recordVisit(resolver, "Two", "https://example.org/2", "https://example.org/2");
        BookmarkRepository.saveBookmark(resolver, -1L, 0L, "Kept", "https://example.org/kept", true);
        // Stands in the app cache directory and should disappear whenever the cache is cleared.
        cached = new File(app.getCacheDir(), "page.cache");
        cached.createNewFile();
        // Sits under the external cache path and must survive a cache clear. Its parent
        // directories are created first because the path may not exist yet.
        download = new File(AgentWebConfig.getExternalCachePath(app), "kept.pdf");
        download.getParentFile().mkdirs();
        download.createNewFile();
    }

    /**
     * Counts visited rows through the repository's cursor and closes the cursor before returning.
     */
    private int visited() {
        android.database.Cursor cursor = BookmarkRepository.queryVisited(app.getContentResolver());
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void clearBrowsingDataClearsTheTickedKinds() {
        // Cookies ticked in the exit prompt, which is then cancelled: Clear data shows the tick.
        CookieManager.getInstance().setCookie("https://example.org", "k=v");
        ClearDialogActivity prompt = open(ClearDialogActivity.class, new Intent(app, ClearDialogActivity.class));
        prompt.findViewById(R.id.ll_cookies).performClick();
        prompt.findViewById(R.id.tv_cancel).performClick();
        ClearCacheActivity screen = open(ClearCacheActivity.class, new Intent(app, ClearCacheActivity.class));
        // The two visits from setup are shown as "2items", with no space between number and word.
        assertEquals("2items", ((TextView) screen.findViewById(R.id.tv_his_count)).getText().toString());
        assertTrue(((CheckBox) screen.findViewById(R.id.iv_his_check)).isChecked());
        assertTrue(((CheckBox) screen.findViewById(R.id.iv_cookies_check)).isChecked());
        screen.findViewById(R.id.ll_cook).performClick();
        // Tapping a row toggles its checkbox. Here it unticks the cookies that the prompt had
        // ticked.
        assertFalse(((CheckBox) screen.findViewById(R.id.iv_cookies_check)).isChecked());

        // History unticked: only the cache goes, downloads stay.
        screen.findViewById(R.id.ll_his).performClick();
        assertFalse(((CheckBox) screen.findViewById(R.id.iv_his_check)).isChecked());
        screen.findViewById(R.id.tv_clear_data).performClick();
        // With only cache ticked, the cache file goes while the download, both visits and the
        // cookie all stay.
        assertFalse(cached.exists());
        assertTrue(download.exists());
        assertEquals(2, visited());
        assertEquals("k=v", CookieManager.getInstance().getCookie("https://example.org"));
        // Just over 2 s later the cache tick has been cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertFalse(((CheckBox) screen.findViewById(R.id.iv_cache_check)).isChecked());

        // Now history alone: the visits go, the bookmark stays.
        screen.findViewById(R.id.ll_his).performClick();
        // Ticking history again, with cache now unticked, clears only the visits, and the count
        // falls to "0items".
        screen.findViewById(R.id.tv_clear_data).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("0items", ((TextView) screen.findViewById(R.id.tv_his_count)).getText().toString());
        assertTrue(BookmarkRepository.isBookmarked(app.getContentResolver(), "https://example.org/kept"));
    }

    @Test
    public void exitPromptClearsThenClosesTheBrowser() {
        // Counts the finish broadcasts, each of which would close the main screen.
        final List<String> finished = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finished.add(intent.getAction());
            }
        }, new IntentFilter("com.tools.dminibrowser.finish.main"));

        // Cancel leaves everything as it was.
        ClearDialogActivity prompt = open(ClearDialogActivity.class,
                new Intent(app, ClearDialogActivity.class).putExtra("mActivityTag", "MainActivity"));
        // Cancel finishes the prompt and leaves all data as it was.
        prompt.findViewById(R.id.tv_cancel).performClick();
        assertTrue(prompt.isFinishing());
        assertEquals(2, visited());

        // Untick cache, tick "don't ask again", exit: the clean-up screen clears history only.
        prompt = open(ClearDialogActivity.class,
                new Intent(app, ClearDialogActivity.class).putExtra("mActivityTag", "MainActivity"));
        prompt.findViewById(R.id.ll_cache).performClick();
        // The don't-ask flag is saved as soon as the row is tapped, before exit is pressed.
        prompt.findViewById(R.id.ll_not_ask).performClick();
        assertTrue(AppSettings.isDoNotAskMeAgain(app));
        prompt.findViewById(R.id.tv_exit).performClick();
        // Idling delivers the finish broadcast to the receiver registered above.
        idle();
        assertEquals(1, finished.size());
        Intent clean = shadowOf(prompt).getNextStartedActivity();
        assertEquals(PrivacyClearActivity.class.getName(), clean.getComponent().getClassName());

        // The clean-up screen clears history when it opens. The cache file stays because cache was
        // unticked in the prompt.
        open(PrivacyClearActivity.class, clean);
        assertEquals(0, visited());
        assertTrue(cached.exists());
        // After its animation it closes the browser too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(2, finished.size());

        // With nothing ticked, exit closes the browser without the clean-up screen.
        prompt = open(ClearDialogActivity.class, new Intent(app, ClearDialogActivity.class));
        // Cache is still unticked from the previous prompt, so unticking history here leaves
        // nothing ticked.
        prompt.findViewById(R.id.ll_his).performClick();
        prompt.findViewById(R.id.tv_exit).performClick();
        idle();
        // With nothing to clear, no clean-up screen starts, yet the browser is still told to
        // finish.
        assertEquals(null, shadowOf(prompt).getNextStartedActivity());
        assertEquals(3, finished.size());
    }
}
