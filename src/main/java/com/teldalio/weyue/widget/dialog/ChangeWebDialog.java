/*
 * Shows a dialog that lists other source sites for one book and acts on the row the user picks,
 * based on where the dialog was opened from. onCreate first syncs favourite source codes from the
 * server, then fills bookInfoList in one of three ways: from the book's sub-book list, from a
 * search cache in the database that has not expired, or from a spider search that reports back
 * through the BookSearchCallback methods. Search results are turned into JSON and posted to a
 * Handler made in onCreate, which merges them into bookInfoList and saves them. refreshDisplayList
 * rebuilds displayBookInfoList, the list the adapter shows, after every change.
 */
package com.teldalio.weyue.widget.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allen.library.interceptor.Transformer;
import com.google.gson.Gson;
import com.teldalio.weyue.R;
import com.teldalio.weyue.api.BookService;
import com.teldalio.weyue.book.BookInfo;
import com.teldalio.weyue.common.cenum.BookBizTypeEnum;
import com.teldalio.weyue.common.cenum.BookFromTypeEnum;
import com.teldalio.weyue.db.entity.BookInfoBean;
import com.teldalio.weyue.db.entity.CollBookBean;
import com.teldalio.weyue.db.entity.DownBookBean;
import com.teldalio.weyue.db.entity.WebFavoriteBean;
import com.teldalio.weyue.db.helper.BookInfoHelper;
import com.teldalio.weyue.db.helper.CollBookHelper;
import com.teldalio.weyue.db.helper.DownBookHelper;
import com.teldalio.weyue.db.helper.WebFavoriteHelper;
import com.teldalio.weyue.model.WebFavoriteDo;
import com.teldalio.weyue.spider.BookSearchCallback;
import com.teldalio.weyue.spider.SiteQueryRecord;
import com.teldalio.weyue.spider.impl.BookSpiderServiceImpl;
import com.teldalio.weyue.utils.AppConstants;
import com.teldalio.weyue.utils.AppTextUtils;
import com.teldalio.weyue.utils.DateUtils;
import com.teldalio.weyue.utils.JsonUtils;
import com.teldalio.weyue.utils.ListUtils;
import com.teldalio.weyue.utils.LogUtils;
import com.teldalio.weyue.utils.MessageUtil;
import com.teldalio.weyue.utils.RxHttpFactory;
import com.teldalio.weyue.utils.rxhelper.RxObserver;
import com.teldalio.weyue.view.activity.impl.BookDetailActivity;
import com.teldalio.weyue.view.activity.impl.ReadActivity;
import com.teldalio.weyue.view.base.BaseActivity;
import com.teldalio.weyue.view.service.BookDownloadService;
import com.teldalio.weyue.viewmodel.BaseViewModel;

import app.mapper.BookTaskMapper;
import app.adapter.WebChangeAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import app.base.BaseFragment;

import ai.chat.BookShelfListener;
import ai.chat.BookShelfFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Implements BookSearchCallback so that the shared spider service can send results, progress and
 * pause events straight to this instance.
 */
public class ChangeWebDialog extends Dialog implements BookSearchCallback {

    /**
     * These values pick the branch in the item click handler, and only CHANGE_TYPE_DOWN shows
     * noticeTitle. With any other value, a click only stops the search.
     */
    public final static String CHANGE_TYPE_BOOKMAIN = "0";//从书籍详情页切换
    public final static String CHANGE_TYPE_READER = "1";  //从阅读页切换
    public final static String CHANGE_TYPE_DOWN = "2";    //从书籍下载弹窗切换

    private BaseActivity activity;
    private BookInfo bookInfo;
    private String changeType;
    /**
     * Holds every source collected for the book, in the order it arrived. The Handler skips search
     * results whose fromWeb is already present, and displayBookInfoList is always rebuilt from
     * this list.
     */
    private List<BookInfo> bookInfoList = new ArrayList();
    /**
     * The adapter receives this same list instance. refreshDisplayList clears and refills it in
     * place, so click positions index into it and the reference must never be replaced.
     */
    private List<BookInfo> displayBookInfoList = new ArrayList<BookInfo>();
    /**
     * Holds the latest per-site records from onSearchProgress, replaced in full on each call and
     * shown when the failed count is tapped.
     */
    private List<SiteQueryRecord> siteQueryRecords = new ArrayList<SiteQueryRecord>();
    private TextView noticeTitle;
    private TextView tvBookName;
    private TextView tvPenName;
    private TextView tvSearchProgress;
    private TextView tvSearchSuccess;
    private TextView tvSearchFailed;
    private TextView tvContinueSearch;
    private RecyclerView mRvFromWeb;
    private WebChangeAdapter changeWebAdapter;
    /**
     * Set only in onCreate. Both result callbacks check it for null, so a result that arrives
     * before onCreate is dropped.
     */
    Handler handler;
    /**
     * Optional, set through setFragment. It is read only in the download branch, to tell the shelf
     * that a download started.
     */
    private BaseFragment baseFragment;

    /**
     * Only stores the arguments. Views, the adapter, the Handler and the search are all created in
     * onCreate, which Dialog runs on the first show().
     */
    public ChangeWebDialog(BaseActivity baseActivity, BookInfo bookInfo, String changeType) {
        super(baseActivity, R.style.ChangeWebDialog);
        this.activity = baseActivity;
        this.bookInfo = bookInfo;
        this.changeType = changeType;
    }

    /**
     * Builds the views and listeners, then starts the favourites sync. The search itself starts
     * only from that sync's success, error or exception path, through startSearch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_change_web);
        setUpWindow();
        // The adapter is handed displayBookInfoList before the list is filled, so later
        // refreshDisplayList calls only need notifyDataSetChanged.
        changeWebAdapter = new WebChangeAdapter(displayBookInfoList, bookInfo);
        tvBookName = findViewById(R.id.tv_book_name);
        tvPenName = findViewById(R.id.tv_pen_name);
        noticeTitle = findViewById(R.id.tv_notice_title);
        tvSearchProgress = findViewById(R.id.tv_search_progress);
        tvSearchSuccess = findViewById(R.id.tv_search_success);
        tvSearchFailed = findViewById(R.id.tv_search_failed);
        tvContinueSearch = findViewById(R.id.tv_continue_search);
        tvSearchFailed.setOnClickListener(v -> SearchPauseDialogHelper.showFailedHistory(activity, siteQueryRecords));
        tvContinueSearch.setOnClickListener(v -> continueSearch());

        tvBookName.setText(bookInfo.getBookName());
        tvPenName.setText(bookInfo.getPenName());
        WebFavoriteHelper.getsInstance().refreshOfflineStatus();
        syncFavoritesThenSearch();
        // Must run after tvContinueSearch has been found, because it sets that view's enabled
        // state, alpha and text.
        refreshContinueSearchButton();

        mRvFromWeb = findViewById(R.id.rv_more_book);
        mRvFromWeb.setLayoutManager(new LinearLayoutManager(activity));
        mRvFromWeb.setAdapter(changeWebAdapter);
        // A blank pen name is set to an empty string and the user is warned. With an empty author,
        // isSameBook accepts a search result on its name alone.
        if (AppTextUtils.isBlank(bookInfo.getPenName())){
            bookInfo.setPenName("");
            MessageUtil.showToast("作者信息有误，无法切换书源，请删除本书重新加入书架~~");
        }

        changeWebAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // This local shadows the field of the same name; it is the chosen source row, not
                // the book the dialog was opened for.
                final BookInfo bookInfo = displayBookInfoList.get(position);
                // Offline-favourite placeholders have no usable source, so a click on one only
                // shows a toast and changes nothing else.
                if (Boolean.TRUE.equals(bookInfo.getFavoriteOfflinePlaceholder())) {
                    MessageUtil.showToast("该书源已下线，请取消收藏后重新选择");
                    return;
                }
                // The running search is stopped before leaving for the reader, the detail page or
                // the download service, and the button is updated to match.
                BookSpiderServiceImpl.getInstance().stopSearch();
                refreshContinueSearchButton();
                if (CHANGE_TYPE_BOOKMAIN.equals(changeType)) {
                    ((BookDetailActivity)activity).startReadWithWebInfo(bookInfo);
                } else if (CHANGE_TYPE_READER.equals(changeType)) {
                    ((ReadActivity)activity).closeReadingSession();
                    // In reader mode the chosen source becomes a CollBookBean marked not local. It
                    // is saved without waiting, and the reader gets it after its current session
                    // is closed.
                    CollBookBean collBookBean = bookInfo.createCollBookBean();
                    collBookBean.setIsLocal(false);
                    CollBookHelper.getsInstance().updateBookWithAsync(collBookBean);
                    ((ReadActivity)activity).onBookSelected(collBookBean);
                } else if (CHANGE_TYPE_DOWN.equals(changeType)) {
                    // In download mode the source is mapped to a DownBookBean and passed to
                    // BookDownloadService as a Serializable under "downTask", inside a Bundle
                    // stored as "taskBundle".
                    DownBookBean downBookBean = BookTaskMapper.toDownBook(bookInfo);
                        Intent intent = new Intent(activity, BookDownloadService.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("downTask", downBookBean);
                        intent.putExtra("taskBundle", bundle);
                        activity.startService(intent);
                        // A fragment that is both a BookShelfFragment and a BookShelfListener gets
                        // both of the notifications below.
                        if (baseFragment instanceof BookShelfFragment) {
                            ((BookShelfFragment) baseFragment).onChangeWebDownloadStarted();
                        }
                    if (baseFragment instanceof BookShelfListener) {
                        ((BookShelfListener) baseFragment).onDownloadTaskStarted();
                    }
                    }
                }
        });
        // Only taps on the favourite star are handled here. The position is checked against
        // displayBookInfoList because that list is rebuilt whenever favourites or results change.
        changeWebAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() != R.id.iv_favorite_star) {
                return;
            }
            if (position >= 0 && position < displayBookInfoList.size()) {
                toggleFavorite(displayBookInfoList.get(position));
            }
        });

        // A Handler() built with no arguments is bound to the Looper of the thread that runs
        // onCreate, so list changes and adapter updates happen on that thread. An empty
        // "bookInfoList" string means the error callback fired.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                List<Integer> fromWebList = new ArrayList();
                String bookInfoListJson = bundle.getString("bookInfoList");
                if (AppTextUtils.isBlank(bookInfoListJson)) {
                    // Even when the search fails, the xianqu row and the downloaded sources are
                    // still added, as long as nothing was collected yet.
                    dealXianQuAndCacheBookInfo(fromWebList);
                    refreshDisplayList();
                    return;
                }
                List<BookInfo> bookInfoList = JsonUtils.parseList(bookInfoListJson, BookInfo.class);
                if (!ListUtils.isEmpty(bookInfoList)) {
                    dealXianQuAndCacheBookInfo(fromWebList);
                    // Rebuilt from every entry collected so far, including those
                    // dealXianQuAndCacheBookInfo just added. For example, entries with fromWeb -1,
                    // 3 and 3 give [-1, 3], so a new result with fromWeb 3 is rejected.
                    if (!ListUtils.isEmpty(ChangeWebDialog.this.bookInfoList))
                        fromWebList = ChangeWebDialog.this.bookInfoList.stream().map(b -> b.getFromWeb()).distinct().collect(Collectors.toCollection(ArrayList::new));
                    // A result is kept only when isSameBook matches the current book and its
                    // fromWeb is new. A matching book with a repeated fromWeb is logged, and a
                    // book that does not match is dropped without a log.
                    for (BookInfo bookInfo : bookInfoList) {
                        //如果书名和作者相同，则加入，注意，fromWeb不能重复
                        if (isSameBook(ChangeWebDialog.this.bookInfo, bookInfo) && !fromWebList.contains(bookInfo.getFromWeb())) {
                            // Kept results take the current book's id, so saved cache rows and
                            // later downloads stay linked to the book on the shelf.
                            bookInfo.setBookId(ChangeWebDialog.this.bookInfo.getBookId());
                            ChangeWebDialog.this.bookInfoList.add(bookInfo);
                            fromWebList.add(bookInfo.getFromWeb());
                        } else if (isSameBook(ChangeWebDialog.this.bookInfo, bookInfo)) {
                            LogUtils.w("换源结果丢弃(fromWeb重复)：web=" + bookInfo.getWebName() + " webCode=" + bookInfo.getWebCode() + " fromWeb=" + bookInfo.getFromWeb());
                        }
                    }
                    refreshDisplayList();
                    // The whole of bookInfoList is saved each time, not just the new batch. Each
                    // save resets updateDate, which coverBookInfoBean2BookInfo later checks for
                    // freshness.
                    saveBookInfoBeanBatch(ChangeWebDialog.this.bookInfoList);
                }
            }
        };
        if (CHANGE_TYPE_DOWN.equals(changeType)){
            noticeTitle.setVisibility(View.VISIBLE);
        }else {
            noticeTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Resumes only when the spider says resuming is possible, and refreshes the button either way
     * so its label matches the spider's state.
     */
    private void continueSearch() {
        BookSpiderServiceImpl spiderService = BookSpiderServiceImpl.getInstance();
        if (spiderService.canResumeSearch()) {
            spiderService.resumeSearch(this);
        }
        refreshContinueSearchButton();
    }

    /**
     * 转换bookinfoList
     */
    private List<BookInfo> coverBookInfoBean2BookInfo(List<BookInfoBean> bookInfoBeanList) {
        List<BookInfo> bookInfos = new ArrayList<>();
        if (ListUtils.isEmpty(bookInfoBeanList)) {
            return bookInfos;
        }
        BookInfoBean bookInfoBean = bookInfoBeanList.get(0);
        String dateTime = bookInfoBean.getUpdateDate();
        if (AppTextUtils.isBlank(dateTime)) {
            BookInfoHelper.getsInstance().deleteBookInfoBatchByBizTypeAndName(bookInfoBean.getBookName(), bookInfoBean.getPenName(), BookBizTypeEnum.SEARCH.getCode());
            return bookInfos;
        }
        if (DateUtils.isTimeExpired(dateTime, 1, 12)) {
            BookInfoHelper.getsInstance().deleteBookInfoBatchByBizTypeAndName(bookInfoBean.getBookName(), bookInfoBean.getPenName(), BookBizTypeEnum.SEARCH.getCode());
            return bookInfos;
        }
        // Sources with a download record for this book's id get cachStatus set to
        // AppConstants.defaultPage, marking them as cached.
        List<DownBookBean> downBookBeans = DownBookHelper.getsInstance().queryDownBookByBookId(bookInfo.getBookId() + "");
        List<Integer> downWebCacheList = new ArrayList<>();
        if (!ListUtils.isEmpty(downBookBeans)) {
            downWebCacheList.addAll(downBookBeans.stream().map(d -> d.getFromWeb()).distinct().collect(Collectors.toList()));
        }
        for (BookInfoBean infoBean : bookInfoBeanList) {
            BookInfo bookInfo = new BookInfo();
            bookInfo.setBookId(infoBean.getBookId());
            bookInfo.setBookName(infoBean.getBookName());
            bookInfo.setPenName(infoBean.getPenName());
            bookInfo.setFromType(infoBean.getFromType());
            bookInfo.setUpdateDate(infoBean.getUpdateDate());
            bookInfo.setWebCode(infoBean.getWebCode());
            bookInfo.setWebName(infoBean.getWebName());
            bookInfo.setFromWeb(infoBean.getFromWeb());
            bookInfo.setBookUrl(infoBean.getBookUrl());
            bookInfo.setKind(infoBean.getKind());
            bookInfo.setVariable(infoBean.getVariable());
            bookInfo.setOriginOrder(infoBean.getOriginOrder());
            bookInfo.setOrigin(infoBean.getOrigin());
            bookInfo.setTocUrl(infoBean.getTocUrl());
            bookInfo.setType(infoBean.getType());
            if (downWebCacheList.contains(infoBean.getFromWeb())) {
                bookInfo.setCachStatus(AppConstants.defaultPage);
            }
            bookInfos.add(bookInfo);
        }
        return bookInfos;
    }

    @Override
    public void addBookListForOtherWeb(List<BookInfo> bookInfoList) {
        Bundle bundle = new Bundle();
        String json = new Gson().toJson(bookInfoList);
        bundle.putString("bookInfoList", json);
        Message msg = new Message();
        msg.setData(bundle);
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    @Override
    public void addBookListForOtherWebError() {
        Bundle bundle = new Bundle();
        Message msg = new Message();
        msg.setData(bundle);
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onSearchProgress(int successCount, int totalSiteCount, int foundCount, int failedCount, List<SiteQueryRecord> records) {
        siteQueryRecords.clear();
        siteQueryRecords.addAll(records);
        int finished = foundCount + failedCount;
        tvSearchSuccess.setText("成功 " + foundCount);
        tvSearchFailed.setText("失败 " + failedCount);
        tvSearchFailed.setEnabled(failedCount > 0);
        // The failed label is enabled only when there are failures to list, and is dimmed to 0.45
        // alpha otherwise.
        tvSearchFailed.setAlpha(failedCount > 0 ? 1f : 0.45f);
        tvSearchProgress.setText(getContext().getString(R.string.change_web_progress_unified, finished, successCount, totalSiteCount));
        refreshContinueSearchButton();
    }

    @Override
    public void onSearchPaused(List<SiteQueryRecord> records, Runnable resume, Runnable cancel) {
        SearchPauseDialogHelper.show(activity, records, resume, cancel);
        refreshContinueSearchButton();
    }

    @Override
    public void onFavoritePhasePaused(List<SiteQueryRecord> records, int completedFavoriteCount, int totalFavoriteCount,
            Runnable resume, Runnable cancel) {
        if (resume != null) {
            resume.run();
        }
        refreshContinueSearchButton();
    }

    @Override
    public void onSearchPhaseProgress(boolean favoritePhase, int doneCount, int totalCount, int foundCount) {
    }

    /**
     * The label and enabled state both come from canResumeSearch: it shows "continue" when
     * resuming is possible and "all searched" otherwise.
     */
    private void refreshContinueSearchButton() {
        boolean enabled = BookSpiderServiceImpl.getInstance().canResumeSearch();
        tvContinueSearch.setEnabled(enabled);
        tvContinueSearch.setAlpha(enabled ? 1f : 0.45f);
        tvContinueSearch.setText(enabled ? "继续搜索 ›" : "已全部搜索");
    }

    /** 收藏书源在前，随后是已下线收藏的占位项，最后是其他书源。 */
    private void refreshDisplayList() {
        displayBookInfoList.clear();
        Set<String> favoriteWebCodes = WebFavoriteHelper.getsInstance().getFavoriteWebCodes();
        Set<String> addedCodes = new HashSet<>();
        List<BookInfo> favoriteSources = new ArrayList<>();
        List<BookInfo> normalSources = new ArrayList<>();

        // Only favourited codes check their offline flag; all other rows are set online. The
        // xianqu row is grouped with favourites, and every non-empty webCode is recorded in
        // addedCodes.
        for (BookInfo item : bookInfoList) {
            if (item == null) continue;
            boolean favorited = favoriteWebCodes.contains(item.getWebCode());
            if (favorited) {
                item.setWebOffline(WebFavoriteHelper.getsInstance().isWebOffline(item.getWebCode()));
            } else {
                item.setWebOffline(Boolean.FALSE);
            }
            item.setFavoriteOfflinePlaceholder(Boolean.FALSE);
            if (favorited || "xianqu".equals(item.getWebCode())) {
                favoriteSources.add(item);
            } else {
                normalSources.add(item);
            }
            if (AppTextUtils.hasContent(item.getWebCode())) {
                addedCodes.add(item.getWebCode());
            }
        }

        displayBookInfoList.addAll(favoriteSources);
        // A placeholder is added only for an offline favourite that has no collected row. For
        // example, with favourites a and b, b offline, and collected rows a, xianqu and c, the
        // order is a, xianqu, a placeholder for b, then c.
        for (WebFavoriteBean offlineBean : WebFavoriteHelper.getsInstance().queryOfflineFavorites()) {
            if (offlineBean == null || addedCodes.contains(offlineBean.getWebCode())) {
                continue;
            }
            BookInfo placeholder = new BookInfo();
            placeholder.setWebCode(offlineBean.getWebCode());
            placeholder.setWebName(offlineBean.getWebName());
            placeholder.setFromWeb(-99999);
            placeholder.setWebOffline(Boolean.TRUE);
            placeholder.setFavoriteOfflinePlaceholder(Boolean.TRUE);
            placeholder.setLastChapterTitle("已下线，请删除收藏");
            displayBookInfoList.add(placeholder);
        }
        displayBookInfoList.addAll(normalSources);
        // The adapter's favourite codes are reloaded before notifying, so the stars match the new
        // grouping.
        changeWebAdapter.refreshFavoriteCodes();
        changeWebAdapter.notifyDataSetChanged();
    }

    /**
     * beginSync returns a token that is passed to replaceAllFromServer and finishSync. The error
     * path, both success paths and the catch block each end by running startSearch.
     */
    private void syncFavoritesThenSearch() {
        long phase = WebFavoriteHelper.getsInstance().beginSync();
        // The search is skipped if the activity is already finishing by the time the request
        // completes.
        Runnable startSearch = () -> {
            if (activity != null && !activity.isFinishing()) {
                getBookInfoListFromAllWeb();
                refreshContinueSearchButton();
            }
        };
        try {
            RxHttpFactory.createRxHttpWithBaseUrl()
                    .addHeaders(BaseViewModel.tokenMap())
                    .createSApi(BookService.class)
                    .listWebFavorite()
                    .compose(Transformer.switchSchedulers())
                    .subscribe(new RxObserver<List<WebFavoriteDo>>() {
                        @Override
                        protected void onError(String errorMsg) {
                            LogUtils.w("同步收藏书源失败：" + errorMsg);
                            WebFavoriteHelper.getsInstance().finishSync(phase);
                            refreshDisplayList();
                            startSearch.run();
                        }

                        @Override
                        protected void onSuccess(List<WebFavoriteDo> data) {
                            List<WebFavoriteBean> beans = new ArrayList<>();
                            if (!ListUtils.isEmpty(data)) {
                                for (WebFavoriteDo item : data) {
                                    // Entries with no webCode are skipped. A missing create date
                                    // becomes the current time, and the offline flag is stored as
                                    // "Y" or "N".
                                    if (item == null || AppTextUtils.isBlank(item.getWebCode())) continue;
                                    WebFavoriteBean bean = new WebFavoriteBean();
                                    bean.setWebCode(item.getWebCode());
                                    bean.setWebName(item.getWebName());
                                    bean.setCreateTime(item.getCreateDate() == null ? com.teldalio.weyue.utils.DateUtils.getCurrentDateTimeString() : item.getCreateDate());
                                    bean.setOffline(Boolean.TRUE.equals(item.getOffline()) ? "Y" : "N");
                                    beans.add(bean);
                                }
                            }
                            // If the server list is not applied, the sync is closed with the same
                            // token and the search still starts, using whatever favourites are
                            // stored locally.
                            boolean applied = WebFavoriteHelper.getsInstance().replaceAllFromServer(beans, phase);
                            if (!applied) {
                                WebFavoriteHelper.getsInstance().finishSync(phase);
                                startSearch.run();
                                return;
                            }
                            changeWebAdapter.refreshFavoriteCodes();
                            refreshDisplayList();
                            startSearch.run();
                        }
                    });
        } catch (Exception e) {
            LogUtils.e("同步收藏书源异常", e);
            WebFavoriteHelper.getsInstance().finishSync(phase);
            startSearch.run();
        }
    }

    /**
     * The star toggles by webCode, so an offline placeholder can also be unfavourited. Afterwards
     * refreshDisplayList moves the row into its new group.
     */
    private void toggleFavorite(BookInfo item) {
        if (item == null || AppTextUtils.isBlank(item.getWebCode())) {
            MessageUtil.showToast("无法收藏该来源");
            return;
        }
        String webCode = item.getWebCode();
        String webName = item.getWebName();
        boolean nowFavorite = WebFavoriteHelper.getsInstance().toggleFavoriteByUser(webCode, webName);
        MessageUtil.showToast(nowFavorite ? "已收藏" : "已取消收藏");
        changeWebAdapter.refreshFavoriteCodes();
        refreshDisplayList();
    }

    /**
     * Tries three sources in order: the book's sub-book list, the cached search rows in the
     * database, and a spider search that reports back to this dialog.
     */
    public void getBookInfoListFromAllWeb() {
        List<BookInfo> samenameBookInfoList = bookInfo.getSubBookList();
        if (!ListUtils.isEmpty(samenameBookInfoList)) {
            // The xianqu row is added only when the book has an id and nothing has been collected
            // yet. The current book itself is always added after it.
            if (bookInfo.getBookId() != null && bookInfoList.size() == 0) {
                BookInfo xianquInfo = new BookInfo();
                xianquInfo.setWebCode("xianqu");
                xianquInfo.setFromWeb(-1);
                xianquInfo.setBookName(bookInfo.getBookName());
                xianquInfo.setLastChapterTitle(bookInfo.getLastChapterTitle());
                xianquInfo.setPenName(bookInfo.getPenName());
                xianquInfo.setBookId(bookInfo.getBookId());
                xianquInfo.setUpdateDate(bookInfo.getUpdateDate());
                xianquInfo.setFromType(BookFromTypeEnum.XIANQU.getCode());
                xianquInfo.setWebName("闲趣");
                bookInfoList.add(xianquInfo);
            }
            bookInfoList.add(bookInfo);
            List<DownBookBean> downBookBeans = DownBookHelper.getsInstance().queryDownBookByBookId(bookInfo.getBookId() + "");
            List<Integer> downWebCacheList = new ArrayList<>();
            if (!ListUtils.isEmpty(downBookBeans)) {
                downWebCacheList.addAll(downBookBeans.stream().map(d -> d.getFromWeb()).distinct().collect(Collectors.toList()));
            }
            for (BookInfo info : samenameBookInfoList) {
                // Unlike isSameBook, this check uses exact, unnormalised equality of name and pen
                // name.
                if (bookInfo.getBookName().equals(info.getBookName()) && bookInfo.getPenName().equals(info.getPenName())) {
                    info.setBookId(bookInfo.getBookId());
                    if (downWebCacheList.contains(info.getFromWeb())) {
                        info.setCachStatus(AppConstants.defaultPage);
                    }
                    bookInfoList.add(info);
                }
            }
            refreshDisplayList();
            // The current book was just added, so the list is never empty here, and this returns
            // whenever the sub-book list was not empty.
            if (!ListUtils.isEmpty(bookInfoList))
                return;
        }
        //如果发现同名的书籍有缓存，并且缓存时间没有过期，则使用缓存
        if (ListUtils.isEmpty(bookInfoList)) {
            try {
                // Database errors are logged and swallowed, so a failed cache read falls through
                // to a live search.
                List<BookInfoBean> bookInfoBeans = BookInfoHelper.getsInstance().getBookInfoBeanByBizType(bookInfo.getBookName(), bookInfo.getPenName(), BookBizTypeEnum.SEARCH.getCode());
                bookInfoList.addAll(coverBookInfoBean2BookInfo(bookInfoBeans));
                if (!ListUtils.isEmpty(bookInfoList)){
                    refreshDisplayList();
                    return;
                }
            } catch (Exception ex) {
                LogUtils.e("从数据库查询换源书籍失败：", ex);
            }
        }
        BookSpiderServiceImpl.getInstance().searchBookInfoCommon(bookInfo.getBookName(), this, true);
    }

    /**
     * The id joins name, pen name, the SEARCH code and fromWeb. For example, name "A", pen "B" and
     * fromWeb 5 give "A_B_<SEARCH code>_5", so saving the same source again gives the same id.
     */
    private void saveBookInfoBeanBatch(List<BookInfo> bookInfoList) {
        if (ListUtils.isEmpty(bookInfoList)) {
            return;
        }
        List<BookInfoBean> bookInfoBeanList = new ArrayList<>();
        for (BookInfo info : bookInfoList) {
            if (info == null) continue;
            BookInfoBean bookInfoBean = new BookInfoBean();
            bookInfoBean.setId(info.getBookName() + "_" + info.getPenName() + "_" + BookBizTypeEnum.SEARCH.getCode() + "_" + info.getFromWeb());
            bookInfoBean.setBookId(info.getBookId());
            bookInfoBean.setBookName(info.getBookName());
            bookInfoBean.setPenName(info.getPenName());
            bookInfoBean.setFromType(info.getFromType());
            bookInfoBean.setUpdateDate(DateUtils.getCurrentDateTimeString());
            bookInfoBean.setWebCode(info.getWebCode());
            bookInfoBean.setWebName(info.getWebName());
            bookInfoBean.setFromWeb(info.getFromWeb());
            bookInfoBean.setBookUrl(info.getBookUrl());
            bookInfoBean.setBizType(BookBizTypeEnum.SEARCH.getCode());
            bookInfoBean.setKind(info.getKind());
            bookInfoBean.setTocUrl(info.getTocUrl());
            bookInfoBean.setVariable(info.getVariable());
            bookInfoBean.setOriginOrder(info.getOriginOrder());
            bookInfoBean.setOrigin(info.getOrigin());
            bookInfoBean.setType(info.getType());
            bookInfoBeanList.add(bookInfoBean);
        }
        BookInfoHelper.getsInstance().saveBookInfoBatch(bookInfoBeanList);
    }

    public void setFragment(BaseFragment baseFragment) {
        this.baseFragment = baseFragment;
    }

    /**
     * Sizes the window to 95% of the display in each direction: a 1080x2400 display gives
     * 1026x2280. The window is centred vertically and the content behind it is blurred.
     */
    private void setUpWindow() {
        Window window = this.getWindow();
        WindowManager m = activity.getWindowManager();
        WindowManager.LayoutParams p = window.getAttributes();
        Display d = m.getDefaultDisplay();
        p.width = (int) (d.getWidth() * 0.95);
        p.height = (int) (d.getHeight() * 0.95);
        p.gravity = Gravity.CENTER_VERTICAL;
        window.setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
    }

    /**
     * super.show() runs onCreate on the first call, which creates the adapter, so the check passes
     * from then on. Only the field, the adapter's current book and the grouping change here;
     * bookInfoList and the title views are left as they were.
     */
    public void show(BookInfo bookInfo) {
        super.show();
        if (changeWebAdapter != null) {
            this.bookInfo = bookInfo;
            changeWebAdapter.setCurrentBook(bookInfo);
            refreshDisplayList();
        }
    }

    /**
     * 处理闲趣来源及本地已缓存的书源信息
     */
    private void dealXianQuAndCacheBookInfo(List<Integer> webCacheList) {
        if (bookInfo.getBookId() != null && bookInfoList.size() == 0) {
            BookInfo xianquInfo = new BookInfo();
            xianquInfo.setWebCode("xianqu");
            xianquInfo.setFromWeb(-1);
            xianquInfo.setBookName(bookInfo.getBookName());
            xianquInfo.setLastChapterTitle(bookInfo.getLastChapterTitle());
            xianquInfo.setPenName(bookInfo.getPenName());
            xianquInfo.setBookId(bookInfo.getBookId());
            xianquInfo.setUpdateDate(bookInfo.getUpdateDate());
            xianquInfo.setFromType(BookFromTypeEnum.XIANQU.getCode());
            xianquInfo.setWebName("闲趣");
            bookInfoList.add(xianquInfo);
            List<DownBookBean> downBookBeanList = DownBookHelper.getsInstance().queryDownBookByBookId(bookInfo.getBookId() + "");
            if (!ListUtils.isEmpty(downBookBeanList)) {
                for (DownBookBean downBook : downBookBeanList) {
                    webCacheList.add(downBook.getFromWeb());
                    BookInfo netInfo = new BookInfo();
                    netInfo.setBookId(downBook.getBookId());
                    netInfo.setBookName(downBook.getBookName());
                    netInfo.setPenName(downBook.getPenName());
                    netInfo.setFromType(BookFromTypeEnum.NET.getCode());
                    netInfo.setWebCode(downBook.getWebCode());
                    netInfo.setWebName(downBook.getWebName());
                    netInfo.setFromWeb(downBook.getFromWeb());
                    netInfo.setBookUrl(downBook.getFromUrl());
                    netInfo.setKind(downBook.getKind());
                    netInfo.setVariable(downBook.getVariable());
                    netInfo.setOriginOrder(downBook.getOriginOrder());
                    netInfo.setOrigin(downBook.getOrigin());
                    netInfo.setTocUrl(downBook.getTocUrl());
                    netInfo.setType(downBook.getType());
                    netInfo.setCachStatus(AppConstants.defaultPage);
                    bookInfoList.add(netInfo);
                }
            }
        }
    }

    /**
     * 判定是否是同一本书，目前就判断书名和作者是否一致
     */
    static boolean isSameBook(BookInfo first, BookInfo second) {
        if (first == null || second == null) {
            return false;
        }
        String firstName = normalizeBookText(first.getBookName(), false);
        if (firstName.isEmpty() || !firstName.equals(normalizeBookText(second.getBookName(), false))) {
            return false;
        }
        String firstAuthor = normalizeBookText(first.getPenName(), true);
        String secondAuthor = normalizeBookText(second.getPenName(), true);
        return firstAuthor.isEmpty() || secondAuthor.isEmpty() || firstAuthor.equals(secondAuthor);
    }

    /**
     * Removes all whitespace, including ideographic and no-break spaces. For authors it also
     * removes a leading "作者" and a colon of either width: "作者：A B" becomes "AB", which matches "A
     * B". A null value gives an empty string.
     */
    private static String normalizeBookText(String value, boolean removeAuthorPrefix) {
        if (value == null) {
            return "";
        }
        String normalized = value.replaceAll("[\\s\\u3000\\u00A0]+", "");
        if (removeAuthorPrefix) {
            normalized = normalized.replaceFirst("^(作者)?[:：]?", "");
        }
        return normalized;
    }
}
