package com.teldalio.weyue.api;

import com.allen.library.bean.BaseData;
import com.teldalio.weyue.common.domain.UserInfoDto;
import com.teldalio.weyue.db.entity.UserBean;
import com.teldalio.weyue.model.AddEmailDto;
import com.teldalio.weyue.model.AppUpdateBean;
import com.teldalio.weyue.model.FeedbackItemDo;
import com.teldalio.weyue.model.SignInfo;
import com.teldalio.weyue.model.UserInfoBean;

import f5.f_2;

import o7.a_2;
import o7.c_2;
import o7.e_2;
import o7.l_2;
import o7.o_2;
import o7.p_2;
import o7.q;
import o7.t_2;

import okhttp3.MultipartBody;

/**
 * login sends its mobile argument under the key "username" and uses "auth_type", while the auth
 * code calls use "authType". Each key must be kept exactly as written. getUserInfo and
 * updateUserInfo share the path /api/teldalio/user/userinfo and differ only in their method
 * annotation, so editing one path leaves the other pointing at the old one. getSMSAuthCode and
 * getEmailAuthCode take the same userName and authType fields, where authType picks the purpose of
 * the code. avatar takes a ready-built okhttp3 MultipartBody.Part, so the caller sets the part's
 * form name and file content. updatePassword sends only the new password, while updatePWD carries
 * a whole UserInfoDto. allowDownBookLimit passes the user id explicitly.
 */
public interface UserService {

    /**
     * 用户登录
     *
     * @param mobile   用户名
     * @param password 密码
     * @return 登录结果
     */
    @o_2("/api/oauth/login")
    f_2<BaseData<UserBean>> login(@t_2("username") String mobile, @t_2("password") String password, @t_2("clientType") String clientType, @t_2("auth_type") String authType);


    /**
     * 登陆后获取用户信息
     *
     * @param userId 用户ID
     * @return 当前用户信息
     */
    @o7.f_2("/api/teldalio/user/userinfo")
    f_2<BaseData<UserBean>> getUserInfo(@t_2("userId") Long userId);

    /**
     * 根据名字获取短信验证码
     *
     * @param userName 用户名
     * @param authType 验证码类型
     */
    @o_2("/api/teldalio/user/getSMSAuthCode")
    @e_2
    f_2<BaseData<String>> getSMSAuthCode(@c_2("userName") String userName, @c_2("authType") Integer authType);

    /**
     * 根据名字获取邮件验证码
     *
     * @param userName 用户名
     * @param authType 验证码类型
     */
    @o_2("/api/teldalio/user/getEmailAuthCode")
    @e_2
    f_2<BaseData<String>> getEmailAuthCode(@c_2("userName") String userName, @c_2("authType") Integer authType);

    /**
     * 用户注册
     */
    @o_2("/api/teldalio/user/register")
    f_2<BaseData<UserInfoBean>> register(@a_2 UserInfoBean userInfoBean);

    /**
     * 修改密码
     */
    @e_2
    @p_2("/api/teldalio/user/password")
    f_2<BaseData<String>> updatePassword(@c_2("password") String password);

    /**
     * 信息更新
     */
    @e_2
    @p_2("/api/teldalio/user/userinfo")
    f_2<BaseData<String>> updateUserInfo(@c_2("nickName") String nickName, @c_2("brief") String brief);

    /**
     * 头像上传
     *
     * @param file 头像文件
     */
    @l_2
    @o_2("/api/teldalio/user/uploadavatar")
    f_2<BaseData<String>> avatar(@q MultipartBody.Part file);


    /**
     * android 用户反馈
     *
     * @param feedbackItemDo FeedbackItemDo
     * @return 用户反馈
     */
    @o_2("/api/teldalio/feedback/submitNewProblem")
    f_2<BaseData<FeedbackItemDo>> userFeddBack(@a_2 FeedbackItemDo feedbackItemDo);

    /**
     * 用户签到
     *
     * @param deviceId 设备ID
     */
    @o7.f_2("/api/teldalio/user/sign")
    f_2<BaseData<SignInfo>> userSign(@t_2("deviceId") String deviceId);

    /**
     * 获取用户签到信息
     */
    @o7.f_2("/api/teldalio/user/getUserSignInfo")
    f_2<BaseData<SignInfo>> getUserSignInfo();

    /**
     * 增加邮件
     *
     * @param emailDto 邮件推送地址
     * @return 邮件
     */
    @o_2("/api/teldalio/user/addEmail")
    f_2<BaseData<String>> addEmail(@a_2 AddEmailDto emailDto);

    /**
     * 校验验证码
     *
     * @param userName 用户名
     * @param authCode 验证码
     */
    @o_2("/api/teldalio/user/validateAuthCode")
    f_2<BaseData<String>> vilidateAuthCode(@t_2("userName") String userName, @t_2("authCode") String authCode);
    /**
     * 根据验证码修改密码
     *
     * @param body UserInfoDto
     */
    @o_2("/api/teldalio/user/updatePWDByAuth")
    f_2<BaseData<String>> updatePWD(@a_2 UserInfoDto body);

    /**
     * 获取APP更新信息
     */
    @o7.f_2("/api/teldalio/books/appupdate")
    f_2<BaseData<AppUpdateBean>> appUpdate();

    /**
     * 用户追更设置
     */
    @o_2("/api/teldalio/user/allowDownBookLimit")
    f_2<BaseData<String>> allowDownBookLimit(@t_2("userId") Long userId);

}
