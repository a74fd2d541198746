/*
 * greenDAO mapping of ScanEntry to the CREATE_RECORD table. Column order is shared by the
 * Properties ordinals, createTable, the 1-based bind indexes in bindValues, and the cursor offsets
 * in readEntity, so the four must change together. After an insert, updateKeyAfterInsert writes
 * the new row id into the entity. getKey and hasKey then read that id to tell stored entities from
 * new ones.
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
import app.util.ScanEntry;

/**
 * DAO for table "CREATE_RECORD": the created codes. ScanEntry only lets its id change, so
 * readEntity into an existing entry sets the id alone.
 */
public class CreateRecordDao extends AbstractDao<ScanEntry, Long> {

    public static final String TABLENAME = "CREATE_RECORD";

    /**
     * Properties of entity ScanEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position in selects. The last is the SQL column name.
         * Note that property "url" maps to column RESULT.
         */
        public final static Property idColumn = new Property(0, Long.class, "id", true, "_id");
        public final static Property titleColumn = new Property(1, String.class, "title", false, "TITLE");
        public final static Property resultColumn = new Property(2, String.class, "url", false, "RESULT");
        public final static Property dataColumn = new Property(3, String.class, "data", false, "DATA");
        public final static Property typeColumn = new Property(4, String.class, "type", false, "TYPE");
        public final static Property formatColumn = new Property(5, String.class, "format", false, "FORMAT");
        public final static Property pathColumn = new Property(6, String.class, "path", false, "PATH");
        public final static Property openColumn = new Property(7, String.class, "open", false, "OPEN");
        public final static Property remarkColumn = new Property(8, String.class, "remark", false, "REMARK");
        public final static Property pinnedColumn = new Property(9, boolean.class, "pinned", false, "PINNED");
    }

    public CreateRecordDao(DaoConfig config) {
        super(config);
    }

    public CreateRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, creating a table that already exists is not an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is assigned by SQLite when left null. PINNED is the only NOT NULL column, and the
        // others accept null.
        db.execSQL("CREATE TABLE " + constraint + "\"CREATE_RECORD\" (" + //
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
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CREATE_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ScanEntry entity) {
        // Null fields are skipped rather than bound. Clearing first makes them NULL instead of
        // values left over from a reused statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind index is the ordinal plus one. A null id is left unbound so SQLite picks the
            // row id.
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
        // Pinned is always bound, as 1 or 0, to satisfy NOT NULL.
        stmt.bindLong(10, entity.isPinned() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ScanEntry entity) {
        // Wraps the platform statement so both overloads share one binding path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ScanEntry readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow the ordinals 0 to 9. Pinned is true for any stored
        // value other than 0.
        ScanEntry entity = new ScanEntry( //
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
    public void readEntity(Cursor cursor, ScanEntry entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    }

    @Override
    protected final Long updateKeyAfterInsert(ScanEntry entity, long rowId) {
        // The insert's row id becomes the entity id, so hasKey is true afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ScanEntry entity) {
        // Returns null for a null entity, whereas hasKey requires a non-null entity.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ScanEntry entity) {
        // An entity with a null id counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to update rows of this table.
        return true;
    }

}
