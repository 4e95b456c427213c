/*
 * Offers a lazily created singleton for BookInfoBean rows. getsInstance must run first: it fills
 * the static session and DAO fields the other methods use. Rows are selected and deleted by biz
 * type, book name and pen name together, and saved in batches.
 */
package com.teldalio.weyue.db.helper;

import com.teldalio.weyue.db.entity.BookInfoBean;
import com.teldalio.weyue.db.gen.BookInfoBeanDao;
import com.teldalio.weyue.db.gen.DaoSession;

import java.util.List;

public class BookInfoHelper {

    /**
     * volatile makes the double-checked lock publish the static fields set before this is
     * assigned.
     */
    private volatile static BookInfoHelper sInstance;

    // 持有引用
    private static DaoSession daoSession;

    private static BookInfoBeanDao bookInfoBeanDao;

    public static BookInfoHelper getsInstance() {
        if (sInstance == null) {
            synchronized (BookInfoHelper.class) {
                if (sInstance == null) {
                    daoSession = DaoDbHelper.getInstance().getSession();
                    bookInfoBeanDao = daoSession.getBookInfoBeanDao();
                    sInstance = new BookInfoHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * All three conditions must hold; the delete runs in SQL and leaves matching entities cached
     * in the DAO attached.
     */
    public void deleteBookInfoBatchByBizTypeAndName(String bookName, String penName, String bizType) {
        bookInfoBeanDao.queryBuilder().where(BookInfoBeanDao.Properties.BizType.eq(bizType),
                BookInfoBeanDao.Properties.BookName.eq(bookName),
                BookInfoBeanDao.Properties.PenName.eq(penName)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public List<BookInfoBean> getBookInfoBeanByBizType(String bookName,String penName, String bizType) {
        return bookInfoBeanDao.queryBuilder().where(BookInfoBeanDao.Properties.BizType.eq(bizType),
                BookInfoBeanDao.Properties.BookName.eq(bookName),
                BookInfoBeanDao.Properties.PenName.eq(penName)).list();
    }

    public void saveBookInfoBatch(List<BookInfoBean> bookInfos) {
        // One transaction for the whole list; a row whose key already exists is replaced.
        bookInfoBeanDao.insertOrReplaceInTx(bookInfos);
    }
}
