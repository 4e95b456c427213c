/*
 * Maps DownLoadBookBean to DOWN_LOAD_BOOK_BEAN, a five-column table keyed by a string taskId set
 * by the caller. status is a primitive int stored in a NOT NULL column, so it is bound and read
 * without a null branch. The other four fields follow the skip-if-null and isNull pattern. Column
 * order, parameters 1 to 5 and cursor offsets 0 to 4 must all match the Properties ordinals.
 */
package com.teldalio.weyue.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.teldalio.weyue.db.entity.DownLoadBookBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO that maps DownLoadBookBean to the DOWN_LOAD_BOOK_BEAN table, keyed by taskId. 
 */
public class DownLoadBookBeanDao extends AbstractDao<DownLoadBookBean, String> {

    /**
     * The same literal is repeated by hand in the SQL of createTable and dropTable.
     */
    public static final String TABLENAME = "DOWN_LOAD_BOOK_BEAN";

    /**
     * Properties of entity DownLoadBookBean.<br/>
     * Can be used for QueryBuilder and for referencing column names. Ordinals follow the column
     * order in createTable, the bind index (ordinal + 1) and the cursor offset in readEntity.
     */
    public static class Properties {
        public final static Property TaskId = new Property(0, String.class, "taskId", true, "TASK_ID");
        public final static Property BookId = new Property(1, Long.class, "bookId", false, "BOOK_ID");
        /**
         * int.class goes with the NOT NULL column: the field has no null state, so its value is
         * always written as it is.
         */
        public final static Property Status = new Property(2, int.class, "status", false, "STATUS");
        public final static Property FromWeb = new Property(3, Integer.class, "fromWeb", false, "FROM_WEB");
        public final static Property WebName = new Property(4, String.class, "webName", false, "WEB_NAME");
    }

    public DownLoadBookBeanDao(DaoConfig config) {
        super(config);
    }

    public DownLoadBookBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // STATUS is the only NOT NULL column besides the key. A row inserted by other SQL without
        // a STATUS value is rejected.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWN_LOAD_BOOK_BEAN\" (" + //
                "\"TASK_ID\" TEXT PRIMARY KEY NOT NULL," + // 0: taskId
                "\"BOOK_ID\" INTEGER," + // 1: bookId
                "\"STATUS\" INTEGER NOT NULL," + // 2: status
                "\"FROM_WEB\" INTEGER," + // 3: fromWeb
                "\"WEB_NAME\" TEXT);"); // 4: webName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With IF EXISTS, dropping a table that is absent does nothing instead of raising an
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWN_LOAD_BOOK_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownLoadBookBean entity) {
        // Null fields are left unbound, so clearing first makes them NULL on a reused statement.
        stmt.clearBindings();
        String taskId = entity.getTaskId();
        if (taskId != null) {
            // Skipped when taskId is null, which leaves parameter 1 NULL, and the insert then
            // fails on TASK_ID NOT NULL.
            stmt.bindString(1, taskId);
        }
        Long bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindLong(2, bookId);
        }
        // Bound every time, with no null check, so parameter 3 always carries the entity's current
        // status after clearBindings.
        stmt.bindLong(3, entity.getStatus());
        Integer fromWeb = entity.getFromWeb();
        if (fromWeb != null) {
            stmt.bindLong(4, fromWeb);
        }
        String webName = entity.getWebName();
        if (webName != null) {
            stmt.bindString(5, webName);
        }
    }

    /** Same bindings, for the platform statement. */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DownLoadBookBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, with TASK_ID first.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public DownLoadBookBean readEntity(Cursor cursor, int offset) {
        // Creates an empty bean and fills it through the three-argument form below.
        DownLoadBookBean entity = new DownLoadBookBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DownLoadBookBean entity, int offset) {
        entity.setTaskId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBookId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        // No isNull check is needed here, because STATUS is NOT NULL and every stored row has a
        // value.
        entity.setStatus(cursor.getInt(offset + 2));
        entity.setFromWeb(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setWebName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final String updateKeyAfterInsert(DownLoadBookBean entity, long rowId) {
        // rowId is ignored because the key is the caller-set taskId.
        return entity.getTaskId();
    }

    @Override
    public String getKey(DownLoadBookBean entity) {
        // Returns null for a null entity instead of throwing.
        return entity != null ? entity.getTaskId() : null;
    }

    @Override
    public boolean hasKey(DownLoadBookBean entity) {
        // Dereferences entity, so a null entity throws. Otherwise it returns false only for a null
        // taskId.
        return entity.getTaskId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
