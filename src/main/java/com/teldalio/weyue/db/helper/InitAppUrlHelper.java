/*
 * Keeps a table of app URLs, each with a Y/N status and an update time. updateStatusByUrl flips
 * the status of the rows matching one URL, while the other methods bulk-save, look up or wipe
 * rows. Every call runs synchronously once getsInstance has set the static DAO.
 */
package com.teldalio.weyue.db.helper;

import com.teldalio.weyue.db.entity.InitAppUrlBean;
import com.teldalio.weyue.db.gen.DaoSession;
import com.teldalio.weyue.db.gen.InitAppUrlBeanDao;
import com.teldalio.weyue.utils.ListUtils;

import java.util.Date;
import java.util.List;

public class InitAppUrlHelper {
    private static volatile InitAppUrlHelper sInstance;
    private static DaoSession daoSession;
    private static InitAppUrlBeanDao initAppUrlBeanDao;

    public static InitAppUrlHelper getsInstance() {
        if (sInstance == null) {
            synchronized (LovValueHelper.class) {
                if (sInstance == null) {
                    daoSession = DaoDbHelper.getInstance().getSession();
                    initAppUrlBeanDao = daoSession.getInitAppUrlBeanDao();
                    sInstance = new InitAppUrlHelper();
                }
            }
        }
        return sInstance;
    }

    public List<InitAppUrlBean> queryAllInitAppUrlList() {
        return initAppUrlBeanDao.queryBuilder().list();
    }

    /**
     * With incomparable false each matching row is set to "Y", but if the loop reaches a row
     * already at "Y" it returns without saving anything. With true each match becomes "N". Each
     * row gets a fresh update time, and all matches are then saved in one transaction.
     */
    public void updateStatusByUrl(String url, boolean incomparable) {
        List<InitAppUrlBean> initAppUrlBeans = initAppUrlBeanDao.queryBuilder().where(InitAppUrlBeanDao.Properties.Url.eq(url)).list();
        if (ListUtils.isEmpty(initAppUrlBeans)) {
            return;
        }
        for (InitAppUrlBean appUrlBean : initAppUrlBeans) {
            if (!incomparable) {
                if ("Y".equals(appUrlBean.getStatus())) {
                    return;
                }
                appUrlBean.setStatus("Y");
            } else {
                appUrlBean.setStatus("N");
            }
            appUrlBean.setUpdateTime(new Date());
        }
        initAppUrlBeanDao.insertOrReplaceInTx(initAppUrlBeans);
    }

    public void updateStatusByAppid(InitAppUrlBean initAppUrlBean) {
        initAppUrlBeanDao.insertOrReplace(initAppUrlBean);
    }

    public void deleteAllInitAppUrl() {
        initAppUrlBeanDao.deleteAll();
    }

    public void saveInitAppUrlBeansWithAsync(List<InitAppUrlBean> appUrlBeans) {
        // Skips a null or empty list; otherwise saves all beans in one transaction on the caller's
        // thread.
        if (appUrlBeans != null && appUrlBeans.size() > 0) {
            initAppUrlBeanDao.insertOrReplaceInTx(appUrlBeans);
        }
    }

    public void clearAllInitAppUrlList() {
        initAppUrlBeanDao.deleteAll();
    }

    public InitAppUrlBean queryInitAppUrlBeanByInitId(String initId) {
        // unique() returns null when no row has this AppId and throws when more than one does.
        return initAppUrlBeanDao.queryBuilder().where(InitAppUrlBeanDao.Properties.AppId.eq(initId)).unique();
    }

}
