/*
 * Keeps the bookshelf view in step with the server and the local book database. getBookShelf
 * fetches the signed-in user's shelf and merges it with the passed local list: it flags changed
 * books as updated, and it shows and saves server books that have no local copy. Local books
 * missing from the server shelf then go to dealUnShelfBook for a second update query. setBookInfo
 * fetches a chapter list before opening a book that is not yet stored, and deleteBookShelfToServer
 * removes a book from the server, then locally. An empty Authorization value in tokenMap() counts
 * as not signed in throughout.
 */
package com.teldalio.weyue.viewmodel.fragment;

import android.content.Context;

import com.allen.library.interceptor.Transformer;
import com.teldalio.weyue.api.BookService;
import com.teldalio.weyue.book.BookInfo;
import com.teldalio.weyue.book.ChapterVo;
import com.teldalio.weyue.db.entity.BookChapterBean;
import com.teldalio.weyue.db.entity.CollBookBean;
import com.teldalio.weyue.db.helper.CollBookHelper;
import com.teldalio.weyue.model.DeleteBookBean;
import com.teldalio.weyue.utils.AppTextUtils;
import com.teldalio.weyue.utils.MessageUtil;
import com.teldalio.weyue.utils.LoadingDialogHelper;
import com.teldalio.weyue.utils.rxhelper.RxObserver;
import com.teldalio.weyue.utils.RxHttpFactory;
import com.teldalio.weyue.viewmodel.BaseViewModel;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import view.BookShelfView;

public class VMBookShelf extends BaseViewModel {

    /**
     * Receives every result: stopLoading, addServerBooks, openBook and onBookDeleted. It is
     * assigned once in the constructor.
     */
    BookShelfView iBookShelf;

    public VMBookShelf(Context context, BookShelfView iBookShelf) {
        super(context);
        this.iBookShelf = iBookShelf;
    }

    /**
     * 把本地书籍转换为只含书籍 id 的 BookInfo 列表
     */
    private List<BookInfo> dealLocalBooks(List<CollBookBean> localBooks) {
        // Returns null rather than an empty list when the input is null or empty.
        if (localBooks != null && localBooks.size() > 0) {
            List<BookInfo> bookInfos = new ArrayList<>();
            for (CollBookBean bean : localBooks) {
                BookInfo bookInfo = new BookInfo();
                // Unlike dealUnShelfBook, there is no isNumeric check here, so an id such as "abc"
                // makes Long.valueOf throw NumberFormatException.
                bookInfo.setBookId(Long.valueOf(bean.get_id()));
                bookInfos.add(bookInfo);
            }
            return bookInfos;
        }
        return null;
    }

    //获取服务器书架上不存在的本地书
    private void dealUnShelfBook(List<CollBookBean> mAllBooks) {
        if (mAllBooks != null && mAllBooks.size() > 0) {
            Map map = tokenMap();
            // Not signed in: returns quietly, while getBookShelf shows a toast in the same case.
            if ("".equals(map.get("Authorization"))) {
                return;
            }
            List<BookInfo> bookInfos = new ArrayList<>();
            for (CollBookBean collBookBean : mAllBooks) {
                // Skipping local imports and non-numeric ids means Long.valueOf below only ever
                // sees numeric ids.
                if (collBookBean.isLocal() || !AppTextUtils.isNumeric(collBookBean.get_id())){
                    continue;
                }
                BookInfo info = new BookInfo();
                info.setBookId(Long.valueOf(collBookBean.get_id()));
                bookInfos.add(info);
            }
            // If every book was filtered out, no request is sent at all.
            if (bookInfos.size()<=0){
                return;
            }
            RxHttpFactory.createRxHttpWithBaseUrl().addHeaders(map).createSApi(BookService.class)
                    .updateBookInfoByUnShelfBooks(bookInfos)
                    .compose(Transformer.switchSchedulers())
                    .subscribe(new RxObserver<List<BookInfo>>() {
                        @Override
                        protected void onSuccess(List<BookInfo> bookInfos) {
                            // Ids are matched as strings, so server id 123 matches local "123" but
                            // not "0123". A book is flagged and saved only when the server date is
                            // non-null and differs from the stored one.
                            for (BookInfo info : bookInfos) {
                                for (CollBookBean collBookBean : mAllBooks) {
                                    if (String.valueOf(info.getBookId()).equals(collBookBean.get_id())) {
                                        if (info.getUpdateDate() != null && !info.getUpdateDate().equals(collBookBean.getUpdated())) {
                                            collBookBean.setIsUpdate(true);
                                            collBookBean.setUpdated(info.getUpdateDate());
                                            CollBookHelper.getsInstance().updateBookWithAsync(collBookBean);
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        protected boolean silentError() {
                            return true;
                        }

                        @Override
                        protected void onError(String message) {
                            // A failure only stops the loading indicator; local books stay
                            // unchanged.
                            iBookShelf.stopLoading();
                        }
                    });
        }
    }

    /**
     * mAllBooks must be non-null whenever the server returns a non-empty list, because addAll
     * would throw on null.
     */
    public void getBookShelf(List<CollBookBean> mAllBooks) {
        List<CollBookBean> serviceBooks = new ArrayList<>();
        Map map = tokenMap();
        // Returns without calling stopLoading, so the view's refresh state is not reset on this
        // path.
        if ("".equals(map.get("Authorization"))) {
            MessageUtil.showToast("您未登录，暂时无法提供获取书更新动态，敬请登录！");
            return;
        }
        // Starts as a copy of all local books. Each id matched against the server is removed,
        // leaving the local books absent from the server shelf.
        List<CollBookBean> unShelfBooks = new ArrayList<>();
        RxHttpFactory.createRxHttpWithBaseUrl().addHeaders(tokenMap()).createSApi(BookService.class)
                .getBookShelf()
                .compose(Transformer.switchSchedulers())
                .subscribe(new RxObserver<List<BookInfo>>() {
                    @Override
                    protected void onSuccess(List<BookInfo> bookInfos) {
                        // 停止刷新
                        iBookShelf.stopLoading();
                        // On a null or empty server list, both lists stay empty, so nothing is
                        // added and no follow-up query runs, even when local books exist.
                        if (bookInfos != null && !bookInfos.isEmpty()) {
                            unShelfBooks.addAll(mAllBooks);
                            for (BookInfo info : bookInfos) {
                                //不管如何先加入
                                serviceBooks.add(info.getCollBookBean());
                                for (CollBookBean collBookBean : mAllBooks) {
                                    if (String.valueOf(info.getBookId()).equals(collBookBean.get_id())) {
                                        // Removes the first element equal to this local book.
                                        unShelfBooks.remove(collBookBean);
                                        if (info.getUpdateDate() != null && !info.getUpdateDate().equals(collBookBean.getUpdated())) {
                                            collBookBean.setIsUpdate(true);
                                            collBookBean.setUpdated(info.getUpdateDate());
                                            CollBookHelper.getsInstance().updateBookWithAsync(collBookBean);
                                        }
                                        // Takes the server book back out once a local match
                                        // exists, so only server-only books remain. For example,
                                        // server [1,2] and local ["2","3"] leave serviceBooks =
                                        // [book 1] and unShelfBooks = ["3"].
                                        serviceBooks.remove(info.getCollBookBean());
                                    }
                                }
                            }
                        }
                        //显示需要添加的书
                        if (serviceBooks.size() > 0) {
                            // The new books are shown first, then saved asynchronously.
                            iBookShelf.addServerBooks(serviceBooks);
                            CollBookHelper.getsInstance().saveBooksWithAsync(serviceBooks);
                        }
                        //本地有但书架不存在的书籍，重新获取更新信息
                        if (unShelfBooks.size() > 0) {
                            // dealUnShelfBook re-checks the token and drops local and non-numeric
                            // books before querying.
                            dealUnShelfBook(unShelfBooks);
                        }
                    }

                    @Override
                    public void showChangeUrlDialog() {

                    }

                    @Override
                    protected boolean silentError() {
                        return true;
                    }

                    @Override
                    protected void onError(String message) {
                        iBookShelf.stopLoading();
                    }
                });
    }


    /**
     * 获取最新章节并保存至本地数据库
     */
    public void setBookInfo(CollBookBean bookBean) {
        LoadingDialogHelper.getInstance().show(mContext);
        // Only a book missing from the database and having a numeric id goes to the network; every
        // other book opens straight away.
        CollBookBean findBook = CollBookHelper.getsInstance().findBookById(bookBean.get_id());
        if (findBook == null && AppTextUtils.isNumeric(bookBean.get_id())) {
            RxHttpFactory.createRxHttpWithBaseUrl().addHeaders(tokenMap()).createSApi(BookService.class)
                    .bookChapters(Long.valueOf(bookBean.get_id()), bookBean.getFromWeb())
                    .compose(Transformer.switchSchedulers())
                    .subscribe(new RxObserver<List<ChapterVo>>() {
                        @Override
                        protected void onSuccess(List<ChapterVo> chapterVos) {

                            LoadingDialogHelper.getInstance().dismiss();
                            List<BookChapterBean> bookChapters = new ArrayList<>();
                            for (ChapterVo chapterVo : chapterVos) {
                                BookChapterBean chapter = new BookChapterBean();
                                chapter.setBookId(bookBean.get_id());
                                // The string chapterId and the numeric orderId both come from the
                                // server chapter id, so reading order follows the chapter ids.
                                chapter.setChapterId("" + chapterVo.getChapterId());
                                chapter.setOrderId(chapterVo.getChapterId());
                                chapter.setTitle(chapterVo.getChapterTitle());
                                // A null web value is stored as -1.
                                chapter.setWeb((chapterVo.getWeb() == null ? -1 : chapterVo.getWeb()));
                                chapter.setFromUrl(chapterVo.getFromUrl());
                                bookChapters.add(chapter);
                                // Overwritten on every iteration, so the book keeps the last
                                // chapter's web value. An empty chapter list leaves fromWeb
                                // unchanged.
                                bookBean.setFromWeb(chapterVo.getWeb() != null ? chapterVo.getWeb() : -1);
                            }
                            bookBean.setBookChapters(bookChapters);
                            //存储到本地数据库
                            CollBookHelper.getsInstance().saveBookWithAsync(bookBean);
                            //转跳到阅读页面
                            iBookShelf.openBook(bookBean);
                        }

                        @Override
                        protected void onError(String message) {
                            LoadingDialogHelper.getInstance().dismiss();
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            // Only this request registers its subscription with the base view
                            // model; the other requests here do not.
                            addDisposadle(d);
                        }

                        @Override
                        public void showChangeUrlDialog() {
                            MessageUtil.checkNetworkErrors(mContext);
                        }
                    });
        } else {
            // The book is already stored, or it has a non-numeric id.
            LoadingDialogHelper.getInstance().dismiss();
            //转跳到阅读页面
            iBookShelf.openBook(bookBean);
            // openBook runs before the update flag is cleared, so the receiver still sees the
            // previous flag value.
            bookBean.setIsUpdate(false);
            //存储到本地数据库
            CollBookHelper.getsInstance().updateBookWithAsync(bookBean);
        }
    }



    public void deleteBookShelfToServer(CollBookBean mCollBookBean) {
        // Non-numeric ids are removed locally only, before the loading dialog is shown.
        if (!AppTextUtils.isNumeric(mCollBookBean.get_id())) {
            deleteBookShelfToLoacl(mCollBookBean);
            MessageUtil.showToast("删除成功！");
            iBookShelf.onBookDeleted();
            return;
        }
        LoadingDialogHelper.getInstance().show(mContext);
        DeleteBookBean bookBean = new DeleteBookBean();
        bookBean.setBookid(mCollBookBean.get_id());
        Map map = tokenMap();
        // The isNumeric check is always true at this point, so only the sign-in state decides
        // between the server and local-only paths.
        if (!"".equals(map.get("Authorization")) && AppTextUtils.isNumeric(mCollBookBean.get_id())) {
            RxHttpFactory.createRxHttpWithBaseUrl().addHeaders(tokenMap())
                    .createSApi(BookService.class)
                    .deleteBookShelf(mCollBookBean.get_id())
                    .compose(Transformer.switchSchedulers())
                    .subscribe(new RxObserver<String>() {
                        @Override
                        protected void onSuccess(String json) {
                            LoadingDialogHelper.getInstance().dismiss();
                            deleteBookShelfToLoacl(mCollBookBean);
                            // The toast shows the raw response string from the server.
                            MessageUtil.showToast(json);
                            iBookShelf.onBookDeleted();
                        }

                        @Override
                        protected void onError(String message) {
                            // On failure, the local copy is kept, so the shelf still shows the
                            // book.
                            LoadingDialogHelper.getInstance().dismiss();
                        }
                    });
        } else {
            // Not signed in: the book is deleted only locally, and the server shelf is left as it
            // is.
            LoadingDialogHelper.getInstance().dismiss();
            deleteBookShelfToLoacl(mCollBookBean);
            MessageUtil.showToast("删除成功！");
            iBookShelf.onBookDeleted();
        }
    }

    /**
     * After removing the given record, also removes another record with the same author and title,
     * if one is found.
     */
    private void deleteBookShelfToLoacl(CollBookBean mCollBookBean) {
        CollBookHelper.getsInstance().removeBookInRx2(mCollBookBean);
        //删除额外的书籍
        CollBookBean collBookBean = CollBookHelper.getsInstance().findBookByAuthorAndName(mCollBookBean.getAuthor(), mCollBookBean.getTitle());
        if (null != collBookBean) {
            CollBookHelper.getsInstance().removeBookInRx2(collBookBean);
        }
    }

}
