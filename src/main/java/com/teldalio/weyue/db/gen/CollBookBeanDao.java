/*
 * Converts CollBookBean objects to and from rows of a 22-column SQLite table for greenDAO's
 * AbstractDao. createTable and dropTable manage the schema. bindValues writes an entity's fields
 * into a prepared statement at indices 1 to 22, and readEntity restores them from a cursor
 * starting at a given offset. The text _id is the primary key, and the entity supplies it. Three
 * boolean fields are stored as INTEGER 1 or 0 in NOT NULL columns. Every other non-key column is
 * nullable, and its field is bound only when non-null. Column order, Properties ordinals, bind
 * indices and cursor offsets have to change together.
 */
package com.teldalio.weyue.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.teldalio.weyue.db.entity.CollBookBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO that maps CollBookBean to the COLL_BOOK_BEAN table, keyed by _id. The chapter list is not a column: it lives in the book_chapter table.
 */
public class CollBookBeanDao extends AbstractDao<CollBookBean, String> {

    /**
     * Must equal the quoted name written into createTable and dropTable. Otherwise the DAO queries
     * a table that those methods never create or drop.
     */
    public static final String TABLENAME = "COLL_BOOK_BEAN";

    /**
     * Properties of entity CollBookBean.<br/>
     * Can be used for QueryBuilder and for referencing column names. Ordinals follow the column
     * order in createTable, the bind index (ordinal + 1) and the cursor offset in readEntity.
     */
    public static class Properties {
        /**
         * The only property flagged as primary key. Its String type makes the key text that the
         * application supplies, not a rowid.
         */
        public final static Property _id = new Property(0, String.class, "_id", true, "_ID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Author = new Property(2, String.class, "author", false, "AUTHOR");
        public final static Property ShortIntro = new Property(3, String.class, "shortIntro", false, "SHORT_INTRO");
        public final static Property Cover = new Property(4, String.class, "cover", false, "COVER");
        /**
         * A primitive boolean, stored in an INTEGER NOT NULL column as 1 for true and 0 for false.
         * IsUpdate and IsLocal follow the same rule.
         */
        public final static Property HasCp = new Property(5, boolean.class, "hasCp", false, "HAS_CP");
        public final static Property Updated = new Property(6, String.class, "updated", false, "UPDATED");
        public final static Property LastRead = new Property(7, String.class, "lastRead", false, "LAST_READ");
        public final static Property LastChapter = new Property(8, String.class, "lastChapter", false, "LAST_CHAPTER");
        public final static Property IsUpdate = new Property(9, boolean.class, "isUpdate", false, "IS_UPDATE");
        public final static Property IsLocal = new Property(10, boolean.class, "isLocal", false, "IS_LOCAL");
        public final static Property FromType = new Property(11, String.class, "fromType", false, "FROM_TYPE");
        /**
         * FromWeb, Type and OriginOrder are Integer rather than primitive. Unlike the booleans,
         * they may be null in the table.
         */
        public final static Property FromWeb = new Property(12, Integer.class, "fromWeb", false, "FROM_WEB");
        public final static Property WebCode = new Property(13, String.class, "webCode", false, "WEB_CODE");
        public final static Property WebName = new Property(14, String.class, "webName", false, "WEB_NAME");
        public final static Property BookUrl = new Property(15, String.class, "bookUrl", false, "BOOK_URL");
        public final static Property Kind = new Property(16, String.class, "kind", false, "KIND");
        public final static Property Type = new Property(17, Integer.class, "type", false, "TYPE");
        public final static Property OriginOrder = new Property(18, Integer.class, "originOrder", false, "ORIGIN_ORDER");
        public final static Property Variable = new Property(19, String.class, "variable", false, "VARIABLE");
        public final static Property TocUrl = new Property(20, String.class, "tocUrl", false, "TOC_URL");
        public final static Property Origin = new Property(21, String.class, "origin", false, "ORIGIN");
    }

    public CollBookBeanDao(DaoConfig config) {
        super(config);
    }

    public CollBookBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _ID is TEXT PRIMARY KEY NOT NULL, so a plain insert of an _id already stored fails, and
        // an entity with a null _id cannot be stored. The three boolean columns are NOT NULL
        // because their fields are primitives.
        db.execSQL("CREATE TABLE " + constraint + "\"COLL_BOOK_BEAN\" (" + //
                "\"_ID\" TEXT PRIMARY KEY NOT NULL," + // 0: _id
                "\"TITLE\" TEXT," + // 1: title
                "\"AUTHOR\" TEXT," + // 2: author
                "\"SHORT_INTRO\" TEXT," + // 3: shortIntro
                "\"COVER\" TEXT," + // 4: cover
                "\"HAS_CP\" INTEGER NOT NULL," + // 5: hasCp
                "\"UPDATED\" TEXT," + // 6: updated
                "\"LAST_READ\" TEXT," + // 7: lastRead
                "\"LAST_CHAPTER\" TEXT," + // 8: lastChapter
                "\"IS_UPDATE\" INTEGER NOT NULL," + // 9: isUpdate
                "\"IS_LOCAL\" INTEGER NOT NULL," + // 10: isLocal
                "\"FROM_TYPE\" TEXT," + // 11: fromType
                "\"FROM_WEB\" INTEGER," + // 12: fromWeb
                "\"WEB_CODE\" TEXT," + // 13: webCode
                "\"WEB_NAME\" TEXT," + // 14: webName
                "\"BOOK_URL\" TEXT," + // 15: bookUrl
                "\"KIND\" TEXT," + // 16: kind
                "\"TYPE\" INTEGER," + // 17: type
                "\"ORIGIN_ORDER\" INTEGER," + // 18: originOrder
                "\"VARIABLE\" TEXT," + // 19: variable
                "\"TOC_URL\" TEXT," + // 20: tocUrl
                "\"ORIGIN\" TEXT);"); // 21: origin
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COLL_BOOK_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Each index is the Properties ordinal plus one. For example, hasCp has ordinal 5 and binds at
     * 6, and origin has ordinal 21 and binds at 22.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CollBookBean entity) {
        // Null fields are left unbound, so clearing first makes them NULL on a reused statement.
        stmt.clearBindings();
        String _id = entity.get_id();
        if (_id != null) {
            stmt.bindString(1, _id);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(3, author);
        }
        String shortIntro = entity.getShortIntro();
        if (shortIntro != null) {
            stmt.bindString(4, shortIntro);
        }
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(5, cover);
        }
        // Booleans are written as long 1 or 0, so hasCp true binds 1L. They are bound on every
        // call and never left NULL.
        stmt.bindLong(6, entity.isHasCp() ? 1L : 0L);
        String updated = entity.getUpdated();
        if (updated != null) {
            stmt.bindString(7, updated);
        }
        String lastRead = entity.getLastRead();
        if (lastRead != null) {
            stmt.bindString(8, lastRead);
        }
        String lastChapter = entity.getLastChapter();
        if (lastChapter != null) {
            stmt.bindString(9, lastChapter);
        }
        // isUpdate and isLocal have ordinals 9 and 10, so they bind at indices 10 and 11. They sit
        // between the text columns lastChapter and fromType.
        stmt.bindLong(10, entity.isUpdate() ? 1L : 0L);
        stmt.bindLong(11, entity.isLocal() ? 1L : 0L);
        String fromType = entity.getFromType();
        if (fromType != null) {
            stmt.bindString(12, fromType);
        }
        // The Integer is unboxed and widened to long for bindLong. The null check before it keeps
        // a null from throwing during unboxing.
        Integer fromWeb = entity.getFromWeb();
        if (fromWeb != null) {
            stmt.bindLong(13, fromWeb);
        }
        String webCode = entity.getWebCode();
        if (webCode != null) {
            stmt.bindString(14, webCode);
        }
        String webName = entity.getWebName();
        if (webName != null) {
            stmt.bindString(15, webName);
        }
        String bookUrl = entity.getBookUrl();
        if (bookUrl != null) {
            stmt.bindString(16, bookUrl);
        }
        String kind = entity.getKind();
        if (kind != null) {
            stmt.bindString(17, kind);
        }
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(18, type);
        }
        Integer originOrder = entity.getOriginOrder();
        if (originOrder != null) {
            stmt.bindLong(19, originOrder);
        }
        String variable = entity.getVariable();
        if (variable != null) {
            stmt.bindString(20, variable);
        }
        String tocUrl = entity.getTocUrl();
        if (tocUrl != null) {
            stmt.bindString(21, tocUrl);
        }
        String origin = entity.getOrigin();
        if (origin != null) {
            stmt.bindString(22, origin);
        }
    }

    /** Same bindings, for the platform statement. */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CollBookBean entity) {
        // Wraps the platform statement so both overloads share the binding routine above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The _id sits at position 0 relative to offset. The offset lets the base class read this
        // entity from a row whose columns start later.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public CollBookBean readEntity(Cursor cursor, int offset) {
        // Builds an empty bean with the no-argument constructor, then fills all 22 fields through
        // the overload below.
        CollBookBean entity = new CollBookBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CollBookBean entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAuthor(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setShortIntro(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCover(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Any non-zero stored value reads as true: 1 gives true, 0 gives false, and a value such
        // as 2 also gives true. There is no null check because the column is NOT NULL.
        entity.setHasCp(cursor.getShort(offset + 5) != 0);
        entity.setUpdated(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLastRead(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLastChapter(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIsUpdate(cursor.getShort(offset + 9) != 0);
        entity.setIsLocal(cursor.getShort(offset + 10) != 0);
        entity.setFromType(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        // Integer fields are read with getInt and boxed only when the column is not NULL, so NULL
        // stays distinct from 0.
        entity.setFromWeb(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setWebCode(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setWebName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setBookUrl(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setKind(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setType(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setOriginOrder(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setVariable(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setTocUrl(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setOrigin(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
    }

    @Override
    protected final String updateKeyAfterInsert(CollBookBean entity, long rowId) {
        // rowId is ignored. The _id was set on the entity before the insert, so it is returned
        // unchanged as the key.
        return entity.get_id();
    }

    @Override
    public String getKey(CollBookBean entity) {
        // Accepts null and returns null. hasKey below needs a non-null entity because it calls
        // get_id directly.
        return entity != null ? entity.get_id() : null;
    }

    @Override
    public boolean hasKey(CollBookBean entity) {
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // A constant true, telling AbstractDao that entities of this type may be changed after
        // they are built.
        return true;
    }
}
