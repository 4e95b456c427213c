/*
 * Exercises the book detail screen in Robolectric against a local server. It covers the book's
 * info, adding to and removing from the shelf, rating, posting comments and paging through them,
 * and the links to the author, the reader and the source dialog. setUp logs a reader in through
 * AppDriver and keeps the token, so post and TestAccounts check server state as the same reader
 * the app uses. Screens are opened by detail with the book id as a string extra. Actions are
 * clicks or touch events, and driver.settle lets pending work finish before each assertion.
 */
package com.teldalio.weyue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.teldalio.weyue.view.activity.impl.BookSearchActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.teldalio.weyue.db.helper.CollBookHelper;
import com.teldalio.weyue.view.activity.impl.AuthorAllBookActivity;
import com.teldalio.weyue.view.activity.impl.BookCommentMoreActivity;
import com.teldalio.weyue.view.activity.impl.BookDetailActivity;
import com.teldalio.weyue.view.activity.impl.ReadActivity;
import com.teldalio.weyue.widget.dialog.ChangeWebDialog;

import java.util.Arrays;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import standin.TestAccounts;

/** A book's detail screen against the stand-in server: info, shelf, rating, comments, author, reading, sources. */
@RunWith(RobolectricTestRunner.class)
public class BookDetailTest {

    /**
     * Fresh for each test; its server holds the catalogue from which these tests open books 1, 2
     * and 3.
     */
    private AppDriver driver;
    private String token;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // logIn returns the login answer; keeping its access_token lets the tests query the server
        // as the same reader.
        token = driver.logIn("reader@example.com").get("access_token").getAsString();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private BookDetailActivity detail(String bookId) {
        // The id is passed as a String under the bookid key, the same extra that BookBillsTest
        // reads back as a string.
        return driver.start(BookDetailActivity.class, new Intent().putExtra("bookid", bookId));
    }

    private static int rows(Activity screen, int recyclerId) {
        // Counts the adapter's items, which include rows that are not yet laid out.
        return ((RecyclerView) screen.findViewById(recyclerId)).getAdapter().getItemCount();
    }

    private JsonObject post(String path, String json) throws Exception {
        // Posts JSON as the logged-in reader, going around the screens to seed server data.
        return TestAccounts.call(driver.baseUrl, path, token, RequestBody.create(json, MediaType.get("application/json")));
    }

    @Test
    public void showsTheBooksInfoAndLatestChapter() {
        assertTrue(AppDriver.visibleText(detail("1")).containsAll(Arrays.asList(
                "山居笔记", "林溪", "一年四季在山中小屋里的见闻与随想。", "第三章 秋收")));
    }

    @Test
    public void aBookFoundOnlyOnTheBookSiteIsCreatedOnTheServerAndCanBeShelved() throws Exception {
        // the stand-in's book site as a JS source, stored as AppInitTask stores the offered sources
        AppDriver.storeSiteSource(7L, driver.baseUrl, "本机书站");
        // Book 3 goes into the server's notCollected set, so that, as the test's name says, it is
        // found only on the book site and is created on the server when shelved.
        driver.server.notCollected.add(3L);

        BookSearchActivity search = driver.start(BookSearchActivity.class, new Intent().putExtra("searchName", "小镇"));
        ((RecyclerView) search.findViewById(R.id.rv_search)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // follow returns the activity that the click started, here the detail of the first search
        // result.
        Activity detail = driver.follow();
        assertTrue(AppDriver.visibleText(detail).containsAll(Arrays.asList("小镇面馆", "陈默")));
        driver.click(detail, "加入书架");
        driver.settle();
        // The shelf's first entry is book 3, which shows the server now knows the book.
        assertEquals(3L, TestAccounts.call(driver.baseUrl, "/api/teldalio/books/bookshelf", token, null)
                .getAsJsonArray("data").get(0).getAsJsonObject().get("bookId").getAsLong());
    }

    @Test
    public void addsTheBookToTheShelfAndRemovesIt() throws Exception {
        BookDetailActivity detail = detail("2");
        // Shelving changes the button to its remove label and stores the book both on the server's
        // shelf and in the local CollBookHelper database.
        driver.click(detail, "加入书架");
        driver.settle();
        assertEquals("移除书架", ((TextView) detail.findViewById(R.id.ctv_addbook)).getText().toString());
        assertEquals(2L, TestAccounts.call(driver.baseUrl, "/api/teldalio/books/bookshelf", token, null)
                .getAsJsonArray("data").get(0).getAsJsonObject().get("bookId").getAsLong());
        assertEquals("星海旅人", CollBookHelper.getsInstance().findBookById("2").getTitle());

        // Removing undoes both: the server shelf is empty and the local record for book 2 is gone.
        driver.click(detail, "移除书架");
        driver.settle();
        assertEquals(0, TestAccounts.call(driver.baseUrl, "/api/teldalio/books/bookshelf", token, null).getAsJsonArray("data").size());
        assertNull(CollBookHelper.getsInstance().findBookById("2"));
    }

    @Test
    public void aRatingIsSentOnceTheStarsAreLit() throws Exception {
        BookDetailActivity detail = detail("3");
        // Sending before any star is lit is refused with a toast.
        detail.findViewById(R.id.bt_comment_send_mark).performClick();
        assertEquals("请先动手指头点亮小星星呢！", ShadowToast.getTextOfLatestToast());

        RatingBar stars = detail.findViewById(R.id.rb_comment_mark);
        // A tap at 80% of the bar's width lights the stars up to that point. The exact rating
        // depends on the bar's star count and step, so the check below reads it back.
        tap(stars, stars.getWidth() * 0.8f);
        detail.findViewById(R.id.bt_comment_send_mark).performClick();
        driver.settle();
        assertEquals("小星星已经被点亮啦~~", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_comment_mark).getVisibility());
        JsonObject info = TestAccounts.call(driver.baseUrl, "/api/teldalio/book/getBookInfoById?bookId=3", token, null).getAsJsonObject("data");
        // The server keeps the mark at twice the star rating, so a rating of 4.0 must come back as
        // 8.0. Both sides turn a number into text before appending the unit, so both read like
        // 8.0分.
        assertEquals(stars.getRating() * 2 + "分", info.get("mark").getAsDouble() + "分");
        // isMark turns to Y once this reader has rated the book.
        assertEquals("Y", info.get("isMark").getAsString());
    }

    @Test
    public void anEmptyCommentIsRefusedAndAPostedOneShowsInThePreview() throws Exception {
        BookDetailActivity detail = detail("3");
        detail.findViewById(R.id.ll_create_comment).performClick();
        // The create-comment click opens a dialog, which getLatestDialog returns.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.bt_comment_send).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.et_comment_content)).setText("面馆的汤写得真香");
        dialog.findViewById(R.id.bt_comment_send).performClick();
        driver.settle();
        // A successful post closes the dialog, and the preview list gets the new row.
        assertFalse(dialog.isShowing());
        assertEquals(1, rows(detail, R.id.rv_read_comment));

        // Opening the detail again reloads it from the server, so the count and the author reflect
        // the stored comment rather than the local preview.
        detail = detail("3");
        assertEquals("(1条)", ((TextView) detail.findViewById(R.id.tv_comment_count)).getText().toString());
        assertTrue(AppDriver.visibleText(detail).containsAll(Arrays.asList("面馆的汤写得真香", "reader@example.com")));
    }

    @Test
    public void allCommentsComeInPagesWithRefreshAndLoadMore() throws Exception {
        // Five comments on book 1 are created directly on the server as the logged-in reader.
        for (int i = 1; i <= 5; i++) post("/api/teldalio/comment/createBookComment", "{\"bookId\":1,\"commentContent\":\"第" + i + "条\"}");
        BookDetailActivity detail = detail("1");
        detail.findViewById(R.id.ll_show_all_comment).performClick();
        Activity more = driver.follow();
        assertTrue(more instanceof BookCommentMoreActivity);
        // The first page shows two of the five comments.
        assertEquals(2, rows(more, R.id.rv_more));

        SmartRefreshLayout refresh = more.findViewById(R.id.refresh);
        // Dragging up from 600 to 100 loads the next page, giving 2 + 2 = 4 rows.
        pull(refresh, 600, 100);
        assertEquals(4, rows(more, R.id.rv_more));
        post("/api/teldalio/comment/createBookComment", "{\"bookId\":1,\"commentContent\":\"新来的一条\"}");
        // Dragging down refreshes back to a single page of two. The comment posted in between is
        // among them, so the newest comes first.
        pull(refresh, 100, 600);
        assertEquals(2, rows(more, R.id.rv_more));
        assertTrue(AppDriver.visibleText(more).contains("新来的一条"));
    }

    private static void tap(View view, float x) {
        // Down and up share one timestamp and one spot, so the bar reads them as a single tap at
        // x.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 5, 0));
    }

    /** Drags the list from one height to another: up asks for the next page, down refreshes. */
    private void pull(SmartRefreshLayout layout, int fromY, int toY) {
        long t = SystemClock.uptimeMillis();
        // Events go straight to onTouchEvent rather than dispatchTouchEvent, and a single move
        // covers the whole distance.
        layout.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        layout.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, toY, 0));
        layout.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, toY, 0));
        // settle lets the load that the drag started finish before the caller counts rows.
        driver.settle();
    }

    @Test
    public void theAuthorOpensAllTheirBooks() {
        // Book 2's author link opens a list of all that author's books.
        detail("2").findViewById(R.id.ctv_book_author).performClick();
        Activity author = driver.follow();
        assertTrue(author instanceof AuthorAllBookActivity);
        assertTrue(AppDriver.visibleText(author).containsAll(Arrays.asList("星海旅人", "月面来信")));
    }

    @Test
    public void startReadingOpensTheReaderWithTheBook() {
        detail("1").findViewById(R.id.crl_start_read).performClick();
        // The intent is read from the application's shadow rather than from the detail activity's.
        Intent read = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        // The book id travels as a serializable String extra, here 1.
        assertEquals("1", read.getSerializableExtra("extra_coll_book"));
    }

    @Test
    public void changeSourceOpensTheSourceDialog() {
        detail("1").findViewById(R.id.tv_change_from_web).performClick();
        // The source-change link must open a ChangeWebDialog that is showing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ChangeWebDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
