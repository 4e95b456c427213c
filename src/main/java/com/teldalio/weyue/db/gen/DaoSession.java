/*
 * Builds and holds one data-access object for each of sixteen entity types over a single Database.
 * The constructor takes each DAO's config from the supplied map, clones it, and gives the clone an
 * identity scope of the requested type. It then builds the DAO from that clone and this session,
 * and registers the DAO under its entity class so the inherited generic session methods can find
 * it. clear() empties every one of those identity scopes, and the getters hand out the same DAO
 * instances for the life of the session.
 */
package com.teldalio.weyue.db.gen;

import com.teldalio.weyue.db.entity.BookChapterBean;
import com.teldalio.weyue.db.entity.BookInfoBean;
import com.teldalio.weyue.db.entity.BookRecordBean;
import com.teldalio.weyue.db.entity.BookSourceBean;
import com.teldalio.weyue.db.entity.BookUpdateChapterBean;
import com.teldalio.weyue.db.entity.CollBookBean;
import com.teldalio.weyue.db.entity.DownBookBean;
import com.teldalio.weyue.db.entity.DownChapterBean;
import com.teldalio.weyue.db.entity.DownLoadBookBean;
import com.teldalio.weyue.db.entity.DownloadTaskBean;
import com.teldalio.weyue.db.entity.InitAppUrlBean;
import com.teldalio.weyue.db.entity.LovValueBean;
import com.teldalio.weyue.db.entity.MessageBean;
import com.teldalio.weyue.db.entity.UserBean;
import com.teldalio.weyue.db.entity.WebFavoriteBean;
import com.teldalio.weyue.db.entity.WebInfoBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    /**
     * Each config is this session's own clone, not the map entry. Its identity scope caches
     * entities loaded through the matching DAO, and clear() resets it.
     */
    private final DaoConfig bookChapterBeanDaoConfig;
    private final DaoConfig bookInfoBeanDaoConfig;
    private final DaoConfig bookRecordBeanDaoConfig;
    private final DaoConfig bookSourceBeanDaoConfig;
    private final DaoConfig bookUpdateChapterBeanDaoConfig;
    private final DaoConfig collBookBeanDaoConfig;
    private final DaoConfig downBookBeanDaoConfig;
    private final DaoConfig downChapterBeanDaoConfig;
    private final DaoConfig downLoadBookBeanDaoConfig;
    private final DaoConfig downloadTaskBeanDaoConfig;
    private final DaoConfig initAppUrlBeanDaoConfig;
    private final DaoConfig lovValueBeanDaoConfig;
    private final DaoConfig messageBeanDaoConfig;
    private final DaoConfig userBeanDaoConfig;
    private final DaoConfig webFavoriteBeanDaoConfig;
    private final DaoConfig webInfoBeanDaoConfig;

    /**
     * The DAO fields are built once in the constructor from the matching config above and never
     * replaced, so every caller of a getter shares the same instance and its cache.
     */
    private final BookChapterBeanDao bookChapterBeanDao;
    private final BookInfoBeanDao bookInfoBeanDao;
    private final BookRecordBeanDao bookRecordBeanDao;
    private final BookSourceBeanDao bookSourceBeanDao;
    private final BookUpdateChapterBeanDao bookUpdateChapterBeanDao;
    private final CollBookBeanDao collBookBeanDao;
    private final DownBookBeanDao downBookBeanDao;
    private final DownChapterBeanDao downChapterBeanDao;
    private final DownLoadBookBeanDao downLoadBookBeanDao;
    private final DownloadTaskBeanDao downloadTaskBeanDao;
    private final InitAppUrlBeanDao initAppUrlBeanDao;
    private final LovValueBeanDao lovValueBeanDao;
    private final MessageBeanDao messageBeanDao;
    private final UserBeanDao userBeanDao;
    private final WebFavoriteBeanDao webFavoriteBeanDao;
    private final WebInfoBeanDao webInfoBeanDao;

    /**
     * The map must hold an entry for all sixteen DAO classes. A missing key makes get return null,
     * and the clone call that follows throws NullPointerException before the session is usable.
     * The identity scope type passed here applies to every DAO alike.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // super(db) stores the database that every DAO built below runs its statements against
        // through this session.
        super(db);

        // Cloning keeps initIdentityScope from acting on the map entry, so two sessions built from
        // the same map each get a separate cache. With IdentityScopeType.Session, loading the same
        // key twice in this session yields one object, while another session loads its own.
        bookChapterBeanDaoConfig = daoConfigMap.get(BookChapterBeanDao.class).clone();
        bookChapterBeanDaoConfig.initIdentityScope(type);

        bookInfoBeanDaoConfig = daoConfigMap.get(BookInfoBeanDao.class).clone();
        bookInfoBeanDaoConfig.initIdentityScope(type);

        bookRecordBeanDaoConfig = daoConfigMap.get(BookRecordBeanDao.class).clone();
        bookRecordBeanDaoConfig.initIdentityScope(type);

        bookSourceBeanDaoConfig = daoConfigMap.get(BookSourceBeanDao.class).clone();
        bookSourceBeanDaoConfig.initIdentityScope(type);

        bookUpdateChapterBeanDaoConfig = daoConfigMap.get(BookUpdateChapterBeanDao.class).clone();
        bookUpdateChapterBeanDaoConfig.initIdentityScope(type);

        collBookBeanDaoConfig = daoConfigMap.get(CollBookBeanDao.class).clone();
        collBookBeanDaoConfig.initIdentityScope(type);

        downBookBeanDaoConfig = daoConfigMap.get(DownBookBeanDao.class).clone();
        downBookBeanDaoConfig.initIdentityScope(type);

        downChapterBeanDaoConfig = daoConfigMap.get(DownChapterBeanDao.class).clone();
        downChapterBeanDaoConfig.initIdentityScope(type);

        downLoadBookBeanDaoConfig = daoConfigMap.get(DownLoadBookBeanDao.class).clone();
        downLoadBookBeanDaoConfig.initIdentityScope(type);

        downloadTaskBeanDaoConfig = daoConfigMap.get(DownloadTaskBeanDao.class).clone();
        downloadTaskBeanDaoConfig.initIdentityScope(type);

        initAppUrlBeanDaoConfig = daoConfigMap.get(InitAppUrlBeanDao.class).clone();
        initAppUrlBeanDaoConfig.initIdentityScope(type);

        lovValueBeanDaoConfig = daoConfigMap.get(LovValueBeanDao.class).clone();
        lovValueBeanDaoConfig.initIdentityScope(type);

        messageBeanDaoConfig = daoConfigMap.get(MessageBeanDao.class).clone();
        messageBeanDaoConfig.initIdentityScope(type);

        userBeanDaoConfig = daoConfigMap.get(UserBeanDao.class).clone();
        userBeanDaoConfig.initIdentityScope(type);

        webFavoriteBeanDaoConfig = daoConfigMap.get(WebFavoriteBeanDao.class).clone();
        webFavoriteBeanDaoConfig.initIdentityScope(type);

        webInfoBeanDaoConfig = daoConfigMap.get(WebInfoBeanDao.class).clone();
        webInfoBeanDaoConfig.initIdentityScope(type);

        // DAOs are created only after all configs have their identity scope set, because each DAO
        // is handed its config here. Passing this links each DAO back to the session.
        bookChapterBeanDao = new BookChapterBeanDao(bookChapterBeanDaoConfig, this);
        bookInfoBeanDao = new BookInfoBeanDao(bookInfoBeanDaoConfig, this);
        bookRecordBeanDao = new BookRecordBeanDao(bookRecordBeanDaoConfig, this);
        bookSourceBeanDao = new BookSourceBeanDao(bookSourceBeanDaoConfig, this);
        bookUpdateChapterBeanDao = new BookUpdateChapterBeanDao(bookUpdateChapterBeanDaoConfig, this);
        collBookBeanDao = new CollBookBeanDao(collBookBeanDaoConfig, this);
        downBookBeanDao = new DownBookBeanDao(downBookBeanDaoConfig, this);
        downChapterBeanDao = new DownChapterBeanDao(downChapterBeanDaoConfig, this);
        downLoadBookBeanDao = new DownLoadBookBeanDao(downLoadBookBeanDaoConfig, this);
        downloadTaskBeanDao = new DownloadTaskBeanDao(downloadTaskBeanDaoConfig, this);
        initAppUrlBeanDao = new InitAppUrlBeanDao(initAppUrlBeanDaoConfig, this);
        lovValueBeanDao = new LovValueBeanDao(lovValueBeanDaoConfig, this);
        messageBeanDao = new MessageBeanDao(messageBeanDaoConfig, this);
        userBeanDao = new UserBeanDao(userBeanDaoConfig, this);
        webFavoriteBeanDao = new WebFavoriteBeanDao(webFavoriteBeanDaoConfig, this);
        webInfoBeanDao = new WebInfoBeanDao(webInfoBeanDaoConfig, this);

        // Registration keys each DAO by entity class, so inherited calls such as insert or load on
        // a BookChapterBean route to bookChapterBeanDao. Registering must follow construction,
        // since the DAO fields are still null before the block above runs.
        registerDao(BookChapterBean.class, bookChapterBeanDao);
        registerDao(BookInfoBean.class, bookInfoBeanDao);
        registerDao(BookRecordBean.class, bookRecordBeanDao);
        registerDao(BookSourceBean.class, bookSourceBeanDao);
        registerDao(BookUpdateChapterBean.class, bookUpdateChapterBeanDao);
        registerDao(CollBookBean.class, collBookBeanDao);
        registerDao(DownBookBean.class, downBookBeanDao);
        registerDao(DownChapterBean.class, downChapterBeanDao);
        registerDao(DownLoadBookBean.class, downLoadBookBeanDao);
        registerDao(DownloadTaskBean.class, downloadTaskBeanDao);
        registerDao(InitAppUrlBean.class, initAppUrlBeanDao);
        registerDao(LovValueBean.class, lovValueBeanDao);
        registerDao(MessageBean.class, messageBeanDao);
        registerDao(UserBean.class, userBeanDao);
        registerDao(WebFavoriteBean.class, webFavoriteBeanDao);
        registerDao(WebInfoBean.class, webInfoBeanDao);
    }
    
    /**
     * Works on the same sixteen clones the constructor prepared and empties only their in-memory
     * caches; rows in the database are untouched. A later load of a previously cached key
     * therefore goes back to the database and builds a fresh object, and objects callers already
     * hold are no longer the ones this session returns for that key.
     */
    public void clear() {
        bookChapterBeanDaoConfig.clearIdentityScope();
        bookInfoBeanDaoConfig.clearIdentityScope();
        bookRecordBeanDaoConfig.clearIdentityScope();
        bookSourceBeanDaoConfig.clearIdentityScope();
        bookUpdateChapterBeanDaoConfig.clearIdentityScope();
        collBookBeanDaoConfig.clearIdentityScope();
        downBookBeanDaoConfig.clearIdentityScope();
        downChapterBeanDaoConfig.clearIdentityScope();
        downLoadBookBeanDaoConfig.clearIdentityScope();
        downloadTaskBeanDaoConfig.clearIdentityScope();
        initAppUrlBeanDaoConfig.clearIdentityScope();
        lovValueBeanDaoConfig.clearIdentityScope();
        messageBeanDaoConfig.clearIdentityScope();
        userBeanDaoConfig.clearIdentityScope();
        webFavoriteBeanDaoConfig.clearIdentityScope();
        webInfoBeanDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the instance built in the constructor; no new DAO is created per call.
     */
    public BookChapterBeanDao getBookChapterBeanDao() {
        return bookChapterBeanDao;
    }

    public BookInfoBeanDao getBookInfoBeanDao() {
        return bookInfoBeanDao;
    }

    public BookRecordBeanDao getBookRecordBeanDao() {
        return bookRecordBeanDao;
    }

    public BookSourceBeanDao getBookSourceBeanDao() {
        return bookSourceBeanDao;
    }

    public BookUpdateChapterBeanDao getBookUpdateChapterBeanDao() {
        return bookUpdateChapterBeanDao;
    }

    public CollBookBeanDao getCollBookBeanDao() {
        return collBookBeanDao;
    }

    public DownBookBeanDao getDownBookBeanDao() {
        return downBookBeanDao;
    }

    public DownChapterBeanDao getDownChapterBeanDao() {
        return downChapterBeanDao;
    }

    public DownLoadBookBeanDao getDownLoadBookBeanDao() {
        return downLoadBookBeanDao;
    }

    public DownloadTaskBeanDao getDownloadTaskBeanDao() {
        return downloadTaskBeanDao;
    }

    public InitAppUrlBeanDao getInitAppUrlBeanDao() {
        return initAppUrlBeanDao;
    }

    public LovValueBeanDao getLovValueBeanDao() {
        return lovValueBeanDao;
    }

    public MessageBeanDao getMessageBeanDao() {
        return messageBeanDao;
    }

    public UserBeanDao getUserBeanDao() {
        return userBeanDao;
    }

    public WebFavoriteBeanDao getWebFavoriteBeanDao() {
        return webFavoriteBeanDao;
    }

    /**
     * Like the other getters, this is a plain field read, so it is cheap to call repeatedly and
     * never returns null once the constructor has finished.
     */
    public WebInfoBeanDao getWebInfoBeanDao() {
        return webInfoBeanDao;
    }

}
