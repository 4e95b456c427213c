package com.teldalio.weyue.db.helper;

import com.teldalio.weyue.db.entity.CollBookBean;
import com.teldalio.weyue.db.gen.BookChapterBeanDao;
import com.teldalio.weyue.db.gen.CollBookBeanDao;
import com.teldalio.weyue.db.gen.DaoSession;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

/**
 * The bookshelf. A book's chapters are kept by BookChapterHelper under bookId = the book's _id;
 * saving a book with chapters stores them too, and removing a book removes them.
 */
public class CollBookHelper {
    private static volatile CollBookHelper sInstance;
    private static DaoSession daoSession;
    private static CollBookBeanDao collBookBeanDao;

    public static CollBookHelper getsInstance() {
        if (sInstance == null) {
            synchronized (CollBookHelper.class) {
                if (sInstance == null) {
                    daoSession = DaoDbHelper.getInstance().getSession();
                    collBookBeanDao = daoSession.getCollBookBeanDao();
                    sInstance = new CollBookHelper();
                }
            }
        }
        return sInstance;
    }

    /** Most recently read first. */
    public List<CollBookBean> findAllBooks() {
        return collBookBeanDao.queryBuilder().orderDesc(CollBookBeanDao.Properties.LastRead).list();
    }

    /** Returns null when the book is not on the shelf. */
    public CollBookBean findBookById(String id) {
        return collBookBeanDao.load(id);
    }

    /** The first shelf book with this author and title (copies from several sites may exist). */
    public CollBookBean findBookByAuthorAndName(String author, String title) {
        List<CollBookBean> books = collBookBeanDao.queryBuilder().where(CollBookBeanDao.Properties.Author.eq(author),
                CollBookBeanDao.Properties.Title.eq(title)).limit(1).list();
        return books.isEmpty() ? null : books.get(0);
    }

    /** Adds or replaces the book, and stores the chapters it carries. */
    public void saveBook(CollBookBean bean) {
        daoSession.runInTx(() -> {
            collBookBeanDao.insertOrReplace(bean);
            if (bean.getBookChapters() != null) {
                BookChapterHelper.getsInstance().saveBookChaptersWithAsync(bean.getBookChapters());
            }
        });
    }

    /** Writes on the calling thread, like saveBook. */
    public void saveBookWithAsync(CollBookBean bean) {
        saveBook(bean);
    }

    public void saveBooksWithAsync(List<CollBookBean> beans) {
        daoSession.runInTx(() -> {
            for (CollBookBean bean : beans) {
                saveBook(bean);
            }
        });
    }

    /**
     * Changes a book already on the shelf and never adds one. Callers pass either a full book or
     * just an id with the fields that changed (title, source, flags), so only the fields the bean
     * carries are written; the update flag is always taken, the local flag never (a local file
     * stays local).
     */
    public void updateBookWithAsync(CollBookBean bean) {
        CollBookBean stored = findBookById(bean.get_id());
        if (stored == null) {
            return;
        }
        if (bean.getTitle() != null) stored.setTitle(bean.getTitle());
        if (bean.getAuthor() != null) stored.setAuthor(bean.getAuthor());
        if (bean.getShortIntro() != null) stored.setShortIntro(bean.getShortIntro());
        if (bean.getCover() != null) stored.setCover(bean.getCover());
        if (bean.getUpdated() != null) stored.setUpdated(bean.getUpdated());
        if (bean.getLastRead() != null) stored.setLastRead(bean.getLastRead());
        if (bean.getLastChapter() != null) stored.setLastChapter(bean.getLastChapter());
        if (bean.getFromType() != null) stored.setFromType(bean.getFromType());
        if (bean.getFromWeb() != null) stored.setFromWeb(bean.getFromWeb());
        if (bean.getWebCode() != null) stored.setWebCode(bean.getWebCode());
        if (bean.getWebName() != null) stored.setWebName(bean.getWebName());
        if (bean.getBookUrl() != null) stored.setBookUrl(bean.getBookUrl());
        if (bean.getKind() != null) stored.setKind(bean.getKind());
        if (bean.getType() != null) stored.setType(bean.getType());
        if (bean.getOriginOrder() != null) stored.setOriginOrder(bean.getOriginOrder());
        if (bean.getVariable() != null) stored.setVariable(bean.getVariable());
        if (bean.getTocUrl() != null) stored.setTocUrl(bean.getTocUrl());
        if (bean.getOrigin() != null) stored.setOrigin(bean.getOrigin());
        stored.setIsUpdate(bean.isUpdate());
        collBookBeanDao.update(stored);
    }

    /** Removes the book and all its chapters off the calling thread. */
    public void removeBookInRx(CollBookBean bean) {
        Completable.fromAction(() -> removeBookInRx2(bean)).subscribeOn(Schedulers.io()).subscribe();
    }

    /** Removes the book and all its chapters (every site's) on the calling thread. */
    public void removeBookInRx2(CollBookBean bean) {
        daoSession.runInTx(() -> {
            daoSession.getBookChapterBeanDao().queryBuilder().where(BookChapterBeanDao.Properties.BookId.eq(bean.get_id()))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            collBookBeanDao.deleteByKey(bean.get_id());
        });
    }
}
