// Stand-in for RxHttpUtils' Transformer (com.allen.library, not served): request on the io scheduler, result on the main thread.
package com.allen.library.interceptor;

import com.allen.library.bean.BaseData;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class Transformer {

    /** Typed on the reply envelope, so callers may name the payload type: Transformer.<UserBean>switchSchedulers(). */
    public static <T> ObservableTransformer<BaseData<T>, BaseData<T>> switchSchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
