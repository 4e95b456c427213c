/*
 * Single shared access point to the WebInfoBean table, plus an exclusion list of web codes kept in
 * shared preferences. Rows are looked up by web code, id, local flag and status, and saved either
 * by bulk insert-or-replace or one by one, matching each incoming bean on web code. excludeWebCode
 * appends a code to a pipe-joined preference string and deletes the matching row;
 * getExcludedWebCodes splits that string back into a list.
 */
package com.teldalio.weyue.db.helper;

import android.text.TextUtils;

import com.teldalio.weyue.db.entity.WebInfoBean;
import com.teldalio.weyue.db.gen.DaoSession;
import com.teldalio.weyue.db.gen.WebInfoBeanDao;
import com.teldalio.weyue.utils.AppTextUtils;
import com.teldalio.weyue.utils.LogUtils;
import com.teldalio.weyue.utils.SpUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class WebInfoHelper {
    private static volatile WebInfoHelper sInstance;
    private static DaoSession daoSession;
    private static WebInfoBeanDao webInfoBeanDao;

    /**
     * Creates the instance lazily and caches the DAO in static fields before publishing the
     * instance through the volatile field.
     */
    public static WebInfoHelper getsInstance() {
        if (sInstance == null) {
            synchronized (LovValueHelper.class) {
                if (sInstance == null) {
                    daoSession = DaoDbHelper.getInstance().getSession();
                    webInfoBeanDao = daoSession.getWebInfoBeanDao();
                    sInstance = new WebInfoHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Writes the whole list in one transaction on the calling thread; a null or empty list is
     * skipped.
     */
    public void saveWebInfoBeansWithAsync(List<WebInfoBean> webInfoBeanList) {
        if (webInfoBeanList != null && webInfoBeanList.size() > 0) {
            webInfoBeanDao.insertOrReplaceInTx(webInfoBeanList);
        }
    }

    /**
     * Matches each incoming bean on web code, not primary key: when a row exists, its webId is
     * copied onto the bean so update overwrites that row instead of inserting a duplicate. Only
     * the first matching row is used.
     */
    public void saveWebInfoBeanBatch(List<WebInfoBean> webInfoBeanList) {
        if (webInfoBeanList == null || webInfoBeanList.isEmpty()) {
            return;
        }

        DaoSession session = DaoDbHelper.getInstance().getSession();
        WebInfoBeanDao webInfoBeanDao = session.getWebInfoBeanDao();

        // All lookups and writes for the batch run inside one transaction.
        session.runInTx(() -> {
            for (WebInfoBean webInfoBean : webInfoBeanList) {
                List<WebInfoBean> matchedBeans = webInfoBeanDao.queryBuilder()
                        .where(WebInfoBeanDao.Properties.WebCode.eq(webInfoBean.getWebCode()))
                        .list();
                WebInfoBean existingBean = matchedBeans.isEmpty() ? null : matchedBeans.get(0);

                if (existingBean != null) {
                    webInfoBean.setWebId(existingBean.getWebId());
                    webInfoBeanDao.update(webInfoBean);
                } else {
                    webInfoBeanDao.insert(webInfoBean);
                }
            }
        });
    }

    public void clearAllWebInfoList() {
        webInfoBeanDao.deleteAll();
    }

    /**
     * Deletes only rows whose IsLocal is not "Y"; errors are logged and swallowed. Rows with a
     * null IsLocal fail the SQL inequality and are kept.
     */
    public void clearAllNonLocalWebInfoList() {
        try {
            WebInfoBeanDao dao = DaoDbHelper.getInstance().getSession().getWebInfoBeanDao();
            List<WebInfoBean> webInfoBeanList = dao.queryBuilder()
                    .where(WebInfoBeanDao.Properties.IsLocal.notEq("Y"))
                    .list();

            if (webInfoBeanList != null && !webInfoBeanList.isEmpty()) {
                dao.deleteInTx(webInfoBeanList);
                LogUtils.i("已清理" + webInfoBeanList.size() + "个非本地导入的WebInfo");
            }
        } catch (Exception e) {
            LogUtils.e("清理非本地WebInfo失败", e);
        }
    }

    /**
     * Returns the first row when several share a code, or null when none does.
     */
    public WebInfoBean queryWebInfoByCode(String webCode) {
        List<WebInfoBean> list = webInfoBeanDao.queryBuilder()
                                               .where(WebInfoBeanDao.Properties.WebCode.eq(webCode))
                                               .list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Expects at most one row for this id.
     */
    public WebInfoBean queryWebInfoBeanByWebId(int webId) {
        return webInfoBeanDao.queryBuilder()
                             .where(WebInfoBeanDao.Properties.WebId.eq(webId))
                             .unique();
    }

    public List<WebInfoBean> queryAllWebInfoList() {
        List<WebInfoBean> list = webInfoBeanDao.queryBuilder().list();
        // Sorted in memory by ascending order number with null order numbers last, for example 2,
        // 5, null.
        list.sort(Comparator.comparing(WebInfoBean::getOrderNumber, Comparator.nullsLast(Comparator.naturalOrder())));
        return list;
    }

    public List<WebInfoBean> queryAllLocalWebInfoList() {
        List<WebInfoBean> list = webInfoBeanDao.queryBuilder()
                .where(WebInfoBeanDao.Properties.IsLocal.eq("Y"))
                .list();
        return list;
    }

    /**
     * 排除指定的书源编码
     */
    public void excludeWebCode(String webCode) {
        // The code is appended only once, but the matching row is deleted even when the code was
        // already excluded.
        if (AppTextUtils.isBlank(webCode)) {
            return;
        }
        List<String> excludedWebCodes = getExcludedWebCodes();
        if (!excludedWebCodes.contains(webCode)) {
            excludedWebCodes.add(webCode);
            // Stored as codes joined by "|", for example "a|b"; the preference write is
            // asynchronous.
            SpUtils.getInstance().putStringAsync("EXCLUDED_WEB_CODE_LIST",
                    TextUtils.join("|", excludedWebCodes));
        }

        // 删除本地该书源
        WebInfoBean webInfoBean = queryWebInfoByCode(webCode);
        if (webInfoBean != null) {
            webInfoBeanDao.delete(webInfoBean);
        }
    }

    /**
     * 获取被排除的书源编码列表
     */
    public List<String> getExcludedWebCodes() {
        List<String> excludedList = new ArrayList<>();
        String excludedStr = SpUtils.getInstance()
                .getStringPref("EXCLUDED_WEB_CODE_LIST", "");
        if (!AppTextUtils.isBlank(excludedStr)) {
            // The pipe is escaped because split takes a regex; empty pieces, such as the one in
            // "a||b", are dropped.
            String[] codes = excludedStr.split("\\|");
            for (String code : codes) {
                if (AppTextUtils.hasContent(code)) {
                    excludedList.add(code);
                }
            }
        }
        return excludedList;
    }

    /**
     * 检查书源编码是否被排除
     */
    public boolean isWebCodeExcluded(String webCode) {
        // Re-reads and re-parses the preference on every call.
        List<String> excludedCodes = getExcludedWebCodes();
        return excludedCodes.contains(webCode);
    }

    public List<WebInfoBean> findAllLocalAndEnabled() {
        try {
            WebInfoBeanDao dao = DaoDbHelper.getInstance().getSession().getWebInfoBeanDao();
            // Both conditions must hold: locally imported and status "Y". Errors produce an empty
            // list.
            List<WebInfoBean> webInfoBeanList = dao.queryBuilder()
                    .where(WebInfoBeanDao.Properties.IsLocal.eq("Y"), WebInfoBeanDao.Properties.Status.eq("Y"))
                    .list();
            return webInfoBeanList;
        } catch (Exception e) {
            LogUtils.e("获取本地启用的WebInfo失败", e);
            return new ArrayList<>();
        }
    }
}
