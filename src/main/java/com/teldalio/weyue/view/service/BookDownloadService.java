/*
 * Caches whole books for offline reading as an Android service. A start intent or the bound
 * DownloadBinder puts a DownBookBean task into downBookList and waitQueue. enqueueTask submits the
 * head of waitQueue to a single-thread executor only when the "DOWN_BOOK_STATE" preference is
 * false, and sets it to true first. runTask fetches or reloads the chapter list and saves chapter
 * rows, then downloadChapters gets each chapter through the API (fromWeb -1) or the spider, writes
 * it to the cache files and saves progress after each one. When a run ends, the flag is cleared
 * and an empty DownBookBean is posted on RxBus; this service's own subscription receives it on the
 * main thread and resumeNextTask queues up the next head. A bound UI gets listener callbacks
 * through mainHandler, with positions taken from downBookList.
 */
package com.teldalio.weyue.view.service;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.allen.library.bean.BaseData;
import com.allen.library.interceptor.Transformer;
import com.google.gson.Gson;
import com.teldalio.weyue.api.BookService;
import com.teldalio.weyue.api.UserService;
import com.teldalio.weyue.book.Chapter;
import com.teldalio.weyue.book.ChapterVo;
import com.teldalio.weyue.common.cenum.TaskStateEnum;
import com.teldalio.weyue.common.cenum.TaskStepEnum;
import com.teldalio.weyue.db.entity.BookChapterBean;
import com.teldalio.weyue.db.entity.DownBookBean;
import com.teldalio.weyue.db.entity.DownChapterBean;
import com.teldalio.weyue.db.helper.BookChapterHelper;
import com.teldalio.weyue.db.helper.DownBookHelper;
import com.teldalio.weyue.spider.impl.BookSpiderServiceImpl;
import com.teldalio.weyue.task.ChapterFetchTask;
import com.teldalio.weyue.utils.CacheFileWriter;
import com.teldalio.weyue.utils.SpUtils;
import com.teldalio.weyue.utils.ListUtils;
import com.teldalio.weyue.utils.AppTextUtils;
import com.teldalio.weyue.utils.AppUtils;
import com.teldalio.weyue.utils.DateUtils;
import com.teldalio.weyue.utils.MessageUtil;
import com.teldalio.weyue.utils.LogUtils;
import com.teldalio.weyue.utils.rxhelper.RxBus;
import com.teldalio.weyue.utils.rxhelper.RxObserver;
import com.teldalio.weyue.utils.RxHttpFactory;
import com.teldalio.weyue.utils.ChapterFileCache;
import com.teldalio.weyue.view.base.BaseService;
import com.teldalio.weyue.widget.page.TxtChapter;

import event.MessageEvent;
import event.RemoveBookshelfEvent;
import event.RemoveBookshelfResultEvent;

import app.mapper.BookTaskMapper;
import app.mapper.BookEntityMapper;
import mapper.DownChapterMapper;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import app.network.RetrofitFactory;

import retrofit2.Response;

/****
 * 缓存书籍服务
 *
 */
public class BookDownloadService extends BaseService {
    /**
     * Set through DownloadBinder.setOnDownloadListener and cleared in onUnbind; notifyListener
     * checks it for null before posting.
     */
    private DownloadListener listener;
    /**
     * Created on the main looper in onCreate, so listener callbacks raised on the download thread
     * run on the UI thread.
     */
    private Handler mainHandler;
    /**
     * Every task the service knows, loaded from the database in onCreate; enqueueTask appends
     * beans whose taskId is new, and listener indices are positions in this list.
     */
    private List<DownBookBean> downBookList;
    /**
     * Has one thread, so runTask calls run one after another and only one book is downloaded by it
     * at a time.
     */
    private final ExecutorService serialExecutor = Executors.newSingleThreadExecutor();
    /**
     * Tasks waiting or running, in order; index 0 is what enqueueTask submits. It is touched from
     * the download thread and the main thread, and entries leave it through runTask's cleanup,
     * STOP or deleteTask.
     */
    private final List<DownBookBean> waitQueue = Collections.synchronizedList(new ArrayList<>());
    /**
     * Set by STOP only for the task in currentTask; downloadChapters resets it to false when it
     * returns "CANCEL".
     */
    private volatile boolean cancelRequested = false;
    /**
     * Set in submitTask before the run starts and cleared by runTask when that same task ends, so
     * STOP can tell whether a queued task is the running one.
     */
    private volatile DownBookBean currentTask;
    /**
     * Keeps onStartCommand from registering the two RxBus subscriptions again on later start
     * commands.
     */
    private boolean rxSubscribed = false;
    /**
     * This service subscribes to DownBookBean posts itself, so each post here ends in
     * resumeNextTask on the main thread.
     */
    private void postTaskEvent(DownBookBean task){
        RxBus.getInstance().post(task);
    }
    /**
     * Refreshes one row in the bound UI; does nothing when no listener is set at call time.
     */
    private void notifyListener(DownBookBean task) {
        if (listener != null) {
            // The index is looked up on the main thread when the posted runnable runs. A task no
            // longer in downBookList posts nothing.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    int index = downBookList.indexOf(task);
                    if(index<0)return;
                    if (listener != null) listener.onTaskItemChanged(index, task);
                }
            });
        }
    }

    /**
     * 发送消息通知
     *
     * @param message
     */
    private void postMessage(String message) {
        RxBus.getInstance().post(new MessageEvent(message));
    }

    /**
     * Shared pool for API chapter fetches: 20 core threads, up to 5000, with a 100-slot queue.
     * AbortPolicy makes submit throw RejectedExecutionException when the pool and queue are full,
     * and downloadChapters catches that and retries the chapter on its next pass.
     */
    private static ExecutorService taskExecutor = new ThreadPoolExecutor(20, 5000,
            5, TimeUnit.SECONDS, new ArrayBlockingQueue<>(100), new ThreadPoolExecutor.AbortPolicy());


    /**
     * service绑定后的操作者，点击下载，删除下载等
     */
    class DownloadBinder extends Binder implements DownloadController {
        @Override
        public void deleteTask(DownBookBean task) {
            // A task marked START is refused with a toast, so its files and rows are removed only
            // while it is not downloading.
            if (TaskStateEnum.START.matchesCode(task.getTaskState())) {
                MessageUtil.showToast("此缓存任务正在下载中，请先停止再删除");
                return;
            }
            // Rows and list entries are removed only when deleteCache returns true; otherwise the
            // task stays, and the listener still gets the unchanged list.
            if (CacheFileWriter.getInstance().deleteCache(task.getBookId() + "", task.getFromWeb())) {
                DownBookHelper.getsInstance().deleteDownBookByTaskId(task.getTaskId());
                DownBookHelper.getsInstance().deleteDownChapterByBookTaskId(task.getTaskId());
                downBookList.remove(task);
                waitQueue.remove(task);
            }
            listener.onTasksUpdated(downBookList);
        }

        @Override
        public void changeTaskState(String taskId, String state) {
            // Only the strings "START" and "STOP" do anything; any other state is ignored.
            switch (state) {
                case "START":
                    // Every entry with this taskId is marked START and reported with step WAIT,
                    // then handed to enqueueTask. Its stored step is not reset, so runTask resumes
                    // from the step it last saved.
                    for (int i = 0; i < downBookList.size(); i++) {
                        DownBookBean task = downBookList.get(i);
                        if (taskId.equals(task.getTaskId())) {
                            task.setTaskState(TaskStateEnum.START.getCode());
                            listener.onTaskStateChanged(i, TaskStateEnum.START.getCode(), TaskStepEnum.WAIT.getCode());
                            enqueueTask(task);

                        }
                    }
                    break;
                case "STOP":
                    boolean contains = false;
                    // STOP sets cancelRequested only when the task in waitQueue is the one
                    // submitted to run; downloadChapters reads it at its next check. The break right after
                    // waitQueue.remove keeps the loop from iterating a list it has just changed.
                    for (DownBookBean ib : waitQueue) {
                        if (ib.getTaskId().equals(taskId)) {
                            contains = true;
                            //设置cancelRequested，下载章节时判断这个属性，如果是true，就停止。
                            if (ib == currentTask) cancelRequested = true;
                            // With no task submitted, the busy flag is cleared so that the next
                            // enqueueTask can submit the queue head.
                            if (currentTask == null) SpUtils.getInstance().putBooleanAsync("DOWN_BOOK_STATE",false);
                            ib.setTaskState(TaskStateEnum.STOP.getCode());
                            waitQueue.remove(ib);
                            int itemChanged = downBookList.indexOf(ib);
                            listener.onTaskStateChanged(itemChanged, TaskStateEnum.STOP.getCode(), null);
                            break;
                        }
                    }
                    // The task is not queued (finished, failed or never started), so there is
                    // nothing to cancel; only its state and row are updated.
                    if(!contains){
                        for (int i=0;i<downBookList.size();i++) {
                            DownBookBean ib =  downBookList.get(i);
                            if (taskId.equals(ib.getTaskId())) {
                                ib.setTaskState(TaskStateEnum.STOP.getCode());
                                listener.onTaskStateChanged(i, TaskStateEnum.STOP.getCode(), null);
                            }
                        }
                    }
                    break;
            }
        }

        @Override
        public void setOnDownloadListener(DownloadListener onDownloadListener) {
            listener = onDownloadListener;
        }
    }

    /**
     * 回调监听
     */
    public interface DownloadListener {
        /**
         * 删除任务后回调当前的任务列表
         */
        void onTasksUpdated(List<DownBookBean> downBookBeans);

        /**
         * @param state       START/STOP
         * @param step        WAIT/DOWN_CHAPTER/DONE/RESTART/PROCESS
         */
        void onTaskStateChanged(int itemChanged, String state, String step);

        /**
         * Called from notifyListener on the main thread with the task's current position in
         * downBookList.
         */
        void onTaskItemChanged(int itemChanged, DownBookBean downBookBeans);
    }

    /**
     * 控制器，删除任务、修改任务状态、设置监听
     */
    public interface DownloadController {
        void deleteTask(DownBookBean task);

        /**
         * @param state  START/STOP
         */
        void changeTaskState(String taskId, String state);

        void setOnDownloadListener(DownloadListener onDownloadListener);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but they all work on this service's shared fields.
        return new DownloadBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mainHandler = new Handler(getMainLooper());
        // Loads the saved tasks so that the indices sent to the listener match the rows the UI
        // shows.
        downBookList = DownBookHelper.getsInstance().queryAllDownBookList();
    }

    @Override
    public void onDestroy() {
        // Clears the busy flag so that a stale true does not keep a later instance's enqueueTask
        // from submitting anything.
        SpUtils.getInstance().putBooleanAsync("DOWN_BOOK_STATE",false);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With a null intent nothing is queued and the RxBus subscriptions are not made.
        if (intent == null) return super.onStartCommand(intent, flags, startId);
        Bundle bundle = intent.getBundleExtra("taskBundle");
        String downType =  intent.getStringExtra("downType");
        if (bundle != null) {
            LogUtils.info("开始下载任务！");
            DownBookBean downBookBean = (DownBookBean) bundle.get("downTask");
            if (downBookBean == null) return super.onStartCommand(intent, flags, startId);
            //task 为添加到队列，否则是起始下载。
            if("task".equals(downType)){
                enqueueTask(downBookBean);
            }else{
                // Any other downType, including none, goes through startDownload's quota and login
                // checks before queueing.
                startDownload(downBookBean);
            }
        }
        // Subscribed once per service instance, on the first start command that has an intent.
        if (!rxSubscribed) {
            rxSubscribed = true;
            addDisposable(RxBus.getInstance().toObservable(RemoveBookshelfEvent.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((removeBookshelfEvent) -> {
                        onTaskRemoved(removeBookshelfEvent);
                    }));
            //监听下载完成
            addDisposable(RxBus.getInstance().toObservable(DownBookBean.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(taskFinishEvent -> {
                        // Any DownBookBean on the bus triggers this, including the empty bean
                        // runTask posts; the event's fields are never read.
                        resumeNextTask(taskFinishEvent);
                    }));
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.info("onUnbind");
        // Stops callbacks to a UI that is no longer bound; notifyListener then posts nothing.
        listener = null;
        return super.onUnbind(intent);
    }

    /**
     * 启动一个下载，接口来源需要先请求接口判断今天是否还允许下载。
     */
    private void startDownload(DownBookBean downBookBean) {
        if ("".equals(getHeaders().get("Authorization"))) {
            return;
        }
        // API-source tasks (fromWeb -1) ask the server about today's quota first; if that request
        // fails, nothing is queued and no message is posted. Other sources go straight on with
        // "Y".
        if (downBookBean.getFromWeb() != null && downBookBean.getFromWeb().intValue() == -1) {
            Long userId = AppUtils.getUserId();
            RxHttpFactory.createRxHttpWithBaseUrl()
                    .addHeaders(getHeaders())
                    .createSApi(UserService.class)
                    .allowDownBookLimit(userId)
                    .compose(Transformer.switchSchedulers())
                    .subscribe(new RxObserver<String>() {
                        @Override
                        protected void onSuccess(String isAllow) {
                            saveAndEnqueue(downBookBean, isAllow);
                        }

                        @Override
                        protected void onError(String errorMsg) {
                        }
                    });
            return;
        }
        saveAndEnqueue(downBookBean, "Y");
    }

    /**
     * 存储下载任务和判断是否添加到队列中
     */
    private void saveAndEnqueue(DownBookBean downBookBean, String isAllow) {
        // Only "Y", in any case, lets the task be stored; anything else posts the limit message.
        if (!"Y".equalsIgnoreCase(isAllow)) {
            postMessage("您今天在闲趣来源的下载量已达上限啦！请切换其他来源哦~");
            return;
        }
        if (!AppUtils.isLoggedIn()) {
            postMessage("您未登录，请先登录！");
            return;
        }
        //如果本地已存在改任务，更新下状态即可，如果没有存储进去。
        DownBookBean updateBookBean = DownBookHelper.getsInstance().queryDownBookByTaskId(downBookBean.getTaskId());
        if (updateBookBean != null) {
            // The stored row, not downBookBean, gets step RESTART, while the incoming bean only
            // gets state INIT; runTask branches on the in-memory bean's own step.
            updateBookBean.setTaskStep(TaskStepEnum.RESTART.getCode());
            downBookBean.setTaskState(TaskStateEnum.INIT.getCode());
            DownBookHelper.getsInstance().updateTaskStepOrStateByTaskId(updateBookBean);
        } else {
            DownBookHelper.getsInstance().saveDownBook(downBookBean);
        }
        // enqueueTask always returns true, so this message is posted every time the task gets this
        // far.
        if (enqueueTask(downBookBean)) {
            postMessage("成功添加到缓存队列！");
        }
    }

    /**
     * 将任务添加到队列中
     */
    private boolean enqueueTask(DownBookBean downBookBean) {
        //如果任务队列里面有该任务，就待在原地
        List<String> _ids = waitQueue.stream().map(DownBookBean::getTaskId).collect(Collectors.toList());
        // Duplicates are detected by taskId, not by identity: a second bean with a known taskId is
        // added to neither list, and the bean already queued is the one that runs.
        List<String> _downBookIds = downBookList.stream().map(DownBookBean::getTaskId).collect(Collectors.toList());
        if (!_downBookIds.contains(downBookBean.getTaskId())) downBookList.add(downBookBean);
        if (!_ids.contains(downBookBean.getTaskId())) {
            waitQueue.add(downBookBean);
        }
        // This flag is the only gate: while it is true nothing is submitted here, and the task
        // waits until a finished run posts its completion event.
        boolean isBusy = SpUtils.getInstance().getBooleanPref("DOWN_BOOK_STATE", false);
        LogUtils.debug("queue size is :"+waitQueue.size()+";isbusy is："+isBusy);
        if (waitQueue.size() > 0&&!isBusy) {
            SpUtils.getInstance().putBooleanAsync("DOWN_BOOK_STATE", true);
            // The head of waitQueue is submitted, which need not be downBookBean: with queue [A,
            // B] and no run going, adding C submits A.
            submitTask(waitQueue.get(0));
        }
        return true;
    }

    //执行任务：首先获取该书籍对应的章节列表，然后下载章节内容
    private void runTask(DownBookBean downBookBean) {
        LogUtils.info("开始书籍章节列表下载");
        // The bean's saved step chooses where this run starts; the state becomes START for the
        // duration.
        String downBookType = downBookBean.getTaskStep();
        downBookBean.setTaskState(TaskStateEnum.START.getCode());
        try {
            List<DownChapterBean> chapterBeans = null;
            //存放WAIT/DOWN_CHAPTER/PROCESS/RESTART状态
            switch (downBookType) {
                case "WAIT":
                    //任务开始，需要先获取章节列表
                    downBookBean.setTaskStep(TaskStepEnum.DOWN_CHAPTER.getCode());
                    DownBookHelper.getsInstance().updateBookTask(downBookBean);
                    notifyListener(downBookBean);
                case "DOWN_CHAPTER":
                    //任务开始，需要先获取章节列表
                case "RESTART":
                //重启任务（重新更新任务，需要将原先下载成功的章节过滤掉。）
                case "PROCESS":
                    //下载中断后重新开始下载章节，从之前保存的下载章节列表中获取
                    if (!"PROCESS".equals(downBookType)) {
                        chapterBeans = fetchChapterList(downBookBean);
                        downBookBean.setTaskStep(TaskStepEnum.PROCESS.getCode());
                        // chapterTotal is the full fetched count, set before RESTART filtering;
                        // downloadChapters derives its starting progress from it.
                        downBookBean.setChapterTotal(chapterBeans == null ? 0 : chapterBeans.size());
                        DownBookHelper.getsInstance().updateBookTask(downBookBean);
                        notifyListener(downBookBean);
                    } else {
                        chapterBeans = DownBookHelper.getsInstance().queryChapterListByBookTaskId(downBookBean.getTaskId());
                    }
                    // A null or empty list ends the task as SUCCESS/DONE, and break skips
                    // filtering and downloading.
                    if (ListUtils.isEmpty(chapterBeans)) {
                        LogUtils.info("开始书籍章节列表下载完成，无章节列表");
                        downBookBean.setTaskState(TaskStateEnum.SUCCESS.getCode());
                        downBookBean.setTaskStep(TaskStepEnum.DONE.getCode());
                        DownBookHelper.getsInstance().updateTaskStepOrStateByTaskId(downBookBean);
                        //控制下载任务
                        SpUtils.getInstance().putBooleanAsync("DOWN_BOOK_STATE", false);
                        break;
                    }
                    //过滤掉之前已经成功下载的章节
                    filterNewChapters(downBookBean, chapterBeans, downBookType);
                    //下载章节
                    finishTask(downBookBean, chapterBeans);
                    break;
                // DONE and unknown steps fetch nothing, but the task still goes through the
                // cleanup below and leaves waitQueue.
                case "DONE":
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            //控制下载任务
            SpUtils.getInstance().putBooleanAsync("DOWN_BOOK_STATE", false);
            LogUtils.error("缓存失败了，失败原因：", e);
            // A failure keeps its step: once the list is fetched that is PROCESS, so restarting the
            // task resumes from the saved chapter rows; a failed list fetch is fetched again.
            downBookBean.setTaskState(TaskStateEnum.FAIL.getCode());
            DownBookHelper.getsInstance().updateBookTask(downBookBean);
            notifyListener(downBookBean);
        }
        // This cleanup runs after success, failure, empty lists and cancel alike: the task leaves
        // waitQueue, currentTask is released if it is this task, the flag is cleared, and an empty
        // bean is posted to start the next head.
        waitQueue.remove(downBookBean);
        if (currentTask == downBookBean) currentTask = null;
        //控制下载任务
        SpUtils.getInstance().putBooleanAsync("DOWN_BOOK_STATE", false);
        DownBookBean nextTask = new DownBookBean();
        postTaskEvent(nextTask);
    }

    /**
     * For RESTART, keeps only fetched chapters whose names are not in the saved rows and trims
     * chapterBeans in place so that finishTask sees the short list. Example: saved [c1, c2] and
     * fetched [c1, c2, c3] leave [c3], and only c3 is saved. If nothing is new, the task is marked
     * DONE/SUCCESS and chapterBeans is left whole, so finishTask still walks the full list and
     * counts cached chapters from their files. Other steps save the whole list as new rows.
     */
    private void filterNewChapters(DownBookBean downBookBean, List<DownChapterBean> chapterBeans, String downBookType) {
        //过滤掉之前已经成功下载的章节
        if (TaskStepEnum.RESTART.matchesCode(downBookType)) {
            List<DownChapterBean> existChapters = DownBookHelper.getsInstance().queryChapterListByBookTaskId(downBookBean.getTaskId());
            List<String> existNames = existChapters.stream().map(DownChapterBean::getChapterName).collect(Collectors.toList());
            List<DownChapterBean> newChapters = new ArrayList<>();
            for (DownChapterBean ch : chapterBeans) {
                if (!existNames.contains(ch.getChapterName())) {
                    newChapters.add(ch);
                }
            }

            if (ListUtils.isEmpty(newChapters)) {
                downBookBean.setTaskStep(TaskStepEnum.DONE.getCode());
                downBookBean.setTaskState(TaskStateEnum.SUCCESS.getCode());
                DownBookHelper.getsInstance().updateTaskStepOrStateByTaskId(downBookBean);
                return;
            }
            chapterBeans.clear();
            chapterBeans.addAll(newChapters);
            DownBookHelper.getsInstance().saveDownChapterList(newChapters);
        } else {
            DownBookHelper.getsInstance().saveDownChapterList(chapterBeans);
        }
    }

    /**
     * On "CANCEL" nothing is written here, because STOP already set the state. "ERROR" stores step
     * PROCESS so that a restart reloads the saved rows, and success sets cacheNumb to
     * chapterTotal.
     */
    private void finishTask(DownBookBean downBookBean, List<DownChapterBean> chapterBeans) {
        String result = downloadChapters(downBookBean, chapterBeans, 0);
        if ("CANCEL".equals(result)) return;
        if ("ERROR".equals(result)) {
            downBookBean.setTaskStep(TaskStepEnum.PROCESS.getCode());
            downBookBean.setTaskState(TaskStateEnum.FAIL.getCode());
            DownBookHelper.getsInstance().updateBookTask(downBookBean);
            //发送通知，下载失败
            notifyListener(downBookBean);
        } else {
            //缓存完成，发送通知
            downBookBean.setTaskStep(TaskStepEnum.DONE.getCode());
            downBookBean.setTaskState(TaskStateEnum.SUCCESS.getCode());
            downBookBean.setCacheNumb(downBookBean.getChapterTotal());
            DownBookHelper.getsInstance().updateBookTask(downBookBean);
            notifyListener(downBookBean);
        }
    }

    /**
     * Each pass walks the whole list; any failure recurses with the same list and retry + 1.
     * Passes 0 to 5 run and retry 6 returns "ERROR", so there are at most six passes. Chapters
     * that now have cache files are counted without fetching, so later passes fetch only the
     * misses.
     */
    private String downloadChapters(DownBookBean downBookBean, List<DownChapterBean> chapterBeans, int retry) {
        LogUtils.info("开始缓存书籍章节内容，downBookBean：" + downBookBean.getBookName());
        if (retry > 5) return "ERROR";
        if (ListUtils.isEmpty(chapterBeans)) return "SUCCESS";
        int total = downBookBean.getChapterTotal();
        // Chapters outside the list are counted as already done: total 100 with 30 listed starts
        // progress at 70. Each pass recomputes this, so counts do not pile up across retries.
        int progress = total > chapterBeans.size() ? total - chapterBeans.size() : 0;
        List<DownChapterBean> setbacks = new ArrayList<>();
        for (DownChapterBean chapterBean : chapterBeans) {
            // A chapter already cached under its name counts as done and updates the chapter row,
            // the book progress and the book chapter status as a fetch would.
            if (ChapterFileCache.hasCache(downBookBean.getBookId() + "", chapterBean.getChapterName(), chapterBean.getFromWeb())) {
                progress++;
                // Clamps progress so cacheNumb never goes past chapterTotal.
                if(progress>=total){
                    progress = total;
                }
                chapterBean.setTaskState(TaskStateEnum.SUCCESS.getCode());
                DownBookHelper.getsInstance().updateChapterTaskStateByTaskId(chapterBean);
                downBookBean.setCacheNumb(progress);
                DownBookHelper.getsInstance().updateBookTask(downBookBean);
                BookChapterBean toSaveChapter = new BookChapterBean();
                toSaveChapter.setTitle(chapterBean.getChapterName());
                toSaveChapter.setBookId(downBookBean.getBookId() + "");
                toSaveChapter.setStatus(1);
                toSaveChapter.setWeb(chapterBean.getFromWeb());
                //每次缓存内容完成后，更新书籍章节信息表的对应记录的缓存status信息
                BookChapterHelper.getsInstance().updateStatusByChapterNameAndWeb(toSaveChapter);
                notifyListener(downBookBean);
                // continue skips the cancel check and the delay, so a STOP is only seen after a
                // chapter that was actually fetched.
                continue;
            }
            try {
                boolean isDownSucess = false;
                if (downBookBean.getFromWeb().intValue() == -1) {
                    isDownSucess = downloadChapterByApi(chapterBean);
                } else {
                    isDownSucess = downloadChapterBySpider(chapterBean, downBookBean);
                }
                if (isDownSucess) {
                    progress++;
                    if(progress>=total){
                        progress = total;
                    }
                    chapterBean.setTaskState(TaskStateEnum.SUCCESS.getCode());
                    DownBookHelper.getsInstance().updateChapterTaskStateByTaskId(chapterBean);
                    downBookBean.setCacheNumb(progress);
                    DownBookHelper.getsInstance().updateBookTask(downBookBean);
                    BookChapterBean toSaveChapter = new BookChapterBean();
                    toSaveChapter.setTitle(chapterBean.getChapterName());
                    toSaveChapter.setBookId(downBookBean.getBookId() + "");
                    toSaveChapter.setStatus(1);
                    toSaveChapter.setWeb(chapterBean.getFromWeb());
                    //每次缓存内容完成后，更新书籍章节信息表的对应记录的缓存status信息
                    BookChapterHelper.getsInstance().updateStatusByChapterNameAndWeb(toSaveChapter);
                } else {
                    setbacks.add(chapterBean);
                }
                notifyListener(downBookBean);
                // Checked after each fetched chapter, so a STOP stops the pass after the chapter
                // in progress; the cancel flag is reset for the next task.
                if (cancelRequested) {
                    cancelRequested = false;
                    return "CANCEL";
                }
                //网络模式下，随机间隔0-2s
                if (downBookBean.getFromWeb().intValue() != -1)
                    Thread.sleep(new Random().nextInt(3) * 1000);
                LogUtils.info("缓存书籍章节内容，downBookBean：" + downBookBean.getBookName() + ";downChapterBean:" + chapterBean.getChapterName());
            } catch (Exception e) {
                setbacks.add(chapterBean);
            }
        }
        if (ListUtils.isEmpty(setbacks)) return "SUCCESS";
        else return downloadChapters(downBookBean, chapterBeans, retry + 1);

    }

    /**
     * 提交任务
     */
    private void submitTask(DownBookBean downBookBean) {
        // Set on the caller's thread before execute, so a STOP that arrives before runTask begins
        // still sets cancelRequested for this task.
        currentTask = downBookBean;
        serialExecutor.execute(() -> runTask(downBookBean));
    }

    //获取章节列表
    private List<DownChapterBean> fetchChapterList(DownBookBean downBookBean) {
        List<ChapterVo> chapterVos = null;
        // The API source makes a blocking Retrofit call on the download thread, and any failure
        // there is rethrown as IllegalStateException, which runTask's catch turns into FAIL.
        if (downBookBean.getFromWeb().intValue() == -1) {
            BookService api = RetrofitFactory.getInstance().createService(BookService.class);
            Response<BaseData<List<ChapterVo>>> response = null;
            try {
                response = api.bookChaptersSyn(downBookBean.getBookId(), downBookBean.getFromWeb()).execute();
                int code = response.body().getCode();
                // A non-zero code throws, so runTask marks the task FAIL instead of SUCCESS/DONE.
                if (code != 0) throw new IllegalStateException("code " + code);
                chapterVos = response.body().getData();
            } catch (Exception e) {
                LogUtils.error("获取下载的章节列表异常：", e);
                throw new IllegalStateException(e);
            }
        } else {
            chapterVos = new BookSpiderServiceImpl().queryBookDirListSync(BookTaskMapper.toCollBook(downBookBean));
        }
        // A null return sends runTask into its empty-list branch, which ends the task as
        // SUCCESS/DONE.
        if (ListUtils.isEmpty(chapterVos)) return null;
        List<DownChapterBean> chapterBeans = new ArrayList<>();
        for (ChapterVo chapterVo1 : chapterVos) {
            DownChapterBean chapterBean = DownChapterMapper.toDownChapter(chapterVo1, downBookBean);
            chapterBeans.add(chapterBean);
        }
        // The key is built from the book id and the first chapter's web, with -1 when that is
        // null: book 42 with web 3 gives "LODA_CHAPTER_LIST_42_3", and it stores the time of this
        // fetch.
        String lastLoadtimeKey = "LODA_CHAPTER_LIST_" + downBookBean.getBookId() + "_" + (chapterVos.get(0).getWeb() == null ? -1 : chapterVos.get(0).getWeb());
        SpUtils.getInstance().putStringAsync(lastLoadtimeKey, DateUtils.getCurrentDateTimeString());
        //更新章节列表缓存
        List<BookChapterBean> toSaveChapters = new ArrayList<>();
        int web = chapterVos.get(0).getWeb() == null ? -1 : chapterVos.get(0).getWeb();
        //爬虫来源的章节列表需要删除重新加载，接口来源先过滤掉已经存在的，添加新的
        if (web != -1) {
            // For the spider source, old rows for this book and web are dropped, and every fetched
            // chapter is saved below.
            BookChapterHelper.getsInstance().removeBookChapters(downBookBean.getBookId() + "", web);
        } else {
            // For the API source, cached rows are kept and only chapters whose id is not among
            // theirs are added. For example, cached ids "1" and "2" with fetched ids 1, 2 and 3
            // convert only 3. The returned list was built before this filter and still holds every
            // chapter.
            List<BookChapterBean> cachedChapters = BookChapterHelper.getsInstance().queryChatpterBeanByBookIdAndWeb(downBookBean.getBookId() + "", web);
            if (null != cachedChapters && cachedChapters.size() > 0) {
                List<String> ids = cachedChapters.stream().map(BookChapterBean::getChapterId).collect(Collectors.toList());
                chapterVos = chapterVos.stream().filter(ch -> isNewChapter(ids, ch))
                        .collect(Collectors.toList());
                toSaveChapters.addAll(cachedChapters);
            }
        }
        for (ChapterVo ch : chapterVos) {
            BookChapterBean bean = ch.convertVO2Bean();
            bean.setBookId(downBookBean.getBookId() + "");
            toSaveChapters.add(bean);
        }
        BookChapterHelper.getsInstance().saveBookChaptersWithAsync(toSaveChapters);
        return chapterBeans;
    }

    /**
     * String.valueOf lets a numeric chapter id be compared with the string ids of the stored rows.
     */
    private static boolean isNewChapter(List<String> ids, ChapterVo vo) {
        return !ids.contains(String.valueOf(vo.getChapterId()));
    }

    /**
     * 删除任务事件响应
     *
     * @param removeBookshelfEvent
     */
    private void onTaskRemoved(RemoveBookshelfEvent removeBookshelfEvent) {
        // A book with a task still in waitQueue is kept and reported with false; otherwise every
        // downBookList entry for that book id is dropped from memory only, with no rows deleted
        // here. The result event is posted either way.
        boolean isDeleted = true;
        for (DownBookBean ib : waitQueue) {
            if ((ib.getBookId() + "").equals(removeBookshelfEvent.book.get_id())) {
                isDeleted = false;
                break;
            }
        }
        if (isDeleted) {
            for (Iterator<DownBookBean> ib = downBookList.iterator(); ib.hasNext(); ) {
                DownBookBean bookBean = ib.next();
                if ((bookBean.getBookId() + "").equals(removeBookshelfEvent.book.get_id())) {
                    ib.remove();
                }
            }
        }
        RxBus.getInstance().post(new RemoveBookshelfResultEvent(isDeleted, removeBookshelfEvent.book));
    }

    /**
     * 下载完成进行下一个
     */
    private void resumeNextTask(DownBookBean taskFinishEvent) {
        // Passes the queue head back to enqueueTask, which submits it only when the busy flag is
        // false; with an empty queue nothing happens.
        if(ListUtils.isEmpty(waitQueue))return;
        enqueueTask(waitQueue.get(0));
    }

    private boolean downloadChapterByApi(DownChapterBean downChapterBean) {
        // Submits the fetch to the shared pool and blocks this download thread until it finishes;
        // any failure of get returns false, which counts as a failed chapter.
        Future future = taskExecutor.submit(new ChapterFetchTask(downChapterBean.getFromWeb(), downChapterBean.getChapterId() + "", downChapterBean.getBookId() + ""));
        BaseData result = null;
        try {
            result = (BaseData) future.get();
        } catch (Exception e) {
            return false;
        }
        Gson gson = new Gson();
        if (result.getCode() == 0) {
            // result is an untyped BaseData, so its data goes through JSON once more to turn it
            // into a Chapter; the cache file is named by the title the response carries.
            Chapter chapter = gson.fromJson(gson.toJson(result.getData()), Chapter.class);
            CacheFileWriter.getInstance().writeCache(downChapterBean.getBookId() + "", chapter.getChapterTitle(), chapter.getChapterContent(), downChapterBean.getFromWeb());
            return true;
        }
        return false;
    }

    private boolean downloadChapterBySpider(DownChapterBean downChapterBean, DownBookBean downBookBean) {
        // A chapter with no source or with the API source (-1) cannot be fetched by the spider, so
        // it returns false and is retried until downloadChapters gives up.
        if (downChapterBean.getFromWeb() == null || downChapterBean.getFromWeb().intValue() == -1)
            return false;
        TxtChapter txtChapter = BookEntityMapper.fromDownChapter(downChapterBean);
        BaseData<Chapter> chapterBase = new BookSpiderServiceImpl().queryChapterContent(txtChapter, BookTaskMapper.toCollBook(downBookBean));
        // Missing or blank content counts as a failure, and nothing is written to the cache.
        if (chapterBase.getData() == null || AppTextUtils.isBlank(chapterBase.getData().getChapterContent())) {
            return false;
        }
        String chapterContent = chapterBase.getData().getChapterContent();
        CacheFileWriter.getInstance().writeCache(downChapterBean.getBookId() + "", downChapterBean.getChapterName(), chapterContent, downChapterBean.getFromWeb());
        return true;
    }
}
