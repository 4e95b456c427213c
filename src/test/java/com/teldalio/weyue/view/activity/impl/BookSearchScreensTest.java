/*
 * Drives the book-search flow through AppDriver: typing into the search box of
 * BookSearchRecordActivity, opening BookSearchActivity, and reading the search-record screen, with
 * checks on visible text, toasts and dialogs. Each test gets a new driver started on the search
 * box in setUp and stopped in tearDown, and type() and settle() let pending work run before
 * anything is asserted. The later tests seed site sources and favourites through the database
 * helpers and add a book id to the server's notCollected set, so that the search has to reach the
 * book sites. Those tests check the pause dialog, its details list and BookSpiderServiceImpl's
 * canResumeSearch flag.
 */
package com.teldalio.weyue.view.activity.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.teldalio.weyue.AppDriver;
import com.teldalio.weyue.R;
import com.teldalio.weyue.db.entity.WebInfoBean;
import com.teldalio.weyue.db.helper.WebFavoriteHelper;
import com.teldalio.weyue.db.helper.WebInfoHelper;
import com.teldalio.weyue.spider.impl.BookSpiderServiceImpl;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The search box, the search screen (server, then book sites) and the search-record screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BookSearchScreensTest {

    /**
     * Gives access to the app under test and to the server at baseUrl; a new one is built for each
     * test.
     */
    private AppDriver driver;
    private BookSearchRecordActivity box;
    private EditText input;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // The box starts with an empty Intent, and its search field is looked up once here so that
        // type() can reuse it.
        box = driver.start(BookSearchRecordActivity.class, new Intent());
        input = box.findViewById(R.id.et_search);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * Sets the field and then settles, so the suggestion or history list that follows the text has
     * updated before a test reads it.
     */
    private void type(String text) {
        input.setText(text);
        driver.settle();
    }

    @Test
    public void searchBoxSuggestsSearchesKeepsAndClearsHistory() {
        // an empty keyword opens nothing
        box.findViewById(R.id.bt_search_name).performClick();
        // getNextStartedActivity returns null when no activity was started, which shows the
        // empty-keyword click did nothing.
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());

        // A partial title is typed; the check expects a suggestion holding the longer title that
        // contains it.
        type("星海");
        assertTrue(AppDriver.visibleText(box).contains("星海旅人"));
        box.findViewById(R.id.bt_search_name).performClick();
        // follow() hands back the activity started by the click, so the results can be read on it.
        BookSearchActivity search = (BookSearchActivity) driver.follow();
        assertTrue(AppDriver.visibleText(search).contains("星海旅人"));

        // Emptying the field shows the history, which now holds the keyword searched above.
        type("");
        assertTrue(AppDriver.visibleText(box).contains("星海"));
        box.findViewById(R.id.tv_clear_record).performClick();
        // Settles after the clear so that the history list has redrawn before the keyword is
        // checked as gone.
        driver.settle();
        assertFalse(AppDriver.visibleText(box).contains("星海"));
    }

    @Test
    public void wholeWebSearchIsRecordedAndListedOnTheSearchRecordScreen() {
        // no suggestion: the whole-web search button shows; without a keyword it only asks for one
        type("面馆x");
        type("");
        box.findViewById(R.id.bt_all_search).performClick();
        assertEquals("请先输入您要搜索的书名！", ShadowToast.getTextOfLatestToast());

        type("面馆");
        box.findViewById(R.id.bt_all_search).performClick();
        // The click's work has to settle before the toast is read, and only then is the search
        // screen followed.
        driver.settle();
        assertEquals("已经在查找中，即将为您跳转搜索详情页", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.follow() instanceof BookSearchActivity);

        // The record screen is opened directly, with the same keyword as the "searchName" extra,
        // and expects a row formatted as title, bar, author.
        BookSearchInfoActivity records = driver.start(BookSearchInfoActivity.class, new Intent().putExtra("searchName", "面馆"));
        assertTrue(AppDriver.visibleText(records).contains("小镇面馆 | 陈默"));
    }


    @Test
    public void afterAFreshStartABookTheServerLacksIsFoundOnTheBookSiteScoredAndOpened() throws Exception {
        // the start stores js.zip's source (splash) and initWebInfo's site (main screen)
        driver.logIn("reader@example.com");
        // Logging in, launching and following the main screen performs the start-up that stores a
        // site source before the search runs.
        driver.launch();
        driver.follow();
        driver.server.notCollected.add(3L);

        BookSearchActivity search = driver.start(BookSearchActivity.class, new Intent().putExtra("searchName", "小镇"));
        driver.settle();
        assertTrue(AppDriver.visibleText(search).contains("小镇面馆"));
        androidx.recyclerview.widget.RecyclerView list = search.findViewById(R.id.rv_search);
        // Row 0 is the book found on the site, and clicking it must open the detail screen.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(driver.follow() instanceof BookDetailActivity);
    }

    @Test
    public void searchPausesAfterTheFavouriteSitesAFailingSiteIsExcludedAndTheSearchContinuesOrStops() throws Exception {
        // Clears the stored sources so that only the three sites with ids 7, 8 and 9 exist for
        // this search.
        WebInfoHelper.getsInstance().clearAllWebInfoList();
        WebInfoBean good = AppDriver.storeSiteSource(7L, driver.baseUrl, "本机书站");
        WebInfoBean dead = AppDriver.storeSiteSource(8L, "http://127.0.0.1:9", "坏站");
        AppDriver.storeSiteSource(9L, driver.baseUrl + "/again", "另一站");
        // Two favourites, one good and one dead, so the pause message below counts 2 sites before
        // asking to go on.
        WebFavoriteHelper.getsInstance().saveFavorite(good.getWebCode(), good.getWebName());
        WebFavoriteHelper.getsInstance().saveFavorite(dead.getWebCode(), dead.getWebName());
        driver.server.notCollected.add(3L);

        // the favourites found the book: the search pauses; the details list the dead site, which is excluded
        driver.start(BookSearchActivity.class, new Intent().putExtra("searchName", "小镇"));
        driver.settle();
        AlertDialog pause = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("已经查询了2个网站，还没有完全命中结果，是否继续搜索更多网站？", shadowOf(pause).getMessage().toString());
        // The neutral button opens the per-site details list instead of answering the pause.
        pause.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        driver.settle();
        AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();
        ListView rows = (ListView) shadowOf(details).getView();
        // rowOf finds the dead site's row by its name prefix; the row's second child is the
        // control that excludes the site.
        View deadRow = rowOf(rows, "坏站");
        ((ViewGroup) deadRow).getChildAt(1).performClick();
        assertEquals("已禁用【坏站】，后续不会再使用该书源", ShadowToast.getTextOfLatestToast());
        assertTrue(WebInfoHelper.getsInstance().isWebCodeExcluded(dead.getWebCode()));

        // closing the details brings the pause back; continuing searches the other site
        details.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        driver.settle();
        // The latest dialog is the pause again, and its positive button continues with the last
        // site; after that no search is left to resume.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        driver.settle();
        assertFalse(BookSpiderServiceImpl.getInstance().canResumeSearch());

        // searched again without the excluded site, and stopped at the pause: the other site stays queued
        driver.start(BookSearchActivity.class, new Intent().putExtra("searchName", "小镇"));
        driver.settle();
        pause = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("已经查询了1个网站，还没有完全命中结果，是否继续搜索更多网站？", shadowOf(pause).getMessage().toString());
        // Stopping at the pause with the negative button leaves the non-favourite site queued, so
        // the search can still be resumed.
        pause.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        driver.settle();
        assertTrue(BookSpiderServiceImpl.getInstance().canResumeSearch());
    }

    @Test
    public void aSiteOfTheLastSearchThatTimesOutLaterIsNotCountedInTheNextSearch() throws Exception {
        // Two sites and no favourite, so the first search runs through both sites without pausing.
        WebInfoHelper.getsInstance().clearAllWebInfoList();
        WebInfoBean good = AppDriver.storeSiteSource(7L, driver.baseUrl, "本机书站");
        AppDriver.storeSiteSource(9L, driver.baseUrl + "/again", "另一站");
        driver.server.notCollected.add(3L);
        driver.start(BookSearchActivity.class, new Intent().putExtra("searchName", "小镇"));
        driver.settle();
        // searched again at once with the first site a favourite: the search pauses before the other site
        WebFavoriteHelper.getsInstance().saveFavorite(good.getWebCode(), good.getWebName());
        BookSearchActivity again = driver.start(BookSearchActivity.class, new Intent().putExtra("searchName", "小镇"));
        driver.settle();
        driver.settle();
        driver.settle(); // past the first search's 20 s site timeouts
        // Continuing the second search while the first search's late failures arrive; the status
        // must still end with a failure count of 0.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        driver.settle();
        assertTrue(((TextView) again.findViewById(R.id.tv_search_status)).getText().toString().endsWith("失败 0"));
    }

    /**
     * Matches the first row whose first child text begins with the name and a full-width colon. It
     * expects every row to be a ViewGroup with a TextView first, and throws AssertionError naming
     * the site when no row matches, so the test fails with that name.
     */
    private static View rowOf(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString().startsWith(name + "：")) return row;
        }
        throw new AssertionError("no row for " + name);
    }
}
