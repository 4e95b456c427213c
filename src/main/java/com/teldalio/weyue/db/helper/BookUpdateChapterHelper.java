/*
 * Keeps per-book chapter lists in a greenDAO table, split by a type value that separates chapters
 * needing update from the last ten chapters. getsInstance must run first, since it fills the
 * static session and DAO that every instance method reads. replaceUpdateChapters is the main write
 * path: it swaps one book and type's rows on an async session. coverUpdateChapter2ChapterVo maps
 * rows read by queryAllByBookIdAndType back to ChapterVo.
 */
package com.teldalio.weyue.db.helper;

import com.teldalio.weyue.book.ChapterVo;
import com.teldalio.weyue.db.entity.BookUpdateChapterBean;
import com.teldalio.weyue.db.gen.BookUpdateChapterBeanDao;
import com.teldalio.weyue.db.gen.DaoSession;
import com.teldalio.weyue.utils.ListUtils;

import org.greenrobot.greendao.async.AsyncSession;

import java.util.ArrayList;
import java.util.List;

public class BookUpdateChapterHelper {
    private static volatile BookUpdateChapterHelper sInstance;
    /**
     * Stored in the Type column and folded into each row id, so one chapter can hold one row per
     * type.
     */
    public static final Integer NEED_UPDATE_CHAPTER_TYPE = 1;
    public static final Integer LAST_TEN_CHAPTER_TYPE = 2;
    private static DaoSession daoSession;
    private static BookUpdateChapterBeanDao bookUpdateChapterBeanDao;

    /**
     * The row id, book id and type are not copied into the ChapterVo.
     */
    public static ChapterVo coverUpdateChapter2ChapterVo(BookUpdateChapterBean bookUpdateChapterBean) {
        ChapterVo chapterVo = new ChapterVo();
        chapterVo.setChapterId(bookUpdateChapterBean.getChapterId());
        chapterVo.setChapterTitle(bookUpdateChapterBean.getChapterTitle());
        chapterVo.setChapterOrder(bookUpdateChapterBean.getChapterOrder());
        chapterVo.setSourceKey(bookUpdateChapterBean.getSourceKey());
        chapterVo.setSourceChapterKey(bookUpdateChapterBean.getSourceChapterKey());
        chapterVo.setSourceIndex(bookUpdateChapterBean.getSourceIndex());
        return chapterVo;
    }

    /**
     * Double-checked lazy init: the DAO fields are set before the volatile sInstance, so a thread
     * that sees the instance also sees them. The lock is LovValueHelper.class, which other helpers
     * lock on too.
     */
    public static BookUpdateChapterHelper getsInstance() {
        if (sInstance == null) {
            synchronized (LovValueHelper.class) {
                if (sInstance == null) {
                    daoSession = DaoDbHelper.getInstance().getSession();
                    bookUpdateChapterBeanDao = daoSession.getBookUpdateChapterBeanDao();
                    sInstance = new BookUpdateChapterHelper();
                }
            }
        }
        return sInstance;
    }

    public List<BookUpdateChapterBean> queryAllByBookIdAndType(Long bookId, Integer bookType) {
        return bookUpdateChapterBeanDao.queryBuilder().where(BookUpdateChapterBeanDao.Properties.BookId.eq(bookId),
                BookUpdateChapterBeanDao.Properties.Type.eq(bookType)).list();
    }

    /**
     * A null book id or type returns without touching the table, while a null or empty list clears
     * this book and type's rows.
     */
    public void replaceUpdateChapters(Long bookId, Integer bookType, List<ChapterVo> chapterVoList) {
        if (bookId == null || bookType == null) {
            return;
        }
        AsyncSession asyncSession = daoSession.startAsyncSession();
        // The body runs later in one transaction on greenDAO's async thread, so the caller returns
        // before any row changes.
        asyncSession.runInTx(() -> {
            List<BookUpdateChapterBean> bookUpdateChapterBeans = bookUpdateChapterBeanDao.queryBuilder().where(BookUpdateChapterBeanDao.Properties.BookId.eq(bookId),
                    BookUpdateChapterBeanDao.Properties.Type.eq(bookType)).list();
            // Old rows go first so that chapters absent from the new list don't linger.
            if (bookUpdateChapterBeans != null && !bookUpdateChapterBeans.isEmpty()) {
                bookUpdateChapterBeanDao.deleteInTx(bookUpdateChapterBeans);
            }
            if (ListUtils.isEmpty(chapterVoList)) {
                return;
            }
            List<BookUpdateChapterBean> list = new ArrayList<>();
            for (ChapterVo chapterVo : chapterVoList) {
                if (chapterVo != null) {
                    if (chapterVo.getChapterId() != null) {
                        BookUpdateChapterBean bookUpdateChapterBean = new BookUpdateChapterBean();
                        // Row key is chapterId_bookId_type; for example chapter 57, book 9, type 2
                        // gives "57_9_2". Entries without a chapter id are skipped above because
                        // the key needs it, and duplicate chapters collapse into one row.
                        bookUpdateChapterBean.setId(chapterVo.getChapterId() + "_" + bookId + "_" + bookType);
                        bookUpdateChapterBean.setChapterTitle(chapterVo.getChapterTitle());
                        bookUpdateChapterBean.setBookId(bookId);
                        bookUpdateChapterBean.setChapterId(chapterVo.getChapterId());
                        bookUpdateChapterBean.setType(bookType);
                        if (chapterVo.getChapterOrder() != null) {
                            bookUpdateChapterBean.setChapterOrder(chapterVo.getChapterOrder());
                        }
                        if (chapterVo.getSourceChapterKey() != null) {
                            bookUpdateChapterBean.setSourceChapterKey(chapterVo.getSourceChapterKey());
                        }
                        if (chapterVo.getSourceKey() != null) {
                            bookUpdateChapterBean.setSourceKey(chapterVo.getSourceKey());
                        }
                        if (chapterVo.getSourceIndex() != null) {
                            bookUpdateChapterBean.setSourceIndex(chapterVo.getSourceIndex());
                        }
                        list.add(bookUpdateChapterBean);
                    }
                }
            }
            if (!list.isEmpty()) {
                bookUpdateChapterBeanDao.insertOrReplaceInTx(list);
            }
        });
    }

    /**
     * Saves the beans as given in one async transaction. It skips a null or empty list, or one
     * whose first bean lacks a book id; later beans are not checked.
     */
    public void saveBookUpdateChaptersWithAsync(List<BookUpdateChapterBean> bookUpdateChapterBeanList) {
        AsyncSession asyncSession = daoSession.startAsyncSession();
        asyncSession.runInTx(() -> {
            if (bookUpdateChapterBeanList != null && bookUpdateChapterBeanList.size() > 0 && bookUpdateChapterBeanList.get(0).getBookId() != null) {
                bookUpdateChapterBeanDao.insertOrReplaceInTx(bookUpdateChapterBeanList);
            }
        });
    }

    public void saveUpdateChaptet(List<ChapterVo> dbUpdateCms, Integer updateNumegal, Long bookId) {
        replaceUpdateChapters(bookId, updateNumegal, dbUpdateCms);
    }
}
