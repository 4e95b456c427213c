/*
 * Fetches invitation data for the invitation screen and passes each result to the
 * InvitationAbstract view given at construction. Three separate requests go through
 * InvitationService with the tokenMap() headers, and each registers its subscription through
 * addDisposadle and ignores errors. Only getInvitationInfo checks isLogin first; the record list
 * and activity info are requested whatever the login state.
 */
package com.teldalio.weyue.viewmodel.activity;

import android.content.Context;

import com.allen.library.interceptor.Transformer;
import com.teldalio.weyue.api.InvitationService;
import com.teldalio.weyue.model.ActivityInfo;
import com.teldalio.weyue.model.Invitation;
import com.teldalio.weyue.model.InvitationRecord;
import com.teldalio.weyue.utils.rxhelper.RxObserver;
import com.teldalio.weyue.utils.RxHttpFactory;
import com.teldalio.weyue.view.activity.InvitationAbstract;
import com.teldalio.weyue.viewmodel.BaseViewModel;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 邀请活动
 */

public class VMInvitation extends BaseViewModel {

    /**
     * Each onSuccess calls this without a null check, so it must be non-null while requests are
     * pending.
     */
    private InvitationAbstract invitationAbstract;

    public VMInvitation(Context mContext, InvitationAbstract invitationAbstract) {
        super(mContext);
        this.invitationAbstract = invitationAbstract;
    }

    /**
     * 获取到自己的邀请码
     */
    public void getInvitationInfo() {

        // When not logged in there is no request and no callback, so the view keeps whatever it
        // showed before.
        if (!isLogin()) {
            return;
        }

        RxHttpFactory.createRxHttpWithBaseUrl().addHeaders(tokenMap())
                .createSApi(InvitationService.class).getInvitationCode()
                .compose(Transformer.switchSchedulers())
                .subscribe(new RxObserver<Invitation>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposadle(d);
                    }

                    @Override
                    protected void onSuccess(Invitation bookMarkRecords) {
                        invitationAbstract.showInvitation(bookMarkRecords);
                    }

                    @Override
                    protected void onError(String msg) {

                    }
                });
    }


    /**
     * 获取自己的邀请记录
     * @param opreation 操作类型
     */
    public void getInvitationRecordList(int pageNum, final String opreation) {
        // pageNum is sent as given. The opreation string is never sent; the final parameter is
        // captured and handed back with the records so the view can act on them according to the
        // operation that asked for them.
        RxHttpFactory.createRxHttpWithBaseUrl().addHeaders(tokenMap())
                .createSApi(InvitationService.class)
                .getInvitationRecordList(pageNum)
                .compose(Transformer.switchSchedulers())
                .subscribe(new RxObserver<List<InvitationRecord>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposadle(d);
                    }

                    @Override
                    protected void onSuccess(List<InvitationRecord> bookMarkRecords) {
                        invitationAbstract.showInvitationRecords(bookMarkRecords,opreation);
                    }

                    @Override
                    protected void onError(String msg) {

                    }
                });

    }

    /**
     * 获得当前的活动信息
     */
    public void getActivityInfo() {
        // Needs no login check here, and on failure the view gets no call.
        RxHttpFactory.createRxHttpWithBaseUrl().addHeaders(tokenMap())
                .createSApi(InvitationService.class).getActivityInfo()
                .compose(Transformer.switchSchedulers())
                .subscribe(new RxObserver<ActivityInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposadle(d);
                    }

                    @Override
                    protected void onSuccess(ActivityInfo activityInfo) {
                        invitationAbstract.showActivityInfo(activityInfo);
                    }

                    @Override
                    protected void onError(String msg) {

                    }
                });
    }
}
