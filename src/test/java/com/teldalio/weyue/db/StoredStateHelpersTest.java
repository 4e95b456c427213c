/*
 * Covers the helpers for stored code values, download tasks and their chapters, messages, book
 * sources, base URLs and favourite sites. Each helper is used through its getsInstance()
 * singleton, and every write is checked by reading it back at once. Several tests depend on a key
 * staying unique: a value code, a task id, a source URL, an app id, a web code. The favourites
 * test also checks that a generation number from beginSync decides whether the server's list may
 * replace the stored one.
 */
package com.teldalio.weyue.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.teldalio.weyue.db.entity.BookSourceBean;
import com.teldalio.weyue.db.entity.DownBookBean;
import com.teldalio.weyue.db.entity.DownChapterBean;
import com.teldalio.weyue.db.entity.InitAppUrlBean;
import com.teldalio.weyue.db.entity.LovValueBean;
import com.teldalio.weyue.db.entity.MessageBean;
import com.teldalio.weyue.db.entity.WebFavoriteBean;
import com.teldalio.weyue.db.helper.BookSourceHelper;
import com.teldalio.weyue.db.helper.DownBookHelper;
import com.teldalio.weyue.db.helper.InitAppUrlHelper;
import com.teldalio.weyue.db.helper.LovValueHelper;
import com.teldalio.weyue.db.helper.MessageHelper;
import com.teldalio.weyue.db.helper.WebFavoriteHelper;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The present helpers (values, downloads, messages, book sources, base URLs) on the real database. */
@RunWith(RobolectricTestRunner.class)
public class StoredStateHelpersTest {

    @Test
    public void valueIsKeptOncePerCode() {
        LovValueBean points = new LovValueBean();
        points.setCode("lov_sign_integral7");
        points.setValue("120");
        LovValueHelper.getsInstance().saveOrUpdate(points);
        points.setValue("150");
        // Saving the same code with 120 and then 150 must leave one value that reads 150.
        LovValueHelper.getsInstance().saveOrUpdate(points);

        assertEquals("150", LovValueHelper.getsInstance().getLovValueByCode("lov_sign_integral7").getValue());
    }

    @Test
    public void deletingADownloadTaskDeletesItsChapters() {
        // The task id t1 and book id 11 are what both chapters point back to, and the queries
        // below look them up by those keys.
        DownBookBean task = new DownBookBean("t1", 11L, "Sea", "Ma", null, "1", -1, null, null, "0", 2, 0);
        DownBookHelper.getsInstance().saveDownBook(task);
        DownBookHelper.getsInstance().saveDownChapterList(Arrays.asList(
                new DownChapterBean("c1", 1L, "One", null, 11L, "t1", -1, "0", null),
                new DownChapterBean("c2", 2L, "Two", null, 11L, "t1", -1, "0", null)));
        assertEquals(2, DownBookHelper.getsInstance().queryChapterListByBookTaskId("t1").size());

        DownBookHelper.getsInstance().deleteDownBookByTaskId("t1");
        assertTrue(DownBookHelper.getsInstance().queryChapterListByBookTaskId("t1").isEmpty());
        // The book lookup takes the id as the string "11" for the 11L given to the constructor. An
        // empty result means the task row went along with its chapters.
        assertTrue(DownBookHelper.getsInstance().queryDownBookByBookId("11").isEmpty());
    }

    @Test
    public void messagesWithoutReadStatusCountAsUnread() {
        // The count is read before saving and only the difference is asserted, so messages already
        // in the table do not affect the result.
        int before = MessageHelper.getsInstance().unreadCount();
        // The two messages differ in the seventh argument: null for 9001 and 1 for 9002. The count
        // rising by exactly one shows that the null one is counted as unread.
        MessageHelper.getsInstance().saveMessagesWithAsync(Arrays.asList(
                new MessageBean(9001L, "1", "a", "x", "2024-01-01", 0, null, 1),
                new MessageBean(9002L, "1", "b", "y", "2024-01-01", 0, 1, 1)));
        assertEquals(before + 1, MessageHelper.getsInstance().unreadCount());
        assertEquals("b", MessageHelper.getsInstance().findById(9002L).getMsgTitle());
    }

    @Test
    public void bookSourceIsFoundByUrlAndItsStatusUpdated() {
        BookSourceBean source = new BookSourceBean();
        source.setId("s1");
        source.setBookSourceUrl("https://src.test");
        source.setEnabled(true);
        BookSourceHelper.getsInstance().saveBookSourceBean(source);
        // Only the status is set, to "3", by URL. enabled must still be true afterwards.
        BookSourceHelper.getsInstance().updateStatusByUrl("https://src.test", "3");

        BookSourceBean found = BookSourceHelper.getsInstance().queryBookSourceBeanByBookSourceUrl("https://src.test");
        assertEquals(Arrays.asList("3", true), Arrays.asList(found.getStatus(), found.getEnabled()));
        // A URL with no stored source gives null.
        assertNull(BookSourceHelper.getsInstance().queryBookSourceBeanByBookSourceUrl("https://none.test"));
    }

    @Test
    public void baseUrlThatFailedIsMarkedUnusable() {
        InitAppUrlBean url = new InitAppUrlBean();
        url.setAppId(31L);
        url.setUrl("http://127.0.0.1:1/");
        url.setStatus("Y");
        // The update time starts at the epoch (0 ms), so any time written by the update passes the
        // check for a value above 0.
        url.setUpdateTime(new Date(0));
        InitAppUrlHelper.getsInstance().saveInitAppUrlBeansWithAsync(Arrays.asList(url));
        // Passing true for this URL turns its status from Y to N and writes a new update time.
        InitAppUrlHelper.getsInstance().updateStatusByUrl("http://127.0.0.1:1/", true);

        // The lookup takes the app id as the string "31" for the 31L that was saved.
        InitAppUrlBean found = InitAppUrlHelper.getsInstance().queryInitAppUrlBeanByInitId("31");
        assertEquals("N", found.getStatus());
        assertTrue(found.getUpdateTime().getTime() > 0);
    }

    @Test
    public void favouritesChangedDuringASyncOutliveTheServersList() {
        WebFavoriteHelper favourites = WebFavoriteHelper.getsInstance();
        favourites.saveFavorite("fav_b", "乙站");
        // beginSync hands out a generation. The removal of fav_b and the addition of fav_c after
        // it are local edits the server's list must not undo.
        long generation = favourites.beginSync();
        favourites.removeFavorite("fav_b");
        favourites.saveFavorite("fav_c", "丙站");
        WebFavoriteBean a = new WebFavoriteBean();
        a.setWebCode("fav_a");
        WebFavoriteBean b = new WebFavoriteBean();
        b.setWebCode("fav_b");

        // The server's list still names fav_b and lacks fav_c, yet the result is fav_a plus fav_c.
        // fav_a comes from the server, while the two local edits made since the generation are
        // kept.
        assertTrue(favourites.replaceAllFromServer(Arrays.asList(a, b), generation));
        assertEquals(new HashSet<>(Arrays.asList("fav_a", "fav_c")), favourites.getFavoriteWebCodes());
        // a site with no stored site info counts as offline
        assertTrue(favourites.isWebOffline("fav_a"));
        // A generation one below the one handed out is refused, and the call returns false.
        assertEquals(false, favourites.replaceAllFromServer(Arrays.asList(a), generation - 1));
    }
}
