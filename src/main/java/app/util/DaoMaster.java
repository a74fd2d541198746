/*
 * Entry point for a greenDAO schema of four tables. It registers the four DAO classes at schema
 * version 2 and hands their configs to each new DaoSession. Its open helpers create the tables on
 * first open and, on upgrade, drop and recreate them. The version number 2 appears both in the
 * master constructor and in CreateTablesOpenHelper, so the two must be changed together.
 */
package app.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.tools.dminibrowser.greendao.gen.CreateRecordDao;
import com.tools.dminibrowser.greendao.gen.RecordingDao;
import com.tools.dminibrowser.greendao.gen.StakeNumberDao;
import com.tools.dminibrowser.greendao.gen.YouTubeVideoEntityDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {

    /**
     * The flag is the ifNotExists switch passed to each generated createTable. onCreate passes
     * false, so a table that already exists makes creation fail rather than being skipped.
     */
    public static void createAllTables(Database db, boolean z) {
        YouTubeVideoEntityDao.createTable(db, z);
        CreateRecordDao.createTable(db, z);
        RecordingDao.createTable(db, z);
        StakeNumberDao.createTable(db, z);
    }

    /**
     * The flag adds IF EXISTS. onUpgrade passes true, so a table that is missing does not stop the
     * drop.
     */
    public static void dropAllTables(Database db, boolean z) {
        YouTubeVideoEntityDao.dropTable(db, z);
        CreateRecordDao.dropTable(db, z);
        RecordingDao.dropTable(db, z);
        StakeNumberDao.dropTable(db, z);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, 2);
        registerDaoClass(YouTubeVideoEntityDao.class);
        registerDaoClass(CreateRecordDao.class);
        registerDaoClass(RecordingDao.class);
        registerDaoClass(StakeNumberDao.class);
    }

    public DaoSession newSession() {
        // Each session gets a session-type identity scope. daoConfigMap serves as a template that
        // DaoSession clones, so sessions do not share entity caches.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }


    public static abstract class CreateTablesOpenHelper extends DatabaseOpenHelper {
        public CreateTablesOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, 2);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version 2");
            DaoMaster.createAllTables(db, false);
        }
    }


    public static class UpgradeOpenHelper extends CreateTablesOpenHelper {
        public UpgradeOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion
                    + " by dropping all tables");
            DaoMaster.dropAllTables(db, true);
            onCreate(db);
        }
    }


}
