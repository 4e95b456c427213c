/*
 * Drives the user profile screen: fetching user info, changing the password, editing nickname and
 * brief, uploading an avatar, and reading or performing the daily sign-in. Requests carry tokenMap
 * headers and go through RxHttpFactory and UserService. Results go to the IUserInfoView and to the
 * local database. Each method that calls showLoading calls stopLoading in both its success and
 * error branches. Local user rows are found through the "username" preference. Sign-in state is
 * kept as three LovValueBean rows written by setSignInfoToDb, which getUserSignInfo and userSign
 * share.
 */
package com.teldalio.weyue.viewmodel.activity;

import android.content.Context;
import android.text.TextUtils;

import com.allen.library.interceptor.Transformer;
import com.teldalio.weyue.api.UserService;
import com.teldalio.weyue.db.entity.LovValueBean;
import com.teldalio.weyue.db.entity.UserBean;
import com.teldalio.weyue.db.helper.LovValueHelper;
import com.teldalio.weyue.db.helper.UserHelper;
import com.teldalio.weyue.model.SignInfo;
import com.teldalio.weyue.utils.AppUtils;
import com.teldalio.weyue.utils.MessageUtil;
import com.teldalio.weyue.utils.RxHttpFactory;
import com.teldalio.weyue.utils.SpUtils;
import com.teldalio.weyue.utils.rxhelper.RxObserver;
import com.teldalio.weyue.viewmodel.BaseViewModel;

import java.io.File;

import app.view.activity.IUserInfoView;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 用户信息ViewModel
 */
public class VMUserInfo extends BaseViewModel {

    /**
     * View that receives loading state, user data, the avatar URL and sign-in success.
     */
    IUserInfoView iUserInfo;

    public VMUserInfo(Context context, IUserInfoView iUserInfoView) {
        super(context);
        this.iUserInfo = iUserInfoView;
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo() {
        // Loading starts before the checks, so both the request branch and the else branch must
        // stop it.
        iUserInfo.showLoading();
        Long userId = AppUtils.getUserId();
        // Requests only when the Authorization value is not the empty string and a user id exists.
        // An empty token, or userId 0, gives the "login expired" toast instead.
        if (!"".equals(tokenMap().get("Authorization")) && userId != 0) {
            RxHttpFactory.createRxHttpWithBaseUrl()
                    .addHeaders(tokenMap())
                    .createSApi(UserService.class)
                    .getUserInfo(userId)
                    .compose(Transformer.<UserBean>switchSchedulers())
                    .subscribe(new RxObserver<UserBean>() {
                        @Override
                        protected void onSuccess(UserBean response) {
                            iUserInfo.stopLoading();
                            iUserInfo.showUserInfo(response);
                        }

                        @Override
                        protected void onError(String error) {
                            iUserInfo.stopLoading();
                        }
                    });
        } else {
            iUserInfo.stopLoading();
            MessageUtil.showToast("登录已过时，请重新登录！");
        }
    }

    /**
     * 修改密码
     *
     * @param password
     */
    public void updatePassword(String password) {
        // The local password is changed only after the server accepts the new one. An error just
        // clears the loading state.
        iUserInfo.showLoading();
        RxHttpFactory.createRxHttpWithBaseUrl()
                .addHeaders(tokenMap())
                .createSApi(UserService.class)
                .updatePassword(password)
                .compose(Transformer.<String>switchSchedulers())
                .subscribe(new RxObserver<String>() {
                    @Override
                    protected void onError(String error) {
                        iUserInfo.stopLoading();
                    }

                    @Override
                    protected void onSuccess(String response) {
                        iUserInfo.stopLoading();
                        MessageUtil.showToast(response);
                        // The row is looked up by the "username" preference written at login, so
                        // the local password stays in step with the one the server accepted.
                        UserBean current = UserHelper.getsInstance().findUserByName(SpUtils.getInstance().getStringPref("username", ""));
                        current.setPassword(password);
                        UserHelper.getsInstance().updateUser(current);
                    }
                });
    }

    /**
     * 上传用户信息
     *
     * @param nickName
     */
    public void updateUserInfo(String nickName, String brief) {
        iUserInfo.showLoading();
        // The username is read when the call is made, and the success callback uses that captured
        // value to find the row.
        String username = SpUtils.getInstance().getStringPref("username", "");
        RxHttpFactory.createRxHttpWithBaseUrl()
                .addHeaders(tokenMap())
                .createSApi(UserService.class)
                .updateUserInfo(nickName, brief)
                .compose(Transformer.<String>switchSchedulers())
                .subscribe(new RxObserver<String>() {
                    @Override
                    protected void onError(String error) {
                        iUserInfo.stopLoading();
                    }

                    @Override
                    protected void onSuccess(String response) {
                        iUserInfo.stopLoading();
                        MessageUtil.showToast(response);
                        //修改数据库
                        UserBean current = UserHelper.getsInstance().findUserByName(username);
                        // Only brief and nickname are copied into the stored row. The server's
                        // response text is used only for the toast.
                        current.setBrief(brief);
                        current.setNickName(nickName);
                        UserHelper.getsInstance().updateUser(current);
                    }
                });
    }

    public void uploadAvatar(String path) {

        iUserInfo.showLoading();
        String username = SpUtils.getInstance().getStringPref("username", "");
        File file = new File(path);
        // The file is sent as multipart/form-data under the form field "avatar", using its own
        // file name.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("avatar", file.getName(), requestBody);
        RxHttpFactory.createRxHttpWithBaseUrl()
                .addHeaders(tokenMap())
                .createSApi(UserService.class)
                .avatar(part)
                .compose(Transformer.<String>switchSchedulers())
                .subscribe(new RxObserver<String>() {
                    @Override
                    protected void onSuccess(String response) {
                        iUserInfo.stopLoading();
                        // The response string is treated as the new icon value: it is shown in the
                        // view and saved as the user's icon.
                        iUserInfo.showAvatar(response);

                        //修改数据库
                        UserBean current = UserHelper.getsInstance().findUserByName(username);
                        current.setIcon(response);
                        UserHelper.getsInstance().updateUser(current);
                    }

                    @Override
                    protected void onError(String error) {
                        iUserInfo.stopLoading();
                    }
                });

    }

    public void getUserSignInfo() {
        // Returns silently when there is no token. userSign, by contrast, shows a toast in the
        // same case.
        if ("".equals(tokenMap().get("Authorization"))) {
            return;
        }
        RxHttpFactory.createRxHttpWithBaseUrl()
                .addHeaders(tokenMap())
                .createSApi(UserService.class)
                .getUserSignInfo()
                .compose(Transformer.<SignInfo>switchSchedulers())
                .subscribe(new RxObserver<SignInfo>() {
                    @Override
                    protected void onSuccess(SignInfo response) {
                        setSignInfoToDb(response);
                    }

                    @Override
                    protected void onError(String error) {
                        MessageUtil.showToast(error);
                    }
                });

    }

    /**
     * 保存签到信息到数据库
     */
    public void setSignInfoToDb(SignInfo response) {
        // Nothing is written for a null response, or when AppUtils reports user id 0.
        if (response == null) {
            return;
        }

        Long userId = AppUtils.getUserId();
        if (userId == 0) {
            return;
        }


        LovValueBean signIntegralBean = new LovValueBean();
        LovValueBean signDayBean = new LovValueBean();
        // Each code is a prefix plus the user id, so every user gets separate rows. For example,
        // user 42 gets "lov_sign_integral42" and "lov_sign_day42".
        signIntegralBean.setCode("lov_sign_integral" + userId);
        signIntegralBean.setUpdateTime(AppUtils.getTodayDate());
        signDayBean.setCode("lov_sign_day" + userId);
        signDayBean.setUpdateTime(AppUtils.getTodayDate());

        // An empty signDate means no sign-in record exists, so points and day count are both
        // stored as "0".
        if (TextUtils.isEmpty(response.getSignDate())) {
            //还没有签到信息，插入默认值 0
            signIntegralBean.setValue("0");
            signDayBean.setValue("0");
            //保存
            LovValueHelper.getsInstance().saveOrUpdate(signIntegralBean);
            LovValueHelper.getsInstance().saveOrUpdate(signDayBean);
        } else {
            // Points and day count are stored as strings, e.g. integral 15 becomes "15".
            signIntegralBean.setValue(response.getIntegral()+"");
            signDayBean.setValue(response.getSignDay()+"");
            LovValueHelper.getsInstance().saveOrUpdate(signIntegralBean);
            LovValueHelper.getsInstance().saveOrUpdate(signDayBean);
        }
        LovValueBean signBean = new LovValueBean();
        signBean.setCode("lov_user_sign" + userId);
        // The signed-today flag uses plain string equality between today's date and signDate, so
        // both must share one format. A match stores "1", anything else stores "0".
        if (AppUtils.getTodayDate().equals(response.getSignDate())) {
            // 数字1，代表已签到
            signBean.setValue("1");
        } else {
            // 数字0，代表未签到
            signBean.setValue("0");
        }
        signBean.setUpdateTime(AppUtils.getTodayDate());
        //保存
        LovValueHelper.getsInstance().saveOrUpdate(signBean);

    }

    /**
     * 签到
     *
     * @param currentDate
     */
    public boolean userSign(String currentDate) {
        // Returns false before any request when no token is present.
        if ("".equals(tokenMap().get("Authorization"))) {
            MessageUtil.showToast("登录已过时，请重新登录！");
            return false;
        }
        RxHttpFactory.createRxHttpWithBaseUrl()
                .addHeaders(tokenMap())
                .createSApi(UserService.class)
                .userSign(currentDate)
                .compose(Transformer.<SignInfo>switchSchedulers())
                .subscribe(new RxObserver<SignInfo>() {
                    @Override
                    protected void onSuccess(SignInfo response) {
                        if (response == null) {
                            MessageUtil.showToast("签到错误，请联系管理员");
                            return;
                        }
                        int signDay = response.getSignDay();
                        // The shown reward is capped at 7: day 3 shows 3 points and day 10 shows
                        // 7. This only affects the message; stored values come from the response.
                        if (signDay >= 7) {
                            MessageUtil.showToast("签到成功，获得" + 7 + "积分");
                        } else {
                            MessageUtil.showToast("签到成功，获得" + signDay + "积分");
                        }
                        // The local rows are refreshed before the view is notified, so
                        // onSignSuccess can read the new values.
                        setSignInfoToDb(response);
                        iUserInfo.onSignSuccess();
                    }

                    @Override
                    protected void onError(String error) {
                        MessageUtil.showToast(error);
                    }
                });

        // true only means a request was sent. The actual outcome arrives later through
        // onSignSuccess or the error toast.
        return true;
    }
}
