/*
 * Saves and reads messages and counts unread ones through a greenDAO table whose DAO getsInstance
 * sets up once.
 */
package com.teldalio.weyue.db.helper;

import com.teldalio.weyue.db.entity.MessageBean;
import com.teldalio.weyue.db.gen.DaoSession;
import com.teldalio.weyue.db.gen.MessageBeanDao;

import java.util.List;

public class MessageHelper {
    private static volatile MessageHelper sInstance;
    private static DaoSession daoSession;
    private static MessageBeanDao messageBeanDao;

    public static MessageHelper getsInstance() {
        if (sInstance == null) {
            synchronized (LovValueHelper.class) {
                if (sInstance == null) {
                    daoSession = DaoDbHelper.getInstance().getSession();
                    messageBeanDao = daoSession.getMessageBeanDao();
                    sInstance = new MessageHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Skips a null or empty list; otherwise saves all messages in one transaction on the caller's
     * thread.
     */
    public void saveMessagesWithAsync(List<MessageBean> messageBeans) {
        if (messageBeans != null && messageBeans.size() > 0) {
            daoSession.getMessageBeanDao().insertOrReplaceInTx(messageBeans);
        }
    }

    public void saveOrUpdate(MessageBean message) {
        messageBeanDao.insertOrReplaceInTx(message);
    }

    /**
     * Matches on MsgId rather than the primary key; when several rows share it the first in query
     * order is returned, and null when none.
     */
    public MessageBean findById(Long id) {
        List<MessageBean> list = messageBeanDao.queryBuilder().where(MessageBeanDao.Properties.MsgId.eq(id)).list();
        if (list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    public List<MessageBean> findAll() {
        return messageBeanDao.queryBuilder().list();
    }

    public int unreadCount() {
        // Unread means ReadStatus is 0 or null; the null test is needed because SQL equality never
        // matches NULL, so rows never given a status would be missed. The long count is narrowed
        // to int.
        return (int) messageBeanDao.queryBuilder().whereOr(MessageBeanDao.Properties.ReadStatus.eq(0),
                MessageBeanDao.Properties.ReadStatus.isNull()).count();
    }
}
