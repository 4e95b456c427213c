/*
 * Converts BookInfoBean objects to and from rows of one SQLite table for greenDAO: createTable
 * declares seventeen columns, bindValues copies a bean into a statement and readEntity copies a
 * cursor row back, each walking the columns in the same order. Every field is an object type, so
 * apart from the key every column may be NULL and a null field round-trips as null. The text key
 * is chosen by the caller, not by SQLite.
 */
package com.teldalio.weyue.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.teldalio.weyue.db.entity.BookInfoBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO that maps BookInfoBean to the book_info table, keyed by Id. Rows are grouped by bizType, book name and pen name.
 */
public class BookInfoBeanDao extends AbstractDao<BookInfoBean, String> {

    /**
     * createTable and dropTable write "book_info" literally, so a rename here must be repeated
     * there.
     */
    public static final String TABLENAME = "book_info";

    /**
     * Properties of entity BookInfoBean.<br/>
     * Can be used for QueryBuilder and for referencing column names. Ordinals follow the column
     * order in createTable, the bind index (ordinal + 1) and the cursor offset in readEntity.
     */
    public static class Properties {
        /**
         * The only primary-key property; the ID column is TEXT PRIMARY KEY NOT NULL, so every row
         * needs its own non-null Id.
         */
        public final static Property Id = new Property(0, String.class, "Id", true, "ID");
        /**
         * A numeric Long column separate from the text Id key; the two are set independently.
         */
        public final static Property BookId = new Property(1, Long.class, "bookId", false, "BOOK_ID");
        public final static Property BookName = new Property(2, String.class, "bookName", false, "BOOK_NAME");
        public final static Property PenName = new Property(3, String.class, "penName", false, "PEN_NAME");
        public final static Property FromType = new Property(4, String.class, "fromType", false, "FROM_TYPE");
        public final static Property UpdateDate = new Property(5, String.class, "updateDate", false, "UPDATE_DATE");
        public final static Property WebCode = new Property(6, String.class, "webCode", false, "WEB_CODE");
        public final static Property WebName = new Property(7, String.class, "webName", false, "WEB_NAME");
        public final static Property FromWeb = new Property(8, Integer.class, "fromWeb", false, "FROM_WEB");
        public final static Property BizType = new Property(9, String.class, "bizType", false, "BIZ_TYPE");
        public final static Property BookUrl = new Property(10, String.class, "bookUrl", false, "BOOK_URL");
        public final static Property Origin = new Property(11, String.class, "origin", false, "ORIGIN");
        public final static Property TocUrl = new Property(12, String.class, "tocUrl", false, "TOC_URL");
        public final static Property Kind = new Property(13, String.class, "kind", false, "KIND");
        public final static Property Type = new Property(14, Integer.class, "type", false, "TYPE");
        public final static Property OriginOrder = new Property(15, Integer.class, "originOrder", false, "ORIGIN_ORDER");
        /**
         * The last ordinal, 16, is bound at parameter 17 and read at offset + 16.
         */
        public final static Property Variable = new Property(16, String.class, "variable", false, "VARIABLE");
    }

    public BookInfoBeanDao(DaoConfig config) {
        super(config);
    }

    public BookInfoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true yields CREATE TABLE IF NOT EXISTS "book_info" (...), a no-op when the
        // table already exists; with false a second call fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"book_info\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL," + // 0: Id
                "\"BOOK_ID\" INTEGER," + // 1: bookId
                "\"BOOK_NAME\" TEXT," + // 2: bookName
                "\"PEN_NAME\" TEXT," + // 3: penName
                "\"FROM_TYPE\" TEXT," + // 4: fromType
                "\"UPDATE_DATE\" TEXT," + // 5: updateDate
                "\"WEB_CODE\" TEXT," + // 6: webCode
                "\"WEB_NAME\" TEXT," + // 7: webName
                "\"FROM_WEB\" INTEGER," + // 8: fromWeb
                "\"BIZ_TYPE\" TEXT," + // 9: bizType
                "\"BOOK_URL\" TEXT," + // 10: bookUrl
                "\"ORIGIN\" TEXT," + // 11: origin
                "\"TOC_URL\" TEXT," + // 12: tocUrl
                "\"KIND\" TEXT," + // 13: kind
                "\"TYPE\" INTEGER," + // 14: type
                "\"ORIGIN_ORDER\" INTEGER," + // 15: originOrder
                "\"VARIABLE\" TEXT);"); // 16: variable
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true adds IF EXISTS, so dropping a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"book_info\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BookInfoBean entity) {
        // Null fields are left unbound, so clearing first makes them NULL on a reused statement.
        stmt.clearBindings();
        // Parameters count from 1, so the field at ordinal n goes to index n + 1: Id to 1, fromWeb
        // (ordinal 8) to 9, variable (ordinal 16) to 17.
        String Id = entity.getId();
        // A null Id leaves parameter 1 unbound; the NOT NULL key column then rejects the insert,
        // so the Id must be set first.
        if (Id != null) {
            stmt.bindString(1, Id);
        }
        Long bookId = entity.getBookId();
        if (bookId != null) {
            // The Long is unboxed for bindLong; a null bookId skips this step and leaves the
            // column NULL.
            stmt.bindLong(2, bookId);
        }
        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(3, bookName);
        }
        String penName = entity.getPenName();
        if (penName != null) {
            stmt.bindString(4, penName);
        }
        String fromType = entity.getFromType();
        if (fromType != null) {
            stmt.bindString(5, fromType);
        }
        String updateDate = entity.getUpdateDate();
        if (updateDate != null) {
            stmt.bindString(6, updateDate);
        }
        String webCode = entity.getWebCode();
        if (webCode != null) {
            stmt.bindString(7, webCode);
        }
        String webName = entity.getWebName();
        if (webName != null) {
            stmt.bindString(8, webName);
        }
        Integer fromWeb = entity.getFromWeb();
        if (fromWeb != null) {
            // Integer fields such as fromWeb, type and originOrder are unboxed and widened to long
            // for bindLong.
            stmt.bindLong(9, fromWeb);
        }
        String bizType = entity.getBizType();
        if (bizType != null) {
            stmt.bindString(10, bizType);
        }
        String bookUrl = entity.getBookUrl();
        if (bookUrl != null) {
            stmt.bindString(11, bookUrl);
        }
        String origin = entity.getOrigin();
        if (origin != null) {
            stmt.bindString(12, origin);
        }
        String tocUrl = entity.getTocUrl();
        if (tocUrl != null) {
            stmt.bindString(13, tocUrl);
        }
        String kind = entity.getKind();
        if (kind != null) {
            stmt.bindString(14, kind);
        }
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(15, type);
        }
        Integer originOrder = entity.getOriginOrder();
        if (originOrder != null) {
            stmt.bindLong(16, originOrder);
        }
        String variable = entity.getVariable();
        if (variable != null) {
            stmt.bindString(17, variable);
        }
    }

    /** Same bindings, for the platform statement. */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BookInfoBean entity) {
        // Wraps the platform statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads just the key column at offset + 0; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public BookInfoBean readEntity(Cursor cursor, int offset) {
        // Builds an empty bean and fills it with the three-argument overload, so both read paths
        // use the same mapping.
        BookInfoBean entity = new BookInfoBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BookInfoBean entity, int offset) {
        // offset marks where this table's columns start in the row: at offset 0 bookName is column
        // 2 and variable column 16; at offset 10 they are columns 12 and 26.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        // Checking isNull first keeps a NULL as null, which the primitive result of getLong alone
        // cannot return.
        entity.setBookId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setBookName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPenName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFromType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUpdateDate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setWebCode(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setWebName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // The same holds for the Integer columns: getInt returns a primitive, so only the isNull
        // check lets fromWeb come back as null.
        entity.setFromWeb(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setBizType(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setBookUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setOrigin(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTocUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setKind(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setType(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setOriginOrder(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setVariable(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
    }

    @Override
    protected final String updateKeyAfterInsert(BookInfoBean entity, long rowId) {
        // The text Id is the key, so the rowId returned by the insert is not used.
        return entity.getId();
    }

    @Override
    public String getKey(BookInfoBean entity) {
        // Returns null for a null entity rather than throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(BookInfoBean entity) {
        // Dereferences entity, so unlike getKey it needs a non-null argument.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true tells the base class that entities have setters and can be filled in place, as the
        // three-argument readEntity does.
        return true;
    }
}
