/*
 * Converts WebFavoriteBean objects to and from rows of WEB_FAVORITE_BEAN for greenDAO's
 * AbstractDao. On write it binds the four text fields in column order, and on read it takes them
 * back by cursor offset. Each row is identified by webCode, a text key supplied by the caller, so
 * nothing is copied back from SQLite after an insert. Every field is stored and returned as text
 * without conversion.
 */
package com.teldalio.weyue.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.teldalio.weyue.db.entity.WebFavoriteBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO that maps WebFavoriteBean to the WEB_FAVORITE_BEAN table, keyed by webCode. One row per site code.
 */
public class WebFavoriteBeanDao extends AbstractDao<WebFavoriteBean, String> {

    public static final String TABLENAME = "WEB_FAVORITE_BEAN";

    /**
     * Properties of entity WebFavoriteBean.<br/>
     * Can be used for QueryBuilder and for referencing column names. Ordinals follow the column
     * order in createTable, the bind index (ordinal + 1) and the cursor offset in readEntity.
     */
    public static class Properties {
        /**
         * webCode must be non-null on insert because WEB_CODE is declared NOT NULL. Saving a
         * second bean with the same code through insertOrReplace overwrites the first.
         */
        public final static Property WebCode = new Property(0, String.class, "webCode", true, "WEB_CODE");
        public final static Property WebName = new Property(1, String.class, "webName", false, "WEB_NAME");
        /**
         * createTime and offline are plain strings. The table applies no date or flag format, so
         * whatever text the bean holds is exactly what comes back.
         */
        public final static Property CreateTime = new Property(2, String.class, "createTime", false, "CREATE_TIME");
        public final static Property Offline = new Property(3, String.class, "offline", false, "OFFLINE");
    }

    public WebFavoriteBeanDao(DaoConfig config) {
        super(config);
    }

    public WebFavoriteBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"WEB_FAVORITE_BEAN\" (" + //
                "\"WEB_CODE\" TEXT PRIMARY KEY NOT NULL," + // 0: webCode
                "\"WEB_NAME\" TEXT," + // 1: webName
                "\"CREATE_TIME\" TEXT," + // 2: createTime
                "\"OFFLINE\" TEXT);"); // 3: offline
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WEB_FAVORITE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WebFavoriteBean entity) {
        // Null fields are left unbound, so clearing first makes them NULL on a reused statement.
        stmt.clearBindings();
        String webCode = entity.getWebCode();
        // A null webCode leaves parameter 1 unbound, so NULL reaches the NOT NULL key column and
        // the insert is rejected.
        if (webCode != null) {
            stmt.bindString(1, webCode);
        }
        String webName = entity.getWebName();
        if (webName != null) {
            stmt.bindString(2, webName);
        }
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(3, createTime);
        }
        String offline = entity.getOffline();
        if (offline != null) {
            stmt.bindString(4, offline);
        }
    }

    /** Same bindings, for the platform statement. */
    @Override
    protected final void bindValues(SQLiteStatement stmt, WebFavoriteBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor. With offset 2, webCode comes
        // from column 2 and offline from column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public WebFavoriteBean readEntity(Cursor cursor, int offset) {
        WebFavoriteBean entity = new WebFavoriteBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, WebFavoriteBean entity, int offset) {
        // isNull is checked first, so a NULL column comes back as null rather than as text.
        entity.setWebCode(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setWebName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreateTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOffline(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final String updateKeyAfterInsert(WebFavoriteBean entity, long rowId) {
        // rowId is ignored because the key is the caller's webCode, which is returned as it was.
        return entity.getWebCode();
    }

    @Override
    public String getKey(WebFavoriteBean entity) {
        return entity != null ? entity.getWebCode() : null;
    }

    @Override
    public boolean hasKey(WebFavoriteBean entity) {
        // greenDAO's save() updates a bean that has a webCode and inserts a bean that has none.
        return entity.getWebCode() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
