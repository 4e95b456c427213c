/*
 * Drives the book detail screen through REST calls made with RxHttpFactory. Each call carries the
 * tokenMap() headers and uses Transformer.switchSchedulers(), and results go to the BookDetailView
 * given at construction. Book info, the comment summary and the bookmark reply go straight to the
 * view, while the need-update and last-ten chapter lists are stored through
 * BookUpdateChapterHelper without telling the view. Adding to the shelf is a chain: addBookShelf
 * fetches the chapters, attaches them to the CollBookBean, then calls addBookShelfToServer, which
 * saves the book locally only after the server accepts it. Removal without an Authorization token
 * deletes locally and makes no server call.
 */
package com.teldalio.weyue.viewmodel.activity;

import android.content.Context;

import com.allen.library.interceptor.Transformer;
import com.teldalio.weyue.api.BookService;
import com.teldalio.weyue.api.CommentService;
import com.teldalio.weyue.book.BookInfo;
import com.teldalio.weyue.book.BookMarkDo;
import com.teldalio.weyue.book.ChapterVo;
import com.teldalio.weyue.book.NeedUpdateInfoOutput;
import com.teldalio.weyue.db.entity.BookChapterBean;
import com.teldalio.weyue.db.entity.CollBookBean;
import com.teldalio.weyue.db.helper.BookUpdateChapterHelper;
import com.teldalio.weyue.db.helper.CollBookHelper;
import com.teldalio.weyue.model.BookCommentMain;
import com.teldalio.weyue.utils.AppTextUtils;
import com.teldalio.weyue.utils.AppUtils;
import com.teldalio.weyue.utils.MessageUtil;
import com.teldalio.weyue.utils.rxhelper.RxObserver;
import com.teldalio.weyue.utils.RxHttpFactory;
import com.teldalio.weyue.viewmodel.BaseViewModel;

import app.mapper.BookEntityMapper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import contract.BookDetailView;

public class VMBookDetailInfo extends BaseViewModel {

    /**
     * Every callback in this class uses this view without a null check, so it must stay non-null
     * while any request is pending.
     */
    BookDetailView iBookDetail;


    public VMBookDetailInfo(Context mContext, BookDetailView iBookDetail) {
        super(mContext);
        this.iBookDetail = iBookDetail;
    }

    /**
     * The loading state is shown before the request and cleared in both onSuccess and onError, so
     * it ends however the request finishes. Only a success passes the BookInfo to the view. The
     * request is keyed by both the numeric bookId and the reptileId string.
     */
    public void bookInfo(Long bookId, String reptileId) {
        iBookDetail.showLoading();
        RxHttpFactory.createRxHttpWithBaseUrl().addHeaders(tokenMap())
                .createSApi(BookService.class)
                .bookInfo(bookId, reptileId)
                .compose(Transformer.switchSchedulers())
                .subscribe(new RxObserver<BookInfo>() {
                    @Override
                    protected void onSuccess(BookInfo bookInfo) {
                        iBookDetail.stopLoading();
                        iBookDetail.showBookInfo(bookInfo);
                    }

                    @Override
                    protected void onError(String msg) {
                        iBookDetail.stopLoading();
                    }
                });
    }

    /**
     * Unlike bookInfo, this shows no loading state. A failure calls showBookCommentError so the
     * view can show an error in place of the comment section.
     */
    public void getBookBommentForMainShow(Long mBookId) {
        RxHttpFactory.createRxHttpWithBaseUrl().addHeaders(tokenMap())
                .createSApi(CommentService.class)
                .getBookBommentForMainShow(mBookId)
                .compose(Transformer.switchSchedulers())
                .subscribe(new RxObserver<BookCommentMain>() {
                    @Override
                    protected void onSuccess(BookCommentMain bookCommentMain) {
                        iBookDetail.showBookComment(bookCommentMain);
                    }

                    @Override
                    protected void onError(String msg) {
                        iBookDetail.showBookCommentError();
                    }
                });
    }

    /**
     * One response is saved twice under different type constants: getChapterVoList as
     * NEED_UPDATE_CHAPTER_TYPE and getLastTenChapterList as LAST_TEN_CHAPTER_TYPE. Errors are
     * ignored, so nothing is stored when the request fails.
     */
    public void loadNeedUpdateChapterList(Long mBookid) {

        RxHttpFactory.createRxHttpWithBaseUrl().addHeaders(tokenMap())
                .createSApi(BookService.class)
                .getAllNeedUpdateChapterNew(mBookid)
                .compose(Transformer.switchSchedulers())
                .subscribe(new RxObserver<NeedUpdateInfoOutput>() {
                    @Override
                    protected void onSuccess(NeedUpdateInfoOutput entity) {
                        // Both saves are keyed by mBookid from the enclosing call, not by an id
                        // read from the response.
                        BookUpdateChapterHelper.getsInstance().saveUpdateChaptet(entity.getChapterVoList(), BookUpdateChapterHelper.NEED_UPDATE_CHAPTER_TYPE, mBookid);
                        BookUpdateChapterHelper.getsInstance().saveUpdateChaptet(entity.getLastTenChapterList(), BookUpdateChapterHelper.LAST_TEN_CHAPTER_TYPE, mBookid);
                    }

                    @Override
                    protected void onError(String msg) {
                    }
                });
    }

    /**
     * 提交书签，需要已登录
     *
     * @param mBookCommentListOutPut
     */

    public void commitBookMark(BookMarkDo mBookCommentListOutPut) {
        Long userid = AppUtils.getUserId();

        // Login is required. An empty Authorization value or a user id of 0 stops here with a
        // toast, before any request is built.
        if ("".equals(tokenMap().get("Authorization")) || userid == 0) {
            MessageUtil.showToast("登录已过时，请重新登录！");
            return;
        }
        RxHttpFactory.createRxHttpWithBaseUrl().addHeaders(tokenMap())
                .createSApi(CommentService.class)
                .createBookMark(mBookCommentListOutPut)
                .compose(Transformer.switchSchedulers())
                .subscribe(new RxObserver<BookMarkDo>() {
                    @Override
                    protected void onSuccess(BookMarkDo bookMarkDo) {
                        // The view gets the BookMarkDo returned by the server, not the object that
                        // was submitted.
                        iBookDetail.showBookMark(bookMarkDo);
                    }

                    @Override
                    protected void onError(String msg) {
                    }

                });
    }


    /**
     * 从服务器获取书籍章节后再加入书架，书籍没有收录到服务器时给出提示
     *
     * @param collBookBean
     */
    public void addBookShelf(CollBookBean collBookBean) {
        // The id is parsed with Long.valueOf below, so only numeric ids can go on. A null bean or
        // an id such as "abc" shows the toast and sends nothing.
        if (collBookBean == null || !AppTextUtils.isNumeric(collBookBean.get_id())) {
            MessageUtil.showToast("对不起，此书没有收录到服务器，暂时无法加入书架，我们会尽快开发上线此功能！");
            return;
        }

        iBookDetail.showLoading();
        RxHttpFactory.createRxHttpWithBaseUrl().addHeaders(tokenMap())
                .createSApi(BookService.class)
                .bookChapters(Long.valueOf(collBookBean.get_id()), collBookBean.getFromWeb())
                .compose(Transformer.switchSchedulers())
                .subscribe(new RxObserver<List<ChapterVo>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registers the subscription with the base view model's addDisposadle,
                        // alongside the other requests it tracks.
                        addDisposadle(d);
                    }

                    @Override
                    protected void onSuccess(List<ChapterVo> chapterVoList) {
                        iBookDetail.stopLoading();
                        // Chapters are converted one by one with BookEntityMapper, each paired
                        // with collBookBean, and keep the order the server returned them in. An
                        // empty list still gives a book with no chapters, and that book is still
                        // passed on.
                        List<BookChapterBean> bookChapterBeans = new ArrayList<>();
                        for (ChapterVo chapterVo : chapterVoList) {
                            bookChapterBeans.add(BookEntityMapper.toBookChapterBean(chapterVo, collBookBean));
                        }

                        collBookBean.setBookChapters(bookChapterBeans);
                        // The chapters are attached before this call, so the local save inside
                        // addBookShelfToServer stores the book together with them.
                        addBookShelfToServer(collBookBean);
                    }

                    @Override
                    protected void onError(String msg) {
                        iBookDetail.stopLoading();
                    }

                    @Override
                    public void showChangeUrlDialog() {
                        // This RxObserver hook reports network problems through
                        // MessageUtil.checkNetworkErrors, using the base class context.
                        MessageUtil.checkNetworkErrors(mContext);
                    }
                });



    }


    /**
     * Without a token this returns silently, so a book prepared by addBookShelf is neither sent
     * nor saved. The server receives only the book id.
     */
    public void addBookShelfToServer(CollBookBean collBookBean) {
        String token = tokenMap().get("Authorization");
        if ("".equals(token)) {

            return;
        }

        RxHttpFactory.createRxHttpWithBaseUrl().addHeaders(tokenMap())
                .createSApi(BookService.class)
                .addBookShelf(collBookBean.get_id())
                .compose(Transformer.switchSchedulers())
                .subscribe(new RxObserver<String>() {
                    @Override
                    protected void onSuccess(String mesg) {
                        // The full bean is saved locally only here, after the server accepted the
                        // add. On error the local shelf stays unchanged.
                        CollBookHelper.getsInstance().saveBookWithAsync(collBookBean);
                        iBookDetail.onAddBookShelfSuccess();
                        MessageUtil.showToast(mesg);
                    }

                    @Override
                    protected void onError(String msg) {

                    }
                });

    }


    /**
     * When logged out, the book is removed only locally. When logged in, a non-numeric id returns
     * without removing anything. A numeric id is removed locally only after the server confirms
     * the delete, and on error the local copy stays.
     */
    public void deleteBookShelfToServer(CollBookBean mCollBookBean) {
        String token = tokenMap().get("Authorization");
        if ("".equals(token)) {
            CollBookHelper.getsInstance().removeBookInRx(mCollBookBean);
            return;
        }


        if (!AppTextUtils.isNumeric(mCollBookBean.get_id())) {
            return;
        }

        RxHttpFactory.createRxHttpWithBaseUrl().addHeaders(tokenMap())
                .createSApi(BookService.class)
                .deleteBookShelf(mCollBookBean.get_id())
                .compose(Transformer.switchSchedulers())
                .subscribe(new RxObserver<String>() {
                    @Override
                    protected void onSuccess(String mesg) {
                        MessageUtil.showToast(mesg);
                        CollBookHelper.getsInstance().removeBookInRx(mCollBookBean);
                    }

                    @Override
                    protected void onError(String msg) {

                    }
                });

    }

}
