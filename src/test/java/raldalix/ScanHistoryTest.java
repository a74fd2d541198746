/*
 * Robolectric tests of the scan history. Result screens opened as fresh scans store entries in
 * ScanRepository, and ScannerHistoryActivity lists them. Tapping a row reopens the matching result
 * screen, and selection mode deletes entries. The repository is a static singleton, so each test
 * clears its private instance field. That makes getInstance open the current test's database, and
 * a later clear forces a fresh read from disk. The helper row finds a listed entry's view by its
 * text through NewHistoryAdapter's items.
 */
package raldalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.activity.scanner.ScannerHistoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import app.util.ScanRepository;
import app.util.SelectableScanEntry;
import raldalix.adapter.NewHistoryAdapter;
import raldalix.ui.activity.PhoneActivity;
import raldalix.ui.activity.TextActivity;
import raldalix.ui.activity.WifiActivity;

@RunWith(RobolectricTestRunner.class)
public class ScanHistoryTest {

    @Before
    public void openThisTestsDatabase() throws Exception {
        // The repository is a process-wide singleton; each test's app has its own files.
        Field instance = ScanRepository.class.getDeclaredField("instance");
        // The field is private, so reflection must lift the access check.
        instance.setAccessible(true);
        // A static field takes a null receiver; the next getInstance builds a new repository.
        instance.set(null, null);
    }

    /**
     * Like a scanner hand-off, with "isInsert" set to "insert" to mark a fresh scan. The activity
     * is only set up and not kept.
     */
    private static void scan(Class<? extends Activity> screen, String text, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("result", text).putExtra("type", type).putExtra("format", "QR_CODE")
                .putExtra("date", "2026-12-16").putExtra("isInsert", "insert");
        Robolectric.buildActivity(screen, intent).setup();
    }

    /**
     * Maps the entry's position in the adapter to its laid-out view holder. Throws AssertionError
     * when no entry has that text.
     */
    private static View row(RecyclerView list, String url) {
        List<SelectableScanEntry> items = ((NewHistoryAdapter) list.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            if (url.equals(items.get(i).getUrl())) {
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError(url + " is not listed");
    }

    @Test
    public void scansAreSavedOncePerTextListedReopenedAndDeleted() throws Exception {
        scan(TextActivity.class, "hello world", "TEXT");
        scan(TextActivity.class, "hello world", "TEXT");
        scan(PhoneActivity.class, "tel:+12025550123", "TEL");
        // Three scans but two records: the repeated "hello world" is stored only once.
        assertEquals(2, ScanRepository.getInstance().getAllRecordings().size());

        ScannerHistoryActivity history = Robolectric.buildActivity(ScannerHistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.rv_history);

        row(list, "tel:+12025550123").performClick();
        Intent reopened = shadowOf(history).getNextStartedActivity();
        assertEquals(PhoneActivity.class.getName(), reopened.getComponent().getClassName());
        assertEquals("tel:+12025550123", reopened.getStringExtra("result"));
        assertEquals("2026-12-16", reopened.getStringExtra("date"));
        // A reopened entry carries no "isInsert", so viewing it does not count as a new scan.
        assertNull(reopened.getStringExtra("isInsert"));

        // A long click enters selection mode with this row selected. The delete button then asks
        // for confirmation, which the positive button gives.
        row(list, "hello world").performLongClick();
        ScanTestSupport.click(history.findViewById(R.id.delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The rows go when the bottom bar's slide-out animation ends.
        View screen = history.getWindow().getDecorView();
        // Each pass runs the looper for 100 ms and draws the window, which drives the animation
        // frames. Twenty passes cover two seconds.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            screen.draw(canvas);
        }

        // Read back from the database, not from the session's cached entries.
        openThisTestsDatabase();
        List<SelectableScanEntry> left = ScanRepository.getInstance().getAllRecordings();
        assertEquals(1, left.size());
        assertEquals("tel:+12025550123", left.get(0).getUrl());
    }

    @Test
    public void wifiScanWithItsTypeFirstListsItsNameAndType() throws Exception {
        // The type comes before the SSID, and the row must still show name "home" and type "WPA".
        scan(WifiActivity.class, "WIFI:T:WPA;S:home;P:secret;;", "WIFI");
        ScannerHistoryActivity history = Robolectric.buildActivity(ScannerHistoryActivity.class).setup().get();
        View row = row(history.findViewById(R.id.rv_history), "WIFI:T:WPA;S:home;P:secret;;");
        assertEquals("home", ((TextView) row.findViewById(R.id.wifi_name_a)).getText().toString());
        assertEquals("WPA", ((TextView) row.findViewById(R.id.wifi_t)).getText().toString());
    }

    @Test
    public void placeReopensItsResultScreenAndSelectAllCountsEntriesOnly() throws Exception {
        scan(TextActivity.class, "hello world", "TEXT");
        scan(PhoneActivity.class, "tel:+12025550123", "TEL");
        scan(ResultActivity.class, "geo:40.7,-74.0", "GEO");
        ScannerHistoryActivity history = Robolectric.buildActivity(ScannerHistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.rv_history);

        // A GEO entry has no screen of its own and reopens ResultActivity, keeping its saved date.
        row(list, "geo:40.7,-74.0").performClick();
        Intent reopened = shadowOf(history).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), reopened.getComponent().getClassName());
        assertEquals("2026-12-16", reopened.getStringExtra("date"));

        // Rows: the date title, two entries, the ad slot, one entry.
        row(list, "hello world").performLongClick();
        ScanTestSupport.click(history.findViewById(R.id.select_all_item));
        ScanTestSupport.click(history.findViewById(R.id.delete));
        TextView count = ShadowDialog.getLatestDialog().findViewById(R.id.count_item);
        // Select-all counts 3 although the list holds five rows, because the date title and the ad
        // slot are not entries.
        assertEquals("3", count.getText().toString());
    }
}
