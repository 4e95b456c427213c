/*
 * Shows toasts and MaterialDialog prompts, and counts network errors over time. The error count
 * and start time live in preferences, so they persist across calls. After enough errors in a short
 * window, the change-server dialog is shown; it stays silent for the rest of the day once the user
 * picks the do-not-remind button.
 */
package com.teldalio.weyue.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.teldalio.weyue.WYApplication;
import com.teldalio.weyue.view.activity.impl.LoginActivity;

import java.util.concurrent.TimeUnit;

public class MessageUtil {

    private static Toast toast;
    /**
     * Read once when the class loads, so WYApplication's context must be set before any method
     * here is first used.
     */
    private static Context appContext = WYApplication.getAppContext();


    /**
     * 检查网络报错次数（五分钟内网络报错达到五次，则提醒换网址）
     */
    public static void checkNetworkErrors(Context context) {
        // Any non-blank stored value turns this check off entirely.
        if (!AppTextUtils.isBlank(SpUtils.getInstance().getStringPref("REMIND_CHANGE_URL", null))) {
            // REMIND_CHANGE_URL 已有值时不检查
            return;
        }
        long errorCount = SpUtils.getInstance().getLongPref("NET_ERROR_COUNT", 0);
        long lastErrorTime = SpUtils.getInstance().getLongPref("NET_ERROR_TIME", 0);
        long currentTime = DateUtils.getCurrentTimeMillis();
        // The difference comes from DateUtils in minutes, so a window reset happens only once it
        // exceeds 5.
        if (lastErrorTime == 0 || DateUtils.getTimeDiff(currentTime, lastErrorTime, TimeUnit.MINUTES) > 5) {
            // 上次报错超过五分钟，或者没有报错记录，则次数清零
            SpUtils.getInstance().putLongAsync("NET_ERROR_COUNT", 0);
            SpUtils.getInstance().putLongAsync("NET_ERROR_TIME", DateUtils.getCurrentTimeMillis());
        } else {
            if (errorCount >= 5) {
                // 五分钟内达到五次报错，则提醒更换地址
                showChangeUrlDialog(context);
                SpUtils.getInstance().putLongAsync("NET_ERROR_COUNT", 0);
                SpUtils.getInstance().putLongAsync("NET_ERROR_TIME", DateUtils.getCurrentTimeMillis());
            } else{
                // 五分钟内不足五次报错，则报错次数加一
                SpUtils.getInstance().putLongAsync("NET_ERROR_COUNT", ++errorCount);
            }
        }

    }

    public static void showToastResource(int msg){
        showToast(appContext.getResources().getString(msg));
    }

    /**
     * 显示toast
     */
    public static void showToast(CharSequence msg) {
        try {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(appContext, msg, Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {
            // Creating a Toast throws on a thread without a Looper, so the fallback posts it to
            // the main thread; that toast is not stored and cannot be cancelled by the next call.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * 未登录提醒
     */
    public static void showLoginDialog(final Context context) {
        new MaterialDialog.Builder(context)
                .title("未登录")
                .content("您还未登录，现在是否登录？")
                .positiveText("是")
                .negativeText("否")

                .onPositive((dialog, which) -> goToLogin(context, dialog, which))
                .onNegative((dialog, which) -> dismissLoginDialog(dialog, which))
                .show();
    }

    private static void goToLogin(Context context, MaterialDialog dialog, DialogAction which) {
        context.startActivity(new Intent(context, LoginActivity.class));
        dialog.dismiss();
    }

    private static void dismissLoginDialog(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }
    public static void showConfirmDialog(String title, String msg, Context context) {
        new MaterialDialog.Builder(context)
                .title(title)
                .content(msg)
                .positiveText("确定")
                .onPositive((dialog, which) -> dismissConfirmDialog(dialog, which))
                .onNegative((dialog, which) -> dismissCancelDialog(dialog, which))
                .show();
    }

    private static void dismissConfirmDialog(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    private static void dismissCancelDialog(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    /**
     * 显示切换服务器地址的dialog
     */
    public static void showChangeUrlDialog(Context context) {
        if (context != null) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing() || activity.isDestroyed()) {
                    // Activity 已结束或已销毁时不弹窗
                    return;
                }
            }
            String notRemindToday = SpUtils.getInstance().getStringPref("NOT_REMIND_CHANGE_URL_TODAY", "");
            // Stores and compares the date string from DateUtils, so the reminder is suppressed
            // only until that string changes.
            if (DateUtils.getCurrentDate().equals(notRemindToday)) {
                return;
            }

            new MaterialDialog.Builder(context)
                    .title("切换服务器地址")
                    .content("系统检测到您用的服务器地址好像有问题，建议您去个人页面切换网络，路径：我的->网络异常切换地址")
                    .positiveText("知道啦~")
                    .negativeText("今日不再提醒~")
                    .onPositive((dialog, which) -> dismissChangeUrlDialog(dialog, which))
                    .onNegative((dialog, which) -> rememberNotRemindAndDismiss(dialog, which))
                    .show();
        }
    }

    private static void dismissChangeUrlDialog(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    private static void rememberNotRemindAndDismiss(MaterialDialog dialog, DialogAction which) {
        // Saves today's date so every later call on the same date returns early.
        SpUtils.getInstance().putStringAsync("NOT_REMIND_CHANGE_URL_TODAY", DateUtils.getCurrentDate());
        dialog.dismiss();
    }
}
