/*
 * Loads the book category data once network access is confirmed and reports it to the
 * IBookClassify view. Missing network leads to showNoNetwork, a null result to showEmpty, and
 * errors to showError. stopLoading runs before both the success and error results.
 */
package com.teldalio.weyue.viewmodel.fragment;

import android.content.Context;

import com.allen.library.interceptor.Transformer;
import com.teldalio.weyue.api.BookService;
import com.teldalio.weyue.model.BookClassifyBean;
import com.teldalio.weyue.utils.rxhelper.RxObserver;
import com.teldalio.weyue.utils.NetworkUtils;
import com.teldalio.weyue.utils.RxHttpFactory;
import com.teldalio.weyue.viewmodel.BaseViewModel;

import io.reactivex.disposables.Disposable;

import fragmentview.IBookClassify;

public class VMBookClassify extends BaseViewModel {

    /**
     * Package-private, unlike the view fields of the other view models here.
     */
    IBookClassify mIBookClassify;

    public VMBookClassify(Context context, IBookClassify mIBookClassify) {
        super(context);
        this.mIBookClassify = mIBookClassify;
    }

    /**
     * 获取分类信息
     */
    public void bookClassify() {

        // No request is made offline; the view gets showNoNetwork if it is set.
        if (!NetworkUtils.isNetworkConnected()) {
            if (mIBookClassify != null)
                mIBookClassify.showNoNetwork();
            return;
        }

        RxHttpFactory.createRxHttpWithBaseUrl()
                .addHeaders(tokenMap())
                .createSApi(BookService.class)
                .bookClassify()
                .compose(Transformer.switchSchedulers())
                .subscribe(new RxObserver<BookClassifyBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        VMBookClassify.this.addDisposadle(d);
                    }

                    @Override
                    protected void onSuccess(BookClassifyBean bookClassifyBean) {
                        // If the view is null, the result is dropped and stopLoading is not
                        // called.
                        if (mIBookClassify != null) {
                            mIBookClassify.stopLoading();
                            // A null body is the only case treated as empty.
                            if (bookClassifyBean == null) {
                                mIBookClassify.showEmpty();
                                return;
                            }
                            mIBookClassify.showBookClassify(bookClassifyBean);
                        }
                    }

                    @Override
                    protected void onError(String errorMsg) {
                        if (mIBookClassify != null) {
                            mIBookClassify.stopLoading();
                            mIBookClassify.showError(errorMsg);
                        }
                    }
                });
    }
}
