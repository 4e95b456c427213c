/*
 * Runs the points features of the "Me" tab against the server. setUp logs in, saves the user and
 * token, resets the exchanged-points pref, stores an empty sign-in value row for this user so the
 * tab asks the server for its state, and copies the signKey entry from initUrl into SpUtils.
 * earnPoints signs in and exchanges one hour of reading, and balance() reads the points back from
 * the same value row keyed by userId. The tests cover the reading-time display, a refused
 * signature, the reading history, the shop, redemption, messages and invitations.
 */
package com.teldalio.weyue.view.activity.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.teldalio.weyue.AppDriver;
import com.teldalio.weyue.R;
import com.teldalio.weyue.db.entity.BookRecordBean;
import com.teldalio.weyue.db.entity.UserBean;
import com.teldalio.weyue.db.helper.BookRecordHelper;
import com.teldalio.weyue.db.helper.LovValueHelper;
import com.teldalio.weyue.db.helper.MessageHelper;
import com.teldalio.weyue.db.helper.UserHelper;
import com.teldalio.weyue.model.IntegralShop;
import com.teldalio.weyue.utils.SpUtils;
import com.teldalio.weyue.viewmodel.fragment.VMIntegralShop;

import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/**
 * The "Me" tab's points jobs against the stand-in server: sign-in, reading time, shop, records,
 * invitations, messages. Waits here until MyMoreActivity (and so VMIntegralShop) compiles: its
 * dispatcher needs WebAdminFragment, BookSourceTestFragment, ImportBookSourceActivity, ChangeBaseUrlDialog.
 */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

    private AppDriver driver;
    /**
     * The server's id for the logged-in user; both the sign-in value key and the expected
     * invitation code are built from it.
     */
    private long userId;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        Map<String, Object> login = driver.server.loggedInUser("13800000001", "secret1");
        userId = (Long) login.get("userId");
        UserBean user = new UserBean("13800000001", null, null, "", (String) login.get("access_token"), "Reader");
        user.setUserId(userId);
        user.setRole(1L); // as the server's login gives it
        UserHelper.getsInstance().saveUser(user);
        SpUtils.getInstance().putStringSync("access_token", user.getAccess_token());
        SpUtils.getInstance().putStringSync("username", user.getName());
        SpUtils.getInstance().putIntAsync("APP_EX_INTEGRAL", 0); // the settings object outlives a test
        // so does the database: this user's sign-in state as of another day, so the "Me" tab asks the server
        com.teldalio.weyue.db.entity.LovValueBean signState = new com.teldalio.weyue.db.entity.LovValueBean();
        // The same key that balance() reads, so the balance checks read this user's row.
        signState.setCode("lov_sign_integral" + userId);
        LovValueHelper.getsInstance().saveOrUpdate(signState);
        // the signing key as the app stores it from the server's app info at start
        for (Object info : JsonParser.parseString(call("GET", "/api/teldalio/books/initUrl", null)).getAsJsonObject().getAsJsonArray("data")) {
            JsonObject o = ((com.google.gson.JsonElement) info).getAsJsonObject();
            if ("signKey".equals(o.get("name").getAsString())) SpUtils.getInstance().putStringSync("sign_key", o.get("value").getAsString());
        }
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * The method is applied only together with a body; with null json the builder keeps its
     * default GET whatever method is passed.
     */
    private String call(String method, String path, String json) throws Exception {
        Request.Builder b = new Request.Builder().url(driver.baseUrl + path);
        if (json != null) b.method(method, RequestBody.create(json, okhttp3.MediaType.get("application/json")));
        try (okhttp3.Response r = new OkHttpClient().newCall(b.build()).execute()) {
            return r.body().string();
        }
    }

    private String balance() {
        // Returns the stored points as a string, for example "7" after earnPoints.
        return LovValueHelper.getsInstance().getLovValueByCode("lov_sign_integral" + userId).getValue();
    }

    private static MaterialDialog dialog() {
        // The screens under test show MaterialDialogs, so the latest dialog is cast to one.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Daily sign-in from the "Me" tab (1 point on day one) then one hour of reading exchanged for 6 points, signed with the shared key. */
    private MyMoreActivity earnPoints() {
        driver.meTab().findViewById(R.id.tv_myself_sign).performClick();
        driver.settle();
        // 60 * 60 * 1000 = 3,600,000 ms, one hour of reading, which the exchange turns into 6
        // points.
        SpUtils.getInstance().putLongAsync("APP_USE_TIME", 60 * 60 * 1000L);
        driver.start(MainActivity.class, new Intent()); // which keeps the app update's exchange limit
        // The "type" extra picks which page MyMoreActivity shows, here the reading-time exchange.
        MyMoreActivity more = driver.start(MyMoreActivity.class, new Intent().putExtra("type", "阅读时长兑换积分"));
        more.findViewById(R.id.bt_exchange_integral).performClick();
        // The exchange waits for the dialog's positive button to be confirmed.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        driver.settle();
        return more;
    }

    @Test
    public void signInAndReadingTimeEarnPoints() {
        MyMoreActivity more = earnPoints();
        assertTrue(ShadowToast.showedToast("签到成功，获得1积分"));
        // 7 = 1 point from the day-one sign-in plus 6 points from the hour of reading; the hour is
        // then used up, so the remaining time shows 0.
        assertEquals("7", balance());
        assertEquals(6, SpUtils.getInstance().getIntPref("APP_EX_INTEGRAL", 0));
        assertEquals("0", ((TextView) more.findViewById(R.id.tv_read_time_more)).getText().toString());
    }

    @Test
    public void readingTimeOverADayShowsAllItsHours() {
        // (25 * 3600 + 2 * 60 + 5) * 1000 = 90,125,000 ms; the display must show 25 hours rather
        // than wrapping at a day.
        SpUtils.getInstance().putLongAsync("APP_USE_TIME", (25 * 60 * 60 + 2 * 60 + 5) * 1000L);
        MyMoreActivity more = driver.start(MyMoreActivity.class, new Intent().putExtra("type", "阅读时长兑换积分"));
        assertEquals("25:02:05", ((TextView) more.findViewById(R.id.tv_read_time)).getText().toString());
    }

    @Test
    public void readingTimeWithoutTheSharedKeyIsRefused() {
        // With a key that differs from the server's, the exchange is refused and only the sign-in
        // point remains, so the balance is "1".
        SpUtils.getInstance().putStringSync("sign_key", "not-the-servers");
        earnPoints();
        assertEquals("签名错误", ShadowToast.getTextOfLatestToast());
        assertEquals("1", balance());
    }

    @Test
    public void readingHistoryListsReadBooksAndOpensOne() {
        BookRecordBean record = new BookRecordBean();
        record.setBookId("1");
        record.setBookName("三体");
        record.setLastRead("2026-01-01 10:00:00");
        // A stored reading record with bookId "1" is what the history list shows.
        BookRecordHelper.getsInstance().saveRecordBook(record);
        // the "Me" tab lists it as the main screen's app update says
        MainActivity main = driver.start(MainActivity.class, new Intent());
        main.findViewById(R.id.tv_tab_mine).performClick();
        driver.settle();
        androidx.recyclerview.widget.RecyclerView menu = main.findViewById(R.id.rc_my_list);
        // measure(0, 0) passes UNSPECIFIED specs; the layout to 1000 by 1000 then creates the rows
        // so one can be clicked.
        menu.measure(0, 0);
        menu.layout(0, 0, 1000, 1000);
        // driver.click finds the menu entry by its text and returns the screen that it opens.
        Activity more = driver.click(main, "阅读历史");
        assertTrue(AppDriver.visibleText(more).contains("三体"));
        androidx.recyclerview.widget.RecyclerView list = more.findViewById(R.id.rc_book_record);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(driver.follow() instanceof BookDetailActivity);
        assertTrue(AppDriver.visibleText(driver.current()).contains("开始阅读"));
    }

    @Test
    public void shopListsItemsShowsItsRulesAndRefusesWhenPointsAreShort() {
        earnPoints();
        Activity shop = driver.start(IntegralShopActivity.class, new Intent());
        ListView list = shop.findViewById(R.id.lv_integral_shop);
        assertEquals(3, list.getAdapter().getCount()); // five items, two a row
        // The first cell of row 0 costs more than the 7 points earned, so a refusal dialog is
        // shown.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_integral_shop1).performClick();
        assertEquals("您的积分不足，无法兑换此商品！", dialog().getContentView().getText().toString());
        dialog().dismiss();
        // Menu item 0 is the points-rules entry, which opens a dialog with that title.
        shop.onOptionsItemSelected(org.robolectric.Shadows.shadowOf(shop).getOptionsMenu().getItem(0)); // 积分规则
        driver.settle();
        assertEquals("积分规则", dialog().getTitleView().getText().toString());
    }

    @Test
    public void redemptionWithAnEmptyPhoneIsRefused() {
        earnPoints();
        // An item priced at 1 point with type 1; redeeming it without a phone number is refused
        // before any points are spent.
        IntegralShop item = new IntegralShop();
        item.setShopId(1L);
        item.setTitle("话费充值 10 元");
        item.setPrice(1L);
        item.setType(1);
        Activity exchange = driver.start(ExchangeShopActivity.class, new Intent().putExtra("shop", item));
        exchange.findViewById(R.id.bt_exchange_shop).performClick();
        driver.settle();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("7", balance()); // nothing redeemed, nothing paid
    }

    @Test
    public void redeemedItemShowsInRecordsAndAsAMessageThatReadingMarksRead() {
        earnPoints();
        IntegralShop item = new IntegralShop();
        // An item priced at 5 points with type 5; the balance falls from 7 to 2 once it is
        // redeemed.
        item.setShopId(5L);
        item.setTitle("邀请码一枚");
        item.setPrice(5L);
        item.setType(5);
        Activity exchange = driver.start(ExchangeShopActivity.class, new Intent().putExtra("shop", item));
        exchange.findViewById(R.id.bt_exchange_shop).performClick();
        driver.settle();
        assertEquals("兑换成功", dialog().getTitleView().getText().toString());
        assertEquals("2", balance());

        // The "积分商城" page holds the link to the exchange records.
        driver.start(MyMoreActivity.class, new Intent().putExtra("type", "积分商城")).findViewById(R.id.rl_exchange_record).performClick();
        Activity records = driver.follow();
        assertTrue(AppDriver.visibleText(records).contains("邀请码商品兑换成功"));

        int unread = MessageHelper.getsInstance().unreadCount();
        // Fetching messages page 1 adds 2 unread messages, one of which is the redemption notice.
        new VMIntegralShop(records, null).getMessage2(1);
        driver.settle();
        assertEquals(unread + 2, MessageHelper.getsInstance().unreadCount());
        MyMoreActivity centre = driver.start(MyMoreActivity.class, new Intent().putExtra("type", "消息中心"));
        assertTrue(AppDriver.visibleText(centre).contains("兑换成功"));
        androidx.recyclerview.widget.RecyclerView list = centre.findViewById(R.id.rc_book_record);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // Opening the first message marks it read, so the unread count drops from unread + 2 to
        // unread + 1.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(driver.follow() instanceof ReadMessageActivity);
        assertEquals(unread + 1, MessageHelper.getsInstance().unreadCount());
    }

    @Test
    public void invitationShowsMyCodeAndWhoRegisteredWithIt() throws Exception {
        driver.start(MyMoreActivity.class, new Intent().putExtra("type", "分享有惊喜"));
        Activity invitation = driver.follow();
        String code = ((TextView) invitation.findViewById(R.id.tv_invitation_code)).getText().toString();
        // The code is WY followed by the userId padded to four digits, for example userId 12 gives
        // WY0012.
        assertEquals(String.format("WY%04d", userId), code);

        // a friend registers with it on the register screen
        driver.register(driver.start(RegisterActivity.class, new Intent()), "lin@mail.example", code);
        invitation.findViewById(R.id.tv_go_invitation_record).performClick();
        Activity records = driver.follow();
        assertTrue(AppDriver.visibleText(records).contains("状态：已使用"));
    }
}
