/*
 * Maps DownBookBean objects to rows of DOWN_BOOK_BEAN, with the string taskId as primary key.
 * Writes go through bindValues, which fills statement parameters 1 to 18 in column order. Reads go
 * through readEntity, which pulls the same eighteen columns from a cursor starting at a given
 * offset. The Properties ordinals, the column list in createTable, the bind indexes and the cursor
 * offsets must stay in the same order, because nothing checks them against each other. The key
 * comes from the caller rather than from SQLite's rowid, so an entity needs a taskId before it can
 * be stored.
 */
package com.teldalio.weyue.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.teldalio.weyue.db.entity.DownBookBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO that maps DownBookBean to the DOWN_BOOK_BEAN table, keyed by taskId. One row per download task.
 */
public class DownBookBeanDao extends AbstractDao<DownBookBean, String> {

    /**
     * The same literal is repeated in the SQL of createTable and dropTable; renaming one without
     * the others points at a table that does not exist.
     */
    public static final String TABLENAME = "DOWN_BOOK_BEAN";

    /**
     * Properties of entity DownBookBean.<br/>
     * Can be used for QueryBuilder and for referencing column names. Ordinals follow the column
     * order in createTable, the bind index (ordinal + 1) and the cursor offset in readEntity.
     */
    public static class Properties {
        /**
         * This is the only property with the primary-key flag set, and its String type matches the
         * DAO's key type.
         */
        public final static Property TaskId = new Property(0, String.class, "taskId", true, "TASK_ID");
        /**
         * Boxed types such as Long and Integer can hold null and map to nullable columns;
         * DownLoadBookBeanDao's status uses a primitive int instead.
         */
        public final static Property BookId = new Property(1, Long.class, "bookId", false, "BOOK_ID");
        public final static Property BookName = new Property(2, String.class, "bookName", false, "BOOK_NAME");
        public final static Property PenName = new Property(3, String.class, "penName", false, "PEN_NAME");
        public final static Property FromUrl = new Property(4, String.class, "fromUrl", false, "FROM_URL");
        public final static Property TaskStep = new Property(5, String.class, "taskStep", false, "TASK_STEP");
        public final static Property FromWeb = new Property(6, Integer.class, "fromWeb", false, "FROM_WEB");
        public final static Property WebCode = new Property(7, String.class, "webCode", false, "WEB_CODE");
        public final static Property WebName = new Property(8, String.class, "webName", false, "WEB_NAME");
        public final static Property TaskState = new Property(9, String.class, "taskState", false, "TASK_STATE");
        public final static Property ChapterTotal = new Property(10, Integer.class, "chapterTotal", false, "CHAPTER_TOTAL");
        public final static Property CacheNumb = new Property(11, Integer.class, "cacheNumb", false, "CACHE_NUMB");
        public final static Property Origin = new Property(12, String.class, "origin", false, "ORIGIN");
        public final static Property TocUrl = new Property(13, String.class, "tocUrl", false, "TOC_URL");
        public final static Property Kind = new Property(14, String.class, "kind", false, "KIND");
        public final static Property Type = new Property(15, Integer.class, "type", false, "TYPE");
        public final static Property OriginOrder = new Property(16, Integer.class, "originOrder", false, "ORIGIN_ORDER");
        public final static Property Variable = new Property(17, String.class, "variable", false, "VARIABLE");
    }

    public DownBookBeanDao(DaoConfig config) {
        super(config);
    }

    public DownBookBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // An empty constraint gives plain CREATE TABLE, which throws if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // TASK_ID is the only NOT NULL column. Every other column accepts NULL, which matches the
        // null checks in bindValues and readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWN_BOOK_BEAN\" (" + //
                "\"TASK_ID\" TEXT PRIMARY KEY NOT NULL," + // 0: taskId
                "\"BOOK_ID\" INTEGER," + // 1: bookId
                "\"BOOK_NAME\" TEXT," + // 2: bookName
                "\"PEN_NAME\" TEXT," + // 3: penName
                "\"FROM_URL\" TEXT," + // 4: fromUrl
                "\"TASK_STEP\" TEXT," + // 5: taskStep
                "\"FROM_WEB\" INTEGER," + // 6: fromWeb
                "\"WEB_CODE\" TEXT," + // 7: webCode
                "\"WEB_NAME\" TEXT," + // 8: webName
                "\"TASK_STATE\" TEXT," + // 9: taskState
                "\"CHAPTER_TOTAL\" INTEGER," + // 10: chapterTotal
                "\"CACHE_NUMB\" INTEGER," + // 11: cacheNumb
                "\"ORIGIN\" TEXT," + // 12: origin
                "\"TOC_URL\" TEXT," + // 13: tocUrl
                "\"KIND\" TEXT," + // 14: kind
                "\"TYPE\" INTEGER," + // 15: type
                "\"ORIGIN_ORDER\" INTEGER," + // 16: originOrder
                "\"VARIABLE\" TEXT);"); // 17: variable
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With IF EXISTS, dropping a table that is absent does nothing instead of raising an
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWN_BOOK_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownBookBean entity) {
        // Null fields are left unbound, so clearing first makes them NULL on a reused statement.
        stmt.clearBindings();
        // Bind parameters are 1-based, so taskId at ordinal 0 goes to parameter 1, and each later
        // field uses its ordinal + 1, up to 18 for variable.
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(1, taskId);
        }
        Long bookId = entity.getBookId();
        if (bookId != null) {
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
        String fromUrl = entity.getFromUrl();
        if (fromUrl != null) {
            stmt.bindString(5, fromUrl);
        }
        String taskStep = entity.getTaskStep();
        if (taskStep != null) {
            stmt.bindString(6, taskStep);
        }
        Integer fromWeb = entity.getFromWeb();
        if (fromWeb != null) {
            // Integer fields such as fromWeb are widened to long for bindLong, and readEntity
            // narrows them back with getInt.
            stmt.bindLong(7, fromWeb);
        }
        String webCode = entity.getWebCode();
        if (webCode != null) {
            stmt.bindString(8, webCode);
        }
        String webName = entity.getWebName();
        if (webName != null) {
            stmt.bindString(9, webName);
        }
        String taskState = entity.getTaskState();
        if (taskState != null) {
            stmt.bindString(10, taskState);
        }
        Integer chapterTotal = entity.getChapterTotal();
        if (chapterTotal != null) {
            stmt.bindLong(11, chapterTotal);
        }
        Integer cacheNumb = entity.getCacheNumb();
        if (cacheNumb != null) {
            stmt.bindLong(12, cacheNumb);
        }
        String origin = entity.getOrigin();
        if (origin != null) {
            stmt.bindString(13, origin);
        }
        String tocUrl = entity.getTocUrl();
        if (tocUrl != null) {
            stmt.bindString(14, tocUrl);
        }
        String kind = entity.getKind();
        if (kind != null) {
            stmt.bindString(15, kind);
        }
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(16, type);
        }
        Integer originOrder = entity.getOriginOrder();
        if (originOrder != null) {
            stmt.bindLong(17, originOrder);
        }
        String variable = entity.getVariable();
        if (variable != null) {
            stmt.bindString(18, variable);
        }
    }

    /** Same bindings, for the platform statement. */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DownBookBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, and TASK_ID is the first
        // of them.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public DownBookBean readEntity(Cursor cursor, int offset) {
        // Builds an empty bean and fills it through the three-argument form, so the
        // column-to-field mapping lives in one place.
        DownBookBean entity = new DownBookBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DownBookBean entity, int offset) {
        // Each column is checked with isNull first, so a NULL comes back as null rather than as
        // whatever getLong or getInt returns for NULL.
        entity.setTaskId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        // For example, a row with BOOK_ID NULL and FROM_WEB 1 yields bookId null and fromWeb 1.
        entity.setBookId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setBookName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPenName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFromUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTaskStep(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFromWeb(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setWebCode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setWebName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTaskState(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setChapterTotal(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setCacheNumb(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setOrigin(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTocUrl(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setKind(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setType(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setOriginOrder(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setVariable(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
    }

    @Override
    protected final String updateKeyAfterInsert(DownBookBean entity, long rowId) {
        // Returns the taskId already set and ignores rowId, because the key is the caller's string
        // and not SQLite's rowid.
        return entity.getTaskId();
    }

    @Override
    public String getKey(DownBookBean entity) {
        // Returns null for a null entity instead of throwing.
        return entity != null ? entity.getTaskId() : null;
    }

    @Override
    public boolean hasKey(DownBookBean entity) {
        // Returns false only when taskId is null. It dereferences entity, so a null entity throws
        // NullPointerException here.
        return entity.getTaskId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
