/*
 * Maps StakeNumber objects to the two-column STAKE_NUMBER table for greenDAO, which holds an
 * auto-assigned id and one text value. bindValues writes an entity into a statement. readEntity
 * and readKey read a cursor row starting at a given column offset. updateKeyAfterInsert stores the
 * row id from an insert back into the entity, so that getKey and hasKey report it.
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
import app.util.StakeNumber;

/**
 * DAO for table "STAKE_NUMBER": the stake numbers read from lotto codes.
 */
public class StakeNumberDao extends AbstractDao<StakeNumber, Long> {

    public static final String TABLENAME = "STAKE_NUMBER";

    /**
     * Properties of entity StakeNumber.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property idColumn = new Property(0, Long.class, "id", true, "_id");
        /**
         * Ordinal 1 means cursor column offset + 1 and bind parameter 2; the column has the same
         * name as its table.
         */
        public final static Property stakeNumberColumn = new Property(1, String.class, "stakeNumber", false, "STAKE_NUMBER");
    }

    public StakeNumberDao(DaoConfig config) {
        super(config);
    }

    public StakeNumberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The id is assigned by AUTOINCREMENT when none is bound, and the text column has no NOT
        // NULL rule, so a null stakeNumber is stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"STAKE_NUMBER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"STAKE_NUMBER\" TEXT );"); // 1: stakeNumber
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STAKE_NUMBER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StakeNumber entity) {
        // Cleared first so that a null field is bound as NULL instead of the value left over from
        // the statement's previous use.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Parameter 1 is the id; binding a non-null id makes the insert use that key instead
            // of a new one.
            stmt.bindLong(1, id);
        }

        String stakeNumber = entity.getStakeNumber();
        if (stakeNumber != null) {
            stmt.bindString(2, stakeNumber);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StakeNumber entity) {
        // Wraps the raw Android statement so that both overloads share the binding above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public StakeNumber readEntity(Cursor cursor, int offset) {
        // offset is where this table's columns begin in the cursor: with offset 0 the id comes
        // from column 0 and stakeNumber from column 1, and each NULL is read as null.
        StakeNumber entity = new StakeNumber( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // stakeNumber
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, StakeNumber entity, int offset) {
        // Refills an existing entity from the same two columns, with the same NULL handling.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStakeNumber(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(StakeNumber entity, long rowId) {
        // Copies the id SQLite assigned, so the entity now has the key of its own row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(StakeNumber entity) {
        // A null entity gives a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(StakeNumber entity) {
        // True once an id is present, whether set before the insert or written back after it.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
