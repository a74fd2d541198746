package app.util;

import android.database.Cursor;
import android.text.TextUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Moves the rows of the given DAOs' tables across a schema change: each table is copied aside,
 * all tables are dropped and created anew, and the columns the old and the new table share are
 * copied back. A new NOT NULL column (a primitive field) gets 0 in the old rows; other new columns
 * stay null. Tables of DAOs not given start empty.
 */
public class MigrationHelper {

    private static final String TEMP_SUFFIX = "_TEMP";

    /**
     * The helper keeps no state of its own; the shared instance only saves allocations.
     */
    private static MigrationHelper instance;

    public static MigrationHelper getInstance() {
        if (instance == null) {
            instance = new MigrationHelper();
        }
        return instance;
    }

    @SafeVarargs
    public final void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(db, daoClass).tablename;
            if (tableExists(db, table)) {
                // A _TEMP table already present is dropped first, so CREATE TABLE ... AS SELECT
                // does not fail on an existing name.
                db.execSQL("DROP TABLE IF EXISTS \"" + table + TEMP_SUFFIX + "\"");
                // CREATE TABLE AS copies column names and rows but not keys or constraints; only
                // the data is needed back.
                db.execSQL("CREATE TABLE \"" + table + TEMP_SUFFIX + "\" AS SELECT * FROM \"" + table + "\"");
            }
        }
        // Drops with IF EXISTS and creates without IF NOT EXISTS, which the drop just made safe.
        DaoMaster.dropAllTables(db, true);
        DaoMaster.createAllTables(db, false);
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig config = new DaoConfig(db, daoClass);
            String tempTable = config.tablename + TEMP_SUFFIX;
            // A DAO whose table did not exist before has no copy and keeps its new, empty table.
            if (!tableExists(db, tempTable)) {
                continue;
            }
            List<String> oldColumns = getColumns(db, tempTable);
            // Read from the new table, since the NOT NULL rules belong to the new schema.
            List<String> notNullColumns = getNotNullColumns(db, config.tablename);
            List<String> columns = new ArrayList<>();
            List<String> values = new ArrayList<>();
            boolean shared = false;
            // Walking the new columns leaves out old ones that are gone. Old (_id, NAME, AGE) and
            // new (_id, NAME, SCORE NOT NULL) give INSERT (_id, NAME, SCORE) SELECT _id, NAME, 0.
            for (String column : config.allColumns) {
                if (oldColumns.contains(column)) {
                    shared = true;
                    columns.add("\"" + column + "\"");
                    values.add("\"" + column + "\"");
                } else if (notNullColumns.contains(column)) {
                    // A new primitive field: greenDAO declares it NOT NULL, so old rows get 0.
                    columns.add("\"" + column + "\"");
                    values.add("0");
                }
            }
            // With no shared column nothing is inserted, so old rows are dropped rather than
            // copied as rows holding only zeros.
            if (shared) {
                db.execSQL("INSERT INTO \"" + config.tablename + "\" (" + TextUtils.join(",", columns) + ") SELECT "
                        + TextUtils.join(",", values) + " FROM \"" + tempTable + "\"");
            }
            // The copy is removed whether or not rows were inserted.
            db.execSQL("DROP TABLE \"" + tempTable + "\"");
        }
    }

    private static boolean tableExists(Database db, String table) {
        // The name is bound as a parameter, and COUNT(*) is above 0 only when a table of that name
        // exists.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private static List<String> getNotNullColumns(Database db, String table) {
        List<String> columns = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            while (cursor.moveToNext()) {
                // table_info returns one row per column, with notnull 1 for NOT NULL columns and 0
                // otherwise.
                if (cursor.getInt(cursor.getColumnIndex("notnull")) != 0) {
                    columns.add(cursor.getString(cursor.getColumnIndex("name")));
                }
            }
        } finally {
            cursor.close();
        }
        return columns;
    }

    private static List<String> getColumns(Database db, String table) {
        // LIMIT 0 returns no rows, but the cursor still reports the table's column names.
        Cursor cursor = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null);
        try {
            return new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
        } finally {
            cursor.close();
        }
    }
}
