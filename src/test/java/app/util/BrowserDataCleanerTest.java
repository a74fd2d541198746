/*
 * Checks BrowserDataCleaner against files written into a Robolectric app's directories.
 * scanDownloads lists the downloads folder and getDataSizeText and clearCache work on the app
 * cache. The test expects the listing to skip the sub-folder and the name recorded through
 * PassAboutStore and to be ordered by modification time, newest first. The size text should count
 * only the two cache files, and clearCache should delete those files and leave the downloads
 * alone.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.just.library.AgentWebConfig;
import com.tools.dminibrowser.model.DownloadData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrowserDataCleanerTest {

    /**
     * Writes the given number of zero bytes, then sets the modification time from the argument
     * after close, so the test's timestamps fix the order and not the moment of writing.
     */
    private static File file(File dir, String name, int bytes, long modified) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[bytes]);
        out.close();
        file.setLastModified(modified);
        return file;
    }

    @Test
    public void listsDownloadsNewestFirstAndClearsTheCacheAroundThem() throws IOException {
        Context ctx = RuntimeEnvironment.getApplication();
        File downloads = new File(AgentWebConfig.getExternalCachePath(ctx));
        // The times are epoch milliseconds; new.apk carries the largest, so it must come first and
        // old.png second.
        file(downloads, "old.png", 10, 1_500_000_000_000L);
        file(downloads, "new.apk", 10, 1_700_000_000_000L);
        file(downloads, "removed.txt", 10, 1_600_000_000_000L);
        new File(downloads, "folder").mkdirs();
        // "Delete record only" keeps the file but hides it from the list.
        PassAboutStore.addNoDeleteSource(PreferenceHelper.getInstance(ctx).getSharedPreferences(), "removed.txt");
        // 1000 + 536 = 1536 bytes, which is 1.5 × 1024 and reads as "1.50KB".
        File webCache = file(new File(ctx.getCacheDir(), "WebView"), "entry", 1000, 0L);
        File imageCache = file(ctx.getCacheDir(), "thumb", 536, 0L);

        List<DownloadData> list = BrowserDataCleaner.scanDownloads(ctx, downloads);
        assertEquals(2, list.size());
        assertEquals("new.apk", list.get(0).getName());
        assertEquals(new File(downloads, "new.apk").getAbsolutePath(), list.get(0).getUrl());
        assertEquals("old.png", list.get(1).getName());

        // The cache size leaves the downloads out: 1536 bytes.
        assertEquals("1.50KB", BrowserDataCleaner.getDataSizeText(ctx));
        BrowserDataCleaner.clearCache(ctx);
        assertFalse(webCache.exists());
        assertFalse(imageCache.exists());
        assertTrue(new File(downloads, "new.apk").exists());
        // Clearing the cache leaves the downloads in place: they still scan as two entries.
        assertEquals(2, BrowserDataCleaner.scanDownloads(ctx, downloads).size());
        // With both cache files gone, the size text drops to "0B".
        assertEquals("0B", BrowserDataCleaner.getDataSizeText(ctx));
    }
}
