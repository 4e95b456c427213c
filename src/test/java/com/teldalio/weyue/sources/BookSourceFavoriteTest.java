/*
 * Drives the favourite-sources screen against the test server. Setup logs a reader in and clears
 * stored sources, site info and local favourites. It then imports the server's site source, so the
 * screen starts from one known source. The test stars that source from the all-sources tab and
 * reads the favourites back from the server's listWebFavorite endpoint. It then switches to the
 * favourites tab, filters by search text, and un-stars a favourite whose source the server has
 * deleted. Each click is followed by driver.settle() before the screen or server is read.
 */
package com.teldalio.weyue.sources;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.teldalio.weyue.AppDriver;
import com.teldalio.weyue.R;
import com.teldalio.weyue.db.entity.WebFavoriteBean;
import com.teldalio.weyue.db.helper.BookSourceHelper;
import com.teldalio.weyue.db.helper.WebFavoriteHelper;
import com.teldalio.weyue.db.helper.WebInfoHelper;
import com.teldalio.weyue.utils.SpUtils;
import com.teldalio.weyue.view.activity.impl.BookSourceFavoriteActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.TestAccounts;

/** Favourite source sites: the list of all and of favourite sources, star and un-star, kept in step with the server's. */
@RunWith(RobolectricTestRunner.class)
public class BookSourceFavoriteTest {

    private AppDriver driver;
    private String token;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        token = (String) driver.server.loggedInUser("reader@example.com", "secret1").get("access_token");
        SpUtils.getInstance().putStringSync("access_token", token);
        BookSourceHelper.getsInstance().removeAll();
        WebInfoHelper.getsInstance().clearAllWebInfoList();
        // Local favourites are removed one by one, so the phone starts with none. The first
        // assertion, on the tab the screen opens with, depends on that.
        for (WebFavoriteBean earlier : WebFavoriteHelper.getsInstance().queryAll()) WebFavoriteHelper.getsInstance().removeFavorite(earlier.getWebCode());
        Sources.importSiteSource(driver);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * Returns the web codes of the favourites the server holds for this token, in the order of its
     * data array.
     */
    private List<String> favouritesOnServer() throws IOException {
        List<String> codes = new ArrayList<>();
        JsonArray list = TestAccounts.call(driver.baseUrl, "/api/teldalio/webs/listWebFavorite", token, null).getAsJsonArray("data");
        for (int i = 0; i < list.size(); i++) codes.add(list.get(i).getAsJsonObject().get("webCode").getAsString());
        return codes;
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a row that has not been laid out, so
        // this only works for rows already on screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void starredSourcesAreListedAsFavouritesWithTheServersAndUnstarred() throws IOException {
        // A favourite made on another device, of a source since taken off the air by the admin.
        TestAccounts.call(driver.baseUrl, "/api/teldalio/webs/addWebFavorite?webCode=http://gone.test/&webName=旧书站", token, RequestBody.create(new byte[0]));
        // The favourite for the second site exists only on the server. A second user, given role 9
        // directly in the server's user map, then deletes that site's source, so the server keeps
        // a favourite whose source is gone.
        String admin = (String) driver.server.loggedInUser("admin@example.com", "secret1").get("access_token");
        driver.server.usersByName.get("admin@example.com").put("role", 9L);
        JsonObject gone = new JsonObject();
        gone.addProperty("sourceUrl", "http://gone.test/");
        TestAccounts.call(driver.baseUrl, "/api/teldalio/webs/deleteBookSourceFailResult", admin, RequestBody.create("[" + gone + "]", okhttp3.MediaType.get("application/json")));

        String site = driver.baseUrl + "/site/";
        BookSourceFavoriteActivity screen = driver.start(BookSourceFavoriteActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.rv_book_source);
        TabLayout tabs = screen.findViewById(R.id.tab_book_source);
        // no favourites on the phone: the screen opens on all sources
        assertEquals(1, tabs.getSelectedTabPosition());
        // Under all sources only the imported local site is listed, at position 0.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("本机书站", text(row(list, 0), R.id.tv_source_name));

        // Starring the local site adds it on the server after the earlier favourite. The list
        // comparison below is order-sensitive.
        row(list, 0).findViewById(R.id.iv_favorite_star).performClick();
        driver.settle();
        assertEquals("已收藏书源", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("http://gone.test/", site), favouritesOnServer());

        tabs.getTabAt(0).select();
        driver.settle();
        // The favourites tab lists two rows: the server's favourite for the deleted source and the
        // newly starred local site.
        assertEquals(2, list.getAdapter().getItemCount());
        ((EditText) screen.findViewById(R.id.et_book_source_search)).setText("旧");
        driver.settle();
        // The search text matches only the deleted source's name, narrowing the list to that one
        // row, which shows the offline tip.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("旧书站", text(row(list, 0), R.id.tv_source_name));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tv_offline_tip).getVisibility());

        // Un-starring that row leaves only the local site on the server. With the search text
        // still applied, nothing matches, so the empty-state text is read from the window rather
        // than from a row.
        row(list, 0).findViewById(R.id.iv_favorite_star).performClick();
        driver.settle();
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(site), favouritesOnServer());
        assertEquals("没有匹配的书源", text(screen.getWindow().getDecorView(), R.id.tv_book_source_empty));
    }
}
