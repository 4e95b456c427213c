/*
 * Loads the list of web sources for one book and gives it to the FromWebView passed in at
 * construction. The single request uses the tokenMap() headers and registers its subscription
 * through addDisposadle. It ignores errors, so on failure the view gets no call at all.
 */
package com.teldalio.weyue.viewmodel.activity;

import android.content.Context;

import com.allen.library.interceptor.Transformer;
import com.teldalio.weyue.api.BookService;
import com.teldalio.weyue.model.FromWebDo;
import com.teldalio.weyue.utils.rxhelper.RxObserver;
import com.teldalio.weyue.utils.RxHttpFactory;
import com.teldalio.weyue.viewmodel.BaseViewModel;

import io.reactivex.disposables.Disposable;

import java.util.List;

import callback.FromWebView;

public class VMFromWeb extends BaseViewModel {

    private FromWebView mIFromWeb;

    public VMFromWeb(Context mContext, FromWebView FromWebView) {
        super(mContext);
        this.mIFromWeb = FromWebView;
    }


    /**
     * A null mIFromWeb is allowed; in that case the loaded list is simply dropped.
     */
    public void getFromWeb(Long bookId) {

        RxHttpFactory.createRxHttpWithBaseUrl().addHeaders(tokenMap())
                .createSApi(BookService.class).getFromWeb(bookId)
                .compose(Transformer.switchSchedulers())
                .subscribe(new RxObserver<List<FromWebDo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposadle(d);
                    }

                    @Override
                    protected void onSuccess(List<FromWebDo> mesg) {
                        if (mIFromWeb != null) {
                            mIFromWeb.setFromWeb(mesg);
                        }
                    }

                    @Override
                    protected void onError(String msg) {

                    }
                });
    }

}
