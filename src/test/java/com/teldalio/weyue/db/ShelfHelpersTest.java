/*
 * Exercises the database helpers behind the shelf, the chapter catalog, reading positions and the
 * logged-in user. Each test writes beans through a helper's shared getsInstance() and reads them
 * back with that helper's finders. Each test works on its own ids (101, 202, 303 and 404, 505,
 * 606, and its own user names), so no test depends on rows another one wrote. The builders book
 * and chapter fill only the fields the assertions depend on.
 */
package com.teldalio.weyue.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.teldalio.weyue.db.entity.BookChapterBean;
import com.teldalio.weyue.db.entity.BookRecordBean;
import com.teldalio.weyue.db.entity.CollBookBean;
import com.teldalio.weyue.db.entity.UserBean;
import com.teldalio.weyue.db.helper.BookChapterHelper;
import com.teldalio.weyue.db.helper.BookRecordHelper;
import com.teldalio.weyue.db.helper.CollBookHelper;
import com.teldalio.weyue.db.helper.UserHelper;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shelf, chapter, reading-record and user helpers on the app's real database. */
@RunWith(RobolectricTestRunner.class)
public class ShelfHelpersTest {

    /**
     * Builds a shelf book with only id, title and author. fromWeb is -1, the same web value the
     * first test gives its chapters and passes to findBookChaptersInRx.
     */
    private static CollBookBean book(String id, String title, String author) {
        CollBookBean book = new CollBookBean();
        book.set_id(id);
        book.setTitle(title);
        book.setAuthor(author);
        book.setFromWeb(-1);
        return book;
    }

    /**
     * The number becomes both the chapter id, as a decimal string, and the order id. For example,
     * chapter("101", 2, "Two", -1) gets chapterId "2" and orderId 2.
     */
    private static BookChapterBean chapter(String bookId, long chapterId, String title, int web) {
        BookChapterBean chapter = new BookChapterBean();
        chapter.setBookId(bookId);
        chapter.setChapterId("" + chapterId);
        chapter.setOrderId(chapterId);
        chapter.setTitle(title);
        chapter.setWeb(web);
        return chapter;
    }

    @Test
    public void shelfBookIsSavedWithChaptersAndFoundByIdAndByAuthorAndTitle() {
        CollBookBean book = book("101", "Snow Road", "Lin");
        // As the shelf does: chapters from the server, without ids of their own.
        book.setBookChapters(Arrays.asList(chapter("101", 2, "Two", -1), chapter("101", 1, "One", -1)));
        // The lookups right after this read the book and its chapters back without waiting, so
        // they rely on this save having stored both.
        CollBookHelper.getsInstance().saveBookWithAsync(book);

        assertEquals("Lin", CollBookHelper.getsInstance().findBookById("101").getAuthor());
        assertEquals("101", CollBookHelper.getsInstance().findBookByAuthorAndName("Lin", "Snow Road").get_id());
        List<BookChapterBean> chapters = BookChapterHelper.getsInstance().findBookChaptersInRx("101", -1).blockingGet();
        // The chapters were handed over as Two then One, so reading One first shows the query
        // returns them in ascending order (1 before 2), not in saving order.
        assertEquals(Arrays.asList("One", "Two"), Arrays.asList(chapters.get(0).getTitle(), chapters.get(1).getTitle()));
    }

    @Test
    public void savingABookAgainKeepsOneRowAndRemovingItRemovesItsChapters() {
        CollBookHelper.getsInstance().saveBook(book("202", "Old", "Wu"));
        CollBookBean again = book("202", "New", "Wu");
        again.setBookChapters(Arrays.asList(chapter("202", 7, "Seven", 3)));
        // The second save of id 202 carries a new title and one chapter on web 3. The count of 1
        // below shows saving replaces the row with the same id rather than adding a second one.
        CollBookHelper.getsInstance().saveBook(again);
        assertEquals(1, CollBookHelper.getsInstance().findAllBooks().stream().filter(b -> b.get_id().equals("202")).count());
        assertEquals("New", CollBookHelper.getsInstance().findBookById("202").getTitle());

        CollBookHelper.getsInstance().removeBookInRx2(again);
        assertNull(CollBookHelper.getsInstance().findBookById("202"));
        // Web 3 is the web of the chapter saved with the book, so an empty result shows
        // removeBookInRx2 removed the book's chapters along with it.
        assertTrue(BookChapterHelper.getsInstance().queryChatpterBeanByBookIdAndWeb("202", 3).isEmpty());
    }

    @Test
    public void readerUpdateChangesOnlyWhatItCarriesAndNeverAddsABook() {
        CollBookBean stored = book("303", "Tide", "Qiu");
        stored.setIsLocal(true);
        CollBookHelper.getsInstance().saveBook(stored);
        CollBookBean partial = new CollBookBean();
        partial.set_id("303");
        partial.setFromWeb(5);
        // The partial bean carries only the id and fromWeb 5. The author and isLocal values
        // asserted below must survive, so this update changes only what the bean carries.
        CollBookHelper.getsInstance().updateBookWithAsync(partial);
        partial.set_id("404");
        // The same bean is reused with an id that was never saved. The null check below requires
        // the update to leave unknown ids alone instead of inserting them.
        CollBookHelper.getsInstance().updateBookWithAsync(partial);

        CollBookBean found = CollBookHelper.getsInstance().findBookById("303");
        assertEquals(Arrays.asList("Qiu", 5, true), Arrays.asList(found.getAuthor(), found.getFromWeb(), found.isLocal()));
        assertNull(CollBookHelper.getsInstance().findBookById("404"));
    }

    @Test
    public void newCatalogOfOneSiteReplacesOnlyThatSiteAndCachedChapterIsMarked() {
        BookChapterHelper helper = BookChapterHelper.getsInstance();
        helper.saveBookChaptersWithAsync(Arrays.asList(chapter("505", 1, "A", 4), chapter("505", 2, "B", -1)));
        // Site 4 first holds A. Clearing only web 4 keeps B on web -1, and C then becomes site 4's
        // whole catalog.
        helper.removeBookChapters("505", 4);
        helper.saveBookChaptersWithAsync(Arrays.asList(chapter("505", 3, "C", 4)));
        // The probe has chapter number 0, which matches no stored chapter. Its book, title and web
        // still find C, whose status becomes 1.
        helper.updateStatusByChapterNameAndWeb(chapter("505", 0, "C", 4));

        List<BookChapterBean> site = helper.queryChatpterBeanByBookIdAndWeb("505", 4);
        assertEquals(1, site.size());
        assertEquals(1, site.get(0).getStatus());
        assertEquals(1, helper.queryChatpterBeanByBookIdAndWeb("505", -1).size());
    }

    @Test
    public void readingPositionIsKeptOncePerBook() {
        BookRecordBean record = new BookRecordBean();
        record.setBookId("606");
        record.setChapter(3);
        BookRecordHelper.getsInstance().saveRecordBook(record);
        record.setChapter(9);
        record.setPagePos(2);
        // The same record is saved with chapter 3, then again with chapter 9 and page 2. Reading
        // back 9 and 2 shows the second save overwrote the first for book 606.
        BookRecordHelper.getsInstance().saveRecordBook(record);

        BookRecordBean found = BookRecordHelper.getsInstance().findBookRecordById("606");
        assertEquals(Arrays.asList(9, 2), Arrays.asList(found.getChapter(), found.getPagePos()));
    }

    @Test
    public void loggedInUserIsFoundByNameAndUpdated() {
        // Constructor arguments are positional. The getters later return "t1" as the access token
        // and 9L as the role.
        UserBean user = new UserBean("amy", "pw", "/static/da.png", null, "t1", "Amy", 7L, 9L, 3600L);
        UserHelper.getsInstance().saveUser(user);
        UserBean found = UserHelper.getsInstance().findUserByName("amy");
        found.setNickName("Amy B");
        // Only the nickname is changed. The token and role asserted below must come back untouched
        // after updateUser.
        UserHelper.getsInstance().updateUser(found);

        UserBean again = UserHelper.getsInstance().findUserByName("amy");
        assertEquals(Arrays.asList("Amy B", "t1", 9L), Arrays.asList(again.getNickName(), again.getAccess_token(), again.getRole()));
        // A name that was never saved gives null rather than an exception.
        assertNull(UserHelper.getsInstance().findUserByName("bob"));
    }
}
