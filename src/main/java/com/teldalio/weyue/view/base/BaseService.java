package com.teldalio.weyue.view.base;

import android.app.Service;

import com.teldalio.weyue.viewmodel.BaseViewModel;

import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/** Base of the app's services: the user's token for requests, and subscriptions ended with the service. */
public abstract class BaseService extends Service {

    private final CompositeDisposable disposables = new CompositeDisposable();

    /** "Authorization" → the stored access token, "" when logged out. */
    public Map<String, String> getHeaders() {
        return BaseViewModel.tokenMap();
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    public void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }
}
