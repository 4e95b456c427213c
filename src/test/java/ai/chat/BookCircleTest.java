/*
 * Checks the book circle tab against the app's test server. setUp logs in a fresh driver and keeps
 * the token, so saveCircle can post recommendations straight to the server API. circleTab then
 * hosts the fragment in a bare activity and lets its first page load. The second test posts
 * through the book detail's share dialog instead, and only then builds the tab, so the list it
 * loads already holds that post.
 */
package ai.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.teldalio.weyue.AppDriver;
import com.teldalio.weyue.R;
import com.teldalio.weyue.view.activity.impl.BookDetailActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import standin.TestAccounts;

/** The book circle tab (hosted here in a plain activity) and recommendations posted from a book's detail. */
@RunWith(RobolectricTestRunner.class)
public class BookCircleTest {

    private AppDriver driver;
    private String token;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // The token is kept for saveCircle's direct API calls, which skip the app's screens.
        token = driver.logIn("reader@example.com").get("access_token").getAsString();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * commitNow adds the fragment at once, so its views exist before settle lets the first page's
     * request answer; each call builds a new host and loads the list afresh.
     */
    private FragmentActivity circleTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BookCircleFragment()).commitNow();
        driver.settle();
        return host;
    }

    /**
     * Counts the adapter's items, not the rows laid out on screen, so every loaded recommendation
     * counts.
     */
    private static int rows(FragmentActivity host) {
        return ((RecyclerView) host.findViewById(R.id.rv_book_circle)).getAdapter().getItemCount();
    }

    @Test
    public void recommendationsOfTheTabsTypeComeInPages() throws Exception {
        // 31 posts of type 1 and one of type 2: the tab shows 30, then 31 after loading more, so
        // the type-2 post never shows (it would make 32).
        for (int i = 1; i <= 31; i++) saveCircle("{\"bookId\":2,\"type\":1,\"content\":\"推荐" + i + "\"}");
        saveCircle("{\"bookId\":3,\"type\":2,\"content\":\"另一类\"}");
        FragmentActivity host = circleTab();
        assertEquals(30, rows(host));
        // The last post saved is already among the first page's shown text.
        assertTrue(AppDriver.visibleText(host).containsAll(Arrays.asList("推荐31", "星海旅人", "reader@example.com")));

        SmartRefreshLayout refresh = host.findViewById(R.id.refresh);
        long t = SystemClock.uptimeMillis();
        // A drag up from y 400 to y 50 pulls the list past its load-more trigger; settle then lets
        // the second page, holding the one remaining post, arrive.
        refresh.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
        refresh.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 50, 0));
        refresh.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 50, 0));
        driver.settle();
        assertEquals(31, rows(host));
    }

    private void saveCircle(String json) throws Exception {
        TestAccounts.call(driver.baseUrl, "/api/teldalio/bookCircle/saveBookCircle", token, RequestBody.create(json, MediaType.get("application/json")));
    }

    @Test
    public void aRecommendationFromTheDetailShowsInTheCircleAndIsNotRepeatedWithinTheHour() {
        BookDetailActivity detail = driver.start(BookDetailActivity.class, new Intent().putExtra("bookid", "5"));
        detail.findViewById(R.id.ll_share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Sending with an empty reason only shows a toast and leaves the dialog open.
        dialog.findViewById(R.id.bt_comment_send).performClick();
        assertEquals("推荐理由不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_comment_content)).setText("温室里的花开得真好");
        dialog.findViewById(R.id.bt_comment_send).performClick();
        driver.settle();
        assertFalse(dialog.isShowing());

        // The checks below still go through the dialog reference taken after the first click.
        detail.findViewById(R.id.ll_share).performClick();
        assertTrue(dialog.findViewById(R.id.bt_comment_send).isEnabled());
        ((EditText) dialog.findViewById(R.id.et_comment_content)).setText("再推荐一次");
        dialog.findViewById(R.id.bt_comment_send).performClick();
        // A second recommendation of the same book within the hour is refused, so the circle lists
        // one row.
        assertEquals("一小时内只能推荐一次这本书", ShadowToast.getTextOfLatestToast());

        FragmentActivity host = circleTab();
        assertEquals(1, rows(host));
        assertTrue(AppDriver.visibleText(host).containsAll(Arrays.asList("温室里的花开得真好", "机器园丁")));
    }
}
