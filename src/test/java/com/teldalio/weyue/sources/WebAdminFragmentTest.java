/*
 * These tests drive the admin config list against the test server, opening it as a user whose role
 * is changed on the server first. open stores the user's access token in SpUtils, rewrites that
 * user's role in the server's user map, attaches the fragment to a bare FragmentActivity and
 * settles so the list is filled before any row is read. The row helpers read views by adapter
 * position, and editTtsUrl puts the fourth row into edit mode and submits it with a second click
 * on the same view. ttsUrlOnServer reads the stored value back from the server's API, so each
 * check holds apart from what the screen shows.
 */
package com.teldalio.weyue.sources;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import ai.chat.WebAdminFragment;
import com.google.gson.JsonObject;
import com.teldalio.weyue.AppDriver;
import com.teldalio.weyue.R;
import com.teldalio.weyue.utils.SpUtils;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.TestAccounts;

/** The admin's list of the server's config values: each shown, edited and its service restarted; refused to other roles by the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class WebAdminFragmentTest {

    /**
     * A new driver is made for each test and stopped after it, so neither test sees the other's
     * edits.
     */
    private AppDriver driver;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private void open(long role) {
        String name = "user" + role + "@example.com";
        // The token is stored synchronously before the fragment exists, so the fragment's first
        // request already carries it.
        SpUtils.getInstance().putStringSync("access_token", (String) driver.server.loggedInUser(name, "secret1").get("access_token"));
        // The role is changed only in the server's record after login, and the reader test shows
        // the server refusing an edit from role 1.
        driver.server.usersByName.get(name).put("role", role);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its view exists before settle runs its load.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, WebAdminFragment.newInstance()).commitNow();
        driver.settle();
        list = host.findViewById(R.id.rv_web_appinfo);
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position with no bound holder, so this
     * works only for rows that are laid out; the tall h1600dp screen leaves room for all five.
     */
    private View row(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    /** Edits the ttsUrl row (the fourth) and confirms. */
    private void editTtsUrl(String value, String webs) {
        // The first click on the update view shows the edit fields, and the next line checks that.
        row(3).findViewById(R.id.tv_web_update).performClick();
        assertEquals(View.VISIBLE, row(3).findViewById(R.id.et_web_ip).getVisibility());
        ((EditText) row(3).findViewById(R.id.et_web_ip)).setText(value);
        ((EditText) row(3).findViewById(R.id.et_web_num)).setText(webs);
        row(3).findViewById(R.id.tv_web_update).performClick();
        driver.settle();
    }

    private JsonObject ttsUrlOnServer() throws IOException {
        // Passing null for the token shows that reading the values needs no login; index 3 is the
        // same entry as row 3.
        return TestAccounts.call(driver.baseUrl, "/api/teldalio/books/initUrl", null, null).getAsJsonArray("data").get(3).getAsJsonObject();
    }

    @Test
    public void adminEditsAValueAndRestartsItsService() throws IOException {
        open(9L);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("ttsUrl", text(3, R.id.tv_web));
        // The server's ttsUrl starts as the server's own base URL, which is why the reader test
        // can check that it is unchanged.
        assertEquals(driver.baseUrl, text(3, R.id.tv_web_ip));
        assertEquals(View.GONE, row(3).findViewById(R.id.et_web_ip).getVisibility());

        editTtsUrl("http://127.0.0.2:9000", "两台");
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        assertEquals("http://127.0.0.2:9000", text(3, R.id.tv_web_ip));
        assertEquals("http://127.0.0.2:9000", ttsUrlOnServer().get("value").getAsString());
        assertEquals("两台", ttsUrlOnServer().get("webs").getAsString());

        // The restart toast counts restarts, and this is the first one.
        row(3).findViewById(R.id.tv_web_restart).performClick();
        driver.settle();
        assertEquals("ttsUrl 已重启（第1次）", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theServerRefusesAnEditFromAReader() throws IOException {
        open(1L);
        editTtsUrl("http://127.0.0.2:9000", "两台");
        assertEquals("没有权限", ShadowToast.getTextOfLatestToast());
        // The refused edit leaves the server's value as it was.
        assertEquals(driver.baseUrl, ttsUrlOnServer().get("value").getAsString());
    }
}
