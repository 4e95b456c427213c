/*
 * Converts UserBean objects to and from rows of USER_BEAN for greenDAO's AbstractDao. bindValues
 * fills insert and update statements in column order, readEntity and readKey rebuild beans from
 * cursor rows, and getKey and hasKey give the user name that identifies a row. Because the key is
 * a text column rather than the rowid, an inserted bean keeps the name it already had and nothing
 * is written back after insert. The column list in createTable, the bind indexes and the cursor
 * offsets must change together.
 */
package com.teldalio.weyue.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.teldalio.weyue.db.entity.UserBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO that maps UserBean to the USER_BEAN table, keyed by name. One row per user name; likebooks is not stored.
 */
public class UserBeanDao extends AbstractDao<UserBean, String> {

    public static final String TABLENAME = "USER_BEAN";

    /**
     * Properties of entity UserBean.<br/>
     * Can be used for QueryBuilder and for referencing column names. Ordinals follow the column
     * order in createTable, the bind index (ordinal + 1) and the cursor offset in readEntity.
     */
    public static class Properties {
        /**
         * name must be set before an insert: NAME is declared NOT NULL, so a bean with a null name
         * leaves that parameter NULL and the insert fails with a constraint error.
         */
        public final static Property Name = new Property(0, String.class, "name", true, "NAME");
        public final static Property Password = new Property(1, String.class, "password", false, "PASSWORD");
        public final static Property Icon = new Property(2, String.class, "icon", false, "ICON");
        public final static Property Brief = new Property(3, String.class, "brief", false, "BRIEF");
        /**
         * The Property and accessor names keep the underscores of the bean fields access_token and
         * expires_in, while the column names are ACCESS_TOKEN and EXPIRES_IN.
         */
        public final static Property Access_token = new Property(4, String.class, "access_token", false, "ACCESS_TOKEN");
        public final static Property NickName = new Property(5, String.class, "nickName", false, "NICK_NAME");
        /**
         * userId, role and expires_in are boxed Longs, so each can be NULL in the table and null
         * on the bean rather than 0.
         */
        public final static Property UserId = new Property(6, Long.class, "userId", false, "USER_ID");
        public final static Property Role = new Property(7, Long.class, "role", false, "ROLE");
        public final static Property Expires_in = new Property(8, Long.class, "expires_in", false, "EXPIRES_IN");
    }

    public UserBeanDao(DaoConfig config) {
        super(config);
    }

    public UserBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Because NAME is the primary key, a plain insert of a name that already exists violates
        // the key. insertOrReplace instead swaps in the whole new row, including its nulls.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_BEAN\" (" + //
                "\"NAME\" TEXT PRIMARY KEY NOT NULL," + // 0: name
                "\"PASSWORD\" TEXT," + // 1: password
                "\"ICON\" TEXT," + // 2: icon
                "\"BRIEF\" TEXT," + // 3: brief
                "\"ACCESS_TOKEN\" TEXT," + // 4: access_token
                "\"NICK_NAME\" TEXT," + // 5: nickName
                "\"USER_ID\" INTEGER," + // 6: userId
                "\"ROLE\" INTEGER," + // 7: role
                "\"EXPIRES_IN\" INTEGER);"); // 8: expires_in
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserBean entity) {
        // Null fields are left unbound, so clearing first makes them NULL on a reused statement.
        stmt.clearBindings();
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(1, name);
        }
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(2, password);
        }
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(3, icon);
        }
        String brief = entity.getBrief();
        if (brief != null) {
            stmt.bindString(4, brief);
        }
        String access_token = entity.getAccess_token();
        if (access_token != null) {
            stmt.bindString(5, access_token);
        }
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(6, nickName);
        }
        Long userId = entity.getUserId();
        if (userId != null) {
            // The Long binds directly, since SQLite INTEGER columns hold 64-bit values and no
            // narrowing takes place.
            stmt.bindLong(7, userId);
        }
        Long role = entity.getRole();
        if (role != null) {
            stmt.bindLong(8, role);
        }
        Long expires_in = entity.getExpires_in();
        if (expires_in != null) {
            stmt.bindLong(9, expires_in);
        }
    }

    /** Same bindings, for the platform statement. */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor. With offset 3, name is
        // read from column 3 and expires_in from column 11.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public UserBean readEntity(Cursor cursor, int offset) {
        UserBean entity = new UserBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserBean entity, int offset) {
        // isNull is checked before each read, so a NULL column stays null on the bean instead of
        // being turned into a string or number.
        entity.setName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPassword(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIcon(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBrief(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAccess_token(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNickName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUserId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setRole(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setExpires_in(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
    }

    @Override
    protected final String updateKeyAfterInsert(UserBean entity, long rowId) {
        // rowId is ignored here. The key is the name the bean already carried into the insert, so
        // that name is returned unchanged and the bean is not modified.
        return entity.getName();
    }

    @Override
    public String getKey(UserBean entity) {
        return entity != null ? entity.getName() : null;
    }

    @Override
    public boolean hasKey(UserBean entity) {
        // greenDAO's save() relies on this check: a bean with a name is updated, and a bean
        // without one is inserted, which then fails on the NOT NULL key.
        return entity.getName() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
