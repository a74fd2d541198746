/*
 * Maps SelectableScanEntry objects to rows of the RECORDING table for greenDAO's AbstractDao.
 * createTable and dropTable build and remove the ten-column table, and bindValues copies an
 * entity's fields into an insert or update statement. The two readEntity methods and readKey turn
 * a cursor row back into an entity or its key. Properties, the CREATE TABLE text, the bind
 * positions and the cursor offsets share one column order, so a column added or moved must change
 * all four together. After an insert, updateKeyAfterInsert writes the new row id back into the
 * entity, and getKey and hasKey then report it.
 */
package com.tools.dminibrowser.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import app.util.DaoSession;
import app.util.SelectableScanEntry;

/**
 * DAO for table "RECORDING": the scan history. The checked and selected flags are list state and
 * are not stored.
 */
public class RecordingDao extends AbstractDao<SelectableScanEntry, Long> {

    /**
     * The table name used, quoted, in the SQL that createTable and dropTable build.
     */
    public static final String TABLENAME = "RECORDING";

    /**
     * Properties of entity SelectableScanEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals start at 0 and match both the column order in createTable and the cursor
         * offsets read below; only this id is the primary key, and it is stored in the _id column.
         */
        public final static Property idColumn = new Property(0, Long.class, "id", true, "_id");
        public final static Property titleColumn = new Property(1, String.class, "title", false, "TITLE");
        /**
         * The entity property is url but the column is RESULT, so queries should name the column
         * through this Property rather than by a name guessed from the field.
         */
        public final static Property resultColumn = new Property(2, String.class, "url", false, "RESULT");
        public final static Property dataColumn = new Property(3, String.class, "data", false, "DATA");
        public final static Property typeColumn = new Property(4, String.class, "type", false, "TYPE");
        public final static Property formatColumn = new Property(5, String.class, "format", false, "FORMAT");
        public final static Property pathColumn = new Property(6, String.class, "path", false, "PATH");
        public final static Property openColumn = new Property(7, String.class, "open", false, "OPEN");
        public final static Property remarkColumn = new Property(8, String.class, "remark", false, "REMARK");
        /**
         * Declared as a primitive boolean, so its column is NOT NULL and holds 1 or 0.
         */
        public final static Property pinnedColumn = new Property(9, boolean.class, "pinned", false, "PINNED");
    }

    public RecordingDao(DaoConfig config) {
        super(config);
    }

    public RecordingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, creating a table that already exists does nothing instead of
        // raising an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The id column is INTEGER PRIMARY KEY AUTOINCREMENT, so an insert without an id gets a
        // new row id that SQLite does not reuse after deletes; every text column may be NULL, and
        // only PINNED must hold a value.
        db.execSQL("CREATE TABLE " + constraint + "\"RECORDING\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TITLE\" TEXT ," + // 1: title
                "\"RESULT\" TEXT ," + // 2: url
                "\"DATA\" TEXT ," + // 3: data
                "\"TYPE\" TEXT ," + // 4: type
                "\"FORMAT\" TEXT ," + // 5: format
                "\"PATH\" TEXT ," + // 6: path
                "\"OPEN\" TEXT ," + // 7: open
                "\"REMARK\" TEXT ," + // 8: remark
                "\"PINNED\" INTEGER NOT NULL );"); // 9: pinned
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists set, dropping a table that is missing does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECORDING\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SelectableScanEntry entity) {
        // Bindings are cleared first because a statement can be reused across entities; a field
        // left null below is then bound as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind positions are 1-based, one above the Property ordinal: id (ordinal 0) goes to
            // parameter 1 and pinned (ordinal 9) to parameter 10.
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(4, data);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }

        String format = entity.getFormat();
        if (format != null) {
            stmt.bindString(6, format);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(7, path);
        }

        String open = entity.getOpen();
        if (open != null) {
            stmt.bindString(8, open);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(9, remark);
        }
        // pinned is bound on every call, as 1 for true and 0 for false, which satisfies the NOT
        // NULL column.
        stmt.bindLong(10, entity.isPinned() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SelectableScanEntry entity) {
        // Wraps the raw Android statement so that both overloads share one binding path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this table's first column in the cursor, so with offset 5 the id
        // is read from column 5; a NULL id gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SelectableScanEntry readEntity(Cursor cursor, int offset) {
        // Builds a new entity from ten consecutive columns starting at offset. Each text column
        // maps NULL to null, and pinned is true for any nonzero stored number.
        SelectableScanEntry entity = new SelectableScanEntry( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // data
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // format
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // path
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // open
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // remark
            cursor.getShort(offset + 9) != 0 // pinned
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SelectableScanEntry entity, int offset) {
        // Fills the given entity in place from the columns at offset through offset + 8 instead of
        // building a new object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setData(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFormat(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOpen(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRemark(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(SelectableScanEntry entity, long rowId) {
        // rowId is the id SQLite assigned on insert; storing it gives the entity the key of its
        // own row, so later updates and deletes address that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SelectableScanEntry entity) {
        // A null entity gives a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SelectableScanEntry entity) {
        // True once the entity carries an id, whether it was set before the insert or written by
        // updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO update rows of this table in place.
        return true;
    }

}
