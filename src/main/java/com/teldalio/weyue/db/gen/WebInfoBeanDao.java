/*
 * Maps WebInfoBean objects to rows of the WEB_INFO_BEAN SQLite table for greenDAO. The ordinals in
 * Properties fix the column order used throughout: createTable declares the columns in that order,
 * bindValues writes fields to 1-based statement slots (ordinal + 1), and readKey and readEntity
 * read cursor columns at offset + ordinal. createTable and dropTable are static, so schema setup
 * can run before any DAO instance exists. After an insert, updateKeyAfterInsert copies the new row
 * id into webId, which getKey and hasKey then read.
 */
package com.teldalio.weyue.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.teldalio.weyue.db.entity.WebInfoBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class WebInfoBeanDao extends AbstractDao<WebInfoBean, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "WEB_INFO_BEAN";

    /**
     * Properties of entity WebInfoBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * webId is the only property flagged as primary key and maps to column _id; each ordinal
         * here must equal the column's position in createTable and the cursor offsets in
         * readEntity.
         */
        public final static Property WebId = new Property(0, Long.class, "webId", true, "_id");
        public final static Property WebName = new Property(1, String.class, "webName", false, "WEB_NAME");
        public final static Property WebCode = new Property(2, String.class, "webCode", false, "WEB_CODE");
        public final static Property Status = new Property(3, String.class, "status", false, "STATUS");
        public final static Property BaseUrl = new Property(4, String.class, "baseUrl", false, "BASE_URL");
        public final static Property ChapterUrl = new Property(5, String.class, "chapterUrl", false, "CHAPTER_URL");
        public final static Property SprideType = new Property(6, String.class, "sprideType", false, "SPRIDE_TYPE");
        public final static Property IsLocal = new Property(7, String.class, "isLocal", false, "IS_LOCAL");
        public final static Property OrderNumber = new Property(8, Integer.class, "orderNumber", false, "ORDER_NUMBER");
    }


    /**
     * Builds the DAO without a session; the two-argument form below also passes the DaoSession to
     * the base class.
     */
    public WebInfoBeanDao(DaoConfig config) {
        super(config);
    }

    public WebInfoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes "CREATE TABLE IF NOT EXISTS ...", so running
        // it against an existing table does not fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY, which SQLite treats as an alias for the rowid, so an insert
        // with webId left unbound gets a new id assigned.
        db.execSQL("CREATE TABLE " + constraint + "\"WEB_INFO_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: webId
                "\"WEB_NAME\" TEXT," + // 1: webName
                "\"WEB_CODE\" TEXT," + // 2: webCode
                "\"STATUS\" TEXT," + // 3: status
                "\"BASE_URL\" TEXT," + // 4: baseUrl
                "\"CHAPTER_URL\" TEXT," + // 5: chapterUrl
                "\"SPRIDE_TYPE\" TEXT," + // 6: sprideType
                "\"IS_LOCAL\" TEXT," + // 7: isLocal
                "\"ORDER_NUMBER\" INTEGER);"); // 8: orderNumber
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WEB_INFO_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, WebInfoBean entity) {
        // Statements are reused across entities and null fields are skipped below, so clearing
        // first leaves every skipped slot NULL instead of the previous entity's value; e.g. an
        // entity with webName null ends up with slot 2 as NULL.
        stmt.clearBindings();

        Long webId = entity.getWebId();
        // A null webId leaves slot 1 NULL, letting SQLite choose the id on insert.
        if (webId != null) {
            stmt.bindLong(1, webId);
        }

        String webName = entity.getWebName();
        if (webName != null) {
            stmt.bindString(2, webName);
        }

        String webCode = entity.getWebCode();
        if (webCode != null) {
            stmt.bindString(3, webCode);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(4, status);
        }

        String baseUrl = entity.getBaseUrl();
        if (baseUrl != null) {
            stmt.bindString(5, baseUrl);
        }

        String chapterUrl = entity.getChapterUrl();
        if (chapterUrl != null) {
            stmt.bindString(6, chapterUrl);
        }

        String sprideType = entity.getSprideType();
        if (sprideType != null) {
            stmt.bindString(7, sprideType);
        }

        String isLocal = entity.getIsLocal();
        if (isLocal != null) {
            stmt.bindString(8, isLocal);
        }

        Integer orderNumber = entity.getOrderNumber();
        if (orderNumber != null) {
            // The Integer is widened to long for binding; readEntity reads it back with getInt.
            stmt.bindLong(9, orderNumber);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WebInfoBean entity) {
        // Same slot numbers and null handling as the DatabaseStatement overload above; both must
        // stay in step with Properties.
        stmt.clearBindings();

        Long webId = entity.getWebId();
        if (webId != null) {
            stmt.bindLong(1, webId);
        }

        String webName = entity.getWebName();
        if (webName != null) {
            stmt.bindString(2, webName);
        }

        String webCode = entity.getWebCode();
        if (webCode != null) {
            stmt.bindString(3, webCode);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(4, status);
        }

        String baseUrl = entity.getBaseUrl();
        if (baseUrl != null) {
            stmt.bindString(5, baseUrl);
        }

        String chapterUrl = entity.getChapterUrl();
        if (chapterUrl != null) {
            stmt.bindString(6, chapterUrl);
        }

        String sprideType = entity.getSprideType();
        if (sprideType != null) {
            stmt.bindString(7, sprideType);
        }

        String isLocal = entity.getIsLocal();
        if (isLocal != null) {
            stmt.bindString(8, isLocal);
        }

        Integer orderNumber = entity.getOrderNumber();
        if (orderNumber != null) {
            stmt.bindLong(9, orderNumber);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset + 0 (_id); a NULL there yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public WebInfoBean readEntity(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor, so each value comes from
        // offset + ordinal; the isNull checks keep SQL NULL as null, since getLong or getInt would
        // return 0 instead.
        WebInfoBean entity = new WebInfoBean( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // webId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // webName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // webCode
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // status
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // baseUrl
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // chapterUrl
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // sprideType
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // isLocal
                cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8) // orderNumber
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, WebInfoBean entity, int offset) {
        // Refills an existing entity in place instead of creating one, with the same column order
        // and null handling as the constructor path above.
        entity.setWebId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setWebName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setWebCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStatus(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBaseUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setChapterUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSprideType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsLocal(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setOrderNumber(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(WebInfoBean entity, long rowId) {
        // Writing the new rowid back into the entity lets later update or delete calls find its
        // row; the same value is returned as the key.
        entity.setWebId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(WebInfoBean entity) {
        // A null entity gives a null key rather than an exception.
        if (entity != null) {
            return entity.getWebId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(WebInfoBean entity) {
        // An entity has a key only once webId is non-null, for example after an insert has run
        // updateKeyAfterInsert.
        return entity.getWebId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run update calls for this entity.
        return true;
    }
}
