/*
 * Wraps the BookSourceBean DAO in a lazily created singleton for reading, saving and removing book
 * sources. getsInstance fills the static session and DAO fields before publishing the instance, so
 * it must be called before any other method. Sources are looked up and removed by their book
 * source URL, and updateStatusByUrl chains such a lookup with an update to change one source's
 * status.
 */
package com.teldalio.weyue.db.helper;

import com.teldalio.weyue.db.entity.BookSourceBean;
import com.teldalio.weyue.db.gen.BookSourceBeanDao;
import com.teldalio.weyue.db.gen.DaoSession;
import com.teldalio.weyue.utils.LogUtils;

import java.util.List;

public class BookSourceHelper {

    private volatile static BookSourceHelper sInstance;

    // 持有引用
    private static DaoSession daoSession;

    private static BookSourceBeanDao bookSourceBeanDao;

    /**
     * Checks once without the lock and again inside it, so only the first caller creates the
     * session and DAO.
     */
    public static BookSourceHelper getsInstance() {
        if (sInstance == null) {
            synchronized (BookRecordHelper.class) {
                if (sInstance == null) {
                    daoSession = DaoDbHelper.getInstance().getSession();
                    bookSourceBeanDao = daoSession.getBookSourceBeanDao();
                    sInstance = new BookSourceHelper();
                }
            }
        }
        return sInstance;
    }

    public List<BookSourceBean> findAll() {
        return bookSourceBeanDao.queryBuilder().list();
    }

    public List<BookSourceBean> findAllByStatus(String status) {
        return bookSourceBeanDao.queryBuilder().where(BookSourceBeanDao.Properties.Status.eq(status)).list();
    }

    public List<BookSourceBean> getBookSourceBeans() {
        // Returns every row, the same set as findAll.
        return bookSourceBeanDao.loadAll();
    }

    public BookSourceBean queryBookSourceBeanByBookSourceUrl(String bookSourceUrl) {
        try{
            // unique() returns null when no row has this URL and throws when several do; the catch
            // logs that case and returns null, so callers see null for both.
            return bookSourceBeanDao.queryBuilder().where(BookSourceBeanDao.Properties.BookSourceUrl.eq(bookSourceUrl)).build().unique();
        }catch (Exception e){
            LogUtils.e("queryBookSourceBeanByBookSourceUrl error",e);
            return null;
        }
    }

    public void removeAll() {
        bookSourceBeanDao.deleteAll();
    }

    public void removeBookSourceBean(String id) {
        // id is matched against the book source URL column; the SQL delete leaves already cached
        // entities attached.
        bookSourceBeanDao.queryBuilder().where(BookSourceBeanDao.Properties.BookSourceUrl.eq(id)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void saveBookSourceBean(BookSourceBean bookSourceBean) {
        // Inserts the bean, or replaces the row that has the same key.
        bookSourceBeanDao.insertOrReplace(bookSourceBean);
    }

    public void saveBookSourceBeanBatch(List<BookSourceBean> bookSourceBeans) {
        bookSourceBeanDao.insertOrReplaceInTx(bookSourceBeans);
    }

    public void updateBookSourceBean(BookSourceBean bookSourceBean) {
        // update writes by the entity's key, so the bean must already be stored.
        bookSourceBeanDao.update(bookSourceBean);
    }

    public void updateStatusByUrl(String url, String status) {
        BookSourceBean bookSourceBean = queryBookSourceBeanByBookSourceUrl(url);
        // When no single row matches the URL, nothing is changed.
        if(bookSourceBean != null){
            bookSourceBean.setStatus(status);
            updateBookSourceBean(bookSourceBean);
        }
    }
}
