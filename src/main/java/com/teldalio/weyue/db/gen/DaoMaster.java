/*
 * Holds the database schema for the app: the constructors register sixteen DAO classes with the
 * greenDAO base master, and each new DaoSession receives that master's config map. The static
 * helpers create or drop the same sixteen tables in one fixed list. OpenHelper connects this to
 * Android's open-helper lifecycle: the platform calls onCreate on a fresh file and onUpgrade when
 * the stored version is lower than SCHEMA_VERSION. Both callbacks delegate to createAllTables. A
 * DaoMaster needs an open Database, such as one obtained through OpenHelper, before any session
 * can be made. Adding an entity takes a line in createAllTables, dropAllTables and the Database
 * constructor; without all three, its table or its DAO config is missing.
 */
package com.teldalio.weyue.db.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version {@value #SCHEMA_VERSION}): knows all DAOs and creates their
 * tables. The database file name and the schema version are both set here.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * File name to hand to OpenHelper; a different name opens a different, empty database file.
     */
    public static final String DB_NAME = "WeYue_DB";
    /**
     * Android stores this number in the database file, and raising it makes the helper call
     * onUpgrade on existing installs. That upgrade only creates tables that are missing, so
     * existing tables keep their old columns.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // When ifNotExists is false, a table that already exists makes execSQL throw, and every
        // table after it in this list is left uncreated.
        BookChapterBeanDao.createTable(db, ifNotExists);
        BookInfoBeanDao.createTable(db, ifNotExists);
        BookRecordBeanDao.createTable(db, ifNotExists);
        BookSourceBeanDao.createTable(db, ifNotExists);
        BookUpdateChapterBeanDao.createTable(db, ifNotExists);
        CollBookBeanDao.createTable(db, ifNotExists);
        DownBookBeanDao.createTable(db, ifNotExists);
        DownChapterBeanDao.createTable(db, ifNotExists);
        DownLoadBookBeanDao.createTable(db, ifNotExists);
        DownloadTaskBeanDao.createTable(db, ifNotExists);
        InitAppUrlBeanDao.createTable(db, ifNotExists);
        LovValueBeanDao.createTable(db, ifNotExists);
        MessageBeanDao.createTable(db, ifNotExists);
        UserBeanDao.createTable(db, ifNotExists);
        WebFavoriteBeanDao.createTable(db, ifNotExists);
        WebInfoBeanDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // When ifExists is false, a missing table makes execSQL throw and stops the remaining
        // drops. Passing true lets the call run on a partly built schema.
        BookChapterBeanDao.dropTable(db, ifExists);
        BookInfoBeanDao.dropTable(db, ifExists);
        BookRecordBeanDao.dropTable(db, ifExists);
        BookSourceBeanDao.dropTable(db, ifExists);
        BookUpdateChapterBeanDao.dropTable(db, ifExists);
        CollBookBeanDao.dropTable(db, ifExists);
        DownBookBeanDao.dropTable(db, ifExists);
        DownChapterBeanDao.dropTable(db, ifExists);
        DownLoadBookBeanDao.dropTable(db, ifExists);
        DownloadTaskBeanDao.dropTable(db, ifExists);
        InitAppUrlBeanDao.dropTable(db, ifExists);
        LovValueBeanDao.dropTable(db, ifExists);
        MessageBeanDao.dropTable(db, ifExists);
        UserBeanDao.dropTable(db, ifExists);
        WebFavoriteBeanDao.dropTable(db, ifExists);
        WebInfoBeanDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the platform SQLiteDatabase in greenDAO's StandardDatabase, so both constructors
        // end in the one that registers the DAOs.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // Passes SCHEMA_VERSION to the base master. Each registerDaoClass below builds that DAO's
        // config and adds it to daoConfigMap, which newSession hands to every session.
        super(db, SCHEMA_VERSION);
        registerDaoClass(BookChapterBeanDao.class);
        registerDaoClass(BookInfoBeanDao.class);
        registerDaoClass(BookRecordBeanDao.class);
        registerDaoClass(BookSourceBeanDao.class);
        registerDaoClass(BookUpdateChapterBeanDao.class);
        registerDaoClass(CollBookBeanDao.class);
        registerDaoClass(DownBookBeanDao.class);
        registerDaoClass(DownChapterBeanDao.class);
        registerDaoClass(DownLoadBookBeanDao.class);
        registerDaoClass(DownloadTaskBeanDao.class);
        registerDaoClass(InitAppUrlBeanDao.class);
        registerDaoClass(LovValueBeanDao.class);
        registerDaoClass(MessageBeanDao.class);
        registerDaoClass(UserBeanDao.class);
        registerDaoClass(WebFavoriteBeanDao.class);
        registerDaoClass(WebInfoBeanDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches loaded entities by key for the life of the session, so two loads of
        // the same key return the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // Passing IdentityScopeType.None turns that cache off, so every load builds a fresh
        // entity.
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates every table on first open. An upgrade only adds the tables a newer schema brings
     * (IF NOT EXISTS), so the shelf, records and downloads survive it.
     */
    public static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // The version is always SCHEMA_VERSION, so it can only be changed in this class.
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // A fresh file has no tables yet, so plain CREATE TABLE is used without IF NOT EXISTS.
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // oldVersion and newVersion are ignored, so every upgrade path runs the same IF NOT
            // EXISTS pass. Rows and columns already on disk are left as they are, and only absent
            // tables are added.
            createAllTables(db, true);
        }
    }
}
