package com.teldalio.weyue.viewmodel;

import android.content.Context;

import com.teldalio.weyue.utils.SpUtils;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the view models: the screen's context, the user's token for requests, and the requests
 * in flight, dropped when the screen goes (BaseActivity / BaseFragment call onDestroy).
 */
public class BaseViewModel {

    protected Context context;
    protected Context mContext;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public BaseViewModel(Context context) {
        this.context = context;
        this.mContext = context;
    }

    /** "Authorization" → the stored access token, "" when logged out. */
    public static Map<String, String> tokenMap() {
        Map<String, String> map = new HashMap<>();
        map.put("Authorization", SpUtils.getInstance().getStringPref("access_token", ""));
        return map;
    }

    public void addDisposadle(Disposable disposable) {
        disposables.add(disposable);
    }

    public boolean isLogin() {
        return !"".equals(tokenMap().get("Authorization"));
    }

    public void onDestroy() {
        disposables.clear();
    }
}
