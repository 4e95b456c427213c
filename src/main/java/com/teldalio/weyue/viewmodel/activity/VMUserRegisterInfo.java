/*
 * Registers a new user. The form fields are packed into a UserInfoBean and posted through
 * UserService.register without token headers. On success the view is told to finish with a result.
 */
package com.teldalio.weyue.viewmodel.activity;

import android.content.Context;

import com.allen.library.interceptor.Transformer;
import com.teldalio.weyue.api.UserService;
import com.teldalio.weyue.model.UserInfoBean;
import com.teldalio.weyue.utils.MessageUtil;
import com.teldalio.weyue.utils.RxHttpFactory;
import com.teldalio.weyue.utils.rxhelper.RxObserver;
import com.teldalio.weyue.viewmodel.BaseViewModel;

import iview.IUserRegisterView;

/**
 * 用户注册ViewModel
 */
public class VMUserRegisterInfo extends BaseViewModel {
    /**
     * View told to close with a result once registration succeeds.
     */
    IUserRegisterView userRegister;

    public VMUserRegisterInfo(Context context, IUserRegisterView iUserRegisterView) {
        super(context);
        this.userRegister = iUserRegisterView;
    }

    /**
     * 封装注册信息
     * @param password
     * @param authCode
     * @param sex
     * @param nickName
     * @return UserInfoBean
     */
    private UserInfoBean getUserInfo(String userName, String password, String authCode, Integer sex, String nickName, String invitationCode) {
        // Copies each argument unchanged, with no validation, so null values pass straight into
        // the request.
        UserInfoBean userInfoBean = new UserInfoBean();
        userInfoBean.setAuthCode(authCode);
        userInfoBean.setSex(sex);
        userInfoBean.setPassword(password);
        userInfoBean.setUserName(userName);
        userInfoBean.setNickName(nickName);
        userInfoBean.setInvitationCode(invitationCode);
        return userInfoBean;
    }

    /**
     * 注册
     *
     * @param userName
     * @param password
     * @param authCode
     * @param sex
     * @param nickName
     */
    public void register(String userName, String password, String authCode, Integer sex, String nickName, String invitationCode) {
        UserInfoBean user = getUserInfo(userName, password, authCode, sex, nickName, invitationCode);
        // The request goes out with no Authorization headers, because it does not call addHeaders.
        RxHttpFactory.createRxHttpWithBaseUrl()
                .createSApi(UserService.class)
                .register(user)
                .compose(Transformer.<UserInfoBean>switchSchedulers())
                .subscribe(new RxObserver<UserInfoBean>() {
                    @Override
                    protected void onSuccess(UserInfoBean response) {
                        // The returned UserInfoBean is not used: success only shows a toast and
                        // calls finishWithResult.
                        MessageUtil.showToast("注册成功");
                        userRegister.finishWithResult();

                    }

                    @Override
                    protected void onError(String error) {

                    }
                });
    }

}
