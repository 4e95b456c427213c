/*
 * Drives the bill screens in Robolectric against a local server started by AppDriver, and checks
 * both what the screens list and what the server records afterwards. setUp registers two readers
 * and makes the second one the app's logged-in reader through the stored access_token. It then has
 * the first reader create three bills and collect one of them, so every test starts from the same
 * set of bills. Screens are read through their adapters and visible text, and server state is read
 * back through call and TestAccounts. tearDown stops the driver after each test.
 */
package com.teldalio.weyue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.teldalio.weyue.utils.SpUtils;
import com.teldalio.weyue.view.activity.impl.BookBillActivity;
import com.teldalio.weyue.view.activity.impl.BookBillDetailActivity;
import com.teldalio.weyue.view.activity.impl.BookBillMoreActivity;
import com.teldalio.weyue.view.activity.impl.BookDetailActivity;
import com.teldalio.weyue.view.activity.impl.LoginActivity;
import com.teldalio.weyue.view.activity.impl.ManagerBookBillActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.adapter.MyBillAdapter;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import standin.TestAccounts;

/**
 * Browsing bills, a bill's detail and managing my bills against
 * the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class BookBillsTest {

    /** BaseActivity's id for the toolbar's text action. */
    private static final int MENU_ACTION = 1;

    /**
     * Created fresh for each test; it holds the server and the base URL that every request below
     * goes to.
     */
    private AppDriver driver;
    /**
     * The logged-in reader's token, also written to SpUtils so the app's own requests carry it.
     */
    private String token;
    /**
     * Token of the reader who owns the three shared bills, so none of those bills count as the
     * logged-in reader's own.
     */
    private String otherToken;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // Each login goes through the server's register-then-login path, and only the access_token
        // field of each answer is kept.
        otherToken = TestAccounts.registerAndLogin(driver.server, driver.baseUrl, "maker@example.com", "secret2")
                .get("access_token").getAsString();
        token = TestAccounts.registerAndLogin(driver.server, driver.baseUrl, "reader@example.com", "secret1")
                .get("access_token").getAsString();
        // Stored under the key the guest test empties, which makes this reader the app's logged-in
        // user.
        SpUtils.getInstance().putStringSync("access_token", token);
        // Another reader's bills: two men's and one women's; the second men's bill is collected once.
        createBill(otherToken, "科幻入门书单", 1, "2,4");
        // Created second, so the tests refer to it as billId=2. Its books are listed as 5 then 2,
        // the order the detail test's rows follow.
        createBill(otherToken, "机器与星海书单", 1, "5,2");
        // The only bill of type 2, so it is missing from the type 1 list that the men's screen
        // shows.
        createBill(otherToken, "小镇烟火书单", 2, "3");
        // One collection puts this bill ahead of the others in the most-collected order that the
        // list test checks.
        call(otherToken, "colletBill?billId=2");
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * Posts an empty body, because the billBoard endpoints used here take their arguments from the
     * query string in path.
     */
    private JsonObject call(String who, String path) throws IOException {
        return TestAccounts.call(driver.baseUrl, "/api/teldalio/billBoard/" + path, who, RequestBody.create(new byte[0]));
    }

    /**
     * Every bill gets the same description and icon; only the name, the type and the
     * comma-separated book ids vary. The server's answer is discarded.
     */
    private void createBill(String who, String name, int type, String bookIds) throws IOException {
        JsonObject bill = new JsonObject();
        bill.addProperty("billName", name);
        bill.addProperty("billDes", "一份书单的简介，十个字以上。");
        bill.addProperty("billType", type);
        bill.addProperty("billIcon", "/static/bookcover.png");
        bill.addProperty("bookIds", bookIds);
        TestAccounts.call(driver.baseUrl, "/api/teldalio/billBoard/createBill", who,
                RequestBody.create(bill.toString(), MediaType.get("application/json")));
    }

    /** The bill names a list holds, in order (its rows, also those scrolled out of sight). */
    private static List<String> names(Activity screen, int listId) {
        // Reads the adapter's items rather than the RecyclerView's children, so rows that are not
        // laid out still count.
        MyBillAdapter list = (MyBillAdapter) ((RecyclerView) screen.findViewById(listId)).getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getItemCount(); i++) shown.add(list.getItem(i).getBillName());
        return shown;
    }

    @Test
    public void billsAreListedMostCollectedFirstAndTheMensBillsOnTheirOwn() {
        // The first page holds two bills: bill 2 with its one collection, then bill 3. Bill 1 only
        // arrives after pulling up for the next page.
        Activity bills = driver.start(BookBillActivity.class, new Intent());
        assertEquals(Arrays.asList("机器与星海书单", "小镇烟火书单"), names(bills, R.id.rc_book_bill));
        driver.pullUp(bills.findViewById(R.id.refresh));
        assertEquals(Arrays.asList("机器与星海书单", "小镇烟火书单", "科幻入门书单"), names(bills, R.id.rc_book_bill));

        // The men's tab lists only the type 1 bills, bills 2 and 1, still with the collected one
        // first.
        Activity mens = driver.click(bills, "男神推荐");
        assertTrue(mens instanceof BookBillMoreActivity);
        assertEquals(Arrays.asList("机器与星海书单", "科幻入门书单"), names(mens, R.id.rv_bill_more));
    }

    @Test
    public void turningTheScreenKeepsOneListOfBills() {
        // setup drives the activity through create, start and resume; recreate then destroys and
        // rebuilds it as a configuration change would.
        ActivityController<BookBillActivity> bills = Robolectric.buildActivity(BookBillActivity.class, new Intent()).setup();
        bills.recreate();
        driver.settle();
        // Exactly one fragment may sit in the fl_bookbills container. A second one would mean the
        // rebuilt activity added its list again on top of the restored one.
        assertEquals(1, bills.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.fl_bookbills).count());
    }

    @Test
    public void aBillShowsItsBooksWhichGoToTheShelfAndTheBillIsCollected() throws IOException {
        // Clicking the second bill's name opens its detail, which shows both of its books and the
        // single collection made in setUp.
        Activity detail = driver.click(driver.start(BookBillActivity.class, new Intent()), "机器与星海书单");
        assertTrue(detail instanceof BookBillDetailActivity);
        assertTrue(AppDriver.visibleText(detail).containsAll(Arrays.asList("机器园丁", "星海旅人", "收藏1")));

        // Collecting as the logged-in reader puts the bill in that reader's type 2 list, which is
        // then checked on the server.
        detail.findViewById(R.id.tv_bill_collect).performClick();
        driver.settle();
        assertEquals("收藏成功！！！", ShadowToast.getTextOfLatestToast());
        assertEquals("机器与星海书单", call(token, "getBillByUserId?type=2").getAsJsonArray("data")
                .get(0).getAsJsonObject().get("billName").getAsString());

        RecyclerView books = detail.findViewById(R.id.rc_billboard);
        // Row 0 is book 5 because the bill lists its books as 5 then 2. Its checkbox shelves that
        // book for the logged-in reader.
        books.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_select_bill).performClick();
        driver.settle();
        JsonArray shelf = TestAccounts.call(driver.baseUrl, "/api/teldalio/books/bookshelf", token, null).getAsJsonArray("data");
        assertEquals(5, shelf.get(0).getAsJsonObject().get("bookId").getAsInt());

        // Row 1 is book 2. Tapping the row itself, not its checkbox, opens that book's detail with
        // the id passed as a string extra.
        books.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("bookid"));
    }

    @Test
    public void myBillsAndMyCollectedBillsAreManagedAndALongPressUncollects() throws IOException {
        // The reader creates one bill of their own and collects bill 3, so each of the manager
        // screen's two lists holds exactly one entry.
        createBill(token, "我的夜读书单", 2, "1");
        call(token, "colletBill?billId=3");
        Activity manager = driver.start(ManagerBookBillActivity.class, new Intent());
        assertEquals(Arrays.asList("我的夜读书单"), names(manager, R.id.rc_billboard));

        // The collect tab swaps the same RecyclerView over to the collected bills, so names reads
        // rc_billboard again.
        manager.findViewById(R.id.tv_bill_collect).performClick();
        driver.settle();
        assertEquals(Arrays.asList("小镇烟火书单"), names(manager, R.id.rc_billboard));
        RecyclerView collected = manager.findViewById(R.id.rc_billboard);
        // A long press on the only collected bill uncollects it. The server's list becomes empty
        // and the screen shows its empty-state text.
        collected.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        driver.settle();
        assertEquals("取消收藏成功！！！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, call(token, "getBillByUserId?type=2").getAsJsonArray("data").size());
        assertTrue(AppDriver.visibleText(manager).contains("还没有书单"));
    }

    @Test
    public void managingBillsAsksAGuestToLogIn() {
        // An empty token makes the app treat the reader as a guest.
        SpUtils.getInstance().putStringSync("access_token", "");
        Activity bills = driver.start(BookBillActivity.class, new Intent());
        // For a guest, the toolbar's text action shows a toast and sends the reader to login
        // instead of opening the manager.
        shadowOf(bills).clickMenuItem(MENU_ACTION);
        assertEquals("您还未登录，请先登录！", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(bills).getNextStartedActivity().getComponent().getClassName());
    }
}
