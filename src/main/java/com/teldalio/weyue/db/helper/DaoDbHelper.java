/*
 * Opens the database lazily on the first getInstance call and hands every caller that same
 * DaoSession; the table helpers fetch their DAOs from it.
 */
package com.teldalio.weyue.db.helper;

import com.teldalio.weyue.WYApplication;
import com.teldalio.weyue.db.gen.DaoMaster;
import com.teldalio.weyue.db.gen.DaoSession;

/**
 * Opens the app database once, from the application context, and hands out its one session.
 */
public class DaoDbHelper {
    private static volatile DaoDbHelper sInstance;
    private final DaoSession mSession;

    private DaoDbHelper() {
        DaoMaster.OpenHelper openHelper = new DaoMaster.OpenHelper(WYApplication.getAppContext(), DaoMaster.DB_NAME);
        mSession = new DaoMaster(openHelper.getWritableDb()).newSession();
    }

    public static DaoDbHelper getInstance() {
        if (sInstance == null) {
            synchronized (DaoDbHelper.class) {
                // The second check under the lock stops two threads that both saw null from
                // opening the database twice.
                if (sInstance == null) {
                    sInstance = new DaoDbHelper();
                }
            }
        }
        return sInstance;
    }

    public DaoSession getSession() {
        return mSession;
    }
}
