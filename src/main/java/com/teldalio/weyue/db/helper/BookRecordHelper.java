package com.teldalio.weyue.db.helper;

import com.teldalio.weyue.db.entity.BookRecordBean;
import com.teldalio.weyue.db.gen.BookRecordBeanDao;
import com.teldalio.weyue.db.gen.DaoSession;

/**
 * Reading positions, one per book id.
 */
public class BookRecordHelper {
    private static volatile BookRecordHelper sInstance;
    private static DaoSession daoSession;
    private static BookRecordBeanDao bookRecordBeanDao;

    public static BookRecordHelper getsInstance() {
        if (sInstance == null) {
            synchronized (BookRecordHelper.class) {
                if (sInstance == null) {
                    daoSession = DaoDbHelper.getInstance().getSession();
                    bookRecordBeanDao = daoSession.getBookRecordBeanDao();
                    sInstance = new BookRecordHelper();
                }
            }
        }
        return sInstance;
    }

    /** Returns null when the book has no saved position. */
    public BookRecordBean findBookRecordById(String bookId) {
        return bookRecordBeanDao.load(bookId);
    }

    /** Every read book, the latest read first (reading history). */
    public java.util.List<BookRecordBean> findAllBooks() {
        return bookRecordBeanDao.queryBuilder().orderDesc(BookRecordBeanDao.Properties.LastRead).list();
    }

    public void removeBook(String bookId) {
        bookRecordBeanDao.deleteByKey(bookId);
    }

    /** Replaces the book's earlier position. */
    public void saveRecordBook(BookRecordBean bookRecordBean) {
        bookRecordBeanDao.insertOrReplace(bookRecordBean);
    }
}
