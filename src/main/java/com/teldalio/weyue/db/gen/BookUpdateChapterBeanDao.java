/*
 * Converts BookUpdateChapterBean objects to and from rows of an eleven-column SQLite table for
 * greenDAO's AbstractDao. createTable and dropTable manage the schema. bindValues copies fields
 * into a prepared statement at indices 1 to 11, and readEntity restores them from a cursor at a
 * given offset. The text id is the primary key; the entity supplies it and SQLite does not
 * generate it. Every non-key field is an object type, either String or a boxed number. Each one is
 * bound only when non-null and read back as null from a NULL column.
 */
package com.teldalio.weyue.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.teldalio.weyue.db.entity.BookUpdateChapterBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO that maps BookUpdateChapterBean to the BOOK_UPDATE_CHAPTER_BEAN table, keyed by id. The id is chapterId_bookId_type.
 */
public class BookUpdateChapterBeanDao extends AbstractDao<BookUpdateChapterBean, String> {

    /**
     * Must equal the quoted name written into createTable and dropTable, or the DAO and the schema
     * refer to different tables.
     */
    public static final String TABLENAME = "BOOK_UPDATE_CHAPTER_BEAN";

    /**
     * Properties of entity BookUpdateChapterBean.<br/>
     * Can be used for QueryBuilder and for referencing column names. Ordinals follow the column
     * order in createTable, the bind index (ordinal + 1) and the cursor offset in readEntity.
     */
    public static class Properties {
        /**
         * The only primary-key property. Because it is a String, getKey and hasKey work on this
         * text value and rows are not keyed by rowid.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        /**
         * Stored as a nullable INTEGER with no constraint. Nothing in this DAO builds id from
         * bookId, chapterId or type, so the entity must already carry a matching id before it is
         * saved.
         */
        public final static Property BookId = new Property(1, Long.class, "bookId", false, "BOOK_ID");
        public final static Property ChapterId = new Property(2, Long.class, "chapterId", false, "CHAPTER_ID");
        public final static Property ChapterTitle = new Property(3, String.class, "chapterTitle", false, "CHAPTER_TITLE");
        public final static Property Type = new Property(4, Integer.class, "type", false, "TYPE");
        public final static Property ChapterOrder = new Property(5, Long.class, "chapterOrder", false, "CHAPTER_ORDER");
        public final static Property SourceKey = new Property(6, String.class, "sourceKey", false, "SOURCE_KEY");
        public final static Property SourceChapterKey = new Property(7, String.class, "sourceChapterKey", false, "SOURCE_CHAPTER_KEY");
        public final static Property SourceIndex = new Property(8, Integer.class, "sourceIndex", false, "SOURCE_INDEX");
        public final static Property KeyType = new Property(9, String.class, "keyType", false, "KEY_TYPE");
        public final static Property CatalogHash = new Property(10, String.class, "catalogHash", false, "CATALOG_HASH");
    }

    public BookUpdateChapterBeanDao(DaoConfig config) {
        super(config);
    }

    public BookUpdateChapterBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only ID carries constraints (PRIMARY KEY NOT NULL). A plain insert of an id that is
        // already stored fails. A null id cannot be stored because bindValues then leaves index 1
        // unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_UPDATE_CHAPTER_BEAN\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL," + // 0: id
                "\"BOOK_ID\" INTEGER," + // 1: bookId
                "\"CHAPTER_ID\" INTEGER," + // 2: chapterId
                "\"CHAPTER_TITLE\" TEXT," + // 3: chapterTitle
                "\"TYPE\" INTEGER," + // 4: type
                "\"CHAPTER_ORDER\" INTEGER," + // 5: chapterOrder
                "\"SOURCE_KEY\" TEXT," + // 6: sourceKey
                "\"SOURCE_CHAPTER_KEY\" TEXT," + // 7: sourceChapterKey
                "\"SOURCE_INDEX\" INTEGER," + // 8: sourceIndex
                "\"KEY_TYPE\" TEXT," + // 9: keyType
                "\"CATALOG_HASH\" TEXT);"); // 10: catalogHash
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_UPDATE_CHAPTER_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Each index is the Properties ordinal plus one. For example, type has ordinal 4 and binds at
     * 5, and chapterOrder has ordinal 5 and binds at 6.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, BookUpdateChapterBean entity) {
        // Null fields are left unbound, so clearing first makes them NULL on a reused statement.
        stmt.clearBindings();
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        // Long values go to bindLong once they pass the null check. Integer ones such as type and
        // sourceIndex are first unboxed and widened to long.
        Long bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindLong(2, bookId);
        }
        Long chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindLong(3, chapterId);
        }
        String chapterTitle = entity.getChapterTitle();
        if (chapterTitle != null) {
            stmt.bindString(4, chapterTitle);
        }
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(5, type);
        }
        Long chapterOrder = entity.getChapterOrder();
        if (chapterOrder != null) {
            stmt.bindLong(6, chapterOrder);
        }
        String sourceKey = entity.getSourceKey();
        if (sourceKey != null) {
            stmt.bindString(7, sourceKey);
        }
        String sourceChapterKey = entity.getSourceChapterKey();
        if (sourceChapterKey != null) {
            stmt.bindString(8, sourceChapterKey);
        }
        Integer sourceIndex = entity.getSourceIndex();
        if (sourceIndex != null) {
            stmt.bindLong(9, sourceIndex);
        }
        String keyType = entity.getKeyType();
        if (keyType != null) {
            stmt.bindString(10, keyType);
        }
        String catalogHash = entity.getCatalogHash();
        if (catalogHash != null) {
            stmt.bindString(11, catalogHash);
        }
    }

    /** Same bindings, for the platform statement. */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BookUpdateChapterBean entity) {
        // Wraps the platform statement so both overloads share the binding routine above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The id sits at position 0 relative to offset. The offset lets the base class read this
        // entity from a row whose columns start later.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public BookUpdateChapterBean readEntity(Cursor cursor, int offset) {
        // Builds an empty bean with the no-argument constructor, then fills it through the
        // overload below.
        BookUpdateChapterBean entity = new BookUpdateChapterBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BookUpdateChapterBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        // getLong is boxed into a Long only for a non-NULL column, so a missing bookId reads as
        // null rather than 0.
        entity.setBookId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setChapterId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setChapterTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // type and sourceIndex are read with getInt to match their Integer fields. The other
        // numeric columns use getLong.
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setChapterOrder(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setSourceKey(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSourceChapterKey(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSourceIndex(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setKeyType(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCatalogHash(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    @Override
    protected final String updateKeyAfterInsert(BookUpdateChapterBean entity, long rowId) {
        // rowId is ignored. The key is the id the entity already held before the insert, so it is
        // returned as is.
        return entity.getId();
    }

    @Override
    public String getKey(BookUpdateChapterBean entity) {
        // Accepts null and returns null. hasKey below needs a non-null entity because it calls
        // getId directly.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(BookUpdateChapterBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // A constant true, telling AbstractDao that entities of this type may be changed after
        // they are built.
        return true;
    }
}
