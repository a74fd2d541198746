/*
 * Writes a version 1 "scanner.db" by raw SQL, with one RECORDING row and one STAKE_NUMBER row, and
 * closes it. It then opens the file through ScanDatabaseHelper, whose getWritableDatabase runs the
 * upgrade to version 2. The test expects both rows to survive and the new columns to be empty or
 * false. It also expects the YouTube video table to exist but hold no rows, and no table ending in
 * _TEMP to remain.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScanDatabaseHelperTest {

    @Test
    public void upgradeFromVersionOneKeepsScanHistoryAndStakeNumbers() {
        Context ctx = RuntimeEnvironment.getApplication();
        // A version 1 database whose RECORDING table lacks the later columns, PINNED among them.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(ctx.getDatabasePath("scanner.db"), null);
        old.execSQL("CREATE TABLE \"RECORDING\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, \"TITLE\" TEXT, \"RESULT\" TEXT)");
        old.execSQL("INSERT INTO \"RECORDING\" (\"TITLE\", \"RESULT\") VALUES (?, ?)", new Object[]{"t", "https://a.example/"});
        old.execSQL("CREATE TABLE \"STAKE_NUMBER\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, \"STAKE_NUMBER\" TEXT)");
        old.execSQL("INSERT INTO \"STAKE_NUMBER\" (\"STAKE_NUMBER\") VALUES (?)", new Object[]{"1234"});
        // setVersion stores SQLite's user_version, which SQLiteOpenHelper compares with its own
        // version to decide on running onUpgrade.
        old.setVersion(1);
        old.close();

        SQLiteDatabase db = new ScanDatabaseHelper(ctx, "scanner.db", null).getWritableDatabase();
        assertEquals(2, db.getVersion());
        DaoSession session = new DaoMaster(db).newSession();

        List<SelectableScanEntry> recordings = session.getRecordingDao().loadAll();
        assertEquals(1, recordings.size());
        // The old RESULT column comes back as the entry's url and TITLE as its title.
        assertEquals("https://a.example/", recordings.get(0).getUrl());
        assertEquals("t", recordings.get(0).getTitle());
        // The columns added by the upgrade read as null data and an unpinned flag for the migrated
        // row.
        assertNull(recordings.get(0).getData());
        assertFalse(recordings.get(0).isPinned());
        assertEquals("1234", session.getStakeNumberDao().loadAll().get(0).getStakeNumber());
        // The tables version 1 lacked now exist, and the copies made on the way are gone.
        assertTrue(session.getYouTubeVideoEntityDao().loadAll().isEmpty());
        assertEquals(0, count(db, "SELECT COUNT(*) FROM sqlite_master WHERE name LIKE '%_TEMP'"));
        db.close();
    }

    /**
     * longForQuery returns the first column of the first row, here the COUNT(*) value.
     */
    private static long count(SQLiteDatabase db, String sql) {
        return android.database.DatabaseUtils.longForQuery(db, sql, null);
    }
}
