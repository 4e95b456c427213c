/*
 * Converts BookChapterBean objects to and from rows of one SQLite table for greenDAO. createTable
 * lays out sixteen columns, bindValues copies an entity's fields into an insert or update
 * statement, and readEntity rebuilds an entity from a cursor row. All three must walk the columns
 * in the same order, or values land in the wrong fields. The text key comes from the entity, not
 * from SQLite.
 */
package com.teldalio.weyue.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.teldalio.weyue.db.entity.BookChapterBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO that maps BookChapterBean to the book_chapter table, keyed by Id. A chapter belongs to the shelf book whose _id is its bookId, and to the site given by web.
 */
public class BookChapterBeanDao extends AbstractDao<BookChapterBean, String> {

    /**
     * createTable and dropTable spell "book_chapter" out literally rather than using this
     * constant, so a rename has to change all three.
     */
    public static final String TABLENAME = "book_chapter";

    /**
     * Properties of entity BookChapterBean.<br/>
     * Can be used for QueryBuilder and for referencing column names. Ordinals follow the column
     * order in createTable, the bind index (ordinal + 1) and the cursor offset in readEntity.
     */
    public static class Properties {
        /**
         * The only property with the primary-key flag; its column is TEXT PRIMARY KEY NOT NULL, so
         * every chapter row needs a distinct non-null Id.
         */
        public final static Property Id = new Property(0, String.class, "Id", true, "ID");
        public final static Property ChapterId = new Property(1, String.class, "chapterId", false, "CHAPTER_ID");
        public final static Property OrderId = new Property(2, Long.class, "orderId", false, "ORDER_ID");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property TaskName = new Property(4, String.class, "taskName", false, "TASK_NAME");
        public final static Property BookId = new Property(5, String.class, "bookId", false, "BOOK_ID");
        /**
         * Backed by an int field, so the column is NOT NULL and every save writes a value.
         */
        public final static Property Status = new Property(6, int.class, "status", false, "STATUS");
        public final static Property BaseUrl = new Property(7, String.class, "baseUrl", false, "BASE_URL");
        public final static Property BookUrl = new Property(8, String.class, "bookUrl", false, "BOOK_URL");
        public final static Property FromUrl = new Property(9, String.class, "fromUrl", false, "FROM_URL");
        public final static Property Tag = new Property(10, String.class, "tag", false, "TAG");
        /**
         * INDEX is an SQL keyword; the double quotes around every column name in createTable keep
         * it usable as a column.
         */
        public final static Property Index = new Property(11, Integer.class, "index", false, "INDEX");
        public final static Property ResourceUrl = new Property(12, String.class, "resourceUrl", false, "RESOURCE_URL");
        public final static Property Origin = new Property(13, String.class, "origin", false, "ORIGIN");
        /**
         * A boolean field stored as INTEGER 0 or 1, never NULL.
         */
        public final static Property Unreadble = new Property(14, boolean.class, "unreadble", false, "UNREADBLE");
        public final static Property Web = new Property(15, Integer.class, "web", false, "WEB");
    }

    public BookChapterBeanDao(DaoConfig config) {
        super(config);
    }

    public BookChapterBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "book_chapter"
        // (...), so running it on an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"book_chapter\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL," + // 0: Id
                "\"CHAPTER_ID\" TEXT," + // 1: chapterId
                "\"ORDER_ID\" INTEGER," + // 2: orderId
                "\"TITLE\" TEXT," + // 3: title
                "\"TASK_NAME\" TEXT," + // 4: taskName
                "\"BOOK_ID\" TEXT," + // 5: bookId
                "\"STATUS\" INTEGER NOT NULL," + // 6: status
                "\"BASE_URL\" TEXT," + // 7: baseUrl
                "\"BOOK_URL\" TEXT," + // 8: bookUrl
                "\"FROM_URL\" TEXT," + // 9: fromUrl
                "\"TAG\" TEXT," + // 10: tag
                "\"INDEX\" INTEGER," + // 11: index
                "\"RESOURCE_URL\" TEXT," + // 12: resourceUrl
                "\"ORIGIN\" TEXT," + // 13: origin
                "\"UNREADBLE\" INTEGER NOT NULL," + // 14: unreadble
                "\"WEB\" INTEGER);"); // 15: web
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes SQLite raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"book_chapter\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BookChapterBean entity) {
        // Null fields are left unbound, so clearing first makes them NULL on a reused statement.
        stmt.clearBindings();
        // Statement parameters count from 1, so ordinal n binds at n + 1: Id (ordinal 0) goes to
        // parameter 1 and web (ordinal 15) to parameter 16.
        String Id = entity.getId();
        // A null Id leaves parameter 1 unbound, which the NOT NULL primary key rejects on insert,
        // so the Id must be set before saving.
        if (Id != null) {
            stmt.bindString(1, Id);
        }
        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(2, chapterId);
        }
        Long orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindLong(3, orderId);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
        String taskName = entity.getTaskName();
        if (taskName != null) {
            stmt.bindString(5, taskName);
        }
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(6, bookId);
        }
        // status is a primitive int, so it is bound without a null check and always fills its NOT
        // NULL column.
        stmt.bindLong(7, entity.getStatus());
        String baseUrl = entity.getBaseUrl();
        if (baseUrl != null) {
            stmt.bindString(8, baseUrl);
        }
        String bookUrl = entity.getBookUrl();
        if (bookUrl != null) {
            stmt.bindString(9, bookUrl);
        }
        String fromUrl = entity.getFromUrl();
        if (fromUrl != null) {
            stmt.bindString(10, fromUrl);
        }
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(11, tag);
        }
        Integer index = entity.getIndex();
        if (index != null) {
            // The Integer is unboxed and widened to long, since integer values are all bound
            // through bindLong.
            stmt.bindLong(12, index);
        }
        String resourceUrl = entity.getResourceUrl();
        if (resourceUrl != null) {
            stmt.bindString(13, resourceUrl);
        }
        String origin = entity.getOrigin();
        if (origin != null) {
            stmt.bindString(14, origin);
        }
        // true is written as 1 and false as 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(15, entity.getUnreadble() ? 1L : 0L);
        Integer web = entity.getWeb();
        if (web != null) {
            stmt.bindLong(16, web);
        }
    }

    /** Same bindings, for the platform statement. */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BookChapterBean entity) {
        // Wraps the platform statement so both overloads share the single binding routine above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column at the given offset; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public BookChapterBean readEntity(Cursor cursor, int offset) {
        // Creates an empty bean and fills it through the three-argument overload, so both read
        // paths share one column mapping.
        BookChapterBean entity = new BookChapterBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BookChapterBean entity, int offset) {
        // offset is where this entity's columns start in the row: at offset 0 bookId is read from
        // column 5, at offset 16 (after another sixteen-column entity) from column 21.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setChapterId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Checking isNull first keeps a NULL orderId as null, which the primitive result of
        // getLong cannot express.
        entity.setOrderId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTaskName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBookId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // No null check on the two primitive columns: status is read with getInt and unreadble
        // with getShort, matching their NOT NULL declarations.
        entity.setStatus(cursor.getInt(offset + 6));
        entity.setBaseUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBookUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFromUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTag(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIndex(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setResourceUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setOrigin(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setUnreadble(cursor.getShort(offset + 14) != 0);
        entity.setWeb(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
    }

    @Override
    protected final String updateKeyAfterInsert(BookChapterBean entity, long rowId) {
        // The entity's own text Id is the key, so the rowId returned by the insert is not used.
        return entity.getId();
    }

    @Override
    public String getKey(BookChapterBean entity) {
        // A null entity gives a null key instead of an exception.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(BookChapterBean entity) {
        // Unlike getKey, this dereferences entity, so it needs a non-null argument.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that entities have setters and can be filled in
        // place, as the three-argument readEntity does.
        return true;
    }
}
