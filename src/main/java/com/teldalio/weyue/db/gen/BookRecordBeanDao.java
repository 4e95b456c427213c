/*
 * Converts BookRecordBean objects to and from rows of a thirteen-column SQLite table for
 * greenDAO's AbstractDao, which calls these hooks when it inserts, updates, loads or deletes.
 * createTable and dropTable manage the schema. bindValues copies an entity's fields into a
 * prepared statement at indices 1 to 13, and readEntity copies a cursor row back, starting at an
 * offset the caller gives. The entity supplies the string bookId, so the key methods read it from
 * the bean rather than from SQLite. Four things must stay aligned: the column order in
 * createTable, the Properties ordinals, the bind indices and the cursor offsets. Changing one
 * without the others shifts every later field.
 */
package com.teldalio.weyue.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.teldalio.weyue.db.entity.BookRecordBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO that maps BookRecordBean to the BOOK_RECORD_BEAN table, keyed by bookId. One reading position per book.
 */
public class BookRecordBeanDao extends AbstractDao<BookRecordBean, String> {

    /**
     * Must equal the quoted name written into createTable and dropTable. Renaming only one of them
     * leaves the DAO pointing at a table that was never created.
     */
    public static final String TABLENAME = "BOOK_RECORD_BEAN";

    /**
     * Properties of entity BookRecordBean.<br/>
     * Can be used for QueryBuilder and for referencing column names. Ordinals follow the column
     * order in createTable, the bind index (ordinal + 1) and the cursor offset in readEntity.
     */
    public static class Properties {
        /**
         * The only property flagged as primary key (fourth argument true). Because it is a String,
         * the key is text that the application supplies, not an SQLite rowid.
         */
        public final static Property BookId = new Property(0, String.class, "bookId", true, "BOOK_ID");
        /**
         * A primitive int, so the column is NOT NULL, bindValues binds it on every call and
         * readEntity reads it with no null check. PagePos below follows the same rule.
         */
        public final static Property Chapter = new Property(1, int.class, "chapter", false, "CHAPTER");
        public final static Property ChapterTitle = new Property(2, String.class, "chapterTitle", false, "CHAPTER_TITLE");
        public final static Property PagePos = new Property(3, int.class, "pagePos", false, "PAGE_POS");
        public final static Property LastRead = new Property(4, String.class, "lastRead", false, "LAST_READ");
        public final static Property BookName = new Property(5, String.class, "bookName", false, "BOOK_NAME");
        public final static Property PenName = new Property(6, String.class, "penName", false, "PEN_NAME");
        public final static Property Cover = new Property(7, String.class, "cover", false, "COVER");
        /**
         * A boxed Integer, unlike Chapter, so it may be null. It is bound only when set, and a
         * NULL column is read back as null.
         */
        public final static Property FromWeb = new Property(8, Integer.class, "fromWeb", false, "FROM_WEB");
        public final static Property WebCode = new Property(9, String.class, "webCode", false, "WEB_CODE");
        public final static Property WebName = new Property(10, String.class, "webName", false, "WEB_NAME");
        public final static Property FromType = new Property(11, String.class, "fromType", false, "FROM_TYPE");
        public final static Property BookUrl = new Property(12, String.class, "bookUrl", false, "BOOK_URL");
    }

    public BookRecordBeanDao(DaoConfig config) {
        super(config);
    }

    public BookRecordBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS and does nothing
        // when the table already exists. With false, an existing table makes execSQL fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // BOOK_ID is TEXT PRIMARY KEY NOT NULL. A plain insert with a bookId that is already
        // stored fails on the constraint. An entity whose bookId is null cannot be stored either,
        // because bindValues leaves index 1 unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_RECORD_BEAN\" (" + //
                "\"BOOK_ID\" TEXT PRIMARY KEY NOT NULL," + // 0: bookId
                "\"CHAPTER\" INTEGER NOT NULL," + // 1: chapter
                "\"CHAPTER_TITLE\" TEXT," + // 2: chapterTitle
                "\"PAGE_POS\" INTEGER NOT NULL," + // 3: pagePos
                "\"LAST_READ\" TEXT," + // 4: lastRead
                "\"BOOK_NAME\" TEXT," + // 5: bookName
                "\"PEN_NAME\" TEXT," + // 6: penName
                "\"COVER\" TEXT," + // 7: cover
                "\"FROM_WEB\" INTEGER," + // 8: fromWeb
                "\"WEB_CODE\" TEXT," + // 9: webCode
                "\"WEB_NAME\" TEXT," + // 10: webName
                "\"FROM_TYPE\" TEXT," + // 11: fromType
                "\"BOOK_URL\" TEXT);"); // 12: bookUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_RECORD_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Statement indices are 1-based, one above the Properties ordinal. For example, pagePos has
     * ordinal 3 and is bound at index 4.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, BookRecordBean entity) {
        // Null fields are left unbound, so clearing first makes them NULL on a reused statement.
        stmt.clearBindings();
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(1, bookId);
        }
        // chapter and pagePos come from primitive getters, so they are bound on every call and
        // never leave their NOT NULL columns empty.
        stmt.bindLong(2, entity.getChapter());
        String chapterTitle = entity.getChapterTitle();
        if (chapterTitle != null) {
            stmt.bindString(3, chapterTitle);
        }
        stmt.bindLong(4, entity.getPagePos());
        String lastRead = entity.getLastRead();
        if (lastRead != null) {
            stmt.bindString(5, lastRead);
        }
        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(6, bookName);
        }
        String penName = entity.getPenName();
        if (penName != null) {
            stmt.bindString(7, penName);
        }
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(8, cover);
        }
        // The Integer is unboxed and widened to long for bindLong. The null check before it keeps
        // unboxing from throwing.
        Integer fromWeb = entity.getFromWeb();
        if (fromWeb != null) {
            stmt.bindLong(9, fromWeb);
        }
        String webCode = entity.getWebCode();
        if (webCode != null) {
            stmt.bindString(10, webCode);
        }
        String webName = entity.getWebName();
        if (webName != null) {
            stmt.bindString(11, webName);
        }
        String fromType = entity.getFromType();
        if (fromType != null) {
            stmt.bindString(12, fromType);
        }
        String bookUrl = entity.getBookUrl();
        if (bookUrl != null) {
            stmt.bindString(13, bookUrl);
        }
    }

    /** Same bindings, for the platform statement. */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BookRecordBean entity) {
        // Wraps the platform statement so both overloads share the one binding routine above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The bookId sits at position 0 relative to offset. The offset lets the base class read
        // this entity from a row whose columns do not start at column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public BookRecordBean readEntity(Cursor cursor, int offset) {
        // Builds an empty bean with the no-argument constructor, then fills every field through
        // the overload below.
        BookRecordBean entity = new BookRecordBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BookRecordBean entity, int offset) {
        entity.setBookId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        // No isNull check here, because CHAPTER and PAGE_POS are NOT NULL columns that match
        // primitive fields.
        entity.setChapter(cursor.getInt(offset + 1));
        entity.setChapterTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPagePos(cursor.getInt(offset + 3));
        entity.setLastRead(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBookName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPenName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCover(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // getInt is boxed into the Integer setter only when the column holds a value, so NULL
        // stays distinct from 0.
        entity.setFromWeb(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setWebCode(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setWebName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFromType(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setBookUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    }

    @Override
    protected final String updateKeyAfterInsert(BookRecordBean entity, long rowId) {
        // rowId is ignored. The key is the bookId that was already set before the insert, so it is
        // returned unchanged.
        return entity.getBookId();
    }

    @Override
    public String getKey(BookRecordBean entity) {
        // Accepts null and returns null. hasKey below calls a method on its argument, so it needs
        // a non-null entity.
        return entity != null ? entity.getBookId() : null;
    }

    @Override
    public boolean hasKey(BookRecordBean entity) {
        return entity.getBookId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // A constant true, telling AbstractDao that entities of this type may be changed after
        // they are built.
        return true;
    }
}
