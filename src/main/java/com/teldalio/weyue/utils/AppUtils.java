/*
 * Static helpers for the device id, current date strings, the logged-in user's id and role, status
 * bar height, and sorting an account string into phone or email. The device id and user records
 * come from database helpers. SharedPreferences, read through SpUtils, serves as a cache that is
 * filled the first time a value is missing.
 */
package com.teldalio.weyue.utils;

import android.content.Context;

import com.teldalio.weyue.db.entity.LovValueBean;
import com.teldalio.weyue.db.entity.UserBean;
import com.teldalio.weyue.db.helper.LovValueHelper;
import com.teldalio.weyue.db.helper.UserHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 工具类
 * 提供应用程序中常用的工具方法，包括设备ID获取、时间日期处理、用户角色判断等功能
 */
public class AppUtils {
    // 手机号码正则表达式
    private static String phoneRegex = "^((13[0-9])|(14[5,7,9])|(15[^4])|(18[0-9])|(17[0,1,3,5,6,7,8]))\\d{8}$";
    // 邮箱正则表达式
    private static String emailRegex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";

    /**
     * 获取设备唯一标识
     * 如果数据库中存在则返回，否则生成新的UUID并保存到数据库
     *
     * @return 设备唯一标识
     */
    public static String getDeviceId() {
        String deviceId = "";
        //从数据库获取
        LovValueBean lovValueBean = LovValueHelper.getsInstance().getLovValueByCode("LOV_DEVICE_ID");
        // A stored non-empty value wins. Otherwise a random UUID without dashes (32 hex
        // characters) is generated and saved under the same code, so later calls return the same
        // id.
        if (lovValueBean != null && !"".equals(lovValueBean.getValue())) {
            deviceId = lovValueBean.getValue();
        } else {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            lovValueBean = new LovValueBean();
            lovValueBean.setValue(deviceId);
            lovValueBean.setCode("LOV_DEVICE_ID");
            LovValueHelper.getsInstance().saveOrUpdate(lovValueBean);
        }
        return deviceId;
    }

    /**
     * 获取当前日期
     *
     * @return 当前日期，格式为yyyy-MM-dd
     */
    public static String getTodayDate() {
        // A new formatter is made on each call because SimpleDateFormat isn't thread-safe; the
        // output uses the default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    /**
     * 获取当前日期和时间
     *
     * @return 当前日期和时间，格式为yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentDateTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    /**
     * 获取当前登录用户的角色ID
     * 优先从SharedPreferences获取，如果没有则从数据库获取
     *
     * @return 用户角色ID
     */
    public static Long getRole() {
        // Zero means "not cached". The role is then looked up by the stored username and written
        // back asynchronously. If no user matches, 0 is returned and nothing is cached, so the
        // lookup runs again on the next call.
        Long role = SpUtils.getInstance().getLongPref("role", 0L);
        if (role == 0) {
            String username = SpUtils.getInstance().getStringPref("username", "");
            UserBean userBean = UserHelper.getsInstance().findUserByName(username);
            if (userBean == null) {
                return 0L;
            }
            role = userBean.getRole();
            SpUtils.getInstance().putLongAsync("role", role);
        }

        return role;
    }

    /**
     * 获取状态栏高度
     *
     * @param context 上下文
     * @return 状态栏高度（像素）
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Reads the framework's status_bar_height dimension by name; 0 is returned when that
        // resource id is not found.
        int resourceId = context.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 获取当前登录用户的ID
     * 优先从SharedPreferences获取，如果没有则从数据库获取
     *
     * @return 用户ID
     */
    public static Long getUserId() {
        // Same lazy caching as getRole, under the "userId" key.
        Long userId = SpUtils.getInstance().getLongPref("userId", 0L);
        if (userId == 0) {
            String username = SpUtils.getInstance().getStringPref("username", "");
            UserBean userBean = UserHelper.getsInstance().findUserByName(username);
            if (userBean == null) {
                return 0L;
            }
            userId = userBean.getUserId();
            SpUtils.getInstance().putLongAsync("userId", userId);
        }
        return userId;
    }

    /**
     * 检查用户是否已登录
     *
     * @return true表示已登录，false表示未登录
     */
    public static boolean isLoggedIn() {
        // Logged in here only means a non-empty access_token is stored; the token itself is not
        // checked.
        String cookie = SpUtils.getInstance().getStringPref("access_token", "");
        if (!"".equals(cookie) && null != cookie) {
            return true;
        }
        return false;
    }

    /**
     * 根据输入内容判断账号类型（手机号或邮箱）
     * 优先使用自定义的正则表达式，如果没有则使用默认的
     *
     * @param input 输入的账号
     * @return 账号类型：0-未知，1-手机号，2-邮箱
     */
    public static int getAccountType(String input) {
        // 尝试从SharedPreferences中获取自定义的手机号正则表达式
        String phoneReg = SpUtils.getInstance().getStringPref("PHONE_REG", null);
        // A stored PHONE_REG or EMAIL_REG replaces the static pattern, and the replacement stays
        // in that field for later calls.
        if (phoneReg != null) {
            phoneRegex = phoneReg;
        }
        // 尝试从SharedPreferences中获取自定义的邮箱正则表达式
        String emailReg = SpUtils.getInstance().getStringPref("EMAIL_REG", null);
        if (emailReg != null) {
            emailRegex = emailReg;
        }
        // 编译手机号正则表达式并匹配输入
        Pattern phonePattern = Pattern.compile(phoneRegex);
        // Pattern.matches requires the whole input to match. By default a phone number is 11
        // digits starting with one of the listed prefixes, such as 13 or 18. Phone is tried before
        // email, and input must be non-null.
        if (Pattern.matches(phoneRegex, input)) {
            return 1;
        }
        // 编译邮箱正则表达式并匹配输入
        Pattern emailPattern = Pattern.compile(emailRegex);
        if (Pattern.matches(emailRegex, input)) {
            return 2;
        }
        return 0;
    }
}
