/*
 * Keeps the local favorite-site table in step with user actions and with lists fetched from the
 * server, through one lazily created shared instance. saveFavorite and removeFavorite write the
 * table at once, and toggleFavoriteByUser also updates WebAutoFavoriteManager and sends a request
 * to the server whose result is only logged. A server sync starts with beginSync, which returns a
 * generation number, and ends with replaceAllFromServer or finishSync called with that same
 * number. While a sync is open, local adds and removes are recorded so that the server replacement
 * keeps them. Offline flags "Y"/"N" come from the status of the matching WebInfoBean looked up
 * through WebInfoHelper.
 */
package com.teldalio.weyue.db.helper;

import com.allen.library.interceptor.Transformer;
import com.teldalio.weyue.api.BookService;
import com.teldalio.weyue.db.entity.WebFavoriteBean;
import com.teldalio.weyue.db.entity.WebInfoBean;
import com.teldalio.weyue.db.gen.DaoSession;
import com.teldalio.weyue.db.gen.WebFavoriteBeanDao;
import com.teldalio.weyue.utils.AppTextUtils;
import com.teldalio.weyue.utils.DateUtils;
import com.teldalio.weyue.utils.LogUtils;
import com.teldalio.weyue.utils.RxHttpFactory;
import com.teldalio.weyue.utils.WebAutoFavoriteManager;
import com.teldalio.weyue.utils.rxhelper.RxObserver;
import com.teldalio.weyue.viewmodel.BaseViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public class WebFavoriteHelper {
    private static volatile WebFavoriteHelper sInstance;
    private static DaoSession daoSession;
    private static WebFavoriteBeanDao webFavoriteBeanDao;

    /**
     * Incremented by each beginSync, so a caller's generation matches only until a newer sync
     * starts; replaceAllFromServer and finishSync ignore a generation that no longer matches.
     */
    private final AtomicLong syncGeneration = new AtomicLong(0L);
    /**
     * True from beginSync until the matching replace or finish; local edits are recorded only
     * while it is set.
     */
    private volatile boolean syncInProgress = false;
    private final Object syncLock = new Object();
    /**
     * Favorites saved during an open sync, keyed by web code; saving a code drops it from
     * pendingLocalRemoves and removing drops it from here, so a code sits in at most one of the
     * two.
     */
    private final Map<String, WebFavoriteBean> pendingLocalAdds = new HashMap<>();
    private final Set<String> pendingLocalRemoves = new HashSet<>();

    /**
     * The DAO statics are assigned before the volatile sInstance is published, so any caller that
     * sees a non-null instance also sees them set.
     */
    public static WebFavoriteHelper getsInstance() {
        if (sInstance == null) {
            synchronized (WebFavoriteHelper.class) {
                if (sInstance == null) {
                    daoSession = DaoDbHelper.getInstance().getSession();
                    webFavoriteBeanDao = daoSession.getWebFavoriteBeanDao();
                    sInstance = new WebFavoriteHelper();
                }
            }
        }
        return sInstance;
    }

    public void saveFavorite(String webCode, String webName) {
        if (AppTextUtils.isBlank(webCode)) {
            return;
        }
        // An existing row keeps its createTime, so saving again only refreshes the name and the
        // offline flag.
        WebFavoriteBean existingFavorite = webFavoriteBeanDao.load(webCode);
        if (existingFavorite == null) {
            existingFavorite = new WebFavoriteBean();
            existingFavorite.setWebCode(webCode);
            existingFavorite.setCreateTime(DateUtils.getCurrentDateTimeString());
        }
        existingFavorite.setWebName(webName);
        existingFavorite.setOffline(isWebOffline(webCode) ? "Y" : "N");
        webFavoriteBeanDao.insertOrReplace(existingFavorite);

        // Outside a sync nothing is recorded, because there is no server list in flight that could
        // overwrite this change.
        synchronized (syncLock) {
            if (syncInProgress) {
                pendingLocalAdds.put(webCode, existingFavorite);
                pendingLocalRemoves.remove(webCode);
            }
        }
    }

    /**
     * 按用户操作切换收藏状态。
     */
    public boolean toggleFavoriteByUser(String webCode, String webName) {
        // Returns the new state: true means the site is now a favorite. The local table changes
        // first; upload failures are only logged, so server and local can differ until the next
        // sync.
        if (AppTextUtils.isBlank(webCode)) {
            return false;
        }
        if (isFavorite(webCode)) {
            removeFavorite(webCode);
            WebAutoFavoriteManager.markManualRemoved(webCode);
            uploadRemoveFavorite(webCode);
            return false;
        }
        saveFavorite(webCode, webName);
        WebAutoFavoriteManager.unmarkManualRemoved(webCode);
        uploadAddFavorite(webCode, webName);
        return true;
    }

    /**
     * 上报收藏到服务器
     */
    private void uploadAddFavorite(String webCode, String webName) {
        // Exceptions thrown while building the request are caught and logged, so a toggle never
        // fails on network setup; the response itself is ignored.
        try {
            RxHttpFactory.createRxHttpWithBaseUrl()
                    .addHeaders(BaseViewModel.tokenMap())
                    .createSApi(BookService.class)
                    .addWebFavorite(webCode, webName)
                    .compose(Transformer.switchSchedulers())
                    .subscribe(new RxObserver<String>() {
                        @Override
                        protected void onSuccess(String result) {
                            // 上报成功，静默处理
                        }

                        @Override
                        protected void onError(String error) {
                            // 上报失败不影响本地，静默处理
                            LogUtils.w("上送收藏书源失败：" + error);
                        }
                    });
        } catch (Exception e) {
            LogUtils.e("上送收藏书源异常", e);
        }
    }

    /**
     * 上报取消收藏到服务器
     */
    private void uploadRemoveFavorite(String webCode) {
        // Same pattern as uploadAddFavorite, for the removal request.
        try {
            RxHttpFactory.createRxHttpWithBaseUrl()
                    .addHeaders(BaseViewModel.tokenMap())
                    .createSApi(BookService.class)
                    .removeWebFavorite(webCode)
                    .compose(Transformer.switchSchedulers())
                    .subscribe(new RxObserver<String>() {
                        @Override
                        protected void onSuccess(String result) {
                            // 上报成功，静默处理
                        }

                        @Override
                        protected void onError(String error) {
                            // 上报失败不影响本地，静默处理
                            LogUtils.w("上送取消收藏失败：" + error);
                        }
                    });
        } catch (Exception e) {
            LogUtils.e("上送取消收藏异常", e);
        }
    }

    public void removeFavorite(String webCode) {
        if (AppTextUtils.isBlank(webCode)) {
            return;
        }
        webFavoriteBeanDao.deleteByKey(webCode);
        // Same recording rule as saveFavorite, but with the roles of the two pending collections
        // swapped.
        synchronized (syncLock) {
            if (syncInProgress) {
                pendingLocalRemoves.add(webCode);
                pendingLocalAdds.remove(webCode);
            }
        }
    }

    public boolean isFavorite(String webCode) {
        if (AppTextUtils.isBlank(webCode)) {
            return false;
        }
        return webFavoriteBeanDao.load(webCode) != null;
    }

    public Set<String> getFavoriteWebCodes() {
        // Rows with a null bean or empty code are skipped; the set drops any duplicate codes.
        Set<String> favoriteWebCodes = new HashSet<>();
        for (WebFavoriteBean webFavoriteBean : queryAll()) {
            if (webFavoriteBean != null && AppTextUtils.hasContent(webFavoriteBean.getWebCode())) {
                favoriteWebCodes.add(webFavoriteBean.getWebCode());
            }
        }
        return favoriteWebCodes;
    }

    /**
     * 开始一次同步，返回本次同步的代号。
     */
    public long beginSync() {
        // Both pending collections are cleared before the flag is raised, so edits recorded for an
        // earlier, abandoned sync do not carry into this one. After two earlier syncs, this
        // returns 3.
        synchronized (syncLock) {
            pendingLocalAdds.clear();
            pendingLocalRemoves.clear();
            syncInProgress = true;
            return syncGeneration.incrementAndGet();
        }
    }

    public long currentSyncGeneration() {
        return syncGeneration.get();
    }

    public void finishSync(long generation) {
        synchronized (syncLock) {
            // A finish for an older generation does nothing, so it cannot close a newer sync that
            // is still collecting edits.
            if (generation == syncGeneration.get()) {
                syncInProgress = false;
                pendingLocalAdds.clear();
                pendingLocalRemoves.clear();
            }
        }
    }

    public List<WebFavoriteBean> queryAll() {
        List<WebFavoriteBean> list = webFavoriteBeanDao.queryBuilder().list();
        // A null result becomes an empty list so callers can iterate without checks.
        return list == null ? new ArrayList<>() : list;
    }

    public List<WebFavoriteBean> queryOfflineFavorites() {
        List<WebFavoriteBean> offlineFavorites = new ArrayList<>();
        for (WebFavoriteBean webFavoriteBean : queryAll()) {
            if (webFavoriteBean == null) {
                continue;
            }
            // A row counts as offline if its stored flag is "Y" or the live lookup says offline;
            // the flag is set to "Y" only on the returned bean and is not written back to the
            // table.
            if ("Y".equals(webFavoriteBean.getOffline()) || isWebOffline(webFavoriteBean.getWebCode())) {
                webFavoriteBean.setOffline("Y");
                offlineFavorites.add(webFavoriteBean);
            }
        }
        return offlineFavorites;
    }

    public boolean isWebOffline(String webCode) {
        // A blank code, or a code with no WebInfoBean, counts as offline; a site is online only
        // when its status equals "Y".
        if (AppTextUtils.isBlank(webCode)) {
            return true;
        }
        WebInfoBean webInfoBean = WebInfoHelper.getsInstance().queryWebInfoByCode(webCode);
        return !(webInfoBean != null && "Y".equals(webInfoBean.getStatus()));
    }

    public void refreshOfflineStatus() {
        // Recomputes the flag for every row and writes each row back with a separate update.
        for (WebFavoriteBean webFavoriteBean : queryAll()) {
            webFavoriteBean.setOffline(isWebOffline(webFavoriteBean.getWebCode()) ? "Y" : "N");
            webFavoriteBeanDao.update(webFavoriteBean);
        }
    }

    /**
     * 以服务器收藏结果为准覆盖整个收藏列表。
     * 同步期间本地新增/移除的书源不会被覆盖。
     */
    public boolean replaceAllFromServer(List<WebFavoriteBean> serverFavorites, long generation) {
        synchronized (syncLock) {
            // A stale generation returns false and leaves the table untouched.
            if (generation != syncGeneration.get()) {
                return false;
            }
            // Pending edits are copied and the sync is closed before the rewrite, so edits
            // arriving after this point are no longer recorded.
            Map<String, WebFavoriteBean> pendingAdds = new HashMap<>(pendingLocalAdds);
            Set<String> pendingRemoves = new HashSet<>(pendingLocalRemoves);
            pendingLocalAdds.clear();
            pendingLocalRemoves.clear();
            syncInProgress = false;

            Set<String> savedWebCodes = new HashSet<>();

            // The table is emptied first; server rows with a null bean or blank code, and codes
            // removed locally during the sync, are skipped.
            webFavoriteBeanDao.deleteAll();
            if (serverFavorites != null) {
                for (WebFavoriteBean serverFavorite : serverFavorites) {
                    if (serverFavorite == null || AppTextUtils.isBlank(serverFavorite.getWebCode())) {
                        continue;
                    }
                    if (pendingRemoves.contains(serverFavorite.getWebCode())) {
                        continue;
                    }
                    // Missing offline flags and creation times are filled in so that every stored
                    // row has both.
                    if (AppTextUtils.isBlank(serverFavorite.getOffline())) {
                        serverFavorite.setOffline(isWebOffline(serverFavorite.getWebCode()) ? "Y" : "N");
                    }
                    if (AppTextUtils.isBlank(serverFavorite.getCreateTime())) {
                        serverFavorite.setCreateTime(DateUtils.getCurrentDateTimeString());
                    }
                    webFavoriteBeanDao.insertOrReplace(serverFavorite);
                    savedWebCodes.add(serverFavorite.getWebCode());
                }
            }

            for (Map.Entry<String, WebFavoriteBean> entry : pendingAdds.entrySet()) {
                String pendingWebCode = entry.getKey();
                // Pending adds already in the server list are skipped, so the server's copy wins
                // for those codes. Example: server {A,B}, B removed and C added during the sync:
                // the table ends as {A,C}.
                if (pendingRemoves.contains(pendingWebCode) || savedWebCodes.contains(pendingWebCode)) {
                    continue;
                }
                WebFavoriteBean pendingAdd = entry.getValue();
                if (pendingAdd == null || AppTextUtils.isBlank(pendingAdd.getWebCode())) {
                    continue;
                }
                if (AppTextUtils.isBlank(pendingAdd.getOffline())) {
                    pendingAdd.setOffline(isWebOffline(pendingAdd.getWebCode()) ? "Y" : "N");
                }
                if (AppTextUtils.isBlank(pendingAdd.getCreateTime())) {
                    pendingAdd.setCreateTime(DateUtils.getCurrentDateTimeString());
                }
                webFavoriteBeanDao.insertOrReplace(pendingAdd);
            }
            return true;
        }
    }
}
