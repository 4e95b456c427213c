/*
 * Fetches one page of book-circle entries and passes them to the IBookCircle view together with a
 * caller-chosen operation tag. The request body is built here with type 1 and a page size of 30;
 * the request uses the shared token headers, scheduler switching and disposable registration.
 */
package com.teldalio.weyue.viewmodel.fragment;

import android.content.Context;

import com.allen.library.interceptor.Transformer;
import com.teldalio.weyue.api.BookCircleService;
import com.teldalio.weyue.model.BookCircleInput;
import com.teldalio.weyue.model.BookCircleOut;
import com.teldalio.weyue.utils.MessageUtil;
import com.teldalio.weyue.utils.rxhelper.RxObserver;
import com.teldalio.weyue.utils.RxHttpFactory;
import com.teldalio.weyue.viewmodel.BaseViewModel;

import io.reactivex.disposables.Disposable;

import java.util.List;

import fragmentview.IBookCircle;

public class VMBookCircle extends BaseViewModel {


    private IBookCircle iBookCircle;

    public VMBookCircle(Context context, IBookCircle iBookCircle) {
        super(context);
        this.iBookCircle = iBookCircle;
    }

    /**
     * 分页获取书圈列表
     *
     * @param page
     * @param operation
     */
    public void getBookCircleByType(int page, final String operation) {
        // Only the page varies per call; type and size are fixed.
        BookCircleInput bookCircleInput = new BookCircleInput();
        bookCircleInput.setType(1);
        bookCircleInput.setPage(page);
        bookCircleInput.setSize(30);
        RxHttpFactory.createRxHttpWithBaseUrl()
                .addHeaders(tokenMap())
                .createSApi(BookCircleService.class)
                .getBookCircleByType(bookCircleInput)
                .compose(Transformer.switchSchedulers())
                .subscribe(new RxObserver<List<BookCircleOut>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        VMBookCircle.this.addDisposadle(d);
                    }

                    @Override
                    public void showChangeUrlDialog() {
                        // Replaces the base observer's showChangeUrlDialog with a network-error
                        // check.
                        MessageUtil.checkNetworkErrors(mContext);
                    }

                    @Override
                    protected void onSuccess(List<BookCircleOut> bookCircleOuts) {
                        // operation is passed through unchanged, so the view uses it to decide how
                        // to merge the page.
                        iBookCircle.showBookCircles(bookCircleOuts, operation);
                    }

                    // Errors give the view no callback at all, unlike the other view models here.
                    @Override
                    protected void onError(String errorMsg) {

                    }
                });
    }


}
