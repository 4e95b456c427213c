/*
 * Checks making a book bill with CreateBookBillActivity against the app's test server. setUp
 * registers and logs in over the API, stores only the token in settings, empties the shelf and
 * shelves one local and two server books. Each test fills the form, optionally picks books through
 * SelectBillActivity, then presses the toolbar action. It reads the server's bill list back with
 * the same token to see what was published.
 */
package com.teldalio.weyue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.teldalio.weyue.db.entity.CollBookBean;
import com.teldalio.weyue.db.helper.CollBookHelper;
import com.teldalio.weyue.utils.SpUtils;
import com.teldalio.weyue.view.activity.impl.CreateBookBillActivity;
import com.teldalio.weyue.view.activity.impl.SelectBillActivity;

import java.io.IOException;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import okhttp3.RequestBody;
import standin.TestAccounts;

/** Making a book bill: type, name, description and books picked from the shelf, published to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BookBillCreateTest {

    /** BaseActivity's id for the toolbar's text action ("发布"). */
    private static final int MENU_ACTION = 1;

    private AppDriver driver;
    private String token;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // Registering through TestAccounts instead of driver.logIn stores no user row and no
        // username, only the token saved below.
        JsonObject data = TestAccounts.registerAndLogin(driver.server, driver.baseUrl, "reader@example.com", "secret1");
        token = data.get("access_token").getAsString();
        SpUtils.getInstance().putStringSync("access_token", token);
        // The shelf: a local TXT book read last, then two of the server's books.
        for (CollBookBean earlier : CollBookHelper.getsInstance().findAllBooks()) CollBookHelper.getsInstance().removeBookInRx2(earlier);
        // The local TXT has the highest lastRead ("3"); the two server books follow with "2" and
        // "1".
        shelve("/sdcard/Download/notes.txt", "notes", true, "3");
        shelve("1", "山居笔记", false, "2");
        shelve("4", "月面来信", false, "1");
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * lastRead is stored as a string, and author is set to empty.
     */
    private static void shelve(String id, String title, boolean local, String lastRead) {
        CollBookBean book = new CollBookBean();
        book.set_id(id);
        book.setTitle(title);
        book.setAuthor("");
        book.setIsLocal(local);
        book.setLastRead(lastRead);
        CollBookHelper.getsInstance().saveBook(book);
    }

    /** My bills as the server lists them. */
    private JsonArray myBills() throws IOException {
        // A POST with an empty body; the bills come back under the response's "data" array.
        return TestAccounts.call(driver.baseUrl, "/api/teldalio/billBoard/getBillByUserId?type=1", token,
                RequestBody.create(new byte[0])).getAsJsonArray("data");
    }

    /**
     * Chooses the woman type and types name and description, but submits nothing.
     */
    private CreateBookBillActivity fillIn(String name, String desc) {
        CreateBookBillActivity form = driver.start(CreateBookBillActivity.class, new Intent());
        form.findViewById(R.id.rb_bill_type_woman).performClick();
        ((EditText) form.findViewById(R.id.et_bill_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_bill_desc)).setText(desc);
        return form;
    }

    @Test
    public void booksPickedFromTheShelfArePublishedAsANewBill() throws IOException {
        CreateBookBillActivity form = fillIn("深夜慢读书单", "适合夜里慢慢读的几本书。");
        AppDriver.withText(form.getWindow().getDecorView(), "添加书籍").performClick();
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();

        SelectBillActivity select = driver.start(SelectBillActivity.class, pick.intent);
        RecyclerView shelf = select.findViewById(R.id.rv_selectBill);
        // Only the two server books are offered; the local TXT is not.
        assertEquals(2, shelf.getAdapter().getItemCount());
        shelf.findViewHolderForAdapterPosition(0).itemView.performClick();
        driver.settle();
        shelf.findViewHolderForAdapterPosition(1).itemView.performClick();
        select.findViewById(R.id.tv_select_bill).performClick();
        // The two activities were built separately, so the picker's result intent is handed to the
        // form here, as its onActivityResult would get it.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        driver.settle();
        assertTrue(AppDriver.visibleText(form).containsAll(Arrays.asList("山居笔记", "月面来信")));

        // Id 1 is the toolbar's text action, which publishes the bill.
        shadowOf(form).clickMenuItem(MENU_ACTION);
        driver.settle();
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        JsonObject bill = myBills().get(0).getAsJsonObject();
        assertEquals("深夜慢读书单", bill.get("billName").getAsString());
        // Type 2 follows from the woman radio button chosen in fillIn.
        assertEquals(2, bill.get("billType").getAsInt());
        // Position 0 held id 1 and position 1 id 4, so the picked ids join as "1,4".
        assertEquals("1,4", bill.get("bookIds").getAsString());
    }

    @Test
    public void aBillWithoutANameOrWithoutBooksIsRefused() throws IOException {
        CreateBookBillActivity form = fillIn("", "适合夜里慢慢读的几本书。");
        shadowOf(form).clickMenuItem(MENU_ACTION);
        // An empty name fails the name-length rule before any book check, and no settle is needed
        // since no request is sent.
        assertEquals("书单名不能少于4个字且不能大于20个字", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.et_bill_name)).setText("深夜慢读书单");
        shadowOf(form).clickMenuItem(MENU_ACTION);
        driver.settle();
        // With a valid name but no books, the no-books toast shows instead.
        assertEquals("请至少推荐一本书！", ShadowToast.getTextOfLatestToast());
        // Neither refusal reached the server: the user has no bills.
        assertEquals(0, myBills().size());
    }
}
