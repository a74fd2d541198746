/*
 * Runs each greenDAO DAO on a fresh "daos.db" opened through DaoMaster.UpgradeOpenHelper. It
 * covers RecordingDao insert, query and delete, StakeNumberDao equality queries, ScanEntry through
 * the session's generic insert and loadAll, and a YouTubeVideoEntity round trip. After writes, the
 * test opens a new session from the same DaoMaster, so later reads come from the tables, not from
 * entities kept by an earlier session.
 */
package com.tools.dminibrowser.greendao.gen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.tools.dminibrowser.model.YouTubeVideoEntity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.DaoMaster;
import app.util.DaoSession;
import app.util.ScanEntry;
import app.util.SelectableScanEntry;
import app.util.StakeNumber;

@RunWith(RobolectricTestRunner.class)
public class DaosTest {

    @Test
    public void storesAndQueriesEveryEntityThroughTheSession() {
        // A separate file name keeps these rows apart from the "scanner.db" used by the app code.
        DaoMaster.UpgradeOpenHelper helper = new DaoMaster.UpgradeOpenHelper(RuntimeEnvironment.getApplication(), "daos.db", null);
        DaoMaster master = new DaoMaster(helper.getWritableDatabase());
        DaoSession session = master.newSession();

        // Recordings: the calls ScanRepository makes.
        RecordingDao recordingDao = session.getRecordingDao();
        // A null id lets the table assign one. Row "a" fills every field and is pinned; row "b"
        // leaves most fields null.
        recordingDao.insert(new SelectableScanEntry(null, "a", "https://a.example/", "d", "url", "QR_CODE", "/p", "o", "r", true));
        recordingDao.insert(new SelectableScanEntry(null, "b", "https://b.example/", null, null, null, null, null, null, false));
        // A fresh session reads from the table, not from the identity scope.
        session = master.newSession();
        recordingDao = session.getRecordingDao();
        // The url given to the constructor is stored in the column that resultColumn names, so
        // searching that column for b's url finds row "b".
        List<SelectableScanEntry> found = recordingDao.queryBuilder().where(RecordingDao.Properties.resultColumn.eq("https://b.example/")).list();
        assertEquals("b", found.get(0).getTitle());
        // Ordering by id ascending gives insertion order, so index 0 is row "a".
        List<SelectableScanEntry> all = recordingDao.queryBuilder().orderAsc(RecordingDao.Properties.idColumn).list();
        assertEquals("https://a.example/", all.get(0).getUrl());
        assertEquals("QR_CODE", all.get(0).getFormat());
        assertTrue(all.get(0).isPinned());
        // The delete runs as a query on the table without detaching cached entities; loadAll then
        // shows one row left.
        recordingDao.queryBuilder().where(RecordingDao.Properties.idColumn.eq(all.get(0).getId())).buildDelete().executeDeleteWithoutDetachingEntities();
        assertEquals(1, recordingDao.loadAll().size());

        session.getStakeNumberDao().insert(new StakeNumber(null, "1234"));
        // An exact text match finds the stored "1234", and "9" finds nothing.
        assertEquals(1, session.getStakeNumberDao().queryBuilder().where(StakeNumberDao.Properties.stakeNumberColumn.eq("1234")).list().size());
        assertTrue(session.getStakeNumberDao().queryBuilder().where(StakeNumberDao.Properties.stakeNumberColumn.eq("9")).list().isEmpty());

        // Created codes go through the session's entity registry.
        session.insert(new ScanEntry(null, "t", "text", "data", "TEXT", "QR_CODE", null, null, "note", false));
        session = master.newSession();
        // This is the only ScanEntry written to the fresh file, so index 0 is the one just
        // inserted.
        ScanEntry entry = session.loadAll(ScanEntry.class).get(0);
        assertEquals("note", entry.getRemark());
        assertEquals("data", entry.getData());

        // Every column of a video reads back in its place.
        YouTubeVideoEntity video = new YouTubeVideoEntity(7L, "k", "vid", "2018-01-02T03:04:05Z", "title", "desc", 99L,
                "du", 1, 2, "mu", 3, 4, "hu", 5, 6, true, "sports");
        session.getYouTubeVideoEntityDao().insertOrReplace(video);
        session = master.newSession();
        YouTubeVideoEntity read = session.getYouTubeVideoEntityDao().load(7L);
        assertNotNull(read);
        // Joining all 17 non-id values into one string compares them in one assertion; a column
        // read into the wrong field shows up as words out of place.
        assertEquals("k vid 2018-01-02T03:04:05Z title desc 99 du 1 2 mu 3 4 hu 5 6 true sports",
                read.getKind() + " " + read.getVideoId() + " " + read.getPublishedAt() + " " + read.getTitle() + " "
                        + read.getDescription() + " " + read.getPublishedAtTime() + " " + read.getThumbnailsDefaultUrl() + " "
                        + read.getThumbnailsDefaultWidth() + " " + read.getThumbnailsDefaultHeight() + " " + read.getThumbnailsMediumUrl() + " "
                        + read.getThumbnailsMediumWidth() + " " + read.getThumbnailsMediumHeight() + " " + read.getThumbnailsHighUrl() + " "
                        + read.getThumbnailsHighWidth() + " " + read.getThumbnailsHighHeight() + " " + read.getIsWebViewLoad() + " "
                        + read.getVideoType());
    }
}
