/*
 * Sends app-management requests for a view that lists app entries. One call loads the entries into
 * the AppInfoView; two others pass an edited AppInfoDo to restartWeb or updateAppInfo. Those two
 * write calls go to the base URL with token headers, and each shows the server's reply text as a
 * toast for both success and failure.
 */
package com.teldalio.weyue.viewmodel.fragment;

import android.content.Context;

import com.allen.library.interceptor.Transformer;
import com.teldalio.weyue.api.BookService;
import com.teldalio.weyue.model.AppInfoDo;
import com.teldalio.weyue.utils.MessageUtil;
import com.teldalio.weyue.utils.rxhelper.RxObserver;
import com.teldalio.weyue.utils.RxHttpFactory;
import com.teldalio.weyue.viewmodel.BaseViewModel;

import io.reactivex.disposables.Disposable;

import java.util.List;

import contract.AppInfoView;

public class VMWebAdmin extends BaseViewModel {
    private AppInfoView iAppInfo;

    public VMWebAdmin(Context context, AppInfoView iAppInfo) {
        super(context);
        this.iAppInfo = iAppInfo;
    }

    /**
     * Built without the base URL and token headers that the other calls here add. An error is
     * shown by RxObserver's toast and nothing else.
     */
    public void getAppInfo() {
        RxHttpFactory.createRxHttp()
                .createSApi(BookService.class)
                .initAppInfo()
                .compose(Transformer.switchSchedulers())
                .subscribe(new RxObserver<List<AppInfoDo>>() {
                    @Override
                    protected void onSuccess(List<AppInfoDo> appInfos) {
                        // The list goes to the view as received, with no null or empty check.
                        iAppInfo.showAppInfos(appInfos);
                    }

                    @Override
                    protected void onError(String message) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
    }

    /**
     * Sends the given entry to restartWeb; the reply text is only shown as a toast, and no view is
     * updated.
     */
    public void restartWeb(AppInfoDo appInfoDo) {
        RxHttpFactory.createRxHttpWithBaseUrl().addHeaders(tokenMap())
                .createSApi(BookService.class)
                .restartWeb(appInfoDo)
                .compose(Transformer.switchSchedulers())
                .subscribe(new RxObserver<String>() {

                    @Override
                    protected void onError(String message) {
                        MessageUtil.showToast(message);
                    }

                    @Override
                    protected void onSuccess(String message) {
                        MessageUtil.showToast(message);
                    }
                });
    }

    /**
     * Same shape as restartWeb but sends the entry to updateAppInfo; the list view keeps its
     * loaded data until getAppInfo runs again.
     */
    public void updateAppInfo(AppInfoDo appInfoDo) {
        RxHttpFactory.createRxHttpWithBaseUrl().addHeaders(tokenMap())
                .createSApi(BookService.class)
                .updateAppInfo(appInfoDo)
                .compose(Transformer.switchSchedulers())
                .subscribe(new RxObserver<String>() {

                    @Override
                    protected void onError(String message) {
                        MessageUtil.showToast(message);
                    }

                    @Override
                    protected void onSuccess(String message) {
                        MessageUtil.showToast(message);
                    }
                });
    }
}
