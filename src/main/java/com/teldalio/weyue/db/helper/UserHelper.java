package com.teldalio.weyue.db.helper;

import com.teldalio.weyue.db.entity.UserBean;
import com.teldalio.weyue.db.gen.DaoSession;
import com.teldalio.weyue.db.gen.UserBeanDao;

/**
 * The users who logged in on this device, one row per user name.
 */
public class UserHelper {
    private static volatile UserHelper sInstance;
    private static DaoSession daoSession;
    private static UserBeanDao userBeanDao;

    public static UserHelper getsInstance() {
        if (sInstance == null) {
            synchronized (UserHelper.class) {
                if (sInstance == null) {
                    daoSession = DaoDbHelper.getInstance().getSession();
                    userBeanDao = daoSession.getUserBeanDao();
                    sInstance = new UserHelper();
                }
            }
        }
        return sInstance;
    }

    /** Returns null when no user of that name is stored. */
    public UserBean findUserByName(String name) {
        return userBeanDao.load(name);
    }

    /** A second login of the same name replaces the stored row. */
    public void saveUser(UserBean userBean) {
        userBeanDao.insertOrReplace(userBean);
    }

    public void updateUser(UserBean userBean) {
        userBeanDao.update(userBean);
    }

    /** Log out: the user's stored row goes. */
    public void deleteUser(String name) {
        userBeanDao.deleteByKey(name);
    }
}
