package com.teldalio.weyue.api;

import com.allen.library.bean.BaseData;
import com.teldalio.weyue.common.domain.UserInfoDto;
import com.teldalio.weyue.db.entity.UserBean;
import com.teldalio.weyue.model.AddEmailDto;
import com.teldalio.weyue.model.AppUpdateBean;
import com.teldalio.weyue.model.FeedbackItemDo;
import com.teldalio.weyue.model.SignInfo;
import com.teldalio.weyue.model.UserInfoBean;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;

import okhttp3.MultipartBody;
import retrofit2.http.GET;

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
    @POST("/api/oauth/login")
    @FormUrlEncoded
    Observable<BaseData<UserBean>> login(@Query("username") String mobile, @Field("password") String password, @Query("clientType") String clientType, @Query("auth_type") String authType);


    /**
     * 登陆后获取用户信息
     *
     * @param userId 用户ID
     * @return 当前用户信息
     */
    @GET("/api/teldalio/user/userinfo")
    Observable<BaseData<UserBean>> getUserInfo(@Query("userId") Long userId);

    /**
     * 根据名字获取短信验证码
     *
     * @param userName 用户名
     * @param authType 验证码类型
     */
    @POST("/api/teldalio/user/getSMSAuthCode")
    @FormUrlEncoded
    Observable<BaseData<String>> getSMSAuthCode(@Field("userName") String userName, @Field("authType") Integer authType);

    /**
     * 根据名字获取邮件验证码
     *
     * @param userName 用户名
     * @param authType 验证码类型
     */
    @POST("/api/teldalio/user/getEmailAuthCode")
    @FormUrlEncoded
    Observable<BaseData<String>> getEmailAuthCode(@Field("userName") String userName, @Field("authType") Integer authType);

    /**
     * 用户注册
     */
    @POST("/api/teldalio/user/register")
    Observable<BaseData<UserInfoBean>> register(@Body UserInfoBean userInfoBean);

    /**
     * 修改密码
     */
    @FormUrlEncoded
    @PUT("/api/teldalio/user/password")
    Observable<BaseData<String>> updatePassword(@Field("password") String password);

    /**
     * 信息更新
     */
    @FormUrlEncoded
    @PUT("/api/teldalio/user/userinfo")
    Observable<BaseData<String>> updateUserInfo(@Field("nickName") String nickName, @Field("brief") String brief);

    /**
     * 头像上传
     *
     * @param file 头像文件
     */
    @Multipart
    @POST("/api/teldalio/user/uploadavatar")
    Observable<BaseData<String>> avatar(@Part MultipartBody.Part file);


    /**
     * android 用户反馈
     *
     * @param feedbackItemDo FeedbackItemDo
     * @return 用户反馈
     */
    @POST("/api/teldalio/feedback/submitNewProblem")
    Observable<BaseData<FeedbackItemDo>> userFeddBack(@Body FeedbackItemDo feedbackItemDo);

    /**
     * 用户签到
     *
     * @param deviceId 设备ID
     */
    @GET("/api/teldalio/user/sign")
    Observable<BaseData<SignInfo>> userSign(@Query("deviceId") String deviceId);

    /**
     * 获取用户签到信息
     */
    @GET("/api/teldalio/user/getUserSignInfo")
    Observable<BaseData<SignInfo>> getUserSignInfo();

    /**
     * 增加邮件
     *
     * @param emailDto 邮件推送地址
     * @return 邮件
     */
    @POST("/api/teldalio/user/addEmail")
    Observable<BaseData<String>> addEmail(@Body AddEmailDto emailDto);

    /**
     * 校验验证码
     *
     * @param userName 用户名
     * @param authCode 验证码
     */
    @POST("/api/teldalio/user/validateAuthCode")
    Observable<BaseData<String>> vilidateAuthCode(@Query("userName") String userName, @Query("authCode") String authCode);
    /**
     * 根据验证码修改密码
     *
     * @param body UserInfoDto
     */
    @POST("/api/teldalio/user/updatePWDByAuth")
    Observable<BaseData<String>> updatePWD(@Body UserInfoDto body);

    /**
     * 获取APP更新信息
     */
    @GET("/api/teldalio/books/appupdate")
    Observable<BaseData<AppUpdateBean>> appUpdate();

    /**
     * 用户追更设置
     */
    @POST("/api/teldalio/user/allowDownBookLimit")
    Observable<BaseData<String>> allowDownBookLimit(@Query("userId") Long userId);

}
