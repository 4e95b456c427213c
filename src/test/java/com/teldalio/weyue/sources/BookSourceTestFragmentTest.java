/*
 * Hosts the source-test fragment in a bare FragmentActivity and checks it by role. open(role) logs
 * in a user for that role and writes the role both to the server's user record and to local
 * preferences. It then adds the fragment and settles. An admin (role 9) tests the imported local
 * source with a book title, waits for the stored status "2", and uploads the result, which the
 * server keeps under the site URL. A reader (role 1) sees only the test button.
 */
package com.teldalio.weyue.sources;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import ai.chat.BookSourceTestFragment;
import com.teldalio.weyue.AppDriver;
import com.teldalio.weyue.R;
import com.teldalio.weyue.db.helper.BookSourceHelper;
import com.teldalio.weyue.db.helper.WebInfoHelper;
import com.teldalio.weyue.utils.SpUtils;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The admin's source tests: a local source searched, its book's chapter read, the result reported; the upload and delete controls kept to the admin role. */
@RunWith(RobolectricTestRunner.class)
public class BookSourceTestFragmentTest {

    private AppDriver driver;
    private String site;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // site is the URL the imported source is stored under. The status polling and the server's
        // result map are both keyed by it.
        site = driver.baseUrl + "/site/";
        BookSourceHelper.getsInstance().removeAll();
        WebInfoHelper.getsInstance().clearAllWebInfoList();
        Sources.importSiteSource(driver);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private FragmentActivity open(long role) {
        // Each role gets its own user name built from the role number, so the two tests in this
        // class use different server accounts.
        Map<String, Object> user = driver.server.loggedInUser("admin" + role + "@example.com", "secret1");
        driver.server.usersByName.get("admin" + role + "@example.com").put("role", role);
        SpUtils.getInstance().putStringSync("access_token", (String) user.get("access_token"));
        SpUtils.getInstance().putLongAsync("role", role);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views can be found on the host as
        // soon as this returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, BookSourceTestFragment.newInstance()).commitNow();
        driver.settle();
        return host;
    }

    @Test
    public void adminTestsASourceUntilItsBookReadsAndReportsTheResult() {
        FragmentActivity host = open(9L);
        ((EditText) host.findViewById(R.id.tv_book_name)).setText("星海旅人");
        RecyclerView list = host.findViewById(R.id.rc_book_source_manage);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("待测试", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
        row.findViewById(R.id.btn_test).performClick();
        // Settles up to ten times until the source stored for site has status "2". The extra
        // settle after that lets the list redraw, so row 0 shows the label for a usable source and
        // the button shows the finished text.
        for (int i = 0; i < 10 && !"2".equals(BookSourceHelper.getsInstance().queryBookSourceBeanByBookSourceUrl(site).getStatus()); i++) driver.settle();
        driver.settle();
        assertEquals("可用", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("测试完成", ((TextView) row.findViewById(R.id.btn_test)).getText().toString());

        host.findViewById(R.id.btn_source_result_upload).performClick();
        driver.settle();
        assertEquals("测试结果上报成功", ShadowToast.getTextOfLatestToast());
        // The server's stored result for the site carries the same status "2" that the local
        // source reached.
        assertEquals("2", driver.server.webTestResults.get(site).get("status"));
    }

    @Test
    public void aReaderSeesNoUploadOrDeleteControls() {
        FragmentActivity host = open(1L);
        // With role 1 the three upload and delete buttons are GONE, while the test button stays
        // visible.
        assertEquals(View.GONE, host.findViewById(R.id.btn_source_result_upload).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.btn_source_result_delete_fail).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.btn_upload_to_server).getVisibility());
        assertEquals(View.VISIBLE, host.findViewById(R.id.btn_source_test).getVisibility());
    }
}
