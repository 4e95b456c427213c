/*
 * Reads and writes code-keyed values in one greenDAO table, with the DAO set up once by
 * getsInstance. Its class object is also the lock that several other helpers use for their lazy
 * setup.
 */
package com.teldalio.weyue.db.helper;

import com.teldalio.weyue.db.entity.LovValueBean;
import com.teldalio.weyue.db.gen.DaoSession;
import com.teldalio.weyue.db.gen.LovValueBeanDao;

public class LovValueHelper {
    private static volatile LovValueHelper sInstance;
    private static DaoSession daoSession;
    private static LovValueBeanDao lovValueBeanDao;

    public static LovValueHelper getsInstance() {
        if (sInstance == null) {
            synchronized (LovValueHelper.class) {
                if (sInstance == null) {
                    daoSession = DaoDbHelper.getInstance().getSession();
                    lovValueBeanDao = daoSession.getLovValueBeanDao();
                    sInstance = new LovValueHelper();
                }
            }
        }
        return sInstance;
    }

    public void saveOrUpdate(LovValueBean bean) {
        lovValueBeanDao.insertOrReplaceInTx(bean);
    }

    /**
     * Returns null both when no row has this code and when the query throws, for example because
     * more than one row shares the code, so callers cannot tell these cases apart.
     */
    public LovValueBean getLovValueByCode(String lovValueCode) {
        try {
            return lovValueBeanDao.queryBuilder().where(LovValueBeanDao.Properties.Code.eq(lovValueCode)).unique();
        } catch (Exception e) {
            return null;
        }
    }
}
