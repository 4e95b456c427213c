/*
 * Converts MessageBean objects to and from rows of MESSAGE_BEAN for greenDAO's AbstractDao.
 * AbstractDao calls bindValues to fill insert and update statements, readEntity and readKey to
 * build beans from cursor rows, and updateKeyAfterInsert to copy the new rowid into a bean that
 * was inserted without an id. createTable must run before any query, and dropTable removes the
 * table along with every message in it. The column order in createTable, the bind indexes and the
 * cursor offsets must stay in step, so adding a column means changing all three.
 */
package com.teldalio.weyue.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.teldalio.weyue.db.entity.MessageBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO that maps MessageBean to the MESSAGE_BEAN table, keyed by msgId. msgId aliases the rowid.
 */
public class MessageBeanDao extends AbstractDao<MessageBean, Long> {

    public static final String TABLENAME = "MESSAGE_BEAN";

    /**
     * Properties of entity MessageBean.<br/>
     * Can be used for QueryBuilder and for referencing column names. Ordinals follow the column
     * order in createTable, the bind index (ordinal + 1) and the cursor offset in readEntity.
     */
    public static class Properties {
        /**
         * msgId may be null here because MSG_ID is an INTEGER PRIMARY KEY without NOT NULL, so
         * SQLite can choose the id on insert.
         */
        public final static Property MsgId = new Property(0, Long.class, "msgId", true, "MSG_ID");
        public final static Property MsgType = new Property(1, String.class, "msgType", false, "MSG_TYPE");
        public final static Property MsgTitle = new Property(2, String.class, "msgTitle", false, "MSG_TITLE");
        public final static Property MsgContent = new Property(3, String.class, "msgContent", false, "MSG_CONTENT");
        public final static Property CreateDate = new Property(4, String.class, "createDate", false, "CREATE_DATE");
        /**
         * status, readStatus and scene are boxed Integers, so each can be NULL in the table and
         * null on the bean rather than 0.
         */
        public final static Property Status = new Property(5, Integer.class, "status", false, "STATUS");
        public final static Property ReadStatus = new Property(6, Integer.class, "readStatus", false, "READ_STATUS");
        public final static Property Scene = new Property(7, Integer.class, "scene", false, "SCENE");
    }

    public MessageBeanDao(DaoConfig config) {
        super(config);
    }

    public MessageBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every column except MSG_ID is nullable, which matches the null checks in bindValues and
        // readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_BEAN\" (" + //
                "\"MSG_ID\" INTEGER PRIMARY KEY," + // 0: msgId
                "\"MSG_TYPE\" TEXT," + // 1: msgType
                "\"MSG_TITLE\" TEXT," + // 2: msgTitle
                "\"MSG_CONTENT\" TEXT," + // 3: msgContent
                "\"CREATE_DATE\" TEXT," + // 4: createDate
                "\"STATUS\" INTEGER," + // 5: status
                "\"READ_STATUS\" INTEGER," + // 6: readStatus
                "\"SCENE\" INTEGER);"); // 7: scene
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MessageBean entity) {
        // Null fields are left unbound, so clearing first makes them NULL on a reused statement.
        stmt.clearBindings();
        Long msgId = entity.getMsgId();
        // Leaving the id unbound inserts NULL into MSG_ID, so SQLite assigns a new rowid. For
        // example, with rows 1 to 7 present the new message typically gets 8, and
        // updateKeyAfterInsert then stores that value on the bean.
        if (msgId != null) {
            stmt.bindLong(1, msgId);
        }
        String msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindString(2, msgType);
        }
        String msgTitle = entity.getMsgTitle();
        if (msgTitle != null) {
            stmt.bindString(3, msgTitle);
        }
        String msgContent = entity.getMsgContent();
        if (msgContent != null) {
            stmt.bindString(4, msgContent);
        }
        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(5, createDate);
        }
        Integer status = entity.getStatus();
        if (status != null) {
            // The Integer is unboxed and widened to long, because the statement binds integers
            // only as long values.
            stmt.bindLong(6, status);
        }
        Integer readStatus = entity.getReadStatus();
        if (readStatus != null) {
            stmt.bindLong(7, readStatus);
        }
        Integer scene = entity.getScene();
        if (scene != null) {
            stmt.bindLong(8, scene);
        }
    }

    /** Same bindings, for the platform statement. */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, so a query that selects
        // other columns first can still be read. With offset 2, msgId comes from column 2 and
        // scene from column 9.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MessageBean readEntity(Cursor cursor, int offset) {
        MessageBean entity = new MessageBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MessageBean entity, int offset) {
        // Each column is checked with isNull before it is read, so a NULL column stays null on the
        // bean instead of being read as a number or string.
        entity.setMsgId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMsgTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMsgContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreateDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setReadStatus(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setScene(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(MessageBean entity, long rowId) {
        // Writing the rowid back gives the bean its key, so a later update, delete or save of the
        // same object targets the inserted row instead of inserting a new one.
        entity.setMsgId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MessageBean entity) {
        return entity != null ? entity.getMsgId() : null;
    }

    @Override
    public boolean hasKey(MessageBean entity) {
        // greenDAO's save() uses this to choose an update for a bean that has an id and an insert
        // for a bean without one.
        return entity.getMsgId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
