/*
 * Loads the list of available fonts for the reading settings screen and hands it to the
 * ReadSettingView given at construction.
 */
package com.teldalio.weyue.viewmodel.activity;

import android.content.Context;

import com.allen.library.interceptor.Transformer;
import com.teldalio.weyue.api.CommonService;
import com.teldalio.weyue.model.Fontconfig;
import com.teldalio.weyue.utils.rxhelper.RxObserver;
import com.teldalio.weyue.utils.RxHttpFactory;
import com.teldalio.weyue.viewmodel.BaseViewModel;

import java.util.List;

import contract.ReadSettingView;

public class VMReadSettingInfo extends BaseViewModel {

    private ReadSettingView iReadSetting;

    public VMReadSettingInfo(Context mContext, ReadSettingView iReadSetting) {
        super(mContext);
        this.iReadSetting = iReadSetting;
    }

    /**
     * onFontListLoaded runs only on success, and a failed request calls nothing on the view.
     * iReadSetting is used without a check, so it must be non-null while the request is pending.
     */
    public void getFontConfigList() {
        RxHttpFactory.createRxHttpWithBaseUrl().addHeaders(tokenMap())
                .createSApi(CommonService.class).getAllFontList()
                .compose(Transformer.switchSchedulers())
                .subscribe(new RxObserver<List<Fontconfig>>() {

                    @Override
                    protected void onSuccess(List<Fontconfig> list) {
                        iReadSetting.onFontListLoaded(list);
                    }

                    @Override
                    protected void onError(String msg) {

                    }
                });
    }

}
