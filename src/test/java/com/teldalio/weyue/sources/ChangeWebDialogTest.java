/*
 * Opens the detail screen of book id 2, under the h1600dp qualifier, and opens its change-source
 * dialog. The test waits until the dialog lists two copies of the book, one of them from the
 * imported local site. Clicking the site's row must start the reader and close the dialog. The
 * chosen book reaches the reader through CollBookCache, under the key carried in the intent extra.
 */
package com.teldalio.weyue.sources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldalio.weyue.AppDriver;
import com.teldalio.weyue.R;
import com.teldalio.weyue.db.entity.CollBookBean;
import com.teldalio.weyue.db.helper.BookSourceHelper;
import com.teldalio.weyue.db.helper.WebInfoHelper;
import com.teldalio.weyue.utils.CollBookCache;
import com.teldalio.weyue.utils.SpUtils;
import com.teldalio.weyue.view.activity.impl.BookDetailActivity;
import com.teldalio.weyue.view.activity.impl.ReadActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Changing a book's source from its detail: the other sites' copies of the book listed, one chosen and read. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ChangeWebDialogTest {

    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        SpUtils.getInstance().putStringSync("access_token", (String) driver.server.loggedInUser("reader@example.com", "secret1").get("access_token"));
        BookSourceHelper.getsInstance().removeAll();
        WebInfoHelper.getsInstance().clearAllWebInfoList();
        Sources.importSiteSource(driver);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private static String text(RecyclerView list, int position, int id) {
        // Reads a text view in a row that is already laid out. A row that is not laid out has no
        // holder, and this throws.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void theSitesCopyIsListedBesideTheServersAndChosenForReading() {
        BookDetailActivity detail = driver.start(BookDetailActivity.class, new Intent().putExtra("bookid", "2"));
        detail.findViewById(R.id.tv_change_from_web).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.rv_more_book);
        // Settles up to ten times until the list has at least two rows, then requires exactly two.
        for (int i = 0; i < 10 && list.getAdapter().getItemCount() < 2; i++) driver.settle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("闲趣", text(list, 0, R.id.tv_from_web_name));
        // Row 1 is the imported local site, and its last-chapter text comes from that site's copy
        // of book 2.
        assertEquals("本机书站", text(list, 1, R.id.tv_from_web_name));
        assertEquals("第二章 信号", text(list, 1, R.id.tv_last_chapter));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // getNextStartedActivity returns the intent the click fired without running the reader
        // itself.
        Intent read = shadowOf(detail).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        // The intent carries only a key, and the book is fetched from CollBookCache by it.
        CollBookBean chosen = CollBookCache.getCollBook(read.getStringExtra("extra_coll_book"));
        // The chosen copy's web code is the site's base URL, and its book URL is that site's path
        // for book 2.
        assertEquals(driver.baseUrl + "/site/", chosen.getWebCode());
        assertEquals(driver.baseUrl + "/site/book/2/", chosen.getBookUrl());
        assertTrue(!dialog.isShowing());
    }
}
