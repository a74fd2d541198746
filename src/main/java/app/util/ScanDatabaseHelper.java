/*
 * Opens the scanner database through the generated DaoMaster create-tables helper, and on any
 * schema version change passes the create-record, stake-number and recording DAO classes to
 * MigrationHelper in one call.
 */
package app.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.tools.dminibrowser.greendao.gen.CreateRecordDao;
import com.tools.dminibrowser.greendao.gen.RecordingDao;
import com.tools.dminibrowser.greendao.gen.StakeNumberDao;

import org.greenrobot.greendao.database.Database;

public class ScanDatabaseHelper extends DaoMaster.CreateTablesOpenHelper {
    public ScanDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
        Log.e("greenDAO", "Upgrading  version " + name + "   ");
    }

    /**
     * 数据库升级
     */

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        Log.e("greenDAO", "Upgrading  version " + oldVersion + "   " + newVersion);
        // A table whose DAO class is left out of this argument list is not handed to the
        // migration.
        MigrationHelper.getInstance().migrate(db, CreateRecordDao.class, StakeNumberDao.class, RecordingDao.class);
    }
}
