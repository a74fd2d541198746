/*
 * Lazily builds one shared repository that opens scanner.db for writing through ScanDatabaseHelper
 * and keeps the resulting greenDAO session in a static field. Stake-number lookups and inserts and
 * recording inserts, listings and deletes all run through that session. Each method checks the
 * session for null first and then does nothing or returns a default.
 */
package app.util;

import android.database.sqlite.SQLiteDatabase;

import com.tools.dminibrowser.DMiniBrowserApp;
import com.tools.dminibrowser.greendao.gen.RecordingDao;
import com.tools.dminibrowser.greendao.gen.StakeNumberDao;

import java.util.ArrayList;
import java.util.List;

public class ScanRepository {

    //The singleton variable
    private static ScanRepository instance = null;

    private static DaoSession daoSession;

    //Singleton method
    public static ScanRepository getInstance() {
        // Double-checked locking: the outer test skips the lock once built, and the inner test
        // stops two threads that both saw null from each constructing a repository.
        if (instance == null) {
            synchronized (ScanRepository.class) {
                if (instance == null) {
                    instance = new ScanRepository();
                }
            }
        }

        return instance;
    }


    private ScanRepository() {
        // Getting the writable database here runs the helper's create or upgrade path on first
        // access, so the first getInstance call can do disk work.
        ScanDatabaseHelper helper = new ScanDatabaseHelper(DMiniBrowserApp.getContext(), "scanner.db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        daoSession = new DaoMaster(db).newSession();
    }



    public boolean containsStakeNumber(String stakeNumber) {
        if (daoSession != null) {
            List<StakeNumber> ste = daoSession.getStakeNumberDao().queryBuilder().where(StakeNumberDao.Properties.stakeNumberColumn.eq(stakeNumber)).list();
            if (ste != null && !ste.isEmpty()) {
                return true;
            } else {
                return false;
            }
        }
        // With no session this answers true, the same as a match.
        return true;
    }

    public List<StakeNumber> findStakeNumbers(String stakeNumber) {
        if (daoSession != null) {
            List<StakeNumber> ste = daoSession.getStakeNumberDao().queryBuilder().where(StakeNumberDao.Properties.stakeNumberColumn.eq(stakeNumber)).list();
            if (ste != null && !ste.isEmpty()) {
                return ste;
            } else {
                // No match gives null, not an empty list, so callers must check for null.
                return null;
            }
        }
        return null;
    }

    public void saveStakeNumber(StakeNumber stakeNumber) {
        if (daoSession != null) {
            daoSession.getStakeNumberDao().insert(stakeNumber);
        }
    }

    public void saveRecording(SelectableScanEntry recording) {

        if (daoSession != null) {
            // Recordings are kept unique by url: if any stored result column already equals this
            // url, the insert is skipped.
            List<SelectableScanEntry> contains = daoSession.getRecordingDao().queryBuilder().where(RecordingDao.Properties.resultColumn.eq(recording.getUrl())).list();
            if(contains != null && !contains.isEmpty()){
                return;
            }
            daoSession.getRecordingDao().insert(recording);
        }
    }

    public List<SelectableScanEntry> getAllRecordings() {
        List<SelectableScanEntry> records = new ArrayList<>();
        if (daoSession != null) {
            // Sorted by id ascending; without a session the empty list from above is returned,
            // never null.
            records = daoSession.getRecordingDao().queryBuilder().orderAsc(RecordingDao.Properties.idColumn).list();
        }
        return records;
    }

    public void deleteRecording(Long id) {
        if (daoSession != null) {
            // Deletes by id in SQL without detaching cached entities, so objects already loaded in
            // the session may still be held.
            daoSession.getRecordingDao().queryBuilder().where(RecordingDao.Properties.idColumn.eq(id)).buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }


}
