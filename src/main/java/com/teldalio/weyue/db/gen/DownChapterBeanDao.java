/*
 * Maps DownChapterBean objects to rows of DOWN_CHAPTER_BEAN, keyed by a string taskId set by the
 * caller. bindValues writes fourteen fields to parameters 1 to 14. readEntity reads them back from
 * cursor columns offset through offset + 13, in the column order of createTable and the Properties
 * ordinals. Keeping those four orderings aligned is the rule any column change must follow.
 */
package com.teldalio.weyue.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.teldalio.weyue.db.entity.DownChapterBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO that maps DownChapterBean to the DOWN_CHAPTER_BEAN table, keyed by taskId. A chapter of a download task; bookTaskId is the task it belongs to.
 */
public class DownChapterBeanDao extends AbstractDao<DownChapterBean, String> {

    /**
     * The same literal is repeated by hand in the SQL of createTable and dropTable.
     */
    public static final String TABLENAME = "DOWN_CHAPTER_BEAN";

    /**
     * Properties of entity DownChapterBean.<br/>
     * Can be used for QueryBuilder and for referencing column names. Ordinals follow the column
     * order in createTable, the bind index (ordinal + 1) and the cursor offset in readEntity.
     */
    public static class Properties {
        /**
         * This is the chapter's own key, separate from BookTaskId. A plain insert of a second row
         * with the same taskId fails on the primary key.
         */
        public final static Property TaskId = new Property(0, String.class, "taskId", true, "TASK_ID");
        public final static Property ChapterId = new Property(1, Long.class, "chapterId", false, "CHAPTER_ID");
        public final static Property ChapterName = new Property(2, String.class, "chapterName", false, "CHAPTER_NAME");
        public final static Property ChapterUrl = new Property(3, String.class, "chapterUrl", false, "CHAPTER_URL");
        public final static Property BookId = new Property(4, Long.class, "bookId", false, "BOOK_ID");
        public final static Property BookTaskId = new Property(5, String.class, "bookTaskId", false, "BOOK_TASK_ID");
        public final static Property FromWeb = new Property(6, Integer.class, "fromWeb", false, "FROM_WEB");
        public final static Property TaskState = new Property(7, String.class, "taskState", false, "TASK_STATE");
        public final static Property Origin = new Property(8, String.class, "origin", false, "ORIGIN");
        public final static Property BaseUrl = new Property(9, String.class, "baseUrl", false, "BASE_URL");
        public final static Property BookUrl = new Property(10, String.class, "bookUrl", false, "BOOK_URL");
        /**
         * INDEX is an SQL keyword. The column works in createTable only because its name is
         * double-quoted there, and hand-written SQL must quote it the same way.
         */
        public final static Property Index = new Property(11, Integer.class, "index", false, "INDEX");
        public final static Property ResourceUrl = new Property(12, String.class, "resourceUrl", false, "RESOURCE_URL");
        public final static Property Tag = new Property(13, String.class, "tag", false, "TAG");
    }

    public DownChapterBeanDao(DaoConfig config) {
        super(config);
    }

    public DownChapterBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // An empty constraint gives plain CREATE TABLE, which throws if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // BOOK_TASK_ID and BOOK_ID are plain columns with no REFERENCES clause, so deleting a row
        // from DOWN_BOOK_BEAN leaves its chapter rows in this table.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWN_CHAPTER_BEAN\" (" + //
                "\"TASK_ID\" TEXT PRIMARY KEY NOT NULL," + // 0: taskId
                "\"CHAPTER_ID\" INTEGER," + // 1: chapterId
                "\"CHAPTER_NAME\" TEXT," + // 2: chapterName
                "\"CHAPTER_URL\" TEXT," + // 3: chapterUrl
                "\"BOOK_ID\" INTEGER," + // 4: bookId
                "\"BOOK_TASK_ID\" TEXT," + // 5: bookTaskId
                "\"FROM_WEB\" INTEGER," + // 6: fromWeb
                "\"TASK_STATE\" TEXT," + // 7: taskState
                "\"ORIGIN\" TEXT," + // 8: origin
                "\"BASE_URL\" TEXT," + // 9: baseUrl
                "\"BOOK_URL\" TEXT," + // 10: bookUrl
                "\"INDEX\" INTEGER," + // 11: index
                "\"RESOURCE_URL\" TEXT," + // 12: resourceUrl
                "\"TAG\" TEXT);"); // 13: tag
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With IF EXISTS, dropping a table that is absent does nothing instead of raising an
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWN_CHAPTER_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownChapterBean entity) {
        // Null fields are left unbound, so clearing first makes them NULL on a reused statement.
        stmt.clearBindings();
        // Parameter numbers run from 1 to 14, each one above its Properties ordinal; for example,
        // bookTaskId at ordinal 5 binds to 6.
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(1, taskId);
        }
        Long chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindLong(2, chapterId);
        }
        String chapterName = entity.getChapterName();
        if (chapterName != null) {
            stmt.bindString(3, chapterName);
        }
        String chapterUrl = entity.getChapterUrl();
        if (chapterUrl != null) {
            stmt.bindString(4, chapterUrl);
        }
        Long bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindLong(5, bookId);
        }
        String bookTaskId = entity.getBookTaskId();
        if (bookTaskId != null) {
            stmt.bindString(6, bookTaskId);
        }
        Integer fromWeb = entity.getFromWeb();
        if (fromWeb != null) {
            stmt.bindLong(7, fromWeb);
        }
        String taskState = entity.getTaskState();
        if (taskState != null) {
            stmt.bindString(8, taskState);
        }
        String origin = entity.getOrigin();
        if (origin != null) {
            stmt.bindString(9, origin);
        }
        String baseUrl = entity.getBaseUrl();
        if (baseUrl != null) {
            stmt.bindString(10, baseUrl);
        }
        String bookUrl = entity.getBookUrl();
        if (bookUrl != null) {
            stmt.bindString(11, bookUrl);
        }
        // index is widened from Integer to long for bindLong, and readEntity narrows it back with
        // getInt.
        Integer index = entity.getIndex();
        if (index != null) {
            stmt.bindLong(12, index);
        }
        String resourceUrl = entity.getResourceUrl();
        if (resourceUrl != null) {
            stmt.bindString(13, resourceUrl);
        }
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(14, tag);
        }
    }

    /** Same bindings, for the platform statement. */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DownChapterBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, with TASK_ID first.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public DownChapterBean readEntity(Cursor cursor, int offset) {
        // Creates an empty bean and delegates to the three-argument form, which holds the whole
        // mapping.
        DownChapterBean entity = new DownChapterBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DownChapterBean entity, int offset) {
        // isNull is checked before each get, so NULL columns come back as null fields rather than
        // as whatever the cursor getter yields for NULL.
        entity.setTaskId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setChapterId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setChapterName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setChapterUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBookId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setBookTaskId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFromWeb(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setTaskState(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setOrigin(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setBaseUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setBookUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // For example, INDEX 3 is read as Integer 3, while a NULL INDEX is read as null and not 0.
        entity.setIndex(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setResourceUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTag(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
    }

    @Override
    protected final String updateKeyAfterInsert(DownChapterBean entity, long rowId) {
        // rowId is ignored because the key is the caller-set taskId, not SQLite's rowid.
        return entity.getTaskId();
    }

    @Override
    public String getKey(DownChapterBean entity) {
        // Returns null for a null entity instead of throwing.
        return entity != null ? entity.getTaskId() : null;
    }

    @Override
    public boolean hasKey(DownChapterBean entity) {
        // Dereferences entity, so a null entity throws. Otherwise it returns false only for a null
        // taskId.
        return entity.getTaskId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
