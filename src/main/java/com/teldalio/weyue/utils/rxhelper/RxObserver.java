package com.teldalio.weyue.utils.rxhelper;

import android.widget.Toast;

import com.allen.library.bean.BaseData;
import com.teldalio.weyue.WYApplication;

import java.io.IOException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

/**
 * Observer of the server's reply envelope: code 0 hands the data to onSuccess; any other code, or a
 * failed request, hands a message to onError, shown as a toast unless silentError() says otherwise.
 * A request that did not reach the server (or got an HTTP error) also calls showChangeUrlDialog().
 */
public abstract class RxObserver<T> implements Observer<BaseData<T>> {

    protected abstract void onSuccess(T t);

    protected abstract void onError(String errorMsg);

    /** True to report failures to onError only, without a toast. */
    protected boolean silentError() {
        return false;
    }

    /** Hook for a failed connection; subclasses may count it and offer another server. */
    public void showChangeUrlDialog() {
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(BaseData<T> baseData) {
        if (baseData.getCode() == 0) {
            onSuccess(baseData.getData());
        } else {
            fail(baseData.getMsg());
        }
    }

    @Override
    public void onError(Throwable e) {
        boolean network = e instanceof IOException || e instanceof HttpException;
        if (network) {
            showChangeUrlDialog();
        }
        fail(network ? "网络连接异常，请稍后重试" : String.valueOf(e.getMessage()));
    }

    @Override
    public void onComplete() {
    }

    private void fail(String msg) {
        if (!silentError() && msg != null && WYApplication.getAppContext() != null) {
            Toast.makeText(WYApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
        }
        onError(msg);
    }
}
