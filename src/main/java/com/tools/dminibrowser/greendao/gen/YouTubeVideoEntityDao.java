/*
 * Maps YouTubeVideoEntity objects to the eighteen-column YOU_TUBE_VIDEO_ENTITY table for
 * greenDAO's AbstractDao. createTable and dropTable manage the table, and bindValues writes an
 * entity's fields into an insert or update statement. readKey and the two forms of readEntity, one
 * that builds a new entity and one that fills an existing one, read a cursor row back starting at
 * a column offset. Properties, the CREATE TABLE text, the bind positions and the cursor offsets
 * all follow one column order, so any schema change must keep them aligned. updateKeyAfterInsert
 * writes back the id SQLite assigns on insert, and getKey and hasKey then report it.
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
import com.tools.dminibrowser.model.YouTubeVideoEntity;

/**
 * DAO for table "YOU_TUBE_VIDEO_ENTITY": the cached video rows, keyed by the video id's hash.
 */
public class YouTubeVideoEntityDao extends AbstractDao<YouTubeVideoEntity, Long> {

    public static final String TABLENAME = "YOU_TUBE_VIDEO_ENTITY";

    /**
     * Properties of entity YouTubeVideoEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 17 match the CREATE TABLE order and the cursor offsets read below; only Id
         * is the primary key, and it is stored in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Kind = new Property(1, String.class, "kind", false, "KIND");
        public final static Property VideoId = new Property(2, String.class, "videoId", false, "VIDEO_ID");
        public final static Property PublishedAt = new Property(3, String.class, "publishedAt", false, "PUBLISHED_AT");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property Description = new Property(5, String.class, "description", false, "DESCRIPTION");
        /**
         * A Long, unlike the text PublishedAt, so its INTEGER column may hold NULL and is read
         * back as null rather than 0.
         */
        public final static Property PublishedAtTime = new Property(6, Long.class, "publishedAtTime", false, "PUBLISHED_AT_TIME");
        public final static Property ThumbnailsDefaultUrl = new Property(7, String.class, "thumbnailsDefaultUrl", false, "THUMBNAILS_DEFAULT_URL");
        /**
         * The six thumbnail sizes are primitive ints, so their columns are NOT NULL and are bound
         * and read without a null check.
         */
        public final static Property ThumbnailsDefaultWidth = new Property(8, int.class, "thumbnailsDefaultWidth", false, "THUMBNAILS_DEFAULT_WIDTH");
        public final static Property ThumbnailsDefaultHeight = new Property(9, int.class, "thumbnailsDefaultHeight", false, "THUMBNAILS_DEFAULT_HEIGHT");
        public final static Property ThumbnailsMediumUrl = new Property(10, String.class, "thumbnailsMediumUrl", false, "THUMBNAILS_MEDIUM_URL");
        public final static Property ThumbnailsMediumWidth = new Property(11, int.class, "thumbnailsMediumWidth", false, "THUMBNAILS_MEDIUM_WIDTH");
        public final static Property ThumbnailsMediumHeight = new Property(12, int.class, "thumbnailsMediumHeight", false, "THUMBNAILS_MEDIUM_HEIGHT");
        public final static Property ThumbnailsHighUrl = new Property(13, String.class, "thumbnailsHighUrl", false, "THUMBNAILS_HIGH_URL");
        public final static Property ThumbnailsHighWidth = new Property(14, int.class, "thumbnailsHighWidth", false, "THUMBNAILS_HIGH_WIDTH");
        public final static Property ThumbnailsHighHeight = new Property(15, int.class, "thumbnailsHighHeight", false, "THUMBNAILS_HIGH_HEIGHT");
        /**
         * Stored as 1 or 0 in a NOT NULL INTEGER column.
         */
        public final static Property IsWebViewLoad = new Property(16, boolean.class, "isWebViewLoad", false, "IS_WEB_VIEW_LOAD");
        public final static Property VideoType = new Property(17, String.class, "videoType", false, "VIDEO_TYPE");
    }

    public YouTubeVideoEntityDao(DaoConfig config) {
        super(config);
    }

    public YouTubeVideoEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes creating a table that already exists do nothing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Text columns and PUBLISHED_AT_TIME accept NULL. The width, height and IS_WEB_VIEW_LOAD
        // columns are NOT NULL because their fields are primitives. The id column gets a new value
        // from AUTOINCREMENT when none is bound.
        db.execSQL("CREATE TABLE " + constraint + "\"YOU_TUBE_VIDEO_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"KIND\" TEXT ," + // 1: kind
                "\"VIDEO_ID\" TEXT ," + // 2: videoId
                "\"PUBLISHED_AT\" TEXT ," + // 3: publishedAt
                "\"TITLE\" TEXT ," + // 4: title
                "\"DESCRIPTION\" TEXT ," + // 5: description
                "\"PUBLISHED_AT_TIME\" INTEGER ," + // 6: publishedAtTime
                "\"THUMBNAILS_DEFAULT_URL\" TEXT ," + // 7: thumbnailsDefaultUrl
                "\"THUMBNAILS_DEFAULT_WIDTH\" INTEGER NOT NULL ," + // 8: thumbnailsDefaultWidth
                "\"THUMBNAILS_DEFAULT_HEIGHT\" INTEGER NOT NULL ," + // 9: thumbnailsDefaultHeight
                "\"THUMBNAILS_MEDIUM_URL\" TEXT ," + // 10: thumbnailsMediumUrl
                "\"THUMBNAILS_MEDIUM_WIDTH\" INTEGER NOT NULL ," + // 11: thumbnailsMediumWidth
                "\"THUMBNAILS_MEDIUM_HEIGHT\" INTEGER NOT NULL ," + // 12: thumbnailsMediumHeight
                "\"THUMBNAILS_HIGH_URL\" TEXT ," + // 13: thumbnailsHighUrl
                "\"THUMBNAILS_HIGH_WIDTH\" INTEGER NOT NULL ," + // 14: thumbnailsHighWidth
                "\"THUMBNAILS_HIGH_HEIGHT\" INTEGER NOT NULL ," + // 15: thumbnailsHighHeight
                "\"IS_WEB_VIEW_LOAD\" INTEGER NOT NULL ," + // 16: isWebViewLoad
                "\"VIDEO_TYPE\" TEXT );"); // 17: videoType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists set, dropping a table that is missing does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"YOU_TUBE_VIDEO_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, YouTubeVideoEntity entity) {
        // Cleared first because a statement may be reused; any nullable field skipped below is
        // then bound as NULL instead of keeping another entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A non-null id bound to parameter 1 makes the insert use that key instead of a new
            // one.
            stmt.bindLong(1, id);
        }

        String kind = entity.getKind();
        if (kind != null) {
            stmt.bindString(2, kind);
        }

        String videoId = entity.getVideoId();
        if (videoId != null) {
            stmt.bindString(3, videoId);
        }

        String publishedAt = entity.getPublishedAt();
        if (publishedAt != null) {
            stmt.bindString(4, publishedAt);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(6, description);
        }

        Long publishedAtTime = entity.getPublishedAtTime();
        if (publishedAtTime != null) {
            // Parameter 7 is ordinal 6 plus one: bind positions are 1-based, while ordinals and
            // cursor offsets start at 0.
            stmt.bindLong(7, publishedAtTime);
        }

        String thumbnailsDefaultUrl = entity.getThumbnailsDefaultUrl();
        if (thumbnailsDefaultUrl != null) {
            stmt.bindString(8, thumbnailsDefaultUrl);
        }
        // The primitive sizes are bound on every call with no null check, since an int cannot be
        // null; they fill parameters 9 and 10 for ordinals 8 and 9.
        stmt.bindLong(9, entity.getThumbnailsDefaultWidth());
        stmt.bindLong(10, entity.getThumbnailsDefaultHeight());

        String thumbnailsMediumUrl = entity.getThumbnailsMediumUrl();
        if (thumbnailsMediumUrl != null) {
            stmt.bindString(11, thumbnailsMediumUrl);
        }
        stmt.bindLong(12, entity.getThumbnailsMediumWidth());
        stmt.bindLong(13, entity.getThumbnailsMediumHeight());

        String thumbnailsHighUrl = entity.getThumbnailsHighUrl();
        if (thumbnailsHighUrl != null) {
            stmt.bindString(14, thumbnailsHighUrl);
        }
        stmt.bindLong(15, entity.getThumbnailsHighWidth());
        stmt.bindLong(16, entity.getThumbnailsHighHeight());
        // true is bound as 1 and false as 0, which satisfies the NOT NULL column.
        stmt.bindLong(17, entity.getIsWebViewLoad() ? 1L : 0L);

        String videoType = entity.getVideoType();
        if (videoType != null) {
            // videoType, the last column at ordinal 17, takes parameter 18.
            stmt.bindString(18, videoType);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, YouTubeVideoEntity entity) {
        // Wraps the raw Android statement so that both overloads share the binding above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this table's first column; with offset 3 the id is read
        // from column 3, and a NULL id gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public YouTubeVideoEntity readEntity(Cursor cursor, int offset) {
        // Builds a new entity from eighteen columns starting at offset; for example, with offset 3
        // thumbnailsDefaultWidth is read from column 11. Nullable columns map NULL to null, the
        // sizes are read with getInt, and isWebViewLoad is true for any nonzero value.
        YouTubeVideoEntity entity = new YouTubeVideoEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // kind
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // videoId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // publishedAt
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // description
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // publishedAtTime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // thumbnailsDefaultUrl
            cursor.getInt(offset + 8), // thumbnailsDefaultWidth
            cursor.getInt(offset + 9), // thumbnailsDefaultHeight
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // thumbnailsMediumUrl
            cursor.getInt(offset + 11), // thumbnailsMediumWidth
            cursor.getInt(offset + 12), // thumbnailsMediumHeight
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // thumbnailsHighUrl
            cursor.getInt(offset + 14), // thumbnailsHighWidth
            cursor.getInt(offset + 15), // thumbnailsHighHeight
            cursor.getShort(offset + 16) != 0, // isWebViewLoad
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // videoType
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, YouTubeVideoEntity entity, int offset) {
        // Refills an existing entity from the same eighteen columns, with the same NULL handling,
        // without creating a new object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKind(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVideoId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPublishedAt(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDescription(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPublishedAtTime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setThumbnailsDefaultUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // getInt is used without an isNull check, which fits the NOT NULL columns that hold these
        // sizes.
        entity.setThumbnailsDefaultWidth(cursor.getInt(offset + 8));
        entity.setThumbnailsDefaultHeight(cursor.getInt(offset + 9));
        entity.setThumbnailsMediumUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setThumbnailsMediumWidth(cursor.getInt(offset + 11));
        entity.setThumbnailsMediumHeight(cursor.getInt(offset + 12));
        entity.setThumbnailsHighUrl(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setThumbnailsHighWidth(cursor.getInt(offset + 14));
        entity.setThumbnailsHighHeight(cursor.getInt(offset + 15));
        // Any nonzero stored value reads back as true.
        entity.setIsWebViewLoad(cursor.getShort(offset + 16) != 0);
        entity.setVideoType(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
    }

    @Override
    protected final Long updateKeyAfterInsert(YouTubeVideoEntity entity, long rowId) {
        // rowId is the id SQLite assigned on insert; storing it gives the entity the key of its
        // own row for later updates and deletes.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(YouTubeVideoEntity entity) {
        // A null entity gives a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(YouTubeVideoEntity entity) {
        // True once the entity carries an id, whether set before the insert or written by
        // updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO update rows of this table in place.
        return true;
    }

}
