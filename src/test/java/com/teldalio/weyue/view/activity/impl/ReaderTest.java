/*
 * Exercises the reading screen end to end under Robolectric. Each test shelves a book in the local
 * database, opens it with a tap on the main screen's shelf, and drives ReadActivity through taps,
 * drags, menu buttons and dialogs. It then checks the PageLoader's chapter and page positions, the
 * stored settings and records, and what reached the server behind the AppDriver. setUp clears the
 * shelf so its first row is the test's book. The `reading` controller keeps the reader opened
 * last, so a test can pause, resume or destroy it to run the reader's lifecycle saves.
 */
package com.teldalio.weyue.view.activity.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.teldalio.weyue.AppDriver.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Activity;
import android.widget.CheckBox;
import android.widget.SeekBar;
import java.util.Collections;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;
import android.widget.EditText;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.teldalio.weyue.utils.BookClickReporter;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import standin.TestAccounts;

import com.teldalio.weyue.utils.ChapterFileCache;
import com.teldalio.weyue.tts.http.HttpTtsActivity;
import com.teldalio.weyue.tts.http.HttpTtsStore;
import com.teldalio.weyue.utils.SpUtils;
import org.robolectric.shadows.ShadowMediaPlayer;
import android.widget.TextView;
import android.speech.tts.TextToSpeech;
import com.teldalio.weyue.WYApplication;
import com.teldalio.weyue.tts.ListenNotificationService;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import java.util.Arrays;
import java.util.stream.Collectors;
import com.teldalio.weyue.widget.page.TxtChapter;
import java.time.Duration;
import android.os.Looper;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.teldalio.weyue.AppDriver;
import com.teldalio.weyue.R;
import com.teldalio.weyue.db.entity.CollBookBean;
import com.teldalio.weyue.db.entity.BookRecordBean;
import com.teldalio.weyue.db.helper.BookRecordHelper;
import com.teldalio.weyue.db.helper.CollBookHelper;
import com.teldalio.weyue.utils.ReadSettingManager;
import com.teldalio.weyue.widget.page.PageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import ai.chat.BookShelfFragment;

/** The reader: a shelf book opened, its chapters from the server, pages, settings and records. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    /**
     * Created fresh for each test and stopped after it; its baseUrl and server are what tests
     * query to see what the app sent.
     */
    private AppDriver driver;
    /**
     * Set by openFromShelf; later steps use it to pause, resume or destroy the open reader.
     */
    private ActivityController<ReadActivity> reading;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // Drops every book left by earlier tests, so shelf position 0 in openFromShelf is always
        // the book the current test stores.
        for (CollBookBean earlier : CollBookHelper.getsInstance().findAllBooks()) CollBookHelper.getsInstance().removeBookInRx2(earlier);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * Saves a non-local book with an empty author and last-read "1"; the id is also the key that
     * records, click counts and cache checks use.
     */
    private static void shelve(String id, String title) {
        CollBookBean book = new CollBookBean();
        book.set_id(id);
        book.setTitle(title);
        book.setAuthor("");
        book.setIsLocal(false);
        book.setLastRead("1");
        CollBookHelper.getsInstance().saveBook(book);
    }

    /** Opens the first book on the main screen's shelf the way a tap does, and follows into the reader. */
    private ReadActivity openFromShelf() {
        MainActivity main = driver.start(MainActivity.class, new Intent());
        // The shelf fragment is looked up by the tag equal to its class name, then its list by id.
        RecyclerView shelf = main.getSupportFragmentManager().findFragmentByTag(BookShelfFragment.class.getName()).getView().findViewById(R.id.rv_book_shelf);
        shelf.findViewHolderForAdapterPosition(0).itemView.performClick();
        driver.settle();
        // Robolectric records the started intent instead of launching it, so the reader is built
        // from that intent here, with setup running create, start and resume.
        Intent next = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), next.getComponent().getClassName());
        reading = Robolectric.buildActivity(ReadActivity.class, next).setup();
        // Lets the chapter list and first chapter load before the caller inspects the loader.
        driver.settle();
        return reading.get();
    }

    @Test
    public void aShelfBookOpensAtItsRecordAndPagesAndChaptersTurn() {
        shelve("1", "山居笔记");
        // A stored record at chapter 1 makes the reader open at the second chapter rather than the
        // first.
        BookRecordBean record = new BookRecordBean();
        record.setBookId("1");
        record.setChapter(1);
        BookRecordHelper.getsInstance().saveRecordBook(record);

        ReadActivity reader = openFromShelf();
        PageLoader loader = reader.pageLoader;
        assertEquals(3, reader.chapters.size());
        assertEquals(1, loader.getChapterPos());
        assertEquals(PageLoader.STATUS_FINISH, loader.getPageStatus());

        // a tap at the right edge turns forward (into the next chapter), the left edge back
        View page = reader.findViewById(R.id.read_pv_page);
        // Ten pixels inside the right edge counts as a forward tap; from chapter 1 it lands in
        // chapter 2, as asserted.
        driver.tap(page, page.getWidth() - 10, page.getHeight() / 2f);
        assertEquals(2, loader.getChapterPos());
        driver.tap(page, 10, page.getHeight() / 2f);
        assertEquals(1, loader.getChapterPos());

        // the chapter drawer: in reverse order its first row is the last chapter; back in order, the first
        reader.findViewById(R.id.read_tv_category).performClick();
        driver.settle();
        RecyclerView list = reader.findViewById(R.id.read_rv_category);
        // Reversing the order first makes row 0 the last chapter.
        reader.findViewById(R.id.read_tv_order_toggle).performClick();
        driver.settle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        driver.settle();
        assertEquals("第三章 秋收", reader.chapters.get(loader.getChapterPos()).getTitle());
        reader.findViewById(R.id.read_tv_category).performClick();
        // The drawer is reopened and the order toggled back, so row 0 is the first chapter again.
        reader.findViewById(R.id.read_tv_order_toggle).performClick();
        driver.settle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        driver.settle();
        assertEquals(0, loader.getChapterPos());

        // ten minutes read count towards the reading time the points screen pays for
        long used = SpUtils.getInstance().getLongPref("APP_USE_TIME", 0L);
        // Advances the main looper's clock by ten minutes, running every timer due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        // Tearing the reader down saves the record: it now holds chapter 0, the last position
        // read, in place of the 1 stored at the start.
        reading.pause().stop().destroy();
        assertEquals(0, BookRecordHelper.getsInstance().findBookRecordById("1").getChapter());
        // Ten minutes is 600000 ms; the stored use time must have grown by at least that.
        assertTrue(SpUtils.getInstance().getLongPref("APP_USE_TIME", 0L) - used >= 10 * 60 * 1000L);
    }

    /** A finger drawn across the page from (x1, y1) to (x2, y2). */
    private void drag(View page, float x1, float y1, float x2, float y2) {
        // Events are stamped 16 ms apart from the current uptime, like frames of a real gesture.
        long now = SystemClock.uptimeMillis();
        // Twelve events: i = 0 is DOWN, 1 to 10 are MOVE, 11 is UP.
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // The fraction stops at 1, so the last MOVE and the UP both sit on the end point; for
            // example i = 5 gives the midpoint.
            float f = Math.min(i, 10) / 10f;
            MotionEvent e = MotionEvent.obtain(now, now + i * 16, action, x1 + (x2 - x1) * f, y1 + (y2 - y1) * f, 0);
            page.dispatchTouchEvent(e);
            // Returns the event to the pool once the view has handled it.
            e.recycle();
        }
        driver.settle();
    }

    @Test
    public void aSwipeTurnsForwardAndBackInEachPageMode() {
        shelve("1", "山居笔记");
        ReadActivity reader = openFromShelf();
        PageLoader loader = reader.pageLoader;
        View page = reader.findViewById(R.id.read_pv_page);
        float w = page.getWidth(), h = page.getHeight();
        // simulation, cover, slide, none, scroll: the numbers ReadSettingDialog hands the loader
        for (int mode = 0; mode <= 4; mode++) {
            loader.setPageMode(mode);
            // Mode 4 scrolls vertically, so its forward swipe runs bottom to top instead of right
            // to left.
            boolean vertical = mode == 4;
            drag(page, vertical ? w / 2 : w - 20, vertical ? h - 20 : h / 2, vertical ? w / 2 : 20, vertical ? 20 : h / 2);
            // Each mode starts at chapter 0, because the previous mode's back swipe returned
            // there; a forward swipe must reach chapter 1.
            assertEquals("mode " + mode, 1, loader.getChapterPos());
            drag(page, vertical ? w / 2 : 20, vertical ? 20 : h / 2, vertical ? w / 2 : w - 20, vertical ? h - 20 : h / 2);
            assertEquals("mode " + mode, 0, loader.getChapterPos());
        }
    }

    @Test
    public void atTheEndOfTheBookTheReaderAsksForALogInAndThenARecommendation() throws Exception {
        // no recommendation of the book stored by an earlier test
        SpUtils.getInstance().removeKey("book_circle_recommend_1");
        shelve("1", "山居笔记");
        BookRecordBean record = new BookRecordBean();
        record.setBookId("1");
        // Chapter 2 is the last of the three chapters, so next-chapter asks for what follows the
        // book's end.
        record.setChapter(2);
        BookRecordHelper.getsInstance().saveRecordBook(record);
        ReadActivity reader = openFromShelf();
        reader.findViewById(R.id.read_tv_next_chapter).performClick();
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("您未登录", ask.getTitleView().getText().toString());
        // Confirming the log-in question starts the login screen.
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(AppDriver.app()).getNextStartedActivity().getComponent().getClassName());

        // Logs in through the driver and keeps the access token to read the book circle
        // afterwards.
        String token = driver.logIn("reader@example.com").get("access_token").getAsString();
        reader.findViewById(R.id.read_tv_next_chapter).performClick();
        Dialog recommend = ShadowDialog.getLatestDialog();
        ((EditText) recommend.findViewById(R.id.et_comment_content)).setText("山里的四季写得真好");
        recommend.findViewById(R.id.bt_comment_send).performClick();
        driver.settle();
        assertFalse(recommend.isShowing());
        // The recommendation counts as sent only when the server's book circle listing contains
        // its text.
        assertTrue(TestAccounts.call(driver.baseUrl, "/api/teldalio/bookCircle/getBookCircle", token,
                RequestBody.create("{\"page\":1}", MediaType.get("application/json"))).toString().contains("山里的四季写得真好"));
        // A third press within the hour is turned down with a toast, and the reader stays on
        // chapter 2 throughout.
        reader.findViewById(R.id.read_tv_next_chapter).performClick();
        assertEquals("一小时内只能推荐一次这本书", ShadowToast.getTextOfLatestToast());
        assertEquals(2, reader.pageLoader.getChapterPos());
    }

    @Test
    public void theSourceIsSwitchedFromTheReadersMenu() throws Exception {
        // A site source with id 7 at the driver's address, which the switch is expected to pick.
        AppDriver.storeSiteSource(7L, driver.baseUrl, "本机书站");
        shelve("2", "星海旅人");
        // shelve leaves the author empty, so the book is saved again with one.
        CollBookBean book = CollBookHelper.getsInstance().findBookById("2");
        book.setAuthor("周远");
        CollBookHelper.getsInstance().saveBook(book);
        ReadActivity reader = openFromShelf();
        View page = reader.findViewById(R.id.read_pv_page);
        // A tap at the page's centre shows the menu holding the from-web button.
        driver.tap(page, page.getWidth() / 2f, page.getHeight() / 2f);
        reader.findViewById(R.id.read_tv_from_web).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Dialog sources = ShadowDialog.getLatestDialog();
        RecyclerView rows = sources.findViewById(R.id.rv_more_book);
        // Search results arrive asynchronously; at least two rows must be there before row 1 is
        // chosen.
        waitFor(() -> rows.getAdapter().getItemCount() >= 2);
        // Scrolls so row 1 has a laid-out view holder to click.
        rows.scrollToPosition(1);
        driver.settle();
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Switching is done once the first chapter is cached under source 7, which also closes the
        // dialog and stores 7 as the book's fromWeb.
        waitFor(() -> ChapterFileCache.hasCache("2", "第一章 出港", 7));
        assertFalse(sources.isShowing());
        assertEquals(7, CollBookHelper.getsInstance().findBookById("2").getFromWeb().intValue());
    }

    /** A new process of the app: the click reporter's flags are statics that outlive a test. */
    private static void newProcess() throws Exception {
        // Both static flags are reset through reflection: reportStarted as an AtomicBoolean,
        // uploading as a plain boolean, as a new process would have them.
        Field started = BookClickReporter.class.getDeclaredField("reportStarted");
        started.setAccessible(true);
        ((AtomicBoolean) started.get(null)).set(false);
        Field uploading = BookClickReporter.class.getDeclaredField("uploading");
        uploading.setAccessible(true);
        uploading.setBoolean(null, false);
    }

    /**
     * Reads the book's clickNumb from the server's book info, without a token.
     */
    private long clicks(String bookId) throws Exception {
        return TestAccounts.call(driver.baseUrl, "/api/teldalio/book/getBookInfoById?bookId=" + bookId, null, null)
                .getAsJsonObject("data").get("clickNumb").getAsLong();
    }

    @Test
    public void chapterClicksAreCountedAndSentAtTheNextStart() throws Exception {
        // Clears flags left by earlier tests so this test's start and report run as in a first
        // start.
        newProcess();
        shelve("1", "山居笔记");
        long before = clicks("1");
        ReadActivity reader = openFromShelf();
        reader.findViewById(R.id.read_tv_next_chapter).performClick();
        driver.settle();
        // Opening and turning a chapter only counts locally; the server's number stays as before.
        assertEquals(before, clicks("1"));
        newProcess();
        // A new start of the main screen after the reset is what sends the counted clicks.
        driver.start(MainActivity.class, new Intent());
        waitFor(() -> {
            try {
                return clicks("1") > before;
            } catch (Exception e) {
                // The lambda cannot throw a checked exception, so a failed call is rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void readingSettingsFromTheQuickDialogPersist() {
        shelve("1", "山居笔记");
        ReadActivity reader = openFromShelf();
        // Text size before the dialog; font plus must raise it by exactly one.
        int size = ReadSettingManager.getInstance().getTextSize();
        View page = reader.findViewById(R.id.read_pv_page);
        // A centre tap opens the menus; the bottom one must be visible before its setting button
        // is pressed.
        driver.tap(page, page.getWidth() / 2f, page.getHeight() / 2f);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.read_ll_bottom_menu).getVisibility());
        reader.findViewById(R.id.read_tv_setting).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        ReadSettingManager settings = ReadSettingManager.getInstance();
        int interval = settings.getTextInterval();
        dialog.findViewById(R.id.read_setting_tv_font_plus).performClick();
        dialog.findViewById(R.id.read_setting_tv_line_add).performClick();
        // Cover is page mode 1 in the loader's numbering, which the later assert checks.
        dialog.findViewById(R.id.read_setting_rb_cover).performClick();
        ((CheckBox) dialog.findViewById(R.id.read_setting_cb_brightness_auto)).setChecked(true);
        assertTrue(settings.isBrightnessAuto());
        // Pressing plus after turning auto on leaves auto off; the checks below expect brightness
        // 129.
        dialog.findViewById(R.id.read_setting_iv_brightness_plus).performClick();
        ((CheckBox) dialog.findViewById(R.id.read_setting_cb_start_auto)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.read_setting_cb_vio_page)).setChecked(true);

        // the background, chosen on the full settings screen, applies when the reader comes back
        dialog.findViewById(R.id.ll_more_setting).performClick();
        // The reader is paused while the full settings screen is in front, as Android would pause
        // it.
        reading.pause();
        Activity more = driver.follow();
        RecyclerView backgrounds = more.findViewById(R.id.rv_read_bg);
        // Background row 1 stores theme 1; resuming the reader applies it.
        backgrounds.findViewHolderForAdapterPosition(1).itemView.performClick();
        more.finish();
        reading.resume();
        driver.settle();
        assertEquals(1, settings.getBgTheme());

        dialog.dismiss();
        reader.findViewById(R.id.read_tv_night_mode).performClick();
        driver.settle();
        assertEquals(size + 1, settings.getTextSize());
        assertTrue(settings.getTextInterval() > 0 && settings.getTextInterval() != interval);
        assertEquals(1, settings.getPageMode());
        assertFalse(settings.isBrightnessAuto());
        assertEquals(129, settings.getBrightness());
        assertTrue(settings.isNightMode());
        // 129 / 255 is about 0.506, the window brightness the stored value must give.
        assertEquals(129 / 255f, reader.getWindow().getAttributes().screenBrightness, 0.01f);

        // with auto page turn on, closing the menu starts it: a page (here a chapter) each interval
        driver.tap(page, page.getWidth() / 2f, page.getHeight() / 2f);
        driver.tap(page, page.getWidth() / 2f, page.getHeight() / 2f);
        // Idles one second longer than the speed value, so at least one full turn interval passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(settings.getSpeedValue() + 1));
        driver.settle();
        assertEquals(1, reader.pageLoader.getChapterPos());

        // a reader opened again shows the volume-key paging as it was left
        reading.pause().stop().destroy();
        ReadActivity again = openFromShelf();
        again.findViewById(R.id.read_tv_setting).performClick();
        assertTrue(((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.read_setting_cb_vio_page)).isChecked());
    }

    @Test
    public void aSiteBookLoadsItsChaptersAndTextThroughItsBookSource() throws Exception {
        // the stand-in's novel site as a JS book source, stored as AppInitTask stores the offered sources
        driver.shelveSiteBook("2", "星海旅人", "周远");

        ReadActivity reader = openFromShelf();
        // A site book's chapters come through its book source asynchronously, so the test waits
        // for the loader to finish.
        waitFor(() -> reader.pageLoader.getPageStatus() == PageLoader.STATUS_FINISH);
        assertEquals(2, reader.chapters.size());
        assertEquals("第一章 出港", reader.chapters.get(0).getTitle());
        assertEquals(PageLoader.STATUS_FINISH, reader.pageLoader.getPageStatus());
        // The chapter's text is cached under the book id, its title and source 7.
        assertTrue(ChapterFileCache.hasCache("2", "第一章 出港", 7));

        // five minutes of reading a site book cache the whole book
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        waitFor(() -> ChapterFileCache.hasCache("2", reader.chapters.get(1).getTitle(), 7));
    }

    @Test
    public void aLocalTxtBookIsSplitIntoChaptersAndRead() throws Exception {
        // Three chapter headings; the first has 200 lines of text so it spans several pages and
        // the progress bar has room to seek.
        AppDriver.shelveTxt("第一章 雨\n" + String.join("\n", Collections.nCopies(200, "雨下了一夜。"))
                + "\n第二章 晴\n早上天晴了。\n第三章 风\n傍晚起了风。\n");

        ReadActivity reader = openFromShelf();
        assertEquals(Arrays.asList("第一章 雨", "第二章 晴", "第三章 风"),
                reader.chapters.stream().map(TxtChapter::getTitle).collect(Collectors.toList()));
        assertEquals(PageLoader.STATUS_FINISH, reader.pageLoader.getPageStatus());
        // the progress bar seeks within the chapter
        SeekBar progress = reader.findViewById(R.id.read_sb_chapter_progress);
        assertTrue(progress.getMax() > 1);
        // setProgress alone is not a user drag, so the listener's stop-tracking call is made
        // directly to trigger the seek.
        progress.setProgress(progress.getMax());
        shadowOf(progress).getOnSeekBarChangeListener().onStopTrackingTouch(progress);
        // Seeking to the bar's maximum moves the loader to that same page index.
        assertEquals(progress.getMax(), reader.pageLoader.getPagePos());
        reader.findViewById(R.id.read_tv_next_chapter).performClick();
        driver.settle();
        assertEquals(1, reader.pageLoader.getChapterPos());
        assertEquals(PageLoader.STATUS_FINISH, reader.pageLoader.getPageStatus());
    }

    /** Sends a notification button's action to the listening service, as its PendingIntent does. */
    private void press(String action) {
        // Creates the service and delivers the action with flags 0 and start id 1.
        Robolectric.buildService(ListenNotificationService.class, new Intent(action)).create().startCommand(0, 1);
        driver.settle();
    }

    @Test
    public void listeningWithTheSystemEngineFromTheReader() {
        shelve("1", "山居笔记");
        ReadActivity reader = openFromShelf();
        View page = reader.findViewById(R.id.read_pv_page);
        driver.tap(page, page.getWidth() / 2f, page.getHeight() / 2f);
        // the system engine reports it is ready, as Android does once it has bound the engine
        ShadowTextToSpeech tts = shadowOf(((WYApplication) AppDriver.app()).getTTS());
        // The shadow engine never reports readiness itself, so SUCCESS is delivered by hand before
        // listening starts.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The back-main button starts listening; its label returns to the listen text once
        // stopped.
        reader.findViewById(R.id.read_tv_back_main).performClick();
        driver.settle();
        // Robolectric's engine finishes each line at once: the page spoken, the reader turns on and speaks the next
        // (a second turn finds the first one's animation still running and stops there)
        assertTrue(tts.getSpokenTextList().get(0).startsWith("第一章 春雨"));
        assertTrue(tts.getSpokenTextList().get(2).startsWith("第二章 夏夜"));
        assertEquals(1, reader.pageLoader.getChapterPos());
        // the foreground notification: the service the reader started, run as Android runs it
        Intent started = shadowOf(AppDriver.app()).getNextStartedService();
        assertEquals(ListenNotificationService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(ListenNotificationService.class, started).create().startCommand(0, 1);
        assertTrue(ListenNotificationService.isRunning());

        // the notification's buttons: previous chapter (read from there), pause, resume
        int spoken = tts.getSpokenTextList().size();
        press(ListenNotificationService.ACTION_PREV);
        assertTrue(tts.getSpokenTextList().get(spoken).contains("清晨下了一场小雨"));
        // The first toggle pauses: the engine stops and the button shows play; the second shows
        // pause again.
        press(ListenNotificationService.ACTION_TOGGLE);
        assertTrue(tts.isStopped());
        assertEquals(reader.getString(R.string.listen_action_play), ((TextView) reader.findViewById(R.id.read_tv_listen_play)).getText().toString());
        press(ListenNotificationService.ACTION_TOGGLE);
        assertEquals(reader.getString(R.string.listen_action_pause), ((TextView) reader.findViewById(R.id.read_tv_listen_play)).getText().toString());

        // a sleep timer to the chapter's end pauses listening when the reader leaves the chapter
        reader.findViewById(R.id.read_tv_listen_timer).performClick();
        driver.settle();
        Dialog timer = ShadowDialog.getLatestDialog();
        // The dialog's list is the support library's RecyclerView, so that type is used here.
        android.support.v7.widget.RecyclerView items = timer.findViewById(com.afollestad.materialdialogs.R.id.md_contentRecyclerView);
        // Scrolling lays out row 5 so its view holder exists to click.
        items.scrollToPosition(5);
        driver.settle();
        items.findViewHolderForAdapterPosition(5).itemView.performClick();
        int chapter = reader.pageLoader.getChapterPos();
        driver.tap(page, 10, 10); // the first tap closes the menu
        // Turns towards a chapter that exists: forward from chapter 0, back otherwise.
        driver.tap(page, chapter == 0 ? page.getWidth() - 10 : 10, page.getHeight() / 2f);
        assertTrue(chapter != reader.pageLoader.getChapterPos());
        // Leaving the chapter reaches the timer, which shows its toast and pauses listening.
        assertTrue(ShadowToast.showedToast(reader.getString(R.string.listen_timer_reached)));
        assertEquals(reader.getString(R.string.listen_action_play), ((TextView) reader.findViewById(R.id.read_tv_listen_play)).getText().toString());

        press(ListenNotificationService.ACTION_STOP);
        assertEquals("朗读", ((TextView) reader.findViewById(R.id.read_tv_back_main)).getText().toString());
        // listening again at once starts the service again, before the stopped one is destroyed
        reader.findViewById(R.id.read_tv_back_main).performClick();
        driver.settle();
        assertEquals(ListenNotificationService.class.getName(), shadowOf(AppDriver.app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void listeningThroughAnOnlineRuleFromTheReader() {
        // Each clip reports 300 ms of playback and no preparation delay, so playing one finishes
        // and the next text is requested.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        // the server's rules fetched and one chosen on the online-voice screen
        HttpTtsActivity rules = driver.start(HttpTtsActivity.class, new Intent());
        // The server's rules arrive asynchronously; the test waits until exactly one is stored,
        // then selects it.
        waitFor(() -> new HttpTtsStore(rules).all().size() == 1);
        new HttpTtsStore(rules).select(new HttpTtsStore(rules).all().get(0).getId(), null);
        // Switches the reader's voice to the online rule instead of the system engine.
        SpUtils.getInstance().putStringSync("voice_type", "HTTP");

        shelve("1", "山居笔记");
        ReadActivity reader = openFromShelf();
        View page = reader.findViewById(R.id.read_pv_page);
        driver.tap(page, page.getWidth() / 2f, page.getHeight() / 2f);
        reader.findViewById(R.id.read_tv_back_main).performClick();
        // Later text reaching the server shows listening went on past the first clip, while the
        // first request held the chapter's opening text.
        waitFor(() -> driver.server.spoken.stream().anyMatch(t -> t.contains("屋后的竹林冒出了新笋")));
        assertTrue(driver.server.spoken.get(0).contains("清晨下了一场小雨"));
    }
}
