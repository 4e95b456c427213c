/*
 * Downloads every uncached chapter of web-sourced books in the background, on a single daemon
 * thread shared by the whole process. Each book becomes a BookCacheTask with a deque of chapter
 * copies and a matching key set. The task goes into activeTasks if the global and per-source
 * limits allow, and into waitingTasks otherwise. The worker takes the first chapter of the first
 * unpaused active task, fetches it through the spider service, writes it to the chapter file
 * cache, updates the chapter status and then sleeps a random 1000 to 3000 ms. The reading page
 * coordinates through tryClaim/releaseClaim on a shared concurrent key set and through windowBusy
 * and pause/resume; queue state is guarded by lock, which is also the monitor the worker waits on.
 */
package com.teldalio.weyue.task;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.allen.library.bean.BaseData;
import com.teldalio.weyue.book.Chapter;
import com.teldalio.weyue.db.entity.BookChapterBean;
import com.teldalio.weyue.db.entity.CollBookBean;
import com.teldalio.weyue.db.helper.BookChapterHelper;
import com.teldalio.weyue.spider.impl.BookSpiderServiceImpl;
import com.teldalio.weyue.utils.CacheFileWriter;
import com.teldalio.weyue.utils.ListUtils;
import com.teldalio.weyue.utils.AppTextUtils;
import com.teldalio.weyue.utils.LogUtils;
import com.teldalio.weyue.utils.ChapterFileCache;
import com.teldalio.weyue.widget.page.TxtChapter;
import app.mapper.BookEntityMapper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 某个源整本章节缓存队列。
 *
 * 流程：
 * 1. enqueueBook 把一本 web 书的全部未缓存章节加入队列
 * 2. worker 单线程从队列取一章，调用源抓取，成功后写本地章节缓存
 * 3. 阅读页获取章节时 tryClaim，若后台已在缓存该章则跳过重复抓取
 * 4. 离开阅读页时 onLeaveReadPage：关闭 windowBusy，并暂停当前阅读书籍的任务（保留队列）
 *
 * 约束：
 * - 最多 {@value #MAX_ACTIVE_TASKS} 本书同时激活，同一源最多 1 本书同时缓存（根据 {@code fromWeb} 区分），其余排队等待
 * - 每 worker 在章节间随机等待 {@value #WEB_FULL_CACHE_MIN_SLEEP_MS}~{@value #WEB_FULL_CACHE_MAX_SLEEP_MS}ms
 */
public class WebFullBookCache {

    /**
     * canActivate refuses activation once three tasks are active, whatever their sources.
     */
    private static final int MAX_ACTIVE_TASKS = 3;
    /**
     * With 1, a second book from the same source value stays in waitingTasks until the first is
     * retired or paused.
     */
    private static final int MAX_PER_SOURCE = 1;
    /**
     * Both bounds are inclusive: nextInt(3000 - 1000 + 1) gives 0..2000, and adding 1000 gives
     * 1000..3000.
     */
    private static final int WEB_FULL_CACHE_MIN_SLEEP_MS = 1000;
    private static final int WEB_FULL_CACHE_MAX_SLEEP_MS = 3000;

    /**
     * The instance is created when the class loads, so every caller gets the same object without
     * any lazy setup.
     */
    public static WebFullBookCache getInstance() {
        return instance;
    }

    private static final WebFullBookCache instance = new WebFullBookCache();

    /**
     * Concurrent because tryClaim and releaseClaim run without lock; add returning false means the
     * worker or the reading page already holds that chapter.
     */
    private final Set<String> inFlightKeys = ConcurrentHashMap.newKeySet();
    /**
     * Guards activeTasks, waitingTasks and each task's deque, key set and paused flag, and is the
     * monitor the worker waits on.
     */
    private final Object lock = new Object();
    /**
     * Insertion-ordered and keyed by taskKey, so pickNextTask prefers the task that was activated
     * earliest.
     */
    private final LinkedHashMap<String, BookCacheTask> activeTasks = new LinkedHashMap<>();
    /**
     * Holds tasks blocked by a limit or by pause; pauseTask pushes to the front, new books go to
     * the back.
     */
    private final Deque<BookCacheTask> waitingTasks = new ArrayDeque<>();
    private final Random random = new Random();

    /**
     * Replaced whenever startWorker finds no live worker; it is assigned under lock.
     */
    private Thread workerThread;
    /**
     * Cleared in runWorker's finally, so a later startWorker can spawn a fresh thread after the
     * loop ends.
     */
    private volatile boolean workerRunning = false;
    /**
     * While true the worker polls every 500 ms instead of fetching, and cacheChapter puts a
     * chapter it has just taken back at the head of its queue.
     */
    private volatile boolean windowBusy = false;
    /**
     * runWorker loops while this is false; enqueueBook, resumeTask and startWorker reset it.
     */
    private volatile boolean stopRequested = false;

    /**
     * Private so that getInstance is the only way to reach the queue.
     */
    private WebFullBookCache() {
    }

    /**
     * The queue keeps its own objects; cacheChapter later calls setWeb/setBookId on them, which
     * would otherwise change the caller's chapter objects.
     */
    private static TxtChapter copyChapter(TxtChapter chapter) {
        TxtChapter copy = new TxtChapter();
        copy.setBookId(chapter.getBookId());
        copy.setChapterId(chapter.getChapterId());
        copy.setLink(chapter.getLink());
        copy.setTitle(chapter.getTitle());
        copy.setWeb(chapter.getWeb());
        copy.setFromUrl(chapter.getFromUrl());
        copy.setStatus(chapter.getStatus());
        copy.setOrigin(chapter.getOrigin());
        copy.setBaseUrl(chapter.getBaseUrl());
        copy.setBookUrl(chapter.getBookUrl());
        copy.setIndex(chapter.getIndex());
        copy.setResourceUrl(chapter.getResourceUrl());
        copy.setTag(chapter.getTag());
        return copy;
    }

    /**
     * 把书籍的章节列表转换为阅读页可用的 TxtChapter 列表，缺失的 web / bookId 用书籍信息补齐。
     */
    @NonNull
    public static List<TxtChapter> toTxtChapters(CollBookBean bean) {
        // Never returns null: a null bean or an empty chapter list gives an empty list.
        List<TxtChapter> list = new ArrayList<>();
        if (bean == null) {
            return list;
        }
        List<BookChapterBean> bookChapterBeans = bean.getBookChapters();
        if (ListUtils.isEmpty(bookChapterBeans)) {
            return list;
        }

        // Iterates a private copy of the returned list rather than the list itself.
        for (BookChapterBean bookChapterBean : new ArrayList<>(bookChapterBeans)) {
            if (bookChapterBean == null) {
                continue;
            }
            TxtChapter chapter = BookEntityMapper.toTxtChapter(bookChapterBean);
            // Book values only fill gaps; a web or bookId already on the chapter is kept.
            if (chapter.getWeb() == null) {
                chapter.setWeb(bean.getFromWeb());
            }
            if (AppTextUtils.isBlank(chapter.getBookId())) {
                chapter.setBookId(bean.get_id());
            }
            list.add(chapter);
        }

        return list;
    }

    /**
     * Both null and -1 mean no source, e.g. fromWeb 3 gives true, -1 gives false.
     */
    public static boolean hasWebSource(CollBookBean bean) {
        return bean != null && bean.getFromWeb() != null && bean.getFromWeb() != -1;
    }

    /**
     * Example: bookId "b1" and web 2 give "b1|2".
     */
    public static String taskKey(String bookId, Integer web) {
        return bookId + "|" + web;
    }

    /**
     * Example: "b1|2|Chapter 5". Chapters are identified by title, so two chapters of one book
     * with the same title share a key and only one of them is queued.
     */
    public static String chapterKey(String bookId, String chapterTitle, Integer web) {
        return bookId + "|" + web + "|" + chapterTitle;
    }

    /**
     * 入队该书全部未缓存章节，并启动后台缓存。
     */
    public void enqueueBook(CollBookBean bean, @NonNull List<TxtChapter> allChapters, @Nullable List<TxtChapter> prioritizedChapters) {
        // Returns without creating a task or starting the worker.
        if (!hasWebSource(bean) || ListUtils.isEmpty(allChapters)) {
            return;
        }
        String bookId = bean.get_id();
        Integer web = bean.getFromWeb();
        String key = taskKey(bookId, web);
        synchronized (lock) {
            BookCacheTask task = findTask(key);
            if (task != null) {
                // For a book already queued, allChapters is not enqueued again; the bean is
                // refreshed, the task is unpaused, and only the prioritized chapters are moved to
                // the front.
                task.collBook = bean;
                task.paused = false;
                if (!ListUtils.isEmpty(prioritizedChapters)) {
                    prependChapters(task, prioritizedChapters);
                }
                LogUtils.info("WebFullCache 已在队列，更新优先 bookId=" + bookId + " web=" + web
                        + " active=" + activeTasks.containsKey(key) + " remain=" + task.pendingChapters.size());
                // Unpausing may let this or another waiting task take a free slot now.
                activatePending();
            } else {
                BookCacheTask newTask = new BookCacheTask(bookId, web, bean);
                enqueueChapters(newTask, allChapters);
                if (!ListUtils.isEmpty(prioritizedChapters)) {
                    prependChapters(newTask, prioritizedChapters);
                }
                // A new task is never paused, so only the two limits decide where it goes.
                if (canActivate(newTask)) {
                    activeTasks.put(key, newTask);
                    LogUtils.info("WebFullCache 整书入队并激活 bookId=" + bookId + " web=" + web
                            + " queued=" + newTask.pendingChapters.size() + " activeCount=" + activeTasks.size());
                } else {
                    waitingTasks.addLast(newTask);
                    LogUtils.info("WebFullCache 整书入队但排队等待 bookId=" + bookId + " web=" + web
                            + " queued=" + newTask.pendingChapters.size()
                            + " reason=" + describeBlockReason(newTask)
                            + " activeCount=" + activeTasks.size()
                            + " waitingCount=" + waitingTasks.size());
                }
            }
            // Clears any pending stop so the worker keeps looping.
            stopRequested = false;
        }
        // Called under the lock. The notifyAll below wakes a worker that is already parked in
        // lock.wait, because a new task does not end that wait by itself.
        synchronized (lock) {
            // Spawns a thread only when no live worker exists, so repeated enqueues reuse one
            // worker.
            startWorker();
            lock.notifyAll();
        }
    }

    /**
     * Appends in list order, skipping null or untitled chapters, keys already queued and chapters
     * that already have a cache file. In-flight keys are not checked here; such a chapter is
     * queued and later skipped when cacheChapter's tryClaim fails.
     */
    private void enqueueChapters(@NonNull BookCacheTask task, @NonNull List<TxtChapter> chapters) {
        for (TxtChapter chapter : chapters) {
            if (chapter == null || AppTextUtils.isBlank(chapter.getTitle())) {
                continue;
            }
            String chapterKey = chapterKey(task.bookId, chapter.getTitle(), chapter.getWeb());
            if (task.queuedKeys.contains(chapterKey)) {
                continue;
            }
            if (ChapterFileCache.hasCache(task.bookId, chapter.getTitle(), chapter.getWeb())) {
                LogUtils.info("WebFullCache 入队跳过(已缓存): " + chapter.getTitle());
                continue;
            }
            task.pendingChapters.addLast(copyChapter(chapter));
            task.queuedKeys.add(chapterKey);
            LogUtils.info("WebFullCache 入队: " + chapter.getTitle());
        }
        task.loaded = true;
    }

    /**
     * 把指定章节插到该书缓存队列最前面（已缓存或在途的章节跳过）。
     */
    public void prioritizeChapters(CollBookBean bean, List<TxtChapter> chapters) {
        // Only reorders a book that is already queued: it never creates a task, unpauses one or
        // starts the worker.
        if (!hasWebSource(bean) || ListUtils.isEmpty(chapters)) {
            return;
        }
        String key = taskKey(bean.get_id(), bean.getFromWeb());
        synchronized (lock) {
            BookCacheTask task = findTask(key);
            if (task == null) {
                return;
            }
            task.collBook = bean;
            prependChapters(task, chapters);
        }
        synchronized (lock) {
            // Wakes the worker only if it is parked in lock.wait.
            lock.notifyAll();
        }
    }

    /**
     * Moves the given chapters to the head of the queue in their given order, each once. Example:
     * queue [C3, C4], prioritize [C4, C1]; removal leaves [C3], unique is [C4, C1], then
     * addFirst(C1) gives [C1, C3] and addFirst(C4) gives [C4, C1, C3].
     */
    private void prependChapters(@NonNull BookCacheTask task, @NonNull List<TxtChapter> chapters) {
        List<TxtChapter> unique = new ArrayList<>();
        for (TxtChapter chapter : chapters) {
            if (chapter == null || AppTextUtils.isBlank(chapter.getTitle())) {
                continue;
            }
            String chapterKey = chapterKey(task.bookId, chapter.getTitle(), chapter.getWeb());
            // Removed before the cache and in-flight checks, so a cached or in-flight chapter also
            // leaves the queue rather than staying at its old position.
            removeChapterByKey(task, chapterKey);

            if (ChapterFileCache.hasCache(task.bookId, chapter.getTitle(), chapter.getWeb())) {
                LogUtils.info("WebFullCache 优先跳过(已缓存): " + chapter.getTitle());
                continue;
            }
            if (inFlightKeys.contains(chapterKey)) {
                LogUtils.info("WebFullCache 优先跳过(窗口在途): " + chapter.getTitle());
                continue;
            }
            unique.add(copyChapter(chapter));
        }
        // Walking backwards with addFirst keeps the original order at the head.
        for (int i = unique.size() - 1; i >= 0; i--) {
            TxtChapter chapter = unique.get(i);
            String chapterKey = chapterKey(task.bookId, chapter.getTitle(), chapter.getWeb());
            task.pendingChapters.addFirst(chapter);
            task.queuedKeys.add(chapterKey);
            LogUtils.info("WebFullCache 优先插队: " + chapter.getTitle());
        }
    }

    /**
     * Scans the whole deque and removes every matching entry, keeping queuedKeys in step; the cost
     * is linear per call.
     */
    private void removeChapterByKey(@NonNull BookCacheTask task, @NonNull String chapterKey) {
        Iterator<TxtChapter> iterator = task.pendingChapters.iterator();
        while (iterator.hasNext()) {
            TxtChapter chapter = iterator.next();
            String currentKey = chapterKey(task.bookId, chapter.getTitle(), chapter.getWeb());
            if (currentKey.equals(chapterKey)) {
                iterator.remove();
                task.queuedKeys.remove(chapterKey);
            }
        }
    }

    /**
     * 恢复该书的后台缓存（仅对已在队列中的书生效）。
     */
    public void resumeTask(CollBookBean bean) {
        // Does nothing for a book that is not queued.
        if (!hasWebSource(bean)) {
            return;
        }
        String key = taskKey(bean.get_id(), bean.getFromWeb());
        synchronized (lock) {
            BookCacheTask task = findTask(key);
            if (task == null) {
                return;
            }
            // A waiting task is not moved here; the worker's activatePending at the top of its
            // loop picks it up after the notifyAll below.
            task.paused = false;
            task.collBook = bean;
            stopRequested = false;
            LogUtils.info("WebFullCache resume bookId=" + task.bookId + " web=" + task.web
                    + " remain=" + task.pendingChapters.size() + " active=" + activeTasks.containsKey(key));
            // Needed if the previous worker has exited.
            startWorker();
            lock.notifyAll();
        }
    }

    /**
     * 暂停该书后台缓存（保留队列）。
     */
    public void pauseTask(CollBookBean bean) {
        if (!hasWebSource(bean)) {
            return;
        }
        String key = taskKey(bean.get_id(), bean.getFromWeb());
        synchronized (lock) {
            BookCacheTask task = findTask(key);
            if (task != null) {
                task.paused = true;
                // Pausing an active task frees its slot: it goes to the front of waitingTasks, and
                // activatePending may give the slot to another book from the same source. A task
                // already waiting only gets its flag set.
                if (activeTasks.remove(key) != null) {
                    waitingTasks.addFirst(task);
                    activatePending();
                }
                LogUtils.info("WebFullCache pause bookId=" + task.bookId + " web=" + task.web
                        + " remain=" + task.pendingChapters.size());
            }
        }
    }

    /**
     * 尝试占有章节缓存写入权，避免后台与阅读页双向抓取同一章。
     *
     * @return true 表示当前线程可抓取并写入
     */
    public boolean tryClaim(String bookId, String chapterTitle, Integer web) {
        // False means the caller should not fetch: blank ids, an existing cache file, or another
        // holder. A caller that gets true must call releaseClaim when done.
        if (AppTextUtils.isBlank(bookId) || AppTextUtils.isBlank(chapterTitle)) {
            return false;
        }
        if (ChapterFileCache.hasCache(bookId, chapterTitle, web)) {
            return false;
        }
        String key = chapterKey(bookId, chapterTitle, web);
        // The atomic add on the concurrent set decides the winner among racing threads.
        boolean claimed = inFlightKeys.add(key);
        if (claimed) {
            LogUtils.info("WebFullCache claim: " + chapterTitle + " web=" + web);
        } else {
            LogUtils.info("WebFullCache claim skip(in-flight): " + chapterTitle + " web=" + web);
        }
        return claimed;
    }

    /**
     * 释放占位（失败/完成后调用）。
     */
    public void releaseClaim(String bookId, String chapterTitle, Integer web) {
        if (AppTextUtils.isBlank(bookId) || AppTextUtils.isBlank(chapterTitle)) {
            return;
        }
        String key = chapterKey(bookId, chapterTitle, web);
        // Does nothing when the key is not held.
        if (inFlightKeys.remove(key)) {
            LogUtils.info("WebFullCache release: " + chapterTitle + " web=" + web);
        }
    }

    /**
     * 为 true 时 worker 暂停抓取章节；置为 false 时唤醒 worker。
     */
    public void setWindowBusy(boolean busy) {
        this.windowBusy = busy;
        // Only false notifies; true needs no wake-up because the worker checks the flag at the
        // start of each loop.
        if (!busy) {
            synchronized (lock) {
                lock.notifyAll();
            }
        }
        LogUtils.info("WebFullCache windowBusy=" + busy);
    }

    /**
     * 阅读页退出时调用：关闭 windowBusy，并暂停当前阅读书籍的后台缓存任务（保留队列）。
     */
    public void onLeaveReadPage(CollBookBean readingBook) {
        // Cleared for every book, so the worker resumes fetching other books while the reading
        // book's task is paused.
        windowBusy = false;
        if (hasWebSource(readingBook)) {
            pauseTask(readingBook);
        }
        LogUtils.info("WebFullCache onLeaveReadPage bookId="
                + (readingBook == null ? null : readingBook.get_id()) + " " + describeState());
        synchronized (lock) {
            // Lets a waiting worker see the new state at once rather than after its 3000 ms
            // timeout.
            lock.notifyAll();
        }
    }

    /**
     * Caller must hold lock. Tasks are tested in queue order against activeTasks as it grows.
     * Example: waiting [A web1, B web1, C web2] with nothing active activates A, keeps B for the
     * source limit, and activates C.
     */
    private void activatePending() {
        if (waitingTasks.isEmpty()) {
            return;
        }
        Iterator<BookCacheTask> iterator = waitingTasks.iterator();
        while (iterator.hasNext()) {
            BookCacheTask task = iterator.next();
            if (canActivate(task)) {
                iterator.remove();
                activeTasks.put(task.key, task);
                LogUtils.info("WebFullCache 从等待队列激活 bookId=" + task.bookId + " web=" + task.web
                        + " remain=" + task.pendingChapters.size() + " activeCount=" + activeTasks.size());
            }
        }
    }

    /**
     * Caller must hold lock; acts only when the deque is empty. An active task gives its slot to
     * waiting tasks, otherwise the task is removed from waitingTasks.
     */
    private void retireTaskIfDone(@Nullable BookCacheTask task) {
        if (task == null || !task.pendingChapters.isEmpty()) {
            return;
        }
        BookCacheTask remove = activeTasks.remove(task.key);
        if (remove != null) {
            LogUtils.info("WebFullCache 整书缓存完成/队列空，移出激活 bookId=" + task.bookId
                    + " web=" + task.web);
            activatePending();
            return;
        }

        // 也可能还存在于 waitingTasks 中（防御性处理）
        Iterator<BookCacheTask> iterator = waitingTasks.iterator();
        while (iterator.hasNext()) {
            BookCacheTask next = iterator.next();
            if (task.key.equals(next.key)) {
                iterator.remove();
                LogUtils.info("WebFullCache 等待中队列已空，移除 bookId=" + task.bookId);
                return;
            }
        }
    }

    /**
     * Example: active {X web1, Y web2}; a web1 task counts 1, not below 1, so false; a web3 task
     * gives true; a fourth task would also fail on the limit of 3.
     */
    private boolean canActivate(@NonNull BookCacheTask task) {
        if (task.paused) {
            return false;
        }
        if (activeTasks.size() >= MAX_ACTIVE_TASKS) {
            return false;
        }
        int sameSourceCount = 0;
        for (BookCacheTask active : activeTasks.values()) {
            if (Objects.equals(active.web, task.web)) {
                sameSourceCount++;
            }
        }
        return sameSourceCount < MAX_PER_SOURCE;
    }

    /**
     * Used only for the enqueueBook log, where the new task is unpaused, so one of the two limits
     * is what blocked it.
     */
    private String describeBlockReason(@NonNull BookCacheTask task) {
        if (activeTasks.size() >= MAX_ACTIVE_TASKS) {
            return "global_limit=" + MAX_ACTIVE_TASKS;
        }
        for (BookCacheTask active : activeTasks.values()) {
            if (Objects.equals(active.web, task.web)) {
                return "source_limit fromWeb=" + task.web + " occupiedBy=" + active.bookId;
            }
        }
        return "unknown";
    }

    /**
     * Caller must hold lock. Checks the active map first, then scans waitingTasks.
     */
    private BookCacheTask findTask(String key) {
        BookCacheTask remove = activeTasks.get(key);
        if (remove != null) {
            return remove;
        }
        for (BookCacheTask bookCacheTask : waitingTasks) {
            if (key.equals(bookCacheTask.key)) {
                return bookCacheTask;
            }
        }
        return null;
    }

    private void startWorker() {
        // Checks liveness as well as the flag, so a thread that died without running its finally
        // is also replaced.
        if (workerRunning && workerThread != null && workerThread.isAlive()) {
            return;
        }
        stopRequested = false;
        workerRunning = true;
        workerThread = new Thread(this::runWorker, "WebSourceFullBookCache");
        // Daemon, so the worker does not keep the JVM alive.
        workerThread.setDaemon(true);
        workerThread.start();
        LogUtils.info("WebFullCache worker started");
    }

    /**
     * 后台顺序缓存循环。
     * <p>
     * 每次从 activeTasks 中轮询取章 → cacheChapter →
     * 休眠 [{@link #WEB_FULL_CACHE_MIN_SLEEP_MS}~{@link #WEB_FULL_CACHE_MAX_SLEEP_MS}] ms；
     * windowBusy 为 true 时空转 sleep 等待恢复。
     */
    private void runWorker() {
        // The finally clears workerRunning on any exit, including an uncaught exception from a
        // fetch.
        try {
            while (!stopRequested) {
                // Checked outside lock; the 500 ms poll ignores notifyAll and resumes on the next
                // check.
                if (windowBusy) {
                    sleepQuietly(500);
                    continue;
                }

                BookCacheTask task;
                TxtChapter chapter;
                synchronized (lock) {
                    // Resumed or newly freed tasks become eligible here before a task is picked.
                    activatePending();
                    task = pickNextTask();
                    if (task == null) {
                        try {
                            // An empty queue does not end the thread; it wakes at least every 3 s
                            // and checks again.
                            lock.wait(3000);
                        } catch (InterruptedException e) {
                            // Restores the flag and ends the loop; the finally then lets the next
                            // startWorker create a new thread.
                            Thread.currentThread().interrupt();
                            break;
                        }
                        continue;
                    }
                    // Taken off the deque and queuedKeys under lock; the fetch runs outside lock
                    // so other calls are not blocked during network I/O.
                    chapter = task.pendingChapters.pollFirst();
                    if (chapter != null) {
                        task.queuedKeys.remove(chapterKey(task.bookId, chapter.getTitle(), chapter.getWeb()));
                    }
                    if (chapter == null) {
                        retireTaskIfDone(task);
                        continue;
                    }
                }

                // Failures are logged inside and the chapter is not re-queued; it is dropped from
                // this task.
                cacheChapter(task, chapter);
                synchronized (lock) {
                    // Lets a book whose last chapter was just taken free its slot.
                    retireTaskIfDone(task);
                }
                int nextSleepMs = random.nextInt(WEB_FULL_CACHE_MAX_SLEEP_MS - WEB_FULL_CACHE_MIN_SLEEP_MS + 1)
                        + WEB_FULL_CACHE_MIN_SLEEP_MS;
                LogUtils.info("WebFullCache sleep " + nextSleepMs + "ms");
                // An interrupt here only sets the flag; if the worker later reaches lock.wait,
                // that call throws at once and the loop ends.
                sleepQuietly(nextSleepMs);
            }
        } finally {
            workerRunning = false;
            LogUtils.info("WebFullCache worker exit");
        }
    }

    /**
     * Returns the first qualifying task in activation order, so an earlier book's chapters are all
     * taken before a later active book gets any, unless the earlier one is paused.
     */
    private BookCacheTask pickNextTask() {
        for (BookCacheTask value : activeTasks.values()) {
            if (!value.paused && !value.pendingChapters.isEmpty()) {
                return value;
            }
        }

        // 清理已经空的激活任务（理论上 retire 时已移除，但做一次防御）
        List<String> emptyKeys = new ArrayList<>();
        // Keys are collected first and removed afterwards, because removing while iterating
        // entrySet would throw ConcurrentModificationException.
        for (Map.Entry<String, BookCacheTask> entry : activeTasks.entrySet()) {
            if (entry.getValue().pendingChapters.isEmpty()) {
                emptyKeys.add(entry.getKey());
            }
        }
        for (String emptyKey : emptyKeys) {
            BookCacheTask emptyTask = activeTasks.remove(emptyKey);
            if (emptyTask != null) {
                LogUtils.info("WebFullCache 清理空队列激活位 bookId=" + emptyTask.bookId);
            }
        }
        // Waiting tasks fill freed slots, but null is still returned, so the worker waits up to 3
        // s or until notified before fetching from them.
        if (!emptyKeys.isEmpty()) {
            activatePending();
        }

        return null;
    }

    /**
     * 抓取单章内容并写入本地缓存文件。
     * <p>
     * 入口处二次校验：已有缓存文件则跳过（避免和阅读页预取/按需加载重复下载）。
     */
    private void cacheChapter(@Nullable BookCacheTask task, @Nullable TxtChapter chapter) {
        // Returns without re-queuing the chapter.
        if (task == null || chapter == null || task.collBook == null
                || AppTextUtils.isBlank(task.bookId)) {
            return;
        }
        String bookId = task.bookId;
        // The chapter's own web wins, and it is written back so that the claim key, cache check
        // and write all use the same value.
        Integer web = chapter.getWeb() != null ? chapter.getWeb() : task.web;
        chapter.setWeb(web);
        chapter.setBookId(bookId);

        if (ChapterFileCache.hasCache(bookId, chapter.getTitle(), web)) {
            LogUtils.info("WebFullCache 跳过(已缓存): " + chapter.getTitle());
            return;
        }
        // Busy or paused after the chapter was taken: it goes back to the head unless
        // prioritizeChapters has already re-queued the same key.
        if (windowBusy || task.paused) {
            synchronized (lock) {
                String chapterKey = chapterKey(bookId, chapter.getTitle(), web);
                if (!task.queuedKeys.contains(chapterKey)) {
                    task.pendingChapters.addFirst(chapter);
                    task.queuedKeys.add(chapterKey);
                    LogUtils.info("WebFullCache 回队首(busy/paused): " + chapter.getTitle());
                }
            }
            return;
        }
        // 抓取前先占位；成功后写入缓存前再校验一次是否已缓存
        if (!tryClaim(bookId, chapter.getTitle(), web)) {
            LogUtils.info("WebFullCache 跳过(未抢到/已缓存): " + chapter.getTitle());
            return;
        }
        try {
            LogUtils.info("WebFullCache 开始缓存: " + chapter.getTitle()
                    + " web=" + web + " bookId=" + bookId);
            // A new spider service instance is created for each chapter.
            BookSpiderServiceImpl spiderService = new BookSpiderServiceImpl();
            BaseData<Chapter> response = spiderService.queryChapterContent(chapter, task.collBook);
            // An empty body counts as a failure; the finally still releases the claim.
            if (response == null || response.getData() == null
                    || AppTextUtils.isBlank(response.getData().getChapterContent())) {
                LogUtils.debug("WebFullCache 缓存失败(内容空): " + chapter.getTitle() + " code="
                        + (response == null ? "null" : response.getCode()));
                return;
            }

            String content = response.getData().getChapterContent();
            // Skips the write if a cache file appeared during the fetch.
            if (!ChapterFileCache.hasCache(bookId, chapter.getTitle(), web)) {
                CacheFileWriter.getInstance().writeCache(bookId, chapter.getTitle(), content, web);
            }
            // 更新本地章节状态
            try {
                // Updates by chapter id when the response carries one, otherwise by title, bookId
                // and web. Errors are logged separately, so a failed status update does not undo
                // the written content.
                if (response.getData().getChapterId() != null) {
                    BookChapterHelper.getsInstance().updateStatusByChapterIdAndWeb(response.getData().getChapterId(), web);
                } else {
                    // 按 title + web + bookId 更新
                    BookChapterBean bookChapterBean = new BookChapterBean();
                    bookChapterBean.setTitle(chapter.getTitle());
                    bookChapterBean.setBookId(bookId);
                    bookChapterBean.setWeb(web);
                    BookChapterHelper.getsInstance().updateStatusByChapterNameAndWeb(bookChapterBean);
                }
                // 目录 status 刷新交给 ChapterListDealAsyncTask 上送后统一处理，
                // 这里只负责内容落盘与本地 chapter status
            } catch (Exception e) {
                LogUtils.error("WebFullCache 更新章节状态失败: " + chapter.getTitle() , e);
            }
            LogUtils.info("WebFullCache 缓存成功(上送已交由 ChapterListDealAsyncTask): " + chapter.getTitle()
                    + " len=" + content.length());
        } catch (Exception e) {
            LogUtils.error("WebFullCache 缓存异常: " + chapter.getTitle() , e);
        } finally {
            // Runs on every path after a successful claim, including the early return on empty
            // content.
            releaseClaim(bookId, chapter.getTitle(), web);
        }
    }

    private void sleepQuietly(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can see it.
            Thread.currentThread().interrupt();
        }
    }

    public String describeState() {
        // Holding lock keeps the counts and queue sizes one consistent snapshot. Example output:
        // "active=1 waiting=0 windowBusy=false inFlight=0 | [A b1 web=2 paused=false q=10] ".
        synchronized (lock) {
            StringBuilder builder = new StringBuilder();
            builder.append(String.format(Locale.US,
                    "active=%d waiting=%d windowBusy=%s inFlight=%d | ",
                    activeTasks.size(),
                    waitingTasks.size(),
                    windowBusy,
                    inFlightKeys.size()));
            for (BookCacheTask task : activeTasks.values()) {
                builder.append(String.format(Locale.US,
                        "[A %s web=%s paused=%s q=%d] ",
                        task.bookId,
                        task.web,
                        task.paused,
                        task.pendingChapters.size()));
            }
            for (BookCacheTask task : waitingTasks) {
                builder.append(String.format(Locale.US,
                        "[W %s web=%s q=%d] ",
                        task.bookId,
                        task.web,
                        task.pendingChapters.size()));
            }
            return builder.toString();
        }
    }

    /**
     * Per-book queue state; pendingChapters and queuedKeys are plain collections and are changed
     * while holding lock.
     */
    private static final class BookCacheTask {
        final String bookId;
        final Integer web;
        final String key;
        final Deque<TxtChapter> pendingChapters = new ArrayDeque<>();
        /**
         * Mirrors pendingChapters for fast duplicate checks; each add or remove on the deque is
         * paired with the same change here.
         */
        final Set<String> queuedKeys = new HashSet<>();
        boolean loaded = false;
        boolean paused = false;

        /**
         * Not final: enqueueBook, prioritizeChapters and resumeTask replace it with the latest
         * bean, and each fetch passes it to the spider service.
         */
        CollBookBean collBook;

        BookCacheTask(String bookId, Integer web, CollBookBean collBook) {
            this.bookId = bookId;
            this.web = web;
            this.collBook = collBook;
            // Built with taskKey so it matches the keys that findTask and activeTasks use.
            this.key = taskKey(bookId, web);
        }
    }
}
