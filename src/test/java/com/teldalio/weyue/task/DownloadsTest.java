package com.teldalio.weyue.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allen.library.bean.BaseData;
import com.teldalio.weyue.AppDriver;
import com.teldalio.weyue.R;
import com.teldalio.weyue.api.BookService;
import com.teldalio.weyue.book.ChapterVo;
import com.teldalio.weyue.db.entity.DownBookBean;
import com.teldalio.weyue.db.entity.UserBean;
import com.teldalio.weyue.db.helper.DownBookHelper;
import com.teldalio.weyue.db.helper.UserHelper;
import com.teldalio.weyue.utils.ChapterFileCache;
import com.teldalio.weyue.utils.SpUtils;
import com.teldalio.weyue.utils.rxhelper.RxBus;
import com.teldalio.weyue.view.activity.impl.BookDownloadActivity;
import com.teldalio.weyue.view.service.BookDownloadService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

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
        Map<String, Object> login = driver.server.loggedInUser("dl@example.com", "secret1");
        UserBean user = new UserBean("dl@example.com", null, null, "", (String) login.get("access_token"), "Reader");
        user.setUserId((Long) login.get("userId"));
        UserHelper.getsInstance().saveUser(user);
        SpUtils.getInstance().putStringSync("access_token", user.getAccess_token());
        SpUtils.getInstance().putStringSync("username", user.getName());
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

    private DownBookBean task(String bookName) {
        return DownBookHelper.getsInstance().queryDownBookByTaskId(bookName + "_null_-1");
    }

    private void settleUntilDone(String bookName) {
        for (int i = 0; i < 40 && (task(bookName) == null || !"SUCCESS".equals(task(bookName).getTaskState())); i++) driver.settle();
    }

    /** The list's row of the book (the database of an earlier test may still be open). */
    private View row(BookDownloadActivity list, String bookName) {
        RecyclerView rows = list.findViewById(R.id.rv_book_download);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.tv_book_name);
            if (name.getText().toString().startsWith(bookName)) return rows.getChildAt(i);
        }
        throw new AssertionError(bookName + " is not listed");
    }

    private String rowStatus(BookDownloadActivity list, String bookName) {
        return ((TextView) row(list, bookName).findViewById(R.id.tv_download_status)).getText().toString();
    }

    @Test
    public void downloadCompletesShowsInTheListAndIsReadOffline() throws Exception {
        login();
        download(1, "山居笔记");
        settleUntilDone("山居笔记");

        assertEquals("SUCCESS", task("山居笔记").getTaskState());
        for (String title : new String[]{"第一章 春雨", "第二章 夏夜", "第三章 秋收"}) {
            assertTrue(title, ChapterFileCache.hasCache("1", title, -1));
        }
        BookDownloadActivity list = driver.start(BookDownloadActivity.class, new Intent());
        assertEquals("已完成", rowStatus(list, "山居笔记_闲趣"));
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
        row(list, "星海旅人").performClick();
        driver.settle();
        assertEquals("下载中", rowStatus(list, "星海旅人"));

        first.destroy();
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
