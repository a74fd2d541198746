/*
 * Exercises the shared ScanRepository with the app's own Application. Saving the same url twice
 * must add one row. getAllRecordings must list rows in the order they were saved. deleteRecording
 * must remove only the row with the given id. Counts are taken relative to the rows already there,
 * because earlier tests may have left some.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * ScanRepository opens "scanner.db" through DMiniBrowserApp.getContext(), so this runs with the
 * app's own Application.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanRepositoryTest {

    private static SelectableScanEntry entry(String url) {
        // A null id lets the database assign one; only the url differs between entries.
        return new SelectableScanEntry(null, "title", url, "data", "URI", "QR_CODE", null, null, null, false);
    }

    @Test
    public void savesEachScannedUrlOnceListsInOrderAndDeletesById() {
        // The repository is a process-wide singleton, so rows of earlier tests may be present.
        ScanRepository repository = ScanRepository.getInstance();
        int before = repository.getAllRecordings().size();
        repository.saveRecording(entry("https://first.example/scan"));
        repository.saveRecording(entry("https://second.example/scan"));
        // A repeat of the first url, which must not add a third row.
        repository.saveRecording(entry("https://first.example/scan"));

        List<SelectableScanEntry> all = repository.getAllRecordings();
        assertEquals(before + 2, all.size());
        // New rows come after the existing ones, so index before is the first one saved here.
        SelectableScanEntry first = all.get(before);
        assertEquals("https://first.example/scan", first.getUrl());
        assertEquals("https://second.example/scan", all.get(before + 1).getUrl());

        repository.deleteRecording(first.getId());
        all = repository.getAllRecordings();
        assertEquals(before + 1, all.size());
        assertEquals("https://second.example/scan", all.get(before).getUrl());
    }
}
