/*
 * Searches for books across the configured sites and fetches directories, chapter text and book
 * details, picking for each site a reflected handler class, a Python module run through Chaquopy,
 * or the WebBook JS engine by its spider type. A search resets the per-search state and queues the
 * enabled sites, favorites first with the others held back. It then dispatches them on a shared
 * thread pool, keeping at most 20 in flight. Every site ends in onSiteSearchDone, through its own
 * result, a JS callback, a pool rejection or a 20-second timeout; that call records the outcome,
 * frees a slot and dispatches more. After 100 dispatches, or when the favorite phase ends with a
 * hit, the search pauses until resumeSearch or stopSearch is called, and a generation counter
 * drops reports from superseded searches.
 */
package com.teldalio.weyue.spider.impl;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.allen.library.bean.BaseData;
import com.allen.library.interceptor.Transformer;
import com.chaquo.python.PyObject;
import com.chaquo.python.Python;
import com.teldalio.weyue.WYApplication;
import com.teldalio.weyue.api.BookService;
import com.teldalio.weyue.book.BookInfo;
import com.teldalio.weyue.book.Chapter;
import com.teldalio.weyue.book.ChapterVo;
import com.teldalio.weyue.book.NeedUpdateInfoOutput;
import com.teldalio.weyue.db.entity.BookChapterBean;
import com.teldalio.weyue.db.entity.BookSourceBean;
import com.teldalio.weyue.db.entity.CollBookBean;
import com.teldalio.weyue.db.entity.WebInfoBean;
import com.teldalio.weyue.db.helper.BookChapterHelper;
import com.teldalio.weyue.db.helper.BookSourceHelper;
import com.teldalio.weyue.db.helper.BookUpdateChapterHelper;
import com.teldalio.weyue.db.helper.WebFavoriteHelper;
import com.teldalio.weyue.db.helper.WebInfoHelper;
import com.teldalio.weyue.model.BookDetailOutput;
import com.teldalio.weyue.model.QueryBookDirInput;
import com.teldalio.weyue.model.QueryChapterContentInput;
import com.teldalio.weyue.model.SpiderContentInput;
import com.teldalio.weyue.model.SpiderDirInput;
import com.teldalio.weyue.model.WebSearchFailRecordInput;
import com.teldalio.weyue.spider.BookSearchCallback;
import com.teldalio.weyue.spider.SiteQueryRecord;
import com.teldalio.weyue.spider.js.WebBook;
import com.teldalio.weyue.spider.js.data.entities.Book;
import com.teldalio.weyue.spider.js.data.entities.BookChapter;
import com.teldalio.weyue.spider.js.data.entities.BookSource;
import com.teldalio.weyue.spider.js.data.entities.SearchBook;
import com.teldalio.weyue.task.ChapterUploadTask;
import com.teldalio.weyue.utils.AppConstants;
import com.teldalio.weyue.utils.AppTextUtils;
import com.teldalio.weyue.utils.AppUtils;
import com.teldalio.weyue.utils.DateUtils;
import com.teldalio.weyue.utils.JsonUtils;
import com.teldalio.weyue.utils.ListUtils;
import com.teldalio.weyue.utils.LogUtils;
import com.teldalio.weyue.utils.RxHttpFactory;
import com.teldalio.weyue.utils.SignUtils;
import com.teldalio.weyue.utils.SpUtils;
import com.teldalio.weyue.utils.rxhelper.RxObserver;
import com.teldalio.weyue.view.activity.impl.BookDetailActivity;
import com.teldalio.weyue.viewmodel.BaseViewModel;
import com.teldalio.weyue.widget.page.TxtChapter;

import app.mapper.BookEntityMapper;

import ai.chat.BookSourceTestFragment;

import callback.ChapterCallback;

import callback.SearchResultCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

/**
 * Implements WebBook.SearchCallback so the test searches can pass the singleton itself as the
 * listener. Normal searches wrap it in an anonymous callback that filters reports by search
 * generation before forwarding them here.
 */
public class BookSpiderServiceImpl implements WebBook.SearchCallback {

    static {
        // The list object is created once when the class loads. getInstance clears and refills
        // this same list on every call, so a search reads the site list built by the most recent
        // getInstance call.
        allowSpideWeb = new ArrayList<>();
    }

    // 已允许爬取的网站
    private static List<WebInfoBean> allowSpideWeb;

    /**
     * Created lazily in getInstance under the class lock and then reused. The test methods pass
     * this field, not this, to WebBook as the search listener.
     */
    private static BookSpiderServiceImpl bookSpiderService;

    /**
     * Coroutine scope handed to every WebBook call here: searches, test runs, directory fetches
     * and content fetches.
     */
    private CoroutineScope scope = CoroutineScopeKt.MainScope();

    /**
     * Replaced by each new search and by resumeSearch(callback). It is read both on pool threads
     * and inside runnables posted to the main thread.
     */
    private BookSearchCallback callback;

    /**
     * Upper bound on sites in flight at once, compared against pendingInBatch in
     * dispatchNextBatch.
     */
    private static final int BATCH_SIZE = 20;
    /**
     * Dispatches allowed between pauses. For example, with 250 enabled sites and no favorites, 20
     * run at a time; once 100 have been dispatched and all have finished, the search pauses with
     * 150 still queued.
     */
    private static final int MAX_SEARCH_COUNT_BEFORE_PAUSE = 100;
    /**
     * Delay after submission at which a site that has not reported is completed as a failure,
     * freeing its slot for the next site.
     */
    private static final long SITE_SEARCH_TIMEOUT_MS = 20000;
    /**
     * Timeouts and all UI callbacks are posted here. As a result, onSiteSearchDone can run on the
     * main thread (timeouts) as well as on pool threads and WebBook callback threads.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BookSourceTestFragment bookSourceManageFragment;

    /**
     * Keeps 10 core threads and a bounded queue of 100 tasks. A ThreadPoolExecutor adds threads
     * beyond the core only when the queue is full, and it rejects a task once 50 threads are busy
     * and the queue is full. Searches, directory loads and detail loads all share this pool, so a
     * rejection needs other work in the pool as well, such as site searches from an earlier
     * generation that are still running.
     */
    private static ExecutorService executorService = new ThreadPoolExecutor(10, 50, 1L, TimeUnit.MINUTES,
            new ArrayBlockingQueue<>(100) // 使用有界队列
    );

    /**
     * Read by each site task when it runs, not when it is queued. A task from an earlier search
     * may therefore see a newer keyword, but the generation checks drop its report.
     */
    private volatile String searchKeyword;
    // Raised by each new search. A site's report from an earlier search is dropped.
    private volatile int searchGeneration = 0;
    /**
     * Sites waiting to be dispatched. dispatchNextBatch takes them from the head, and a phase
     * change appends the deferred sites at the tail.
     */
    private final List<WebInfoBean> pendingSearchQueue = Collections.synchronizedList(new ArrayList<>());
    /**
     * One record per completed site, in completion order. Callbacks receive copies so that later
     * additions do not change a list the UI is holding.
     */
    private final List<SiteQueryRecord> siteQueryRecords = Collections.synchronizedList(new ArrayList<>());
    /**
     * Holds the web code of each site that has reported. The first report for a code counts; any
     * later report for the same code is treated as a late report, so a code is never counted
     * twice.
     */
    private final Set<String> completedSiteCodes = Collections.synchronizedSet(new HashSet<>());
    /**
     * Sites dispatched but not yet reported. It is incremented at dispatch and decremented only on
     * a site's first report, so each site frees exactly one slot.
     */
    private final AtomicInteger pendingInBatch = new AtomicInteger(0);
    /**
     * Dispatches since the search started, since the last resume, or since the favorite phase
     * handed over. It is compared with MAX_SEARCH_COUNT_BEFORE_PAUSE.
     */
    private final AtomicInteger dispatchedSinceResume = new AtomicInteger(0);
    /**
     * Favorites plus other sites when the search starts. It is not changed by a phase switch.
     */
    private volatile int totalSearchCount = 0;
    /**
     * Set by stopSearch. Dispatch halts, and sites already running still report and are recorded.
     */
    private volatile boolean searchStopped = false;
    private volatile boolean searchPaused = false;
    /**
     * True while only the favorite sites are queued and the other sites wait in
     * deferredFullSearchQueue.
     */
    private volatile boolean favoritePhase = false;
    /**
     * Set when any site reports success during the favorite phase. It decides whether the search
     * pauses at the phase boundary or runs straight on.
     */
    private volatile boolean favoritePhaseHadResult = false;
    /**
     * When true, a site counts as successful only if one of its results has the same name as the
     * keyword after whitespace is removed from both.
     */
    private volatile boolean requireSameNameBook = false;
    // 进度按阶段计数：有收藏网站时先为收藏阶段，进入全网搜索后重置为全网阶段
    private volatile boolean progressFullPhase = true;
    /**
     * Phase progress is completedSiteCodes.size() minus phaseStartCompletedCount, clamped to
     * 0..phaseTotalCount. With 3 favorites and 40 other sites, the full phase starts at 3
     * completed; after 10 more sites report, progress reads 10 of 40.
     */
    private volatile int phaseTotalCount = 0;
    private volatile int phaseStartCompletedCount = 0;
    // >=0 表示收藏阶段有结果、等待用户确认进入全网的状态，携带全网阶段网站总数
    private volatile int pendingFullPhaseTotal = -1;
    /**
     * Non-favorite sites held back until the favorite phase drains. maybeFinishFavoritePhase then
     * moves them to the pending queue and clears this list.
     */
    private final List<WebInfoBean> deferredFullSearchQueue = Collections.synchronizedList(new ArrayList<>());

    /**
     * A null site counts as completed, so a timeout posted for it does nothing.
     */
    private boolean isSiteSearchCompleted(WebInfoBean webInfoBean) {
        return webInfoBean == null || completedSiteCodes.contains(webInfoBean.getWebCode());
    }

    /**
     * The generation is captured here, so the task and its timeout both belong to the search that
     * submitted them. The timeout is scheduled only if the pool accepted the task. On rejection
     * the site is completed at once with a reason, which frees its slot. This can re-enter
     * dispatchNextBatch from inside its own loop; the monitor is reentrant, so that nested call
     * runs on the same thread.
     */
    private void submitSiteSearch(WebInfoBean barWebInfo) {
        final int generation = searchGeneration;
        try {
            executorService.execute(() -> runSingleSiteSearch(barWebInfo, generation));
            scheduleSiteSearchTimeout(barWebInfo, generation);
        } catch (RejectedExecutionException e) {
            LogUtils.error("书源搜索任务被线程池拒绝，webInfoDo=" + barWebInfo.getWebName(), e);
            onSiteSearchDone(barWebInfo, false, "搜索任务繁忙，请稍后重试");
        }
    }

    // 超时仍未完成的网站按查询超时处理，释放名额
    private void scheduleSiteSearchTimeout(WebInfoBean barWebInfo, int generation) {
        // The check runs on the main thread 20 seconds after submission. A late real report can
        // still arrive afterwards and, if it is a success, upgrades the record.
        mainHandler.postDelayed(() -> {
            // A site that already reported, or one of an earlier search, is left alone. A timeout
            // reports the site as failed with a reason, which gives status 3, and frees its slot.
            if (generation == searchGeneration && !isSiteSearchCompleted(barWebInfo)) {
                LogUtils.info("书源搜索超时，跳过 webInfoDo=" + barWebInfo.getWebName());
                onSiteSearchDone(barWebInfo, false, "查询超时");
            }
        }, SITE_SEARCH_TIMEOUT_MS);
    }

    /**
     * Runs on a pool thread. The first check skips tasks that were queued before a newer search
     * began. JS sites return right after starting the asynchronous WebBook search, and their
     * completion comes later through the callback below. Handler and Python sites complete on this
     * thread.
     */
    private void runSingleSiteSearch(WebInfoBean barWebInfo, int generation) {
        if (generation != searchGeneration) {
            return;
        }
        if ("JS".equals(barWebInfo.getSprideType())) {
            // A JS site's web code is used as the book source URL. If no source is stored for it,
            // the site completes with the "not enabled" reason, which uploadSearchResultRecord
            // skips.
            final BookSourceBean bookSourceBean = BookSourceHelper.getsInstance()
                    .queryBookSourceBeanByBookSourceUrl(barWebInfo.getWebCode());
            if (bookSourceBean == null) {
                LogUtils.info("JS网站未打开，不去爬取内容+webInfoDo=" + barWebInfo.getWebName());
                onSiteSearchDone(barWebInfo, false, "书源未启用");
                return;
            } else {
                final BookSource bookSource = BookEntityMapper.toBookSource(bookSourceBean);
                // The anonymous listener forwards to this class's handlers only while the search
                // generation is unchanged. Reports from a superseded search are dropped before
                // they can touch the new callback or records.
                WebBook.INSTANCE.searchBook(scope, bookSource, searchKeyword, 1, new WebBook.SearchCallback() {
                    @Override
                    public void onSearchSuccess(ArrayList<SearchBook> books, WebInfoBean webInfoBean, Boolean isTest,
                            String bookName, BookSource source) {
                        if (generation == searchGeneration) {
                            BookSpiderServiceImpl.this.onSearchSuccess(books, webInfoBean, isTest, bookName, source);
                        }
                    }

                    @Override
                    public void onSearchError(Exception e, BookSource source, boolean isTest, String bookName) {
                        if (generation == searchGeneration) {
                            BookSpiderServiceImpl.this.onSearchError(e, source, isTest, bookName);
                        }
                    }
                }, barWebInfo, false);
                return;
            }
        }
        List<BookInfo> handlerBooks = null;
        String failReason = null;
        if ("AD".equals(barWebInfo.getSprideType())) {
            try {
                // The handler class name is BookSpiderHandler's full name followed by the web code
                // after capitalizeFirst. A missing class, a failed cast or an exception thrown by
                // the handler all become the site's fail reason instead of escaping the task.
                Class<?> c = Class.forName(BookSpiderHandler.class.getName()
                        + AppTextUtils.capitalizeFirst(barWebInfo.getWebCode()));
                BookSpiderHandler handler = (BookSpiderHandler) c.newInstance();
                handlerBooks = handler.searchBookInfo(barWebInfo, searchKeyword);
            } catch (Exception e) {
                LogUtils.error("搜索书籍失败，webInfoDo=" + barWebInfo.getWebName(), e);
                failReason = getFailReason(e);
            }
        }
        if ("PY".equals(barWebInfo.getSprideType())) {
            final StringBuilder pyFailReason = new StringBuilder();
            // The builder receives text only when Python is not ready or the script threw. Entries
            // parsed before an exception are still returned.
            handlerBooks = searchBookInfoByPy(barWebInfo, searchKeyword, pyFailReason);
            failReason = pyFailReason.toString();
        }
        // A handler or script call can take long, so the generation is checked again; otherwise a
        // result from an old search could reach the new callback and records.
        if (generation != searchGeneration) {
            return;
        }
        // An empty or null list tells the UI about an error and completes the site unsuccessfully.
        // A blank reason gives a not-found record; a non-blank reason gives a failure record.
        if (ListUtils.isEmpty(handlerBooks)) {
            callback.addBookListForOtherWebError();
            onSiteSearchDone(barWebInfo, false, failReason);
            return;
        }
        // Results are tagged with this site and shown even when none has the same name. Only
        // success itself depends on hasSameNameBook.
        normalizeSiteResult(handlerBooks, barWebInfo);
        callback.addBookListForOtherWeb(handlerBooks);
        onSiteSearchDone(barWebInfo, hasSameNameBook(handlerBooks, barWebInfo), null);
    }

    private static String normalizeName(String value) {
        return value != null ? value.replaceAll("[\\s\\u3000\\u00A0]+", "") : "";
    }

    /**
     * Without the same-name rule, any non-empty list counts as success. With the rule, an empty
     * keyword after normalizing never matches. Otherwise a result must equal the keyword after
     * both are normalized: keyword "Foo Bar" matches a book "FooBar" but not "FooBar 2".
     */
    private boolean hasSameNameBook(List<BookInfo> books, WebInfoBean barWebInfo) {
        if (ListUtils.isEmpty(books)) {
            return false;
        }
        if (!requireSameNameBook) {
            return true;
        }
        String keyword = normalizeName(searchKeyword);
        if (keyword.isEmpty()) {
            return false;
        }
        for (BookInfo book : books) {
            if (book != null && keyword.equals(normalizeName(book.getBookName()))) {
                return true;
            }
        }
        LogUtils.debug("换源搜索：" + (barWebInfo == null ? "" : barWebInfo.getWebName()) + " 返回"
                + books.size() + "条结果但无同名书籍「" + searchKeyword
                + "」，首本：" + (books.get(0) == null ? "null" : books.get(0).getBookName()) + "，记为未找到");
        return false;
    }

    /**
     * Every result takes the site's web code. The site name fills only a blank web name, and the
     * site id fills fromWeb only when it is null or negative, so the -1 default from the Python
     * parser is replaced here. Math.toIntExact throws if the id does not fit in an int.
     */
    private void normalizeSiteResult(List<BookInfo> books, WebInfoBean barWebInfo) {
        if (ListUtils.isEmpty(books) || barWebInfo == null) {
            return;
        }
        for (BookInfo book : books) {
            if (book == null) {
                continue;
            }
            book.setWebCode(barWebInfo.getWebCode());
            if (AppTextUtils.isBlank(book.getWebName())) {
                book.setWebName(barWebInfo.getWebName());
            }
            if (barWebInfo.getWebId() != null && (book.getFromWeb() == null || book.getFromWeb() < 0)) {
                book.setFromWeb(Math.toIntExact(barWebInfo.getWebId()));
            }
        }
    }

    /**
     * Single completion point for every site, whatever the outcome. The first report adds the
     * code, writes a record, uploads it when it is a success or failure, frees the slot, and then
     * either ends the favorite phase or dispatches more. Any later report only upgrades the record
     * when it is a success.
     */
    private void onSiteSearchDone(WebInfoBean barWebInfo, boolean success, String failReason) {
        if (barWebInfo == null) {
            return;
        }
        // Set.add returns false for a code that has already reported, for example one already
        // completed by its timeout. The slot is not freed a second time.
        if (!completedSiteCodes.add(barWebInfo.getWebCode())) {
            if (success) {
                upgradeLateSuccess(barWebInfo);
            }
            return;
        }
        if (success && favoritePhase) {
            favoritePhaseHadResult = true;
        }
        SiteQueryRecord record = new SiteQueryRecord();
        record.setWebCode(barWebInfo.getWebCode());
        record.setWebName(barWebInfo.getWebName());
        // Success gives a success record; otherwise a blank reason gives not-found (an empty list,
        // or no same-name book) and any reason text gives a failure.
        record.setStatus(success ? SiteQueryRecord.STATUS_SUCCESS
                : (AppTextUtils.isBlank(failReason) ? SiteQueryRecord.STATUS_NOT_FOUND : SiteQueryRecord.STATUS_FAIL));
        record.setFailReason(failReason);
        // Uses the same lock that upgradeLateSuccess holds while it iterates, so an add never
        // interleaves with that loop.
        synchronized (siteQueryRecords) {
            siteQueryRecords.add(record);
        }
        // 异步上传换源搜索结果记录（成功/失败都上传，未开启网站不计入）
        if (record.getStatus() == SiteQueryRecord.STATUS_SUCCESS || record.getStatus() == SiteQueryRecord.STATUS_FAIL) {
            uploadSearchResultRecord(record);
        }
        // The slot is freed before the phase check, because that check treats the favorite phase
        // as done only when no site is in flight.
        pendingInBatch.decrementAndGet();
        // A true return means the phase change already dispatched or paused, so dispatching again
        // here would bypass the pause.
        if (!maybeFinishFavoritePhase()) {
            dispatchNextBatch();
        }
    }

    /**
     * Sends one record per call as a one-element list. It is skipped when the keyword is blank or
     * the site's source is not enabled. Failures of the request are only logged, and exceptions
     * thrown while building it are caught and logged.
     */
    private void uploadSearchResultRecord(SiteQueryRecord record) {
        if (record == null || AppTextUtils.isBlank(searchKeyword) || "书源未启用".equals(record.getFailReason())) {
            return;
        }
        WebSearchFailRecordInput input = new WebSearchFailRecordInput();
        input.setSearchName(searchKeyword);
        input.setWebCode(record.getWebCode());
        input.setWebName(record.getWebName());
        input.setFailReason(record.getFailReason());
        input.setSuccess(record.getStatus() == SiteQueryRecord.STATUS_SUCCESS);
        try {
            RxHttpFactory.createRxHttpWithBaseUrl().addHeaders(BaseViewModel.tokenMap()).createSApi(BookService.class)
                    .uploadSearchFailRecords(Collections.singletonList(input)).compose(Transformer.switchSchedulers())
                    .subscribe(new RxObserver<Void>() {
                        @Override
                        protected void onError(String msg) {
                            LogUtils.debug("上送换源搜索结果记录失败：" + msg);
                        }

                        @Override
                        protected void onSuccess(Void v) {
                        }
                    });
        } catch (Exception e) {
            LogUtils.error("上送换源搜索结果记录异常", e);
        }
    }

    // 收藏网站阶段结束:有结果则暂停等用户确认,用户继续则进入全网阶段;
    // 无结果直接把缓存的全网搜索名单补进队列继续搜索。
    private synchronized boolean maybeFinishFavoritePhase() {
        // Acts only once the favorite phase has no queued and no in-flight sites, and only when
        // the search has not been stopped. A true result means it dispatched or paused. When there
        // are no deferred sites, it reports progress and returns false, so the caller's dispatch
        // finds an empty queue and ends.
        if (!favoritePhase || searchStopped) {
            return false;
        }
        if (!pendingSearchQueue.isEmpty() || pendingInBatch.get() > 0) {
            return false;
        }
        favoritePhase = false;
        if (deferredFullSearchQueue.isEmpty()) {
            notifySearchProgress();
            return false;
        }
        // The deferred sites join the pending queue before the user decides, so canResumeSearch
        // reports true while the search is paused. The dispatch count restarts, giving the full
        // phase its own 100-dispatch budget.
        int fullTotal = deferredFullSearchQueue.size();
        pendingSearchQueue.addAll(deferredFullSearchQueue);
        deferredFullSearchQueue.clear();
        dispatchedSinceResume.set(0);
        // With a favorite hit, the search pauses and keeps the full-phase size so resumeSearch can
        // switch the phase counters. Progress is reported with the favorite-phase counters still
        // in place. The success count comes from a snapshot so the numbers match the list passed
        // to the UI.
        if (favoritePhaseHadResult) {
            pendingFullPhaseTotal = fullTotal;
            searchPaused = true;
            notifySearchProgress();
            List<SiteQueryRecord> snapshot = new ArrayList<>(siteQueryRecords);
            int result = 0;
            for (SiteQueryRecord r : snapshot) {
                if (r != null && r.getStatus() == SiteQueryRecord.STATUS_SUCCESS) {
                    result++;
                }
            }
            int finalResult = result;
            int total = snapshot.size();
            mainHandler.post(() -> {
                BookSearchCallback cb = callback;
                if (cb != null) {
                    cb.onFavoritePhasePaused(snapshot, total, finalResult,
                            this::resumeSearch, this::stopSearch);
                }
            });
        } else {
            // Without a favorite hit, the full phase starts at once. Progress counting restarts
            // from the number of sites already completed.
            enterFullPhase(fullTotal);
            notifySearchProgress();
            dispatchNextBatch();
        }
        return true;
    }

    /**
     * Phase progress now counts only completions after this point. With 3 favorites completed and
     * 40 other sites, the start is 3 and the total is 40.
     */
    private void enterFullPhase(int totalCount) {
        pendingFullPhaseTotal = -1;
        phaseStartCompletedCount = completedSiteCodes.size();
        phaseTotalCount = totalCount;
        progressFullPhase = true;
    }

    /**
     * Finds the first non-success record for this code, marks it successful, clears its reason and
     * uploads it again with the success flag. pendingInBatch and favoritePhaseHadResult are left
     * as they were; only the record and the progress counts change.
     */
    private void upgradeLateSuccess(WebInfoBean barWebInfo) {
        SiteQueryRecord record = null;
        synchronized (siteQueryRecords) {
            for (SiteQueryRecord item : siteQueryRecords) {
                if (item == null || !barWebInfo.getWebCode().equals(item.getWebCode()) || item.getStatus() == SiteQueryRecord.STATUS_SUCCESS) {
                    continue;
                }
                LogUtils.debug("换源搜索：" + barWebInfo.getWebName() + " 超时后结果到达，记录由「"
                        + item.getFailReason() + "」改为成功");
                item.setStatus(SiteQueryRecord.STATUS_SUCCESS);
                item.setFailReason(null);
                record = item;
                break;
            }
        }
        if (record != null) {
            uploadSearchResultRecord(record);
            notifySearchProgress();
        }
    }

    /**
     * Synchronized so concurrent completions cannot push more than BATCH_SIZE sites into flight.
     * It fills free slots until the batch is full, the pause budget is used, or the queue is
     * empty. For example, with 7 in flight and 30 queued, 13 more are submitted. It then reports
     * progress and checks whether to pause.
     */
    private synchronized void dispatchNextBatch() {
        if (searchStopped || searchPaused) {
            return;
        }
        while (pendingInBatch.get() < BATCH_SIZE
                && dispatchedSinceResume.get() < MAX_SEARCH_COUNT_BEFORE_PAUSE
                && !ListUtils.isEmpty(pendingSearchQueue)) {
            WebInfoBean nextSite = pendingSearchQueue.remove(0);
            pendingInBatch.incrementAndGet();
            dispatchedSinceResume.incrementAndGet();
            submitSiteSearch(nextSite);
        }
        notifySearchProgress();
        pauseSearchIfNeeded();
    }

    /**
     * Pauses only when the queue still has sites, the budget of 100 dispatches is used up, and
     * every dispatched site has reported. The pause UI therefore sees final records for those
     * sites. Resuming or stopping is left to the two actions passed to the callback.
     */
    private void pauseSearchIfNeeded() {
        if (searchStopped || searchPaused || ListUtils.isEmpty(pendingSearchQueue)) {
            return;
        }
        if (dispatchedSinceResume.get() < MAX_SEARCH_COUNT_BEFORE_PAUSE || pendingInBatch.get() > 0) {
            return;
        }
        searchPaused = true;
        List<SiteQueryRecord> snapshot = new ArrayList<>(siteQueryRecords);
        mainHandler.post(() -> callback.onSearchPaused(snapshot, this::resumeSearch, this::stopSearch));
    }

    /**
     * Counts success and failure records from a snapshot; not-found records are in neither count.
     * processing is the number of sites in flight, and the phase figure is clamped to the phase
     * total. The callback reference is captured before posting, so swapping the callback later
     * does not redirect this update.
     */
    private void notifySearchProgress() {
        if (callback == null) {
            return;
        }
        final List<SiteQueryRecord> snapshot = new ArrayList<>(siteQueryRecords);
        int resultCount = 0;
        int failCount = 0;
        for (SiteQueryRecord record : snapshot) {
            if (record.getStatus() == SiteQueryRecord.STATUS_SUCCESS) {
                resultCount++;
            } else if (record.getStatus() == SiteQueryRecord.STATUS_FAIL) {
                failCount++;
            }
        }
        final int finalResultCount = resultCount;
        final int finalFailCount = failCount;
        final int finalProcessing = pendingInBatch.get();
        final int finalTotal = totalSearchCount;
        final boolean finalFullPhase = progressFullPhase;
        final int finalPhaseTotal = phaseTotalCount;
        final int finalPhaseResult = Math.max(0, Math.min(finalPhaseTotal,
                completedSiteCodes.size() - phaseStartCompletedCount));
        BookSearchCallback cb = callback;
        mainHandler.post(() -> {
            cb.onSearchProgress(finalTotal, finalProcessing, finalResultCount, finalFailCount, snapshot);
            cb.onSearchPhaseProgress(finalFullPhase, finalPhaseResult, finalPhaseTotal, finalProcessing);
        });
    }

    /**
     * Uses the exception message, or the exception's simple class name when the message is blank.
     * A null exception gives an "unknown exception" text.
     */
    private String getFailReason(Exception exception) {
        if (exception == null) {
            return "未知异常";
        }
        return AppTextUtils.isBlank(exception.getMessage()) ? exception.getClass().getSimpleName()
                : exception.getMessage();
    }

    /**
     * Each call rebuilds the shared site list from the database, leaving out excluded web codes,
     * and runs under the class lock. Only the first call creates the instance; later calls return
     * the same object with the list refreshed.
     */
    public static synchronized BookSpiderServiceImpl getInstance() {
        allowSpideWeb.clear();
        // 获取需要排除的网站编码，被排除的网站不参与搜索
        final List<String> excludeWebCodes = WebInfoHelper.getsInstance().getExcludedWebCodes();
        // 查询所有网站，去掉其中被排除的网站
        List<WebInfoBean> list = WebInfoHelper.getsInstance().queryAllWebInfoList();
        for (WebInfoBean webInfo : list) {
            if (excludeWebCodes.contains(webInfo.getWebCode())) {
                continue;
            }
            allowSpideWeb.add(webInfo);
        }
        if (null == bookSpiderService) {
            bookSpiderService = new BookSpiderServiceImpl();
        }
        return bookSpiderService;
    }

    /**
     * Same as the three-argument form with the same-name rule off.
     */
    public void searchBookInfoCommon(final String searchText, BookSearchCallback callback) {
        searchBookInfoCommon(searchText, callback, false);
    }

    public void searchBookInfoCommon(final String searchText, BookSearchCallback callback,
            boolean requireSameNameBook) {
        try {
            // Each new search resets all per-search state. The counters, records and both queues
            // start empty, and the callback is replaced. Sites still running for the last search
            // no longer report, so their slots are not counted.
            searchGeneration++;
            // Sites from the previous search may still report, but the generation increment above
            // makes them drop their reports, so starting the count at zero is consistent.
            pendingInBatch.set(0);
            this.callback = callback;
            searchKeyword = searchText;
            searchStopped = false;
            searchPaused = false;
            dispatchedSinceResume.set(0);
            favoritePhase = false;
            favoritePhaseHadResult = false;
            this.requireSameNameBook = requireSameNameBook;
            siteQueryRecords.clear();
            completedSiteCodes.clear();
            pendingSearchQueue.clear();
            deferredFullSearchQueue.clear();
            // 分阶段：有收藏网站时先搜收藏的网站，再搜其余网站
            final Set<String> favoriteCodes = WebFavoriteHelper.getsInstance().getFavoriteWebCodes();
            List<WebInfoBean> favoriteSites = new ArrayList<>();
            List<WebInfoBean> fullSites = new ArrayList<>();
            // Sites whose status is not "Y" are skipped entirely: they are neither queued nor
            // counted in totals or progress.
            for (WebInfoBean webInfo : allowSpideWeb) {
                final String barWebStatus = webInfo.getStatus();
                if (!"Y".equals(barWebStatus)) {
                    LogUtils.info("网站未打开，不去爬取内容+webInfoDo=" + webInfo.getWebName());
                    continue;
                }
                if (favoriteCodes.contains(webInfo.getWebCode())) {
                    favoriteSites.add(webInfo);
                } else {
                    fullSites.add(webInfo);
                }
            }
            // With favorites, only they are queued at first and the rest wait. Without favorites,
            // every enabled site is queued and the favorite phase is never entered.
            if (!favoriteSites.isEmpty()) {
                favoritePhase = true;
                pendingSearchQueue.addAll(favoriteSites);
                deferredFullSearchQueue.addAll(fullSites);
            } else {
                pendingSearchQueue.addAll(fullSites);
            }
            pendingFullPhaseTotal = -1;
            // For example, 3 favorites and 40 other sites give a total of 43, a phase total of 3
            // and favorite-phase progress. With no favorites and 40 sites, the full phase starts
            // at once with a total of 40.
            progressFullPhase = favoriteSites.isEmpty();
            phaseTotalCount = progressFullPhase ? fullSites.size() : favoriteSites.size();
            phaseStartCompletedCount = 0;
            totalSearchCount = pendingSearchQueue.size() + deferredFullSearchQueue.size();
            notifySearchProgress();
            dispatchNextBatch();
        } catch (Exception e) {
            LogUtils.error("搜索书籍失败", e);
        }
    }

    /**
     * Lets a new screen take over updates before the search continues.
     */
    public void resumeSearch(BookSearchCallback callback) {
        this.callback = callback;
        resumeSearch();
    }

    /**
     * Also passed to the pause callbacks as the continue action. A pending full-phase total means
     * the pause came from the favorite boundary, so the phase counters switch now. The stopped
     * flag is cleared too, so a stopped search continues from its queue.
     */
    public void resumeSearch() {
        if (pendingFullPhaseTotal >= 0) {
            enterFullPhase(pendingFullPhaseTotal);
        }
        searchStopped = false;
        searchPaused = false;
        dispatchedSinceResume.set(0);
        dispatchNextBatch();
    }

    /**
     * Only blocks further dispatch and phase changes. Sites already running still report, are
     * recorded and upload their results.
     */
    public void stopSearch() {
        searchStopped = true;
    }

    /**
     * True while undispatched sites remain, including deferred sites moved into the queue at a
     * favorite-phase pause.
     */
    public boolean canResumeSearch() {
        return !pendingSearchQueue.isEmpty();
    }

    // 开始搜索，结果通过回调返回，本方法始终返回null
    public List<BookInfo> searchBookInfo(final String searchText, SearchResultCallback callback) {
        // SearchResultCallback is accepted where BookSearchCallback is expected, so it is a
        // subtype of it.
        searchBookInfoCommon(searchText, callback);
        return null;
    }

    /**
     * 调用JS引擎进行书籍搜索
     * 
     * @param searchText
     */
    public void searchBookAndReadChapterForTest(final String searchText,
            BookSourceTestFragment bookSourceManageFragment,
            final com.teldalio.weyue.spider.js.data.entities.BookSource bookSource) {
        // Runs a single JS source outside the normal search. A placeholder site tagged "test" is
        // built, and the singleton is the listener with the test flag set. Results go to the
        // fragment rather than through onSiteSearchDone, so no records, slots or uploads are
        // involved.
        this.bookSourceManageFragment = bookSourceManageFragment;
        final WebInfoBean webInfoBean = new WebInfoBean();
        webInfoBean.setWebCode("test");
        webInfoBean.setWebName("测试");
        webInfoBean.setWebId(19999L);
        webInfoBean.setSprideType("JS");
        WebBook.INSTANCE.searchBook(scope, bookSource, searchText, 1, bookSpiderService, webInfoBean, true);
    }

    /**
     * Same test flow, starting from a stored source bean converted with BookEntityMapper.
     */
    public void searchBookAndReadChapterForTest(final String searchText, BookSourceTestFragment bookSourceManageFragment,
            final BookSourceBean sourceBean) {
        this.bookSourceManageFragment = bookSourceManageFragment;
        final com.teldalio.weyue.spider.js.data.entities.BookSource bookSource = BookEntityMapper.toBookSource(sourceBean);
        final WebInfoBean webInfoBean = new WebInfoBean();
        webInfoBean.setWebCode("test");
        webInfoBean.setWebName("测试");
        webInfoBean.setWebId(19999L);
        webInfoBean.setSprideType("JS");
        WebBook.INSTANCE.searchBook(scope, bookSource, searchText, 1, bookSpiderService, webInfoBean, true);
    }

    /**
     * Reached directly in test runs, and through the generation filter for normal searches. In a
     * test, no results sends the name and source back to the fragment, and results go on to a
     * directory test using the first book. In a normal search, results are mapped to BookInfo,
     * shown, and the site completes with the same-name check deciding success.
     */
    public void onSearchSuccess(ArrayList<SearchBook> books, WebInfoBean webInfoBean, Boolean isTest, String bookName,
            BookSource bookSource) {
        LogUtils.debug(webInfoBean.getWebName() + "搜索书籍成功,总共有书籍：" + books.size());
        if (ListUtils.isEmpty(books)) {
            if (isTest) {
                bookSourceManageFragment.onSearchResult(bookName, bookSource);
                return;
            }
            callback.addBookListForOtherWebError();
            onSiteSearchDone(webInfoBean, false, null);
            return;
        }
        // 书源搜索成功
        final List<BookInfo> bookInfos = new ArrayList<>();
        for (SearchBook searchBook : books) {
            bookInfos.add(BookEntityMapper.toBookInfo(searchBook, webInfoBean));
        }
        SearchBook sb = books.get(0);
        LogUtils.debug(webInfoBean.getWebName() + "搜索书籍成功,首本书：" + (sb == null ? "null" : sb.getName()));
        if (isTest) {
            testBookDir(bookInfos.get(0), bookSource, 0);
            return;
        }
        callback.addBookListForOtherWeb(bookInfos);
        onSiteSearchDone(webInfoBean, hasSameNameBook(bookInfos, webInfoBean), null);
    }

    /**
     * 测试目录列表
     * 
     * @param bookInfo
     * @param bookSource
     * @param time       第几次调用，如果>=3的话，则调用失败
     */
    private void testBookDir(final BookInfo bookInfo, final BookSource bookSource, final int time) {
        // Requests the book's detail and directory and retries when the directory is empty.
        // Attempts 0, 1 and 2 are made, and the third empty result reports "1" to the fragment.
        // When chapters arrive, they are reversed, mapped to the placeholder site, and content
        // testing starts at index 0.
        final com.teldalio.weyue.spider.js.data.entities.Book book = bookInfo.coverJsBook();
        if (time >= 3) {
            bookSourceManageFragment.updateTestStatus(bookSource.getBookSourceUrl(), "1");
            return;
        }

        final int onGoing = time + 1;
        WebBook.INSTANCE.getBookInfoAsync(scope, bookSource, book, (bk, chapters) -> {
            final List<ChapterVo> chapterVoList = new ArrayList<>();
            final WebInfoBean webInfoBean = new WebInfoBean();
            webInfoBean.setWebCode("test");
            webInfoBean.setWebName("测试");
            webInfoBean.setWebId(19999L);
            webInfoBean.setSprideType("JS");
            if (!ListUtils.isEmpty(chapters)) {
                Collections.reverse(chapters);
                for (BookChapter bc : chapters) {
                    ChapterVo chapterVo = BookEntityMapper.toChapterVo(bc, book.getOrigin(), webInfoBean);
                    chapterVoList.add(chapterVo);
                }
                testChapterContent(chapterVoList, bookSource, book, 0);
            } else {
                testBookDir(bookInfo, bookSource, onGoing);
            }
            return null;
        });
    }

    /**
     * @description: 测试章节内容，获取到内容则代表成功，否则测试下一章
     * @param onGoing 第几次调用，>=3 认为失败
     */
    private void testChapterContent(final List<ChapterVo> chapterVoList,
            final com.teldalio.weyue.spider.js.data.entities.BookSource bookSource,
            final com.teldalio.weyue.spider.js.data.entities.Book book, int onGoing) {
        // Blocks on the content future for each chapter it tries. Content found reports "2".
        // Otherwise it tries the next chapter, up to the first three in the reversed list. With
        // only 2 chapters, indexes 0 and 1 are tried and then "1" is reported.
        final com.teldalio.weyue.spider.js.data.entities.BookChapter chapter = BookEntityMapper
                .toBookChapter(chapterVoList.get(onGoing).convertVO2Bean());
        final CompletableFuture<String> completableFuture = WebBook.INSTANCE
                .getContentAsync(scope, bookSource, book, chapter);
        try {
            final String content = completableFuture.get();
            if (AppTextUtils.hasContent(content)) {
                bookSourceManageFragment.updateTestStatus(bookSource.getBookSourceUrl(), "2");
                return;
            }
        } catch (final Exception e) {
            LogUtils.error("获取章节内容失败，webInfoDo=" + bookSource.getBookSourceName(), e);
        }
        final int nextIndex = onGoing + 1;
        if (nextIndex >= 3 || nextIndex >= chapterVoList.size()) {
            bookSourceManageFragment.updateTestStatus(bookSource.getBookSourceUrl(), "1");
            return;
        }
        testChapterContent(chapterVoList, bookSource, book, nextIndex);
    }

    /**
     * For a normal search, this tells the UI about an error and completes the site found by the
     * source URL, with the exception text as the reason. If that lookup returns null,
     * onSiteSearchDone returns at once and the site is completed by its timeout instead. In a
     * test, "1" goes to the fragment when one is set.
     */
    public void onSearchError(Exception e, BookSource bookSource, boolean isTest, String bookName) {
        LogUtils.debug(bookSource.getBookSourceUrl() + "搜索书籍失败,错误原因为：" + e.getMessage());
        if (!isTest || bookSourceManageFragment == null) {
            if (!isTest) {
                callback.addBookListForOtherWebError();
                onSiteSearchDone(WebInfoHelper.getsInstance().queryWebInfoByCode(bookSource.getBookSourceUrl()), false,
                        getFailReason(e));
            }
            return;
        }
        bookSourceManageFragment.updateTestStatus(bookSource.getBookSourceUrl(), "1");
    }

    /**
     * Appends the app's python directory to sys.path and imports the module named by the web code
     * without ".py". It then reads fields from the returned object. A missing type id defaults to
     * 38 and a missing status to 0, and the chapter list arrives as JSON text. Any exception,
     * including a non-numeric field, returns null, as does Python not being ready.
     */
    private BookDetailOutput queryBookInfoAndDirByPy(BookInfo bookInfo, WebInfoBean webInfoBean) {
        if (!canUsePython("queryBookInfoAndDirByPy", webInfoBean.getWebName())) {
            return null;
        }
        final BookDetailOutput output = new BookDetailOutput();
        try {
            final QueryBookDirInput input = new QueryBookDirInput();
            input.setBookUrl(bookInfo.getBookUrl());
            input.setWebCode(webInfoBean.getWebCode());
            input.setFromWeb("" + bookInfo.getFromWeb());
            // 拿取全局单例的Python
            Python py = Python.getInstance();
            PyObject sysModule = py.getModule("sys");
            PyObject pathModule = sysModule.get("path");
            pathModule.callAttr("append", WYApplication.getAppContext().getFilesDir().getAbsolutePath() + "/python/");
            PyObject result = py.getModule(webInfoBean.getWebCode().replace(".py", ""))
                    .callAttr("query_book_info_and_dir", input);
            output.setAdviceStatus(4);
            output.setBookHeaderUrl(coverObject2StringForPy(result.get("book_header_url")));
            output.setBookName(coverObject2StringForPy(result.get("book_name")));
            output.setBookTypeId(
                    Integer.parseInt(coverObject2StringForPy(result.get("book_type_id")) == null ? "38"
                            : coverObject2StringForPy(result.get("book_type_id"))));
            output.setBookIntrodu(coverObject2StringForPy(result.get("book_introdu")));
            output.setStatus(Integer.parseInt(coverObject2StringForPy(result.get("status")) == null ? "0"
                    : coverObject2StringForPy(result.get("status"))));
            output.setPenName(coverObject2StringForPy(result.get("pen_name")));
            // 章节列表解析
            final String chapterList = coverObject2StringForPy(result.get("chapter_list"));
            if (AppTextUtils.hasContent(chapterList)) {
                output.setChapterVoList(JsonUtils.parseList(chapterList, ChapterVo.class));
            }
        } catch (final Exception e) {
            LogUtils.error("搜索书籍失败，webInfoDo=" + webInfoBean.getWebName(), e);
            return null;
        }

        // Once Python is ready this returns null only when the call failed.
        return output;
    }

    /**
     * Returns an empty list when Python is not ready. If the script fails partway, the chapters
     * parsed before the failure are returned. Each chapter takes its site id and code from the
     * book, and its status starts at 0.
     */
    private List<ChapterVo> queryBookDirListByPy(CollBookBean bookBean, WebInfoBean webInfoBean) {
        final List<ChapterVo> chapterVoList = new ArrayList<>();
        if (!canUsePython("queryBookDirListByPy", webInfoBean.getWebName())) {
            return chapterVoList;
        }
        try {
            final QueryBookDirInput input = new QueryBookDirInput();
            input.setBookUrl(bookBean.getBookUrl());
            input.setFromWeb("" + bookBean.getFromWeb());
            input.setWebCode(bookBean.getWebCode());
            // 拿取全局单例的Python
            Python py = Python.getInstance();
            PyObject sysModule = py.getModule("sys");
            PyObject pathModule = sysModule.get("path");
            pathModule.callAttr("append", WYApplication.getAppContext().getFilesDir().getAbsolutePath() + "/python/");
            PyObject result = py.getModule(webInfoBean.getWebCode().replace(".py", ""))
                    .callAttr("query_book_dir_list", input);

            final List<PyObject> list = result.asList();
            for (PyObject r : list) {
                ChapterVo chapterVo = new ChapterVo();
                chapterVo.setChapterTitle(coverObject2StringForPy(r.get("chapter_title")));
                chapterVo.setFromUrl(coverObject2StringForPy(r.get("from_url")));
                chapterVo.setWeb(bookBean.getFromWeb());
                chapterVo.setWebCode(bookBean.getWebCode());
                chapterVo.setStatus(0);
                chapterVoList.add(chapterVo);
            }
        } catch (final Exception e) {
            LogUtils.error("搜索书籍失败，webInfoDo=" + webInfoBean.getWebName(), e);
        }
        return chapterVoList;

    }

    /**
     * Returns a Chapter even when the script throws, with no content set in that case.
     * queryChapterContent treats a chapter without content as a failure. The content length
     * becomes contentNumb, and null content gives 0.
     */
    private Chapter queryChapterContentByPy(final TxtChapter chapter, WebInfoBean webInfoBean) {
        if (!canUsePython("queryChapterContentByPy", webInfoBean.getWebName())) {
            return null;
        }
        final Chapter result = new Chapter();
        try {
            final Long userId = AppUtils.getUserId();
            final QueryChapterContentInput input = new QueryChapterContentInput();
            input.setFromUrl(chapter.getFromUrl());
            input.setChapterTitle(chapter.getTitle());
            input.setUserId("" + userId);
            // 拿取全局单例的Python
            Python py = Python.getInstance();
            PyObject sysModule = py.getModule("sys");
            PyObject pathModule = sysModule.get("path");
            pathModule.callAttr("append", WYApplication.getAppContext().getFilesDir().getAbsolutePath() + "/python/");
            PyObject pyResult = py.getModule(webInfoBean.getWebCode().replace(".py", ""))
                    .callAttr("query_chapter_content", input);
            result.setChapterContent(coverObject2StringForPy(pyResult.get("content")));
            result.setChapterTitle(coverObject2StringForPy(pyResult.get("chapter_title")));
            result.setContentNumb(result.getChapterContent() != null ? result.getChapterContent().length() : 0);
        } catch (final Exception e) {
            LogUtils.error("搜索书籍失败，webInfoDo=" + webInfoBean.getWebName(), e);
        }
        return result;
    }

    /**
     * Calls the module's search_book_info with the site bean and keyword. A blank type id defaults
     * to 38 and a missing from_web to -1, which normalizeSiteResult later replaces with the site
     * id. A failure appends its reason and keeps the entries parsed before it.
     */
    private List<BookInfo> searchBookInfoByPy(WebInfoBean webInfoBean, String searchText,
            StringBuilder failReasonBuilder) {
        List<BookInfo> bookInfoList = new ArrayList<>();
        if (!canUsePython("searchBookInfoByPy", webInfoBean.getWebName())) {
            failReasonBuilder.append("Python 功能未启用");
            return bookInfoList;
        }
        try {
            AppUtils.getUserId();
            // 拿取全局单例的Python
            Python py = Python.getInstance();
            PyObject sysModule = py.getModule("sys");
            PyObject pathModule = sysModule.get("path");
            pathModule.callAttr("append", WYApplication.getAppContext().getFilesDir().getAbsolutePath() + "/python/");
            PyObject result = py.getModule(webInfoBean.getWebCode().replace(".py", ""))
                    .callAttr("search_book_info", webInfoBean, searchText);
            final List<PyObject> list = result.asList();
            for (PyObject r : list) {
                BookInfo bk = new BookInfo();
                bk.setBookName(coverObject2StringForPy(r.get("book_name")));
                bk.setPenName(coverObject2StringForPy(r.get("pen_name")));
                bk.setChapterTitle(coverObject2StringForPy(r.get("chapter_title")));
                bk.setBookUrl(coverObject2StringForPy(r.get("book_url")));
                bk.setBookTypeId(
                        Integer.parseInt(AppTextUtils.isBlank(coverObject2StringForPy(r.get("book_type_id"))) ? "38"
                                : coverObject2StringForPy(r.get("book_type_id"))));
                bk.setBookIntrodu(coverObject2StringForPy(r.get("book_intro_du")));
                bk.setBookHeaderUrl(coverObject2StringForPy(r.get("book_header_url")));
                bk.setLastChapterTitle(coverObject2StringForPy(r.get("last_chapter_title")));
                bk.setWebCode(coverObject2StringForPy(r.get("web_code")));
                bk.setWebName(coverObject2StringForPy(r.get("web_name")));
                bk.setFromType(coverObject2StringForPy(r.get("from_type")));
                bk.setFromWeb(Integer.parseInt(
                        coverObject2StringForPy(r.get("from_web")) == null ? "-1" : coverObject2StringForPy(r.get("from_web"))));
                bookInfoList.add(bk);
            }
        } catch (final Exception e) {
            LogUtils.error("搜索书籍失败，webInfoDo=" + webInfoBean.getWebName(), e);
            failReasonBuilder.append(getFailReason(e));
        }
        return bookInfoList;
    }

    /**
     * Gate used by every Python path. It logs the action and site name when Python is not ready.
     */
    private boolean canUsePython(String action, String webName) {
        if (WYApplication.isPythonReady()) {
            return true;
        }
        LogUtils.debug("Python 功能未启用，跳过 " + action + "，webInfoDo=" + webName);
        return false;
    }

    /**
     * 将Python返回的对象转为字符串，对象为空时返回null
     * 
     * @param o
     * @return
     */
    public String coverObject2StringForPy(PyObject o) {
        // Returns null only for a null reference; otherwise the PyObject's toString text.
        if (o == null) {
            return null;
        }
        return o.toString();
    }

    /**
     * 同步方法，执行时会阻塞线程，所以执行时，尽量在后台线程进行
     * 
     * @param barBook
     * @return 书籍目录列表
     */
    public List<ChapterVo> queryBookDirListSync(CollBookBean barBook) {
        // Blocks the calling thread. The JS path waits on a future inside dealJsOnlyBookDirList.
        // An empty or null directory returns null. A non-empty one is passed to ChapterUploadTask
        // with "1" before it is returned. On an exception the list is returned as it stood, which
        // is null unless it had already been filled.
        List<ChapterVo> list = null;
        try {
            WebInfoBean webInfoBean = WebInfoHelper.getsInstance().queryWebInfoByCode(barBook.getWebCode());
            if ("AD".equals(webInfoBean.getSprideType())) {
                Class<?> c = Class
                        .forName("com.teldalio.weyue.spider.impl.BookSpiderHandler"
                                + AppTextUtils.capitalizeFirst(barBook.getWebCode()));
                BookSpiderHandler handler = (BookSpiderHandler) c.newInstance();
                list = handler.queryBookDirList(new SpiderDirInput().setBookUrl(barBook.getBookUrl())
                        .setFromWeb(barBook.getFromWeb()).setWebCode(barBook.getWebCode()).setBookId(barBook.get_id()));
            }
            if ("PY".equals(webInfoBean.getSprideType())) {
                list = queryBookDirListByPy(barBook, webInfoBean);
            }
            if ("JS".equals(webInfoBean.getSprideType())) {
                list = dealJsOnlyBookDirList(barBook, webInfoBean);
            }
            if (ListUtils.isEmpty(list)) {
                return null;
            }
            new ChapterUploadTask().execute("1", list, barBook.get_id());
            return list;
        } catch (Exception e) {
            try {
                Log.e(AppConstants.appName, "从外站获取书籍的列表失败", e);
            } catch (Exception e2) {
                Log.e(AppConstants.appName, "从外站获取书籍的列表失败", e2);
            }
        }
        return list;
    }

    /**
     * Runs on the shared pool and reports through the callback. The notified flag ensures the
     * catch block calls the callback only if it has not already been called. JS sites hand off to
     * dealJsBookDirList, which calls the callback itself. If the pool rejects the task, the
     * rejection is only logged.
     */
    public void queryBookDirList(CollBookBean barBook, ChapterCallback callback) {
        try {
            // 执行获取书籍列表详细的方法
            executorService.execute(new Runnable() {

                @Override
                public void run() {
                    boolean notified = false;
                    try {
                        WebInfoBean webInfoBean = WebInfoHelper.getsInstance()
                                .queryWebInfoByCode(barBook.getWebCode());
                        List<ChapterVo> list = null;
                        // JS sites report through the callback asynchronously. For AD and PY
                        // sites, an empty list is reported as an empty directory.
                        if ("JS".equals(webInfoBean.getSprideType())) {
                            dealJsBookDirList(barBook, callback, webInfoBean);
                            return;
                        }
                        if ("AD".equals(webInfoBean.getSprideType())) {
                            Class<?> c = Class
                                    .forName("com.teldalio.weyue.spider.impl.BookSpiderHandler"
                                            + AppTextUtils.capitalizeFirst(barBook.getWebCode()));
                            BookSpiderHandler handler = (BookSpiderHandler) c.newInstance();
                            list = handler.queryBookDirList(new SpiderDirInput().setBookUrl(barBook.getBookUrl())
                                    .setFromWeb(barBook.getFromWeb()).setWebCode(barBook.getWebCode())
                                    .setBookId(barBook.get_id()));
                        }
                        if ("PY".equals(webInfoBean.getSprideType())) {
                            list = queryBookDirListByPy(barBook, webInfoBean);
                        }
                        if (ListUtils.isEmpty(list)) {
                            notified = true;
                            // Also covers a site type other than the three handled, because list
                            // stays null.
                            callback.bookChapters(new ArrayList<>());
                            return;
                        }
                        notified = true;
                        callback.bookChapters(list);
                        // 缓存书籍部分章节信息
                        new ChapterUploadTask().execute("1", list, barBook.get_id());
                    } catch (Exception e) {
                        Log.e(AppConstants.appName, "从外站获取书籍的列表失败", e);
                        if (!notified) {
                            callback.bookChapters(new ArrayList<>());
                        }
                    }
                }
            });
        } catch (Exception e) {
            Log.e(AppConstants.appName, "从外站获取书籍的列表失败", e);
        }
    }

    /**
     * JS书源仅查询目录列表，不触发详情落库。
     */
    private List<ChapterVo> dealJsOnlyBookDirList(CollBookBean collBookBean, WebInfoBean webInfoBean) {
        // Blocks on the directory future. Returns null when no source is stored or the fetch
        // fails, an empty list when the source returns no chapters, and otherwise the chapters
        // reversed and mapped to ChapterVo.
        final com.teldalio.weyue.spider.js.data.entities.Book book = BookInfo.coverCollBookBean(collBookBean)
                .coverJsBook();
        final BookSourceBean bookSourceBean = BookSourceHelper.getsInstance()
                .queryBookSourceBeanByBookSourceUrl(book.getOrigin());
        if (bookSourceBean == null) {
            return null;
        }
        final com.teldalio.weyue.spider.js.data.entities.BookSource bookSource = BookEntityMapper
                .toBookSource(bookSourceBean);
        try {
            final CompletableFuture<List<com.teldalio.weyue.spider.js.data.entities.BookChapter>> completableFuture = WebBook.INSTANCE
                    .getDirListAsync(scope, bookSource, book);
            final List<com.teldalio.weyue.spider.js.data.entities.BookChapter> chapters = completableFuture.get();
            final List<ChapterVo> chapterVoList = new ArrayList<>();
            if (ListUtils.isEmpty(chapters)) {
                return chapterVoList;
            }
            Collections.reverse(chapters);
            for (final com.teldalio.weyue.spider.js.data.entities.BookChapter bc : chapters) {
                final ChapterVo chapterVo = BookEntityMapper.toChapterVo(bc, book.getOrigin(), webInfoBean);
                chapterVoList.add(chapterVo);
            }
            return chapterVoList;
        } catch (final InterruptedException | ExecutionException e) {
            LogUtils.error("获取章节内容失败，webInfoDo=" + bookSource.getBookSourceName(), e);
        }
        return null;
    }

    /**
     * 处理js书源的书籍信息
     */
    private void dealJsBookDirList(final CollBookBean collBookBean, final ChapterCallback callback,
            WebInfoBean finalWebInfoBean) {
        // Asynchronous counterpart to dealJsOnlyBookDirList. The callback is called with an empty
        // list when no source is stored. Otherwise it is called from the WebBook completion with
        // the reversed chapters, and a non-empty result is also passed to ChapterUploadTask.
        final com.teldalio.weyue.spider.js.data.entities.Book book = BookInfo.coverCollBookBean(collBookBean)
                .coverJsBook();
        final BookSourceBean bookSourceBean = BookSourceHelper.getsInstance()
                .queryBookSourceBeanByBookSourceUrl(book.getOrigin());
        if (bookSourceBean == null) {
            // 后台没有配置此书源，返回空
            callback.bookChapters(new ArrayList<>());
            return;
        }
        final com.teldalio.weyue.spider.js.data.entities.BookSource bookSource = BookEntityMapper
                .toBookSource(bookSourceBean);
        WebBook.INSTANCE.getBookInfoAsync(scope, bookSource, book, (bk, chapters) -> {
            final List<ChapterVo> chapterVoList = new ArrayList<>();
            if (!ListUtils.isEmpty(chapters)) {
                Collections.reverse(chapters);
                for (BookChapter bc : chapters) {
                    ChapterVo chapterVo = BookEntityMapper.toChapterVo(bc, book.getOrigin(), finalWebInfoBean);
                    chapterVoList.add(chapterVo);
                }
                // 缓存书籍部分章节信息
                new ChapterUploadTask().execute("1", chapterVoList, collBookBean.get_id());
            }
            callback.bookChapters(chapterVoList);
            return null;
        });

    }

    /**
     * Looks up the site by the chapter's web id and fetches content with that site's method.
     * Success needs a result with content: numeric book and chapter ids are copied, source keys
     * are added, the chapter goes to ChapterUploadTask with "2", and code 0 is returned. Anything
     * else, including an exception, returns code 9999 with a retry message.
     */
    public BaseData<Chapter> queryChapterContent(final TxtChapter chapter,
            final CollBookBean barBook) {
        final BaseData<Chapter> rs = new BaseData<>();
        rs.setCode(0);
        Chapter result = null;
        WebInfoBean webInfoBean = WebInfoHelper.getsInstance().queryWebInfoBeanByWebId(chapter.getWeb());
        try {
            if ("JS".equals(webInfoBean.getSprideType())) {
                result = dealJsChapterContent(chapter, barBook);
            } else if ("AD".equals(webInfoBean.getSprideType())) {
                Class<?> c = Class.forName(BookSpiderHandler.class.getName()
                        + AppTextUtils.capitalizeFirst(webInfoBean.getWebCode()));
                BookSpiderHandler handler = (BookSpiderHandler) c.newInstance();
                result = handler.getChapterContent(
                        new SpiderContentInput().setTitle(chapter.getTitle()).setFromUrl(chapter.getFromUrl()));
            }
            if ("PY".equals(webInfoBean.getSprideType())) {
                result = queryChapterContentByPy(chapter, webInfoBean);
            }
            if (result != null && AppTextUtils.hasContent(result.getChapterContent())) {
                if (AppTextUtils.isNumeric(chapter.getBookId())) {
                    result.setBookId(Long.parseLong(chapter.getBookId()));
                }
                Long chapterIdValue = null;
                try {
                    if (AppTextUtils.isNumeric(chapter.getChapterId())) {
                        chapterIdValue = Long.parseLong(chapter.getChapterId());
                    }
                } catch (final Exception e) {
                }
                if(chapterIdValue != null) {
                    result.setChapterId(chapterIdValue);
                }
                // Data is set before the keys are built, so a failure while building them still
                // returns the content.
                rs.setData(result);
                try {
                    result.setChapterUrl(chapter.getFromUrl());
                    result.setSourceTitle(chapter.getTitle());
                    result.setSourceIndex(chapter.getIndex());
                    // The source key is the SHA-1 hex of the book URL, or of the origin when the
                    // URL is empty, and is left unset when both are empty.
                    String sourceKeySrc = chapter.getBookUrl();
                    if (sourceKeySrc == null || sourceKeySrc.length() == 0) {
                        sourceKeySrc = chapter.getOrigin();
                    }
                    if (sourceKeySrc != null && sourceKeySrc.length() > 0) {
                        result.setSourceKey(SignUtils.sha1Hex(sourceKeySrc));
                    }
                    // Without a source URL, the chapter key hashes index and title joined by "|".
                    // For example, index 5 and title "X" hash the text "5|X".
                    String sourceChapterKeySrc = chapter.getFromUrl();
                    if (sourceChapterKeySrc == null || sourceChapterKeySrc.length() == 0) {
                        sourceChapterKeySrc = chapter.getIndex() + "|" + chapter.getTitle();
                    }
                    result.setSourceChapterKey(SignUtils.sha1Hex(sourceChapterKeySrc));
                } catch (final Exception e) {
                }
                new ChapterUploadTask().execute("2", result);
                return rs;
            }
        } catch (Exception e) {
            LogUtils.error("获取章节内容失败，webInfoDo=" + (webInfoBean == null ? null : webInfoBean.getWebName()), e);
        }
        rs.setCode(9999);
        rs.setMsg("抓取数据失败，请重试或者更换来源！");
        return rs;
    }

    /**
     * 处理js章节内容
     *
     * @param chapter
     * @param barBook
     */
    private Chapter dealJsChapterContent(final TxtChapter chapter, final CollBookBean barBook) {
        // Returns null when no source is stored for the chapter's origin or the fetch fails.
        // Otherwise it blocks for the content and returns a Chapter even when the content is null,
        // which the caller then treats as a failure.
        final BookSourceBean bookSourceBean = BookSourceHelper.getsInstance()
                .queryBookSourceBeanByBookSourceUrl(chapter.getOrigin());
        if (bookSourceBean == null) {
            return null;
        }
        final com.teldalio.weyue.spider.js.data.entities.BookSource bookSource = BookEntityMapper
                .toBookSource(bookSourceBean);
        final com.teldalio.weyue.spider.js.data.entities.Book book = BookInfo.coverCollBookBean(barBook).coverJsBook();
        final com.teldalio.weyue.spider.js.data.entities.BookChapter txtChapter = BookEntityMapper
                .toBookChapter(BookEntityMapper.fromTxtChapter(chapter));
        try {
            final CompletableFuture<String> completableFuture = WebBook.INSTANCE.getContentAsync(scope, bookSource,
                    book, txtChapter);
            final String content = completableFuture.get();
            final Chapter chapterVo = new Chapter();
            chapterVo.setChapterContent(content);
            chapterVo.setChapterTitle(chapter.getTitle());
            chapterVo.setContentNumb(chapterVo.getChapterContent() != null ? chapterVo.getChapterContent().length() : 0);
            return chapterVo;
        } catch (final InterruptedException | ExecutionException e) {
            LogUtils.error("获取章节内容失败，webInfoDo=" + bookSource.getBookSourceName(), e);
        }
        return null;
    }

    /**
     * On the pool, the main book is tried first and then its sub-books, in order. The first Python
     * or handler site that produces output is sent to the server, and the loop stops there. A JS
     * entry starts an asynchronous fetch and the loop moves on to the next entry without waiting.
     * An exception for one entry is logged and the next entry is tried.
     */
    public void createBookInfo(final BookInfo bookInfo, final BookDetailActivity bookDetailActivity) {
        try {
            // 执行获取书籍列表详细的方法
            executorService.execute(new Runnable() {

                @Override
                public void run() {
                    final List<BookInfo> bookInfos = new ArrayList<>();
                    bookInfos.add(bookInfo);
                    bookInfos.addAll(bookInfo.getSubBookList());
                    for (BookInfo bookInfo : bookInfos) {
                        BookDetailOutput output = null;
                        try {
                            WebInfoBean webInfoBean = WebInfoHelper.getsInstance()
                                    .queryWebInfoBeanByWebId(bookInfo.getFromWeb());
                            // The web code is overwritten from the looked-up site before fetching,
                            // so the handler and script see the site's code.
                            bookInfo.setWebCode(webInfoBean.getWebCode());
                            if ("JS".equals(webInfoBean.getSprideType())) {
                                dealJsBookInfo(bookInfo, bookDetailActivity, webInfoBean);
                                continue;
                            }
                            if ("AD".equals(webInfoBean.getSprideType())) {
                                Class<?> c = Class.forName(BookSpiderHandler.class.getName()
                                        + AppTextUtils.capitalizeFirst(webInfoBean.getWebCode()));
                                BookSpiderHandler handler = (BookSpiderHandler) c.newInstance();
                                output = handler.getBookInfoAndDir(bookInfo);
                            }
                            if ("PY".equals(webInfoBean.getSprideType())) {
                                output = queryBookInfoAndDirByPy(bookInfo, webInfoBean);
                            }
                            if (output != null) {
                                LogUtils.info("获取书详细信息成功，获取到的网站为：" + bookInfo.getWebName());
                                final List<ChapterVo> chapterVoList = output.getChapterVoList();
                                if (!ListUtils.isEmpty(chapterVoList)) {
                                    // The server receives only chapter titles. The full ChapterVo
                                    // list is kept aside in sendCreateBookInfoToServer for the
                                    // local database.
                                    output.setChapterList(
                                            chapterVoList.stream().map(ChapterVo::getChapterTitle).collect(Collectors.toList())
                                    );
                                }
                                // 发送到服务器保存数据,从外部服务器爬取的是详细页
                                sendCreateBookInfoToServer(output, bookDetailActivity);
                                break;
                            }
                        } catch (Exception e) {
                            Log.e(AppConstants.appName, "从外站获取书籍的列表失败", e);
                        }
                    }
                }
            });
        } catch (Exception e) {
            Log.e(AppConstants.appName, "从外站获取书籍的列表失败", e);
        }

    }

    /**
     * 处理从js书源获取的书籍信息
     * 
     * @param bookInfo
     */
    private void dealJsBookInfo(final BookInfo bookInfo, final BookDetailActivity bookDetailActivity,
            final WebInfoBean finalWebInfoBean) {
        // When the fetched book is null, nothing is sent. Otherwise the detail is built with
        // status 1 and advice status 4, and the chapters are mapped in the order returned, without
        // the reversal used by the directory paths.
        final com.teldalio.weyue.spider.js.data.entities.Book book = bookInfo.coverJsBook();
        final BookSourceBean bookSourceBean = BookSourceHelper.getsInstance()
                .queryBookSourceBeanByBookSourceUrl(book.getOrigin());
        final com.teldalio.weyue.spider.js.data.entities.BookSource bookSource = BookEntityMapper
                .toBookSource(bookSourceBean);
        WebBook.INSTANCE.getBookInfoAsync(scope, bookSource, book, (bk, list) -> {
            if (bk == null) {
                return null;
            }
            final BookDetailOutput output = new BookDetailOutput();
            output.setBookName(bk.getName());
            output.setBookHeaderUrl(bk.getCoverUrl());
            output.setBookIntrodu(bk.getIntro());
            output.setPenName(bk.getAuthor());
            output.setBookTypeId(bk.getType());
            output.setAdviceStatus(4);
            output.setStatus(1);
            final List<ChapterVo> chapterVoList = new ArrayList<>();
            for (final com.teldalio.weyue.spider.js.data.entities.BookChapter bchapter : list) {
                final ChapterVo chapterVo = BookEntityMapper.toChapterVo(bchapter, book.getOrigin(), finalWebInfoBean);
                chapterVoList.add(chapterVo);
            }
            output.setChapterVoList(chapterVoList);
            if (!chapterVoList.isEmpty()) {
                output.setChapterList(
                        chapterVoList.stream().map(ChapterVo::getChapterTitle).collect(Collectors.toList())
                );
            }
            sendCreateBookInfoToServer(output, bookDetailActivity);
           return null;
        });
    }

    /**
     * 将书籍创建到服务器
     * 
     * @param output
     * @param bookDetailActivity
     */
    private void sendCreateBookInfoToServer(final BookDetailOutput output,
            final BookDetailActivity bookDetailActivity) {
        // 章节列表不上传至服务器，创建成功后将章节列表信息保存到本地数据库
        final List<ChapterVo> chapters = output.getChapterVoList();
        // The caller's output is changed in place: the chapter objects are removed and the cover
        // is set to a fixed path before upload. On success, both update-chapter lists are stored
        // under the returned book id, the local directory is saved, and the id is passed to the
        // detail page. Errors are ignored.
        output.setChapterVoList(null);
        output.setBookHeaderUrl("/static/bookcover.png");
        RxHttpFactory.createRxHttpWithBaseUrl().addHeaders(BaseViewModel.tokenMap()).createSApi(BookService.class)
                .sendCreateBookInfoToServer(output).compose(Transformer.switchSchedulers())
                .subscribe(new RxObserver<NeedUpdateInfoOutput>() {
                    @Override
                    protected void onSuccess(NeedUpdateInfoOutput response) {
                        LogUtils.info("创建书章节成功");
                        // 直接存至对应的数据库中
                        BookUpdateChapterHelper.getsInstance().saveUpdateChaptet(response.getChapterVoList(),
                                BookUpdateChapterHelper.NEED_UPDATE_CHAPTER_TYPE, response.getBookId());
                        BookUpdateChapterHelper.getsInstance().saveUpdateChaptet(response.getLastTenChapterList(),
                                BookUpdateChapterHelper.LAST_TEN_CHAPTER_TYPE, response.getBookId());
                        saveChapterListToCliDb(response, chapters);
                        // 更新bookid到详情页面
                        bookDetailActivity.setBookId(response.getBookId());
                    }

                    @Override
                    protected void onError(String msg) {
                    }
                });
    }

    /**
     * 保存书籍章节的信息到本地数据库
     */
    private void saveChapterListToCliDb(NeedUpdateInfoOutput response, List<ChapterVo> chapters) {
        // The site id comes from the first chapter, and -1 is used when it has none. A load time
        // is stored under "LODA_CHAPTER_LIST_<bookId>_<webId>". For a known site, existing
        // chapters are deleted and all new ones are saved. For -1, existing chapters are kept, and
        // new chapters whose id already exists are dropped; for example, 3 stored and 5 fetched
        // with 2 matching ids save 3 + 3.
        List<BookChapterBean> chaptersNeedSave = new ArrayList<>();
        if (chapters != null && chapters.size() > 0) {
            int webId = chapters.get(0).getWeb() == null ? -1 : chapters.get(0).getWeb();
            SpUtils.getInstance().putStringAsync("LODA_CHAPTER_LIST_" + response.getBookId() + "_" + webId,
                    DateUtils.getCurrentDateTimeString());
            if (webId != -1) {
                // 替换章节列表，先删除该网站下已有的章节
                BookChapterHelper.getsInstance().removeBookChapters("" + response.getBookId(), webId);
            } else {
                List<BookChapterBean> exists = BookChapterHelper.getsInstance()
                        .queryChatpterBeanByBookIdAndWeb(String.valueOf(response.getBookId()), webId);
                if (exists != null && exists.size() > 0) {
                    List<String> chapterIds = exists.stream().map(BookChapterBean::getChapterId)
                            .collect(Collectors.toList());
                    chapters = chapters.stream()
                            .filter(c -> !chapterIds.contains(String.valueOf(c.getChapterId())))
                            .collect(Collectors.toList());
                    chaptersNeedSave.addAll(exists);
                }
            }
            for (ChapterVo e : chapters) {
                final BookChapterBean bk = e.convertVO2Bean();
                bk.setBookId(String.valueOf(response.getBookId()));
                chaptersNeedSave.add(bk);
            }
            // Existing and new beans are saved together in one asynchronous call. In the -1 case
            // this rewrites the kept chapters along with the new ones.
            BookChapterHelper.getsInstance().saveBookChaptersWithAsync(chaptersNeedSave);
        }
    }

}
