package com.teldalio.weyue.db.helper;

import com.teldalio.weyue.db.entity.BookChapterBean;
import com.teldalio.weyue.db.gen.BookChapterBeanDao;
import com.teldalio.weyue.db.gen.DaoSession;

import java.util.List;

import io.reactivex.Single;

/**
 * The chapter lists of shelf books, per book id and source site (web, -1 for the server's own).
 * status 1 marks a chapter whose content is cached on the device.
 */
public class BookChapterHelper {
    private static volatile BookChapterHelper sInstance;
    private static DaoSession daoSession;
    private static BookChapterBeanDao bookChapterBeanDao;

    public static BookChapterHelper getsInstance() {
        if (sInstance == null) {
            synchronized (BookChapterHelper.class) {
                if (sInstance == null) {
                    daoSession = DaoDbHelper.getInstance().getSession();
                    bookChapterBeanDao = daoSession.getBookChapterBeanDao();
                    sInstance = new BookChapterHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Writes on the calling thread. A chapter without an id gets chapterId_web, the id
     * ChapterVo.convertVO2Bean gives, so saving the same chapter again replaces its row.
     */
    public void saveBookChaptersWithAsync(List<BookChapterBean> bookChapterBeans) {
        for (BookChapterBean bean : bookChapterBeans) {
            if (bean.getId() == null) {
                bean.setId(bean.getChapterId() + "_" + bean.getWeb());
            }
        }
        bookChapterBeanDao.insertOrReplaceInTx(bookChapterBeans);
    }

    /** In catalog order (orderId). */
    public List<BookChapterBean> queryChatpterBeanByBookIdAndWeb(String bookId, Integer web) {
        return bookChapterBeanDao.queryBuilder().where(BookChapterBeanDao.Properties.BookId.eq(bookId),
                BookChapterBeanDao.Properties.Web.eq(web)).orderAsc(BookChapterBeanDao.Properties.OrderId).list();
    }

    /** The same list, read when subscribed. */
    public Single<List<BookChapterBean>> findBookChaptersInRx(String bookId, Integer web) {
        return Single.fromCallable(() -> queryChatpterBeanByBookIdAndWeb(bookId, web));
    }

    public void removeBookChapters(String bookId, Integer web) {
        bookChapterBeanDao.queryBuilder().where(BookChapterBeanDao.Properties.BookId.eq(bookId),
                BookChapterBeanDao.Properties.Web.eq(web)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /** Marks the chapter cached. */
    public void updateStatusByChapterIdAndWeb(Long chapterId, Integer web) {
        markCached(bookChapterBeanDao.queryBuilder().where(BookChapterBeanDao.Properties.ChapterId.eq(String.valueOf(chapterId)),
                BookChapterBeanDao.Properties.Web.eq(web)).list());
    }

    /** Marks cached the chapter of the same book, title and site as the given one. */
    public void updateStatusByChapterNameAndWeb(BookChapterBean chapter) {
        markCached(bookChapterBeanDao.queryBuilder().where(BookChapterBeanDao.Properties.BookId.eq(chapter.getBookId()),
                BookChapterBeanDao.Properties.Title.eq(chapter.getTitle()),
                BookChapterBeanDao.Properties.Web.eq(chapter.getWeb())).list());
    }

    private void markCached(List<BookChapterBean> chapters) {
        for (BookChapterBean chapter : chapters) {
            chapter.setStatus(1);
        }
        bookChapterBeanDao.updateInTx(chapters);
    }
}
