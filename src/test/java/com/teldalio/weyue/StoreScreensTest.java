/*
 * Walks the store, category, billboard, author, comment and book-circle screens in Robolectric
 * against a local server, with one reader logged in by setUp. host puts tab fragments into a bare
 * FragmentActivity. Full screens are started through AppDriver and reached by clicking their
 * visible text. Row counts come from each RecyclerView's adapter, and driver.settle or pullUp lets
 * loading finish before a count is checked. Every paged list checked here shows two items per
 * page.
 */
package com.teldalio.weyue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import ai.chat.BookCircleFragment;
import ai.chat.BookLibraryFragment;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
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


/**
 * The store, a book's detail, comments and the book circle, each through its screen against the
 * stand-in server; the store and circle tabs hosted as the main screen hosts them.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreScreensTest {

    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // Logs the reader in; the token is not kept because these tests check only the screens.
        driver.logIn("reader@example.com");
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** The tab's fragment in a plain activity, as the main screen hosts it. */
    private Activity host(Fragment fragment) {
        // setup runs create, start and resume, so the fragment is attached to a resumed host.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its views exist before settle lets its
        // loads finish.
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
        // The recommendation channel shows its title together with a book and that book's author.
        assertTrue(AppDriver.visibleText(main).containsAll(java.util.Arrays.asList("编辑推荐", "星海旅人", "周远")));
        assertEquals(View.VISIBLE, main.findViewById(R.id.vp_banner).getVisibility());

        // Clicking a book's title opens its detail, which shows the book's description.
        Activity detail = driver.click(main, "星海旅人");
        assertTrue(detail instanceof BookDetailActivity);
        assertTrue(AppDriver.visibleText(detail).contains("一艘老旧货船在星系之间运送邮件的故事。"));

        // "more" lists the channel's books past the nine it shows: none of the catalogue's five
        Activity more = driver.click(main, "更多");
        assertTrue(more instanceof BookLibraryMoreActivity);
        assertTrue(AppDriver.visibleText(more).contains("编辑推荐"));
        assertEquals(0, rows(more, R.id.rv_bookinfo));
    }

    @Test
    public void aCategoryOpensItsPagedListAndAnEmptyCategoryShowsNoBooks() {
        Activity classify = driver.start(ClassifyActivity.class, new Intent());
        // The first category lists two books, and pulling up loads the third and last one.
        Activity list = driver.click(classify, "科幻");
        assertEquals(2, rows(list, R.id.rv_bookinfo));
        driver.pullUp((SmartRefreshLayout) list.findViewById(R.id.refresh));
        assertEquals(3, rows(list, R.id.rv_bookinfo));

        // A category with no books opens an empty list.
        Activity empty = driver.click(classify, "武侠");
        assertEquals(0, rows(empty, R.id.rv_bookinfo));
    }

    @Test
    @Config(qualifiers = "h1600dp") // a screen tall enough for the three boards, each two rows of covers
    public void aBillboardOpensItsWholeListInPages() {
        Activity boards = driver.start(BookBillBoardActivity.class, new Intent());
        assertTrue(AppDriver.visibleText(boards).containsAll(java.util.Arrays.asList("点击榜", "收藏榜", "评分榜")));
        // A board's more link opens its full list: two rows at first, then four after pulling up.
        Activity list = driver.click(boards, "更多");
        assertEquals(2, rows(list, R.id.rv_bookinfo));
        driver.pullUp((SmartRefreshLayout) list.findViewById(R.id.refresh));
        assertEquals(4, rows(list, R.id.rv_bookinfo));
    }

    @Test
    public void theAuthorOpensAllTheirBooks() {
        Activity detail = driver.start(BookDetailActivity.class, new Intent().putExtra("bookid", "2"));
        // The author's name on the detail opens a list of that author's books.
        Activity author = driver.click(detail, "周远");
        assertTrue(AppDriver.visibleText(author).containsAll(java.util.Arrays.asList("星海旅人", "月面来信")));
    }

    @Test
    public void anEmptyCommentIsRefusedAndAPostedOneIsListedWithItsAuthor() throws Exception {
        BookDetailActivity detail = driver.start(BookDetailActivity.class, new Intent().putExtra("bookid", "3"));
        detail.findViewById(R.id.ll_create_comment).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Sending with no text is refused.
        dialog.findViewById(R.id.bt_comment_send).performClick();
        driver.settle();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());

        // Each send goes through the same dialog's views, and settle after each one lets its post
        // finish before the next.
        for (String text : new String[]{"一", "二", "三", "四"}) {
            ((EditText) dialog.findViewById(R.id.et_comment_content)).setText("好看" + text);
            dialog.findViewById(R.id.bt_comment_send).performClick();
            driver.settle();
        }
        // The preview on this screen holds all four comments, unlike the paged list below.
        assertEquals(4, rows(detail, R.id.rv_read_comment));

        // Reopened so that the count comes from the server.
        detail = driver.start(BookDetailActivity.class, new Intent().putExtra("bookid", "3"));
        assertEquals("(4条)", ((TextView) detail.findViewById(R.id.tv_comment_count)).getText().toString());
        Activity more = driver.click(detail, "查看全部评论");
        assertTrue(more instanceof BookCommentMoreActivity);
        // At two per page, the list shows two rows and then four after pulling up; the author's
        // name appears on the rows.
        assertEquals(2, rows(more, R.id.rv_more));
        driver.pullUp((SmartRefreshLayout) more.findViewById(R.id.refresh));
        assertEquals(4, rows(more, R.id.rv_more));
        assertTrue(AppDriver.visibleText(more).contains("reader@example.com"));
    }

    @Test
    public void aRecommendationFromTheDetailShowsInTheBookCircle() {
        BookDetailActivity detail = driver.start(BookDetailActivity.class, new Intent().putExtra("bookid", "1"));
        // The share button opens a dialog whose text is posted as a recommendation of book 1.
        detail.findViewById(R.id.ll_share).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_comment_content)).setText("适合安静的夜里读");
        dialog.findViewById(R.id.bt_comment_send).performClick();
        driver.settle();
        assertFalse(dialog.isShowing());

        // The circle tab, hosted fresh, lists the recommendation's text together with the book's
        // title.
        Activity main = host(new BookCircleFragment());
        assertTrue(AppDriver.visibleText(main).containsAll(java.util.Arrays.asList("适合安静的夜里读", "山居笔记")));
    }
}
