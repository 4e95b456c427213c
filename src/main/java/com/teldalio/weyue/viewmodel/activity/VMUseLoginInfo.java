/*
 * Handles account actions: login, binding an email, requesting SMS or email codes, changing a
 * password and verifying a code. Every method follows the same chain: RxHttpFactory builds the
 * request, UserService is created as the API, Transformer switches schedulers, and an RxObserver
 * receives the result. Login writes the returned user to the local database and preferences, then
 * replaces the current task with MainActivity. The other methods either show a toast or notify the
 * UserInfoDbService callback given to the constructor. Only login and addEmail attach the token
 * headers from tokenMap.
 */
package com.teldalio.weyue.viewmodel.activity;

import android.content.Context;
import android.content.Intent;

import com.allen.library.interceptor.Transformer;
import com.teldalio.weyue.api.UserService;
import com.teldalio.weyue.common.domain.UserInfoDto;
import com.teldalio.weyue.db.entity.UserBean;
import com.teldalio.weyue.db.helper.UserHelper;
import com.teldalio.weyue.model.AddEmailDto;
import com.teldalio.weyue.utils.MessageUtil;
import com.teldalio.weyue.utils.RxHttpFactory;
import com.teldalio.weyue.utils.SpUtils;
import com.teldalio.weyue.utils.rxhelper.RxObserver;
import com.teldalio.weyue.view.activity.impl.MainActivity;
import com.teldalio.weyue.view.base.BaseActivity;
import com.teldalio.weyue.viewmodel.BaseViewModel;
import com.umeng.analytics.MobclickAgent;

import callback.UserInfoDbService;

/**
 * 用户登录ViewModel
 */
public class VMUseLoginInfo extends BaseViewModel {

    /**
     * Callback told when an email is bound, a password update succeeds or a code is verified; it
     * is set only in the constructor.
     */
    private UserInfoDbService userInfoDBService;

    public VMUseLoginInfo(Context context, UserInfoDbService service) {
        super(context);
        userInfoDBService = service;
    }

    /**
     * 登录
     *
     * @param userName
     * @param password
     */
    public void login(String userName, String password,  boolean smsType) {
        // true sends "sms" as the type argument and false sends an empty string, so one login call
        // serves both modes.
        String  type = smsType?"sms" : "";
        // Token headers are added before createSApi, so the login request carries whatever token
        // tokenMap currently holds.
        RxHttpFactory.createRxHttpWithBaseUrl()
                .addHeaders(tokenMap())
                .createSApi(UserService.class)
                .login(userName, password,  "clientType", type)
                .compose(Transformer.<UserBean>switchSchedulers())
                .subscribe(new

                           RxObserver<UserBean>() {
                               @Override
                               protected void onSuccess(UserBean response) {
                                   // The success steps run in order: toast, save the user, write
                                   // preferences, analytics sign-in, then navigation. Navigation
                                   // is last because finish() ends this screen.
                                   MessageUtil.showToast("登录成功");

                                   //保存用户信息
                                   response.setName(userName);
                                   // The server's UserBean is overwritten with the typed name and
                                   // password and a fixed icon path before saving, so the local
                                   // row holds those values rather than the server's.
                                   response.setPassword(password);
                                   response.setIcon("/static/da.png");
                                   // The saved row is the one VMUserInfo later finds with
                                   // findUserByName, using the "username" preference written
                                   // below.
                                   UserHelper.getsInstance().saveUser(response);

                                   //setting
                                   SpUtils.getInstance().putStringAsync("access_token", response.getAccess_token());
                                   // This key is how VMUserInfo finds the current user's row for
                                   // later password, profile and avatar updates.
                                   SpUtils.getInstance().putStringAsync("username", userName);
                                   // A null role is stored as 0L so longValue() is never called on
                                   // null. For example, role 3 stores 3 and a missing role stores
                                   // 0.
                                   SpUtils.getInstance().putLongAsync("role", response.getRole() == null ? 0L : response.getRole().longValue());

                                   //友盟统计登录
                                   MobclickAgent.onProfileSignIn("" + response.getUserId());

                                   //登录成功，跳转主页面
                                   Intent intent = new Intent(mContext, MainActivity.class);
                                   // CLEAR_TASK together with NEW_TASK empties the existing task,
                                   // so Back from MainActivity does not return to the login
                                   // screen.
                                   intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                   // The cast on the next line requires mContext to be a
                                   // BaseActivity, or it throws ClassCastException after
                                   // MainActivity has already been started.
                                   mContext.startActivity(intent);
                                   ((BaseActivity) mContext).finish();
                               }

                               @Override
                               protected void onError(String error) {

                               }
                           });
    }

    /**
     * Sends the email-binding DTO with token headers. Only a successful response reaches
     * onEmailBound on the callback.
     */
    public void addEmail(AddEmailDto addEmailDto) {
        RxHttpFactory.createRxHttpWithBaseUrl()
                .addHeaders(tokenMap())
                .createSApi(UserService.class)
                .addEmail(addEmailDto)
                .compose(Transformer.<String>switchSchedulers())
                .subscribe(new RxObserver<String>() {
                    @Override
                    protected void onSuccess(String response) {
                        userInfoDBService.onEmailBound();
                    }

                    @Override
                    protected void onError(String error) {

                    }
                });
    }

    /**
     * 获取验证码
     *
     * @param phoneNumber
     */
    public void getCode(String phoneNumber, int type) {
        // No token headers are attached here. Errors are shown as a toast, unlike the email
        // variant, which stays silent on error.
        RxHttpFactory.createRxHttpWithBaseUrl()
                .createSApi(UserService.class)
                .getSMSAuthCode(phoneNumber, type)
                .compose(Transformer.<String>switchSchedulers())
                .subscribe(new RxObserver<String>() {
                    @Override
                    protected void onError(String error) {
                        MessageUtil.showToast(error);
                    }

                    @Override
                    protected void onSuccess(String response) {
                        // The confirmation toast appears only when the body is exactly "发送成功". Any
                        // other success body produces no message.
                        if (response.equals("发送成功")) {
                            MessageUtil.showToast("发送成功，请注意查收短信");
                        }
                    }
                });
    }

    /**
     * 获取邮箱验证码
     *
     * @param email
     * @param type
     */
    public void getEmeilCode(String email, int type) {
        // Same chain as getCode, but for email. A failure here shows nothing to the user.
        RxHttpFactory.createRxHttpWithBaseUrl()
                .createSApi(UserService.class)
                .getEmailAuthCode(email, type)
                .compose(Transformer.<String>switchSchedulers())
                .subscribe(new RxObserver<String>() {
                    @Override
                    protected void onSuccess(String response) {
                        if (response.equals("发送成功")) {
                            MessageUtil.showToast("发送成功，请注意查收邮件！");
                        }
                    }

                    @Override
                    protected void onError(String error) {

                    }
                });
    }

    /**
     * 修改密码
     *
     * @param userInfoDto
     */
    public void updatePWD(UserInfoDto userInfoDto) {
        // Sent without token headers. The response text is ignored, and onUpdateSuccess on the
        // callback is the only effect.
        RxHttpFactory.createRxHttpWithBaseUrl()
                .createSApi(UserService.class)
                .updatePWD(userInfoDto)
                .compose(Transformer.<String>switchSchedulers())
                .subscribe(new RxObserver<String>() {
                    @Override
                    protected void onSuccess(String response) {
                        userInfoDBService.onUpdateSuccess();
                    }

                    @Override
                    protected void onError(String error) {

                    }
                });
    }

    /**
     * 验证验证码
     *
     * @param userName
     * @param code
     */
    public void vilidateAuthCode(String userName, String code) {
        // Sends the user name and code without token headers. On success, onCodeVerified lets the
        // callback continue the flow.
        RxHttpFactory.createRxHttpWithBaseUrl()
                .createSApi(UserService.class)
                .vilidateAuthCode(userName, code)
                .compose(Transformer.<String>switchSchedulers())
                .subscribe(new RxObserver<String>() {
                    @Override
                    protected void onSuccess(String response) {
                        userInfoDBService.onCodeVerified();
                    }

                    @Override
                    protected void onError(String error) {

                    }
                });
    }

}
