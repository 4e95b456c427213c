/*
 * Stores download tasks for books and their chapters in two greenDAO tables linked by the book's
 * task id. Chapter rows carry a BookTaskId pointing at their book row, so chapter queries and
 * deletes filter on it, while single rows load by primary key. Every call runs synchronously on
 * the caller's thread once getsInstance has filled the static DAOs.
 */
package com.teldalio.weyue.db.helper;

import com.teldalio.weyue.common.cenum.TaskStateEnum;
import com.teldalio.weyue.db.entity.DownBookBean;
import com.teldalio.weyue.db.entity.DownChapterBean;
import com.teldalio.weyue.db.gen.DaoSession;
import com.teldalio.weyue.db.gen.DownBookBeanDao;
import com.teldalio.weyue.db.gen.DownChapterBeanDao;
import com.teldalio.weyue.utils.AppTextUtils;

import java.util.List;

public class DownBookHelper {
    private static volatile DownBookHelper sInstance;
    private static DaoSession daoSession;
    private static DownBookBeanDao downBookBeanDao;
    private static DownChapterBeanDao downChapterBeanDao;

    /**
     * Same double-checked lazy init as the other helpers, here locked on BookChapterHelper.class.
     */
    public static DownBookHelper getsInstance() {
        if (sInstance == null) {
            synchronized (BookChapterHelper.class) {
                if (sInstance == null) {
                    daoSession = DaoDbHelper.getInstance().getSession();
                    downBookBeanDao = daoSession.getDownBookBeanDao();
                    downChapterBeanDao = daoSession.getDownChapterBeanDao();
                    sInstance = new DownBookHelper();
                }
            }
        }
        return sInstance;
    }

    public void saveDownBook(DownBookBean downBookBean) {
        downBookBeanDao.insertOrReplace(downBookBean);
    }

    public void saveDownChapterList(List<DownChapterBean> downChapterBeans) {
        downChapterBeanDao.insertOrReplaceInTx(downChapterBeans);
    }

    /**
     * Returns tasks whose state is not the SUCCESS code; rows with a null TaskState are not
     * returned either, since SQL inequality against NULL never matches.
     */
    public List<DownBookBean> queryUnDoneDownBookList() {
        return downBookBeanDao.queryBuilder().where(DownBookBeanDao.Properties.TaskState.notEq(TaskStateEnum.SUCCESS.getCode())).list();

    }

    public List<DownBookBean> queryDownBookByBookId(String bookId) {
        return downBookBeanDao.queryBuilder().where(DownBookBeanDao.Properties.BookId.eq(bookId)).list();
    }

    /**
     * 根据书籍任务Id获取下载书籍信息
     */
    public DownBookBean queryDownBookByTaskId(String taskId) {
        // Loads by primary key, so the task id must be the book row's key; returns null when no
        // row has it.
        return downBookBeanDao.load(taskId);
    }

    /**
     * 根据书籍任务Id获取下载章节列表
     */
    public List<DownChapterBean> queryChapterListByBookTaskId(String taskId) {
        return downChapterBeanDao.queryBuilder().where(DownChapterBeanDao.Properties.BookTaskId.eq(taskId)).list();
    }

    public List<DownBookBean> queryAllDownBookList() {
        return downBookBeanDao.loadAll();
    }

    /**
     * 更新任务步骤或者任务状态
     */
    public void updateTaskStepOrStateByTaskId(DownBookBean bookBean) {
        // Reloads the stored row and copies only a state or step that has content, so a partial
        // bean can change one without blanking the other. Other fields of the argument are
        // ignored, and an unknown task id does nothing.
        DownBookBean downBookBean = queryDownBookByTaskId(bookBean.getTaskId());
        if (downBookBean == null) {
            return;
        }
        if (AppTextUtils.hasContent(bookBean.getTaskState())) {
            downBookBean.setTaskState(bookBean.getTaskState());
        }
        if (AppTextUtils.hasContent(bookBean.getTaskStep())) {
            downBookBean.setTaskStep(bookBean.getTaskStep());
        }

        downBookBeanDao.update(downBookBean);
    }

    public void updateChapterTaskStateByTaskId(DownChapterBean chapterBean) {
        // Writes every column of the given bean by its key, so the bean should hold the full row.
        downChapterBeanDao.update(chapterBean);
    }

    public void updateBookTask(DownBookBean downBookBean) {
        downBookBeanDao.update(downBookBean);
    }

    /**
     * 删除书籍
     */
    public void deleteDownBookByTaskId(String taskId) {
        // Chapters are deleted before the book row, in two separate statements with no shared
        // transaction. Both run as plain SQL deletes, so entities already loaded stay in memory
        // and in the DAO's cache.
        downChapterBeanDao.queryBuilder().where(DownChapterBeanDao.Properties.BookTaskId.eq(taskId)).buildDelete().executeDeleteWithoutDetachingEntities();
        downBookBeanDao.queryBuilder().where(DownBookBeanDao.Properties.TaskId.eq(taskId)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void deleteDownChapterByBookTaskId(String taskId) {
        downChapterBeanDao.queryBuilder().where(DownChapterBeanDao.Properties.BookTaskId.eq(taskId)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public DownChapterBean queryDownChapterBeanByTaskId(String taskId) {
        return downChapterBeanDao.load(taskId);
    }
}
