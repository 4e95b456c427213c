package com.teldalio.weyue.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.teldalio.weyue.db.entity.LovValueBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO that maps LovValueBean to the LOV_VALUE_BEAN table, keyed by code. One value per code.
 */
public class LovValueBeanDao extends AbstractDao<LovValueBean, String> {

    public static final String TABLENAME = "LOV_VALUE_BEAN";

    /**
     * Properties of entity LovValueBean.<br/>
     * Can be used for QueryBuilder and for referencing column names. Ordinals follow the column
     * order in createTable, the bind index (ordinal + 1) and the cursor offset in readEntity.
     */
    public static class Properties {
        public final static Property Code = new Property(0, String.class, "code", true, "CODE");
        public final static Property Value = new Property(1, String.class, "value", false, "VALUE");
        public final static Property UpdateTime = new Property(2, String.class, "updateTime", false, "UPDATE_TIME");
    }

    public LovValueBeanDao(DaoConfig config) {
        super(config);
    }

    public LovValueBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"LOV_VALUE_BEAN\" (" + //
                "\"CODE\" TEXT PRIMARY KEY NOT NULL," + // 0: code
                "\"VALUE\" TEXT," + // 1: value
                "\"UPDATE_TIME\" TEXT);"); // 2: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOV_VALUE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LovValueBean entity) {
        // Null fields are left unbound, so clearing first makes them NULL on a reused statement.
        stmt.clearBindings();
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(1, code);
        }
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(2, value);
        }
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(3, updateTime);
        }
    }

    /** Same bindings, for the platform statement. */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LovValueBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public LovValueBean readEntity(Cursor cursor, int offset) {
        LovValueBean entity = new LovValueBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LovValueBean entity, int offset) {
        entity.setCode(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setValue(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUpdateTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final String updateKeyAfterInsert(LovValueBean entity, long rowId) {
        return entity.getCode();
    }

    @Override
    public String getKey(LovValueBean entity) {
        return entity != null ? entity.getCode() : null;
    }

    @Override
    public boolean hasKey(LovValueBean entity) {
        return entity.getCode() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
