/*
 * Loads the library screen's recommended books and banner notices, and forwards clicks to the
 * IBookLibrary view. getAdviceBooks starts the view's loading state and ends it on both success
 * and error. The banner request runs on its own, shows a toast when it gets null and ignores
 * errors. Both requests use the shared token headers, scheduler switching and disposable
 * registration, plus a network-error check through showChangeUrlDialog.
 */
package com.teldalio.weyue.viewmodel.fragment;

import android.content.Context;

import com.allen.library.interceptor.Transformer;
import com.teldalio.weyue.api.BookService;
import com.teldalio.weyue.api.NoticeService;
import com.teldalio.weyue.book.BookInfo;
import com.teldalio.weyue.model.AdviceBook;
import com.teldalio.weyue.model.NoticeDo;
import com.teldalio.weyue.utils.MessageUtil;
import com.teldalio.weyue.utils.rxhelper.RxObserver;
import com.teldalio.weyue.utils.RxHttpFactory;
import com.teldalio.weyue.viewmodel.BaseViewModel;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import fragmentview.IBookLibrary;

public class VMBookLibrary extends BaseViewModel {
    private IBookLibrary iBookLibrary;

    public VMBookLibrary(Context context, IBookLibrary iBookLibrary) {
        super(context);
        this.iBookLibrary = iBookLibrary;
    }

    /**
     * 获取编辑推荐图书信息
     */
    public void getAdviceBooks() {
        // Calls the view before the request without a null check, though the callbacks below do
        // check for null.
        iBookLibrary.showLoading();
        RxHttpFactory.createRxHttpWithBaseUrl()
                .addHeaders(tokenMap())
                .createSApi(BookService.class)
                .getAdvices()
                .compose(Transformer.switchSchedulers())
                .subscribe(new RxObserver<List<AdviceBook>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        VMBookLibrary.this.addDisposadle(d);
                    }

                    @Override
                    public void showChangeUrlDialog() {
                        MessageUtil.checkNetworkErrors(mContext);
                    }

                    @Override
                    protected void onSuccess(List<AdviceBook> adviceBooks) {
                        if (iBookLibrary != null) {
                            iBookLibrary.stopLoading();
                            // Only null counts as empty; an empty list still goes to
                            // showAdviceBooks.
                            if (adviceBooks == null) {
                                iBookLibrary.showEmpty();
                                return;
                            }
                            iBookLibrary.showAdviceBooks(adviceBooks);
                        }
                    }

                    @Override
                    protected void onError(String errorMsg) {
                        if (iBookLibrary != null) {
                            iBookLibrary.stopLoading();
                            iBookLibrary.showError(errorMsg);
                        }
                    }
                });
    }

    /**
     * 获取轮播图数据
     */
    public void getBannerDataFromService() {
        // Asks for notices of types 5 and 6 in a single request.
        List<Integer> types = new ArrayList<>();
        types.add(5);
        types.add(6);
        RxHttpFactory.createRxHttpWithBaseUrl()
                .addHeaders(tokenMap())
                .createSApi(NoticeService.class)
                .getNoticesByTypes(types)
                .compose(Transformer.switchSchedulers())
                .subscribe(new RxObserver<List<NoticeDo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        VMBookLibrary.this.addDisposadle(d);
                    }

                    @Override
                    public void showChangeUrlDialog() {
                        MessageUtil.checkNetworkErrors(mContext);
                    }

                    @Override
                    protected void onSuccess(List<NoticeDo> noticeDos) {
                        if (iBookLibrary != null) {
                            // A null result gives a toast instead of a banner; an empty list is
                            // still passed to showBanner.
                            if (noticeDos == null) {
                                MessageUtil.showToast("无轮播图数据！");
                                return;
                            }
                            iBookLibrary.showBanner(noticeDos);
                        }
                    }

                    // Banner failures are ignored; the view gets no error or loading change.
                    @Override
                    protected void onError(String errorMsg) {

                    }
                });
    }

    /**
     * 更多推荐
     *
     * @param adviceBook
     */
    public void goToMoreAdvice(AdviceBook adviceBook) {
        // Navigation only; no request is made.
        iBookLibrary.toMoreAdvice(adviceBook);
    }

    /**
     * 点击图书查看图书详情
     *
     * @param bookInfo
     */
    public void setBookInfo(BookInfo bookInfo) {
        // Only the book id is forwarded; bookInfo must not be null.
        iBookLibrary.openBookDetail(bookInfo.getBookId());
    }
}
