package com.teldalio.weyue.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.numberprogressbar.NumberProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalio.weyue.AppDriver;
import com.teldalio.weyue.R;
import com.teldalio.weyue.api.BookService;
import com.teldalio.weyue.book.ChapterVo;
import com.teldalio.weyue.db.entity.DownBookBean;
import com.teldalio.weyue.db.helper.DownBookHelper;
import com.teldalio.weyue.utils.ChapterFileCache;
import com.teldalio.weyue.utils.SpUtils;
import com.teldalio.weyue.utils.rxhelper.RxBus;
import com.teldalio.weyue.view.activity.impl.BookDownloadActivity;
import com.teldalio.weyue.tts.TtsManager;
import com.teldalio.weyue.view.activity.impl.MainActivity;
import com.teldalio.weyue.view.activity.impl.ReadActivity;
import com.teldalio.weyue.view.service.BookDownloadService;
import com.teldalio.weyue.widget.page.PageLoader;
import com.teldalio.weyue.widget.page.PageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ai.chat.BookShelfFragment;
import app.adapter.DownloadAdapter;
import okhttp3.FormBody;
import standin.TestAccounts;

import app.network.RetrofitFactory;
import download.ChapterDownloadManager;
import event.MessageEvent;

/**
 * Downloads of the server's books: started as the download dialog starts them, listed, paused, resumed, restarted,
 * read offline; the daily limit.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    private AppDriver driver;

    private void login() throws Exception {
        driver = new AppDriver();
        driver.logIn("dl@example.com");
    }

    @After
    public void tearDown() {
        System.clearProperty("standin.dailyDownloadLimit");
        driver.stop();
    }

    /** The download dialog's step: a book's whole catalog handed to the download manager; the service it started. */
    private ServiceController<BookDownloadService> download(long bookId, String bookName) throws Exception {
        List<ChapterVo> chapters = RetrofitFactory.getInstance().createService(BookService.class).bookChaptersSyn(bookId, -1).execute().body().getData();
        ChapterDownloadManager.getInstance().downloadChapters(chapters, bookId, -1, bookName, AppDriver.app(), "闲趣");
        return startedService();
    }

    /** The service as the next start request carrying a task starts it (binding the list records a start too). */
    private ServiceController<BookDownloadService> startedService() {
        Intent intent;
        do {
            intent = shadowOf(AppDriver.app()).getNextStartedService();
        } while (!intent.hasExtra("taskBundle"));
        ServiceController<BookDownloadService> service = Robolectric.buildService(BookDownloadService.class, intent).create().startCommand(0, 1);
        shadowOf(AppDriver.app()).setComponentNameAndServiceForBindService(new ComponentName(AppDriver.app(), BookDownloadService.class), service.get().onBind(intent));
        return service;
    }

    /** A book put on the server's shelf, its row on the shelf tab long-pressed (books of an earlier test's database may stand before it). */
    private View longPressShelfBook(String bookId, String title) throws Exception {
        TestAccounts.call(driver.baseUrl, "/api/teldalio/books/addbookshelf", SpUtils.getInstance().getStringPref("access_token", ""),
                new FormBody.Builder().add("bookId", bookId).build());
        View host = driver.<MainActivity>start(MainActivity.class, new Intent()).getSupportFragmentManager().findFragmentByTag(BookShelfFragment.class.getName()).getView();
        View book = AppDriver.withText(host.findViewById(R.id.rv_book_shelf), title);
        while (!(book.getParent() instanceof RecyclerView)) book = (View) book.getParent();
        book.performLongClick();
        driver.settle();
        return book;
    }

    /** The app's once-a-minute check, run at once: it starts the service for the stored tasks. */
    private void periodicCheckStartsTheService() {
        DownloadScheduler scheduler = new DownloadScheduler(AppDriver.app());
        scheduler.timer = new Timer(true) {
            @Override
            public void schedule(TimerTask task, long delay, long period) {
                super.schedule(task, 0, period);
            }
        };
        scheduler.startPeriodicCheck();
        driver.settle();
        startedService();
    }

    private DownBookBean task(String bookName) {
        for (DownBookBean task : DownBookHelper.getsInstance().queryAllDownBookList()) {
            if (bookName.equals(task.getBookName())) return task;
        }
        return null;
    }

    private void settleUntilDone(String bookName) {
        for (int i = 0; i < 40 && (task(bookName) == null || !"SUCCESS".equals(task(bookName).getTaskState())); i++) driver.settle();
    }

    /** The list's row of the book, scrolled into sight (the database of an earlier test may still be open). */
    private View row(BookDownloadActivity list, String bookName) {
        RecyclerView rows = list.findViewById(R.id.rv_book_download);
        DownloadAdapter tasks = (DownloadAdapter) rows.getAdapter();
        for (int i = 0; i < tasks.getItemCount(); i++) {
            if ((tasks.getItem(i).getBookName() + "_" + tasks.getItem(i).getWebName()).startsWith(bookName)) {
                rows.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.tv_book_name);
            if (name.getText().toString().startsWith(bookName)) return rows.getChildAt(i);
        }
        throw new AssertionError(bookName + " is not listed");
    }

    private String rowStatus(BookDownloadActivity list, String bookName) {
        return ((TextView) row(list, bookName).findViewById(R.id.tv_download_status)).getText().toString();
    }

    /** The item of the dialog in front (an AlertDialog's list or a MaterialDialog's rows) showing text. */
    private static void chooseInDialog(String text) {
        View found = AppDriver.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        if (found.getParent() instanceof ListView) {
            ListView items = (ListView) found.getParent();
            items.performItemClick(found, items.indexOfChild(found), 0);
            return;
        }
        while (!found.isClickable()) found = (View) found.getParent();
        found.performClick();
    }

    /**
     * With the server stopped, a tap on the shelf row opens the reader (switched through its change-source menu to the
     * downloaded site, when one is named) at the first chapter, and a tap at the right edge turns to the next.
     */
    private void readOffline(View shelfRow, String site, String first, String second) {
        driver.server.stop();
        shelfRow.performClick();
        driver.settle();
        ReadActivity reader = (ReadActivity) driver.follow();
        PageView page = reader.findViewById(R.id.read_pv_page);
        if (site != null) {
            driver.tap(page, page.getWidth() / 2f, page.getHeight() / 2f);
            reader.findViewById(R.id.read_tv_from_web).performClick();
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
            driver.settle();
            RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.rv_more_book);
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            driver.settle();
            chooseInDialog(site);
            driver.settle();
        }
        PageLoader loader = page.getPageLoader(false, -1, (TtsManager) null);
        assertEquals(PageLoader.STATUS_FINISH, loader.getPageStatus());
        assertEquals(first, reader.getCollBook().getBookChapters().get(loader.getChapterPos()).getTitle());
        driver.tap(page, page.getWidth() - 10, page.getHeight() / 2f);
        assertEquals(PageLoader.STATUS_FINISH, loader.getPageStatus());
        assertEquals(second, reader.getCollBook().getBookChapters().get(loader.getChapterPos()).getTitle());
    }

    @Test
    public void downloadFromTheShelfCompletesShowsInTheListAndIsDeleted() throws Exception {
        login();
        View book = longPressShelfBook("4", "月面来信");
        chooseInDialog("下载本书");
        driver.settle();
        chooseInDialog("闲趣");
        driver.settle();
        assertEquals("已加入下载队列", ShadowToast.getTextOfLatestToast());
        startedService();
        settleUntilDone("月面来信");

        assertEquals("SUCCESS", task("月面来信").getTaskState());
        for (String title : new String[]{"第一章 邮袋", "第二章 回信"}) {
            assertTrue(title, ChapterFileCache.hasCache("4", title, -1));
        }
        // the catalog as fetched over an hour ago: the reader's refresh of it fails offline
        SpUtils.getInstance().putStringSync("LODA_CHAPTER_LIST_4_-1", "2000-01-01 00:00:00");
        readOffline(book, null, "第一章 邮袋", "第二章 回信");
        BookDownloadActivity list = driver.start(BookDownloadActivity.class, new Intent());
        assertEquals("已完成", rowStatus(list, "月面来信_闲趣"));
        NumberProgressBar progress = row(list, "月面来信_闲趣").findViewById(R.id.npb_download);
        assertEquals(2, progress.getMax());
        assertEquals(2, progress.getProgress());

        row(list, "月面来信_闲趣").performLongClick();
        driver.settle();
        chooseInDialog("删除");
        driver.settle();
        assertNull(task("月面来信"));
        assertFalse(ChapterFileCache.hasCache("4", "第一章 邮袋", -1));
        DownloadAdapter rows = (DownloadAdapter) ((RecyclerView) list.findViewById(R.id.rv_book_download)).getAdapter();
        for (int i = 0; i < rows.getItemCount(); i++) assertNotEquals("月面来信", rows.getItem(i).getBookName());
    }

    @Test
    public void changeSourceDownloadFromTheShelfCompletes() throws Exception {
        login();
        // the stand-in's book site as a JS source, stored as AppInitTask stores the offered sources: the dialog lists
        // the server's own source once a site search answers
        AppDriver.storeSiteSource(7L, driver.baseUrl, "本机书站");
        View book = longPressShelfBook("2", "星海旅人");
        chooseInDialog("换源下载");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // the other site's row, once its search answers: the chapters come from the site through its book source
        RecyclerView rows = dialog.findViewById(R.id.rv_more_book);
        for (int i = 0; i < 20 && rows.getAdapter().getItemCount() < 2; i++) driver.settle();
        rows.scrollToPosition(1);
        driver.settle();
        chooseInDialog("本机书站");
        driver.settle();
        assertFalse(dialog.isShowing());
        startedService();
        settleUntilDone("星海旅人");
        assertEquals("SUCCESS", task("星海旅人").getTaskState());
        assertTrue(ChapterFileCache.hasCache("2", "第一章 出港", 7));
        readOffline(book, "本机书站", "第一章 出港", "第二章 信号");
    }

    @Test
    public void aRowTappedBeforeTheServiceConnectsIsLeftAsItIs() throws Exception {
        login();
        DownBookHelper.getsInstance().saveDownBook(new DownBookBean("early-tap", 9L, "早到的书", "某人", "", "", 1, "xq", "闲趣", "STOP", 2, 0));
        // the list's binding to the download service has not connected
        shadowOf(AppDriver.app()).declareComponentUnbindable(new ComponentName(AppDriver.app(), BookDownloadService.class));
        BookDownloadActivity list = driver.start(BookDownloadActivity.class, new Intent());
        row(list, "早到的书").performClick();
        driver.settle();
        assertEquals("已暂停", rowStatus(list, "早到的书"));
    }

    @Test
    public void aChapterListThatCannotBeFetchedFailsTheDownloadAlsoWhenRetried() throws Exception {
        login();
        AppDriver.storeSiteSource(7L, driver.baseUrl, "本机书站");
        // another download holds the queue, so this one waits
        SpUtils.getInstance().putBooleanSync("DOWN_BOOK_STATE", true);
        longPressShelfBook("3", "小镇面馆");
        chooseInDialog("换源下载");
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.rv_more_book);
        for (int i = 0; i < 20 && rows.getAdapter().getItemCount() < 2; i++) driver.settle();
        chooseInDialog("闲趣");
        ServiceController<BookDownloadService> first = startedService();
        driver.settle();

        // the server is gone when the periodic check starts the download, and when it retries it
        driver.server.stop();
        first.destroy();
        for (int attempt = 0; attempt < 2; attempt++) {
            periodicCheckStartsTheService();
            driver.settle();
            assertEquals("FAIL", task("小镇面馆").getTaskState());
        }
    }

    @Test
    public void pausedDownloadResumesAndFinishesAfterTheServiceRestarts() throws Exception {
        login();
        // another download holds the queue, so this one waits
        SpUtils.getInstance().putBooleanSync("DOWN_BOOK_STATE", true);
        ServiceController<BookDownloadService> first = download(2, "星海旅人");
        driver.settle();
        BookDownloadActivity list = driver.start(BookDownloadActivity.class, new Intent());

        row(list, "星海旅人").performClick();
        driver.settle();
        assertEquals("已暂停", rowStatus(list, "星海旅人"));
        // the other download still holds the queue, so the resumed one waits
        SpUtils.getInstance().putBooleanSync("DOWN_BOOK_STATE", true);
        row(list, "星海旅人").performClick();
        driver.settle();
        assertEquals("下载中", rowStatus(list, "星海旅人"));

        first.destroy();
        periodicCheckStartsTheService();
        settleUntilDone("星海旅人");
        assertEquals("SUCCESS", task("星海旅人").getTaskState());
        assertTrue(ChapterFileCache.hasCache("2", "第二章 信号", -1));
    }

    @Test
    public void pastTheDailyLimitTheDownloadIsRefused() throws Exception {
        System.setProperty("standin.dailyDownloadLimit", "1");
        login();
        List<String> messages = new ArrayList<>();
        RxBus.getInstance().toObservable(MessageEvent.class).subscribe(e -> messages.add(e.message));
        download(1, "山居笔记");
        settleUntilDone("山居笔记");
        download(3, "小镇面馆");
        driver.settle();

        assertEquals("SUCCESS", task("山居笔记").getTaskState());
        assertNull(task("小镇面馆"));
        assertTrue(messages.contains("您今天在闲趣来源的下载量已达上限啦！请切换其他来源哦~"));
    }
}
