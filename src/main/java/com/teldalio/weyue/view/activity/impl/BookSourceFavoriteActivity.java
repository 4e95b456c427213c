/*
 * Shows the user's book sources in a list with two tabs, favorites and all, filtered by a search
 * box, and lets a tap on a star toggle a source's favorite state. initView loads the usable
 * sources into allWebInfos once and picks the starting tab. From then on, refreshList rebuilds
 * visibleWebInfos, the adapter's own data list, whenever the tab, the keyword or the favorites
 * change. When the user is logged in, favorites are also fetched from the server and handed to
 * replaceAllFromServer. The sync id from beginSync goes along with them, and finishSync receives
 * the same id when that call returns false or the request fails.
 */
package com.teldalio.weyue.view.activity.impl;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.allen.library.interceptor.Transformer;
import com.google.android.material.tabs.TabLayout;
import com.teldalio.weyue.api.BookService;
import com.teldalio.weyue.db.entity.WebFavoriteBean;
import com.teldalio.weyue.db.entity.WebInfoBean;
import com.teldalio.weyue.db.helper.WebFavoriteHelper;
import com.teldalio.weyue.db.helper.WebInfoHelper;
import com.teldalio.weyue.model.WebFavoriteDo;
import com.teldalio.weyue.utils.AppTextUtils;
import com.teldalio.weyue.utils.AppUtils;
import com.teldalio.weyue.utils.DateUtils;
import com.teldalio.weyue.utils.ListUtils;
import com.teldalio.weyue.utils.LogUtils;
import com.teldalio.weyue.utils.MessageUtil;
import com.teldalio.weyue.utils.RxHttpFactory;
import com.teldalio.weyue.utils.rxhelper.RxObserver;
import com.teldalio.weyue.view.base.BaseActivity;
import com.teldalio.weyue.viewmodel.BaseViewModel;

import app.binding.BookSourceFavoriteBinding;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class BookSourceFavoriteActivity extends BaseActivity<BookSourceFavoriteBinding> {

    private BookSourceFavoriteAdapter adapter;
    /**
     * Holds the sources that have a non-blank code and status "Y" and whose code is not in the
     * excluded list; loadWebInfos fills it once, and both tabs are built from it.
     */
    private final List<WebInfoBean> allWebInfos = new ArrayList<>();
    /**
     * Backs the adapter: refreshList clears and refills this same instance, so the adapter shows
     * the new rows after notifyDataSetChanged without being given a new list.
     */
    private final List<WebInfoBean> visibleWebInfos = new ArrayList<>();

    /**
     * 0 is the favorites tab and 1 is the all tab, matching the order in which initView adds the
     * tabs.
     */
    private int tabPosition = 0;
    /**
     * Holds the trimmed search text; an empty or blank value turns filtering off.
     */
    private String searchKeyword = "";

    @Override
    protected void initView() {
        super.initView();
        setToolbarTitle(getString(com.teldalio.weyue.R.string.my_book_source_manage));
        // This only prompts for login and the screen is still built; syncFavoritesFromServer later
        // skips the server call if the user is still logged out.
        if (!AppUtils.isLoggedIn()) {
            MessageUtil.showLoginDialog(this);
        }
        adapter = new BookSourceFavoriteAdapter(visibleWebInfos);
        viewBinding.rvBookSource.setLayoutManager(new LinearLayoutManager(this));
        viewBinding.rvBookSource.setAdapter(adapter);
        // Star taps arrive here as child clicks because convert registers iv_favorite_star on
        // every row.
        adapter.setOnItemChildClickListener((quickAdapter, view, position) ->
                onFavoriteStarClicked(quickAdapter, view, position));

        viewBinding.tabBookSource.addTab(viewBinding.tabBookSource.newTab()
                .setText(com.teldalio.weyue.R.string.book_source_tab_favorite));
        viewBinding.tabBookSource.addTab(viewBinding.tabBookSource.newTab()
                .setText(com.teldalio.weyue.R.string.book_source_tab_all));
        // The listener is added after both tabs exist, so the automatic selection of the first
        // added tab does not reach it.
        viewBinding.tabBookSource.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabPosition = tab.getPosition();
                refreshList();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
        viewBinding.etBookSourceSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes " abc " and "abc" filter the list the same way.
                searchKeyword = s == null ? "" : s.toString().trim();
                refreshList();
            }
        });

        // Sources must be loaded before any refreshList, since both tabs read allWebInfos.
        loadWebInfos();
        // Offline status is refreshed before any row is bound; convert reads isWebOffline for each
        // favorite row.
        WebFavoriteHelper.getsInstance().refreshOfflineStatus();
        // Without any favorites, open on the "all" tab
        if (WebFavoriteHelper.getsInstance().getFavoriteWebCodes().isEmpty()) {
            tabPosition = 1;
        }
        // Selecting tab 0, which is already selected by default, counts as a reselect, so
        // onTabSelected does not run; the explicit refreshList below covers that case. For tab 1
        // it repeats the same rebuild.
        TabLayout.Tab currentTab = viewBinding.tabBookSource.getTabAt(tabPosition);
        if (currentTab != null) {
            currentTab.select();
        }
        refreshList();
        // Runs after the local list is already on screen; a successful response rebuilds the list
        // again.
        syncFavoritesFromServer();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewBinding = BookSourceFavoriteBinding.inflate(getLayoutInflater());
        setContentBinding(viewBinding, null);
    }

    private void onFavoriteStarClicked(BaseQuickAdapter adapter, View view, int position) {
        // Ignores clicks on other child views and any position outside visibleWebInfos, so
        // get(position) cannot throw.
        if (view.getId() != com.teldalio.weyue.R.id.iv_favorite_star
                || position < 0 || position >= visibleWebInfos.size()) {
            return;
        }
        toggleFavorite(visibleWebInfos.get(position));
    }

    /**
     * A null excluded list excludes nothing, and an empty or null source table leaves allWebInfos
     * empty.
     */
    private void loadWebInfos() {
        allWebInfos.clear();
        List<String> excludedWebCodes = WebInfoHelper.getsInstance().getExcludedWebCodes();
        List<WebInfoBean> webInfos = WebInfoHelper.getsInstance().queryAllWebInfoList();
        if (ListUtils.isEmpty(webInfos)) {
            return;
        }
        for (WebInfoBean webInfo : webInfos) {
            if (webInfo == null || AppTextUtils.isBlank(webInfo.getWebCode())) {
                continue;
            }
            if (!"Y".equals(webInfo.getStatus())) {
                continue;
            }
            if (excludedWebCodes != null && excludedWebCodes.contains(webInfo.getWebCode())) {
                continue;
            }
            allWebInfos.add(webInfo);
        }
    }

    /**
     * Tab 0 lists the stored favorites in queryAll order, each backed by its local source when the
     * code is in allWebInfos. Tab 1 lists allWebInfos in order. Both apply matchesKeyword, then
     * hand the current favorite codes to the adapter so stars are drawn correctly on either tab.
     */
    private void refreshList() {
        // Returns when the binding or adapter has not been set up yet.
        if (viewBinding == null || adapter == null) {
            return;
        }

        Set<String> favoriteWebCodes = WebFavoriteHelper.getsInstance().getFavoriteWebCodes();
        visibleWebInfos.clear();

        if (tabPosition == 0) {
            // Lookup by code; if allWebInfos holds duplicate codes, the later entry wins.
            Map<String, WebInfoBean> webInfoMap = new LinkedHashMap<>();
            for (WebInfoBean webInfo : allWebInfos) {
                webInfoMap.put(webInfo.getWebCode(), webInfo);
            }
            // Drops repeated favorites: for a code seen before, added.add returns false and the
            // row is skipped.
            Set<String> added = new HashSet<>();
            for (WebFavoriteBean favorite : WebFavoriteHelper.getsInstance().queryAll()) {
                if (favorite == null || AppTextUtils.isBlank(favorite.getWebCode())
                        || !added.add(favorite.getWebCode())) {
                    continue;
                }
                WebInfoBean webInfo = webInfoMap.get(favorite.getWebCode());
                // Favorites whose source is not in the local list still get shown
                if (webInfo == null) {
                    // A favorite with no local source gets a stub row; for example, code "abc"
                    // with a blank name becomes a row named "abc".
                    webInfo = new WebInfoBean();
                    webInfo.setWebCode(favorite.getWebCode());
                    webInfo.setWebName(AppTextUtils.isBlank(favorite.getWebName())
                            ? favorite.getWebCode()
                            : favorite.getWebName());
                }
                if (matchesKeyword(webInfo)) {
                    visibleWebInfos.add(webInfo);
                }
            }
        } else {
            for (WebInfoBean webInfo : allWebInfos) {
                if (matchesKeyword(webInfo)) {
                    visibleWebInfos.add(webInfo);
                }
            }
        }

        // Both tabs get the favorite set, so on tab 1 only rows whose code is a favorite show a
        // filled star.
        adapter.setFavoriteWebCodes(favoriteWebCodes);
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    /**
     * Matches a case-insensitive substring of the name, code or base URL, with the keyword
     * lowercased using Locale.ROOT; for example, "Novel" matches the name "my novel site". A blank
     * keyword lets every source through.
     */
    private boolean matchesKeyword(WebInfoBean bookSource) {
        if (AppTextUtils.isBlank(searchKeyword)) {
            return true;
        }
        String keyword = searchKeyword.toLowerCase(Locale.ROOT);
        return containsIgnoreCase(bookSource.getWebName(), keyword)
                || containsIgnoreCase(bookSource.getWebCode(), keyword)
                || containsIgnoreCase(bookSource.getBaseUrl(), keyword);
    }

    /**
     * When there are rows, the empty text is hidden. Otherwise a non-blank keyword picks the
     * search message on either tab, and only without a keyword does the tab choose between the
     * favorite and all messages.
     */
    private void updateEmptyView() {
        if (!visibleWebInfos.isEmpty()) {
            viewBinding.tvBookSourceEmpty.setVisibility(View.GONE);
            return;
        }
        int emptyRes = AppTextUtils.hasContent(searchKeyword)
                ? com.teldalio.weyue.R.string.book_source_empty_search
                : tabPosition == 0
                        ? com.teldalio.weyue.R.string.book_source_empty_favorite
                        : com.teldalio.weyue.R.string.book_source_empty_all;
        viewBinding.tvBookSourceEmpty.setText(emptyRes);
        viewBinding.tvBookSourceEmpty.setVisibility(View.VISIBLE);
    }

    /**
     * toggleFavoriteByUser returns the new state, which chooses the toast; refreshList then
     * redraws the stars and, on tab 0, adds or drops the row.
     */
    private void toggleFavorite(WebInfoBean bookSource) {
        if (bookSource == null || AppTextUtils.isBlank(bookSource.getWebCode())) {
            return;
        }
        boolean favorite = WebFavoriteHelper.getsInstance()
                .toggleFavoriteByUser(bookSource.getWebCode(), bookSource.getWebName());
        MessageUtil.showToastResource(favorite ? com.teldalio.weyue.R.string.book_source_favorited : com.teldalio.weyue.R.string.book_source_unfavorited);
        refreshList();
    }

    private void syncFavoritesFromServer() {
        if (!AppUtils.isLoggedIn()) {
            return;
        }
        long syncId = WebFavoriteHelper.getsInstance().beginSync();
        try {
            RxHttpFactory.createRxHttpWithBaseUrl()
                    .addHeaders(BaseViewModel.tokenMap())
                    .createSApi(BookService.class)
                    .listWebFavorite()
                    .compose(Transformer.switchSchedulers())
                    .subscribe(new RxObserver<List<WebFavoriteDo>>() {
                        @Override
                        protected void onSuccess(List<WebFavoriteDo> favoriteList) {
                            // Each server record with a non-blank code becomes a local bean. A
                            // missing create date falls back to the current time, and offline is
                            // "Y" only for Boolean.TRUE, so null counts as "N". An empty or null
                            // server list still passes an empty bean list on.
                            List<WebFavoriteBean> beans = new ArrayList<>();
                            if (!ListUtils.isEmpty(favoriteList)) {
                                for (WebFavoriteDo dto : favoriteList) {
                                    if (dto == null || AppTextUtils.isBlank(dto.getWebCode())) {
                                        continue;
                                    }
                                    WebFavoriteBean bean = new WebFavoriteBean();
                                    bean.setWebCode(dto.getWebCode());
                                    bean.setWebName(dto.getWebName());
                                    bean.setCreateTime(dto.getCreateDate() == null
                                            ? DateUtils.getCurrentDateTimeString()
                                            : dto.getCreateDate());
                                    bean.setOffline(Boolean.TRUE.equals(dto.getOffline()) ? "Y" : "N");
                                    beans.add(bean);
                                }
                            }
                            // finishSync is called here only when replaceAllFromServer returns
                            // false.
                            if (!WebFavoriteHelper.getsInstance().replaceAllFromServer(beans, syncId)) {
                                WebFavoriteHelper.getsInstance().finishSync(syncId);
                            }
                            // The response can arrive after the binding is gone, so the list is
                            // rebuilt only while the binding still exists.
                            if (viewBinding != null) {
                                refreshList();
                            }
                        }

                        @Override
                        protected void onError(String msg) {
                            LogUtils.warn("书源管理同步收藏失败：" + msg);
                            WebFavoriteHelper.getsInstance().finishSync(syncId);
                        }
                    });
        } catch (Exception e) {
            LogUtils.error("书源管理同步收藏异常", e);
            // An exception while setting up the request also ends the sync with the same id.
            WebFavoriteHelper.getsInstance().finishSync(syncId);
        }
    }

    /**
     * A null source never matches; the caller must already have lowercased the keyword.
     */
    private static boolean containsIgnoreCase(String source, String keyword) {
        return source != null && source.toLowerCase(Locale.ROOT).contains(keyword);
    }

    /**
     * Binds each source row: the name, or the code when the name is blank, the code, the star
     * icon, and an offline tip with a red name color that appear only for favorites reported
     * offline.
     */
    private static class BookSourceFavoriteAdapter extends BaseQuickAdapter<WebInfoBean, BaseViewHolder> {

        private Set<String> favoriteWebCodes = new HashSet<>();

        BookSourceFavoriteAdapter(List<WebInfoBean> data) {
            super(com.teldalio.weyue.R.layout.item_book_source_favorite, data);
        }

        void setFavoriteWebCodes(Set<String> favoriteWebCodes) {
            // Null becomes an empty set, so convert can call contains without a check; a non-null
            // set is kept as given.
            this.favoriteWebCodes = favoriteWebCodes == null ? new HashSet<>() : favoriteWebCodes;
        }

        @Override
        protected void convert(BaseViewHolder helper, WebInfoBean item) {
            helper.addOnClickListener(com.teldalio.weyue.R.id.iv_favorite_star);
            String webCode = item.getWebCode();
            boolean favorite = AppTextUtils.hasContent(webCode) && favoriteWebCodes.contains(webCode);
            // Offline status is looked up only for favorites, so rows that are not favorites never
            // show the tip.
            boolean offline = favorite && WebFavoriteHelper.getsInstance().isWebOffline(webCode);
            helper.setText(com.teldalio.weyue.R.id.tv_source_name,
                            AppTextUtils.isBlank(item.getWebName()) ? webCode : item.getWebName())
                    .setText(com.teldalio.weyue.R.id.tv_source_code, webCode == null ? "" : webCode)
                    .setVisible(com.teldalio.weyue.R.id.tv_offline_tip, offline)
                    .setTextColor(com.teldalio.weyue.R.id.tv_source_name,
                            androidx.core.content.ContextCompat.getColor(mContext,
                                    offline ? com.teldalio.weyue.R.color.color_ec4a48
                                            : com.teldalio.weyue.R.color.wy_text_common_h1));
            ImageView star = helper.getView(com.teldalio.weyue.R.id.iv_favorite_star);
            if (star != null) {
                star.setImageResource(favorite
                        ? com.teldalio.weyue.R.drawable.ic_star_filled
                        : com.teldalio.weyue.R.drawable.ic_star_outline);
            }
        }
    }
}
