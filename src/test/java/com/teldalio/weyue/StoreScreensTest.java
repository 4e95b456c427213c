package com.teldalio.weyue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import ai.chat.BookCircleFragment;
import ai.chat.BookLibraryFragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.teldalio.weyue.db.entity.UserBean;
import com.teldalio.weyue.db.helper.CollBookHelper;
import com.teldalio.weyue.db.helper.UserHelper;
import com.teldalio.weyue.utils.AppConstants;
import com.teldalio.weyue.utils.SpUtils;
import com.teldalio.weyue.view.activity.impl.BookBillBoardActivity;
import com.teldalio.weyue.view.activity.impl.BookCommentMoreActivity;
import com.teldalio.weyue.view.activity.impl.BookDetailActivity;
import com.teldalio.weyue.view.activity.impl.BookLibraryMoreActivity;
import com.teldalio.weyue.view.activity.impl.ClassifyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.FormBody;
import standin.TestAccounts;

/**
 * The store, a book's detail, comments and the book circle, each through its screen against the
 * stand-in server; the store and circle tabs hosted as the main screen hosts them.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreScreensTest {

    private AppDriver driver;
    private String token;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        AppConstants.baseDir = driver.baseUrl;
        SpUtils.getInstance().putStringSync("base_url", driver.baseUrl);
        JsonObject data = TestAccounts.registerAndLogin(driver.server, driver.baseUrl, "reader@example.com", "secret1");
        token = data.get("access_token").getAsString();
        UserBean user = new Gson().fromJson(data, UserBean.class);
        UserHelper.getsInstance().saveUser(user);
        SpUtils.getInstance().putStringSync("access_token", token);
        SpUtils.getInstance().putStringSync("username", "reader@example.com");
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the view showing text (or its nearest clickable parent) and follows the screen it opens. */
    private Activity click(Activity screen, String text) {
        View view = withText(screen.getWindow().getDecorView(), text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        driver.settle();
        return driver.follow();
    }

    /** Pulls the list up past the trigger, as a reader asks for the next page. */
    private void pullUp(SmartRefreshLayout layout) {
        long t = SystemClock.uptimeMillis();
        layout.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 600, 0));
        layout.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 100, 0));
        layout.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 100, 0));
        driver.settle();
    }

    /** The tab's fragment in a plain activity, as the main screen hosts it. */
    private Activity host(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        driver.settle();
        return host;
    }

    private static int rows(Activity screen, int recyclerId) {
        return ((RecyclerView) screen.findViewById(recyclerId)).getAdapter().getItemCount();
    }

    @Test
    public void storeTabShowsRecommendationsAndTheBannerAndABookOpensItsDetail() {
        Activity main = host(new BookLibraryFragment());
        assertTrue(AppDriver.visibleText(main).containsAll(java.util.Arrays.asList("编辑推荐", "星海旅人", "周远")));
        assertEquals(View.VISIBLE, main.findViewById(R.id.vp_banner).getVisibility());

        Activity detail = click(main, "星海旅人");
        assertTrue(detail instanceof BookDetailActivity);
        assertTrue(AppDriver.visibleText(detail).contains("一艘老旧货船在星系之间运送邮件的故事。"));

        // "more" lists the channel's books past the nine it shows: none of the catalogue's five
        Activity more = click(main, "更多");
        assertTrue(more instanceof BookLibraryMoreActivity);
        assertTrue(AppDriver.visibleText(more).contains("编辑推荐"));
        assertEquals(0, rows(more, R.id.rv_bookinfo));
    }

    @Test
    public void detailAddsTheBookToTheShelfAndRemovesIt() throws Exception {
        BookDetailActivity detail = driver.start(BookDetailActivity.class, new Intent().putExtra("bookid", "2"));
        detail.findViewById(R.id.ll_fow).performClick();
        driver.settle();
        assertEquals("移除书架", ((TextView) detail.findViewById(R.id.ctv_addbook)).getText().toString());
        assertEquals(2L, TestAccounts.call(driver.baseUrl, "/api/teldalio/books/bookshelf", token, null)
                .getAsJsonArray("data").get(0).getAsJsonObject().get("bookId").getAsLong());
        assertEquals("星海旅人", CollBookHelper.getsInstance().findBookById("2").getTitle());

        detail.findViewById(R.id.ll_fow).performClick();
        driver.settle();
        assertEquals(0, TestAccounts.call(driver.baseUrl, "/api/teldalio/books/bookshelf", token, null).getAsJsonArray("data").size());
    }

    @Test
    public void aCategoryOpensItsPagedListAndAnEmptyCategoryShowsNoBooks() {
        Activity classify = driver.start(ClassifyActivity.class, new Intent());
        Activity list = click(classify, "科幻");
        assertEquals(2, rows(list, R.id.rv_bookinfo));
        pullUp((SmartRefreshLayout) list.findViewById(R.id.refresh));
        assertEquals(3, rows(list, R.id.rv_bookinfo));

        Activity empty = click(classify, "武侠");
        assertEquals(0, rows(empty, R.id.rv_bookinfo));
    }

    @Test
    @Config(qualifiers = "h1600dp") // a screen tall enough for the three boards, each two rows of covers
    public void aBillboardOpensItsWholeListInPages() {
        Activity boards = driver.start(BookBillBoardActivity.class, new Intent());
        assertTrue(AppDriver.visibleText(boards).containsAll(java.util.Arrays.asList("点击榜", "收藏榜", "评分榜")));
        Activity list = click(boards, "更多");
        assertEquals(2, rows(list, R.id.rv_bookinfo));
        pullUp((SmartRefreshLayout) list.findViewById(R.id.refresh));
        assertEquals(4, rows(list, R.id.rv_bookinfo));
    }

    @Test
    public void theAuthorOpensAllTheirBooks() {
        Activity detail = driver.start(BookDetailActivity.class, new Intent().putExtra("bookid", "2"));
        Activity author = click(detail, "周远");
        assertTrue(AppDriver.visibleText(author).containsAll(java.util.Arrays.asList("星海旅人", "月面来信")));
    }

    @Test
    public void anEmptyCommentIsRefusedAndAPostedOneIsListedWithItsAuthor() throws Exception {
        BookDetailActivity detail = driver.start(BookDetailActivity.class, new Intent().putExtra("bookid", "3"));
        detail.findViewById(R.id.ll_create_comment).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.bt_comment_send).performClick();
        driver.settle();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());

        for (String text : new String[]{"一", "二", "三", "四"}) {
            ((EditText) dialog.findViewById(R.id.et_comment_content)).setText("好看" + text);
            dialog.findViewById(R.id.bt_comment_send).performClick();
            driver.settle();
        }
        assertEquals(4, rows(detail, R.id.rv_read_comment));

        detail = driver.start(BookDetailActivity.class, new Intent().putExtra("bookid", "3"));
        assertEquals("(4条)", ((TextView) detail.findViewById(R.id.tv_comment_count)).getText().toString());
        Activity more = click(detail, "查看全部评论");
        assertTrue(more instanceof BookCommentMoreActivity);
        assertEquals(2, rows(more, R.id.rv_more));
        pullUp((SmartRefreshLayout) more.findViewById(R.id.refresh));
        assertEquals(4, rows(more, R.id.rv_more));
        assertTrue(AppDriver.visibleText(more).contains("reader@example.com"));
    }

    @Test
    public void aRecommendationFromTheDetailShowsInTheBookCircle() {
        BookDetailActivity detail = driver.start(BookDetailActivity.class, new Intent().putExtra("bookid", "1"));
        detail.findViewById(R.id.ll_share).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_comment_content)).setText("适合安静的夜里读");
        dialog.findViewById(R.id.bt_comment_send).performClick();
        driver.settle();
        assertFalse(dialog.isShowing());

        Activity main = host(new BookCircleFragment());
        assertTrue(AppDriver.visibleText(main).containsAll(java.util.Arrays.asList("适合安静的夜里读", "山居笔记")));
    }
}
