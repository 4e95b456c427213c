/*
 * Brings the app up to the server's version. It compares the server's versionCode with the
 * installed one. If the FORCE_UPDATE_* preferences still point at a matching package, that file is
 * reused; otherwise the package is downloaded in the background and the user is then asked to
 * install it. saveForceUpdateState writes the preferences after a finished download, and
 * clearForceUpdateState wipes them once the saved version is installed, stale or its file is gone.
 * The usual path is checkUpdate, then tryShowExistingApk or downloadApk, then showInstallDialog,
 * then installApk. showPendingForceUpdate rebuilds the install prompt from the preferences alone.
 */
package com.teldalio.weyue.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.allen.library.download.DownloadObserver;
import com.teldalio.weyue.WYApplication;
import com.teldalio.weyue.model.AppUpdateBean;

import io.reactivex.disposables.Disposable;

import java.io.File;

public class ApkUpdateManager {
    /**
     * Created on the first getInstance call and then reused, so the disposable and dialog fields
     * below are shared by every caller.
     */
    public static ApkUpdateManager instance;
    /**
     * Holds only the non-cancelable forced install dialog, so showInstallDialog can skip opening a
     * second one while it is showing; install-now and clearForceUpdateState drop the reference.
     */
    private MaterialDialog dialog;
    /**
     * Non-null and not disposed while a download runs; downloadApk refuses to start another in
     * that case, and the observer sets it back to null on error or on completion.
     */
    Disposable disposable;

    // 检查更新：已是最新则清理，已有安装包则提示安装，否则后台下载
    public void checkUpdate(Context context, AppUpdateBean appUpdateBean) {
        if (appUpdateBean == null) {
            return;
        }

        int targetVersionCode = appUpdateBean.getVersioncode();
        // Returns 0 when the application's PackageInfo is missing, so any positive target version
        // then counts as newer.
        int currentVersionCode = getCurrentVersionCode();

        // 已安装或更新，清理标记
        if (currentVersionCode >= targetVersionCode) {
            clearForceUpdateState();
            return;
        }

        // 已有安装包，直接弹安装
        if (tryShowExistingApk(context, appUpdateBean)) {
            return;
        }

        // 无安装包，后台下载
        downloadApk(context, appUpdateBean.getDownloadurl(), appUpdateBean);
    }

    // 检查是否有已下载但未安装的强制更新包，有则弹出安装提示
    public boolean showPendingForceUpdate(Context context) {
        // Runs first so a package for a version that is already installed wipes the state instead
        // of being offered again.
        clearIfAlreadyInstalled();

        SpUtils sp = SpUtils.getInstance();
        // The pending flag is saved as the bean's force setting, so packages downloaded for
        // optional updates keep their path and version but are not re-offered here.
        if (!sp.getBooleanPref("FORCE_UPDATE_PENDING", false)) {
            return false;
        }

        String apkPath = sp.getStringPref("FORCE_UPDATE_APK_PATH", "");
        int version = sp.getIntPref("FORCE_UPDATE_VERSION", 0);
        String content = sp.getStringPref("FORCE_UPDATE_CONTENT", "");

        // A version of 0 or an empty path is what clearForceUpdateState leaves behind, so this
        // state is treated as nothing pending.
        if (apkPath == null || apkPath.isEmpty() || version <= 0) {
            clearForceUpdateState();
            return false;
        }

        File apkFile = new File(apkPath);
        if (!isValidApk(apkFile)) {
            clearForceUpdateState();
            return false;
        }

        // Only the fields the install dialog reads are rebuilt; the download URL is not stored, so
        // this prompt can only install, not re-download.
        AppUpdateBean bean = new AppUpdateBean();
        bean.setNeedForce("Y");
        bean.setVersioncode(version);
        bean.setContent(content != null ? content : "");

        showInstallDialog(context, context.getApplicationContext(), bean, apkFile);
        return true;
    }

    /**
     * Returns true only when a saved file for exactly the server's version exists, is non-empty
     * and does not report a different versionCode; every rejected case wipes the saved state so
     * the caller downloads again.
     */
    private boolean tryShowExistingApk(Context context, AppUpdateBean bean) {
        // 已安装直接清理
        clearIfAlreadyInstalled();

        int targetVersion = bean.getVersioncode();
        int savedVersion = SpUtils.getInstance().getIntPref("FORCE_UPDATE_VERSION", 0);

        // A saved version of 0 means nothing was ever recorded or it was cleared.
        if (savedVersion <= 0) {
            return false;
        }

        // SP 版本与当前检查版本不一致，清理并重新下载
        if (savedVersion != targetVersion) {
            Log.w("teldalio", "tryShowExistingApk: SP version " + savedVersion + " != server " + targetVersion + ", clear and re-download");
            String oldPath = SpUtils.getInstance().getStringPref("FORCE_UPDATE_APK_PATH", "");
            clearForceUpdateState();
            deleteApkQuietly(oldPath);
            return false;
        }

        String apkPath = SpUtils.getInstance().getStringPref("FORCE_UPDATE_APK_PATH", "");
        if (apkPath == null || apkPath.isEmpty()) {
            clearForceUpdateState();
            return false;
        }

        File apkFile = new File(apkPath);
        if (!isValidApk(apkFile)) {
            clearForceUpdateState();
            return false;
        }

        // 解析 APK versionCode 二次校验
        int apkVersionCode = readApkVersionCode(context, apkFile);
        // A result of -1 means the archive could not be parsed; that case skips this check and the
        // file is still offered.
        if (apkVersionCode > 0 && apkVersionCode != targetVersion) {
            Log.w("teldalio", "tryShowExistingApk: apk versionCode " + apkVersionCode + " != target " + targetVersion + ", clear and re-download");
            clearAndDeleteApk(apkFile);
            return false;
        }

        // Replaces the saved changelog with the server's text so a later showPendingForceUpdate
        // shows the current notes.
        if (bean.getContent() != null) {
            SpUtils.getInstance().putStringAsync("FORCE_UPDATE_CONTENT", bean.getContent());
        }
        showInstallDialog(context, context.getApplicationContext(), bean, apkFile);
        return true;
    }


    /**
     * Starts at most one download at a time. It first removes files left from another version or
     * an earlier attempt at this one. On completion it records the package and prompts for
     * install; on failure it offers a retry dialog.
     */
    private void downloadApk(Context context, String downloadUrl, final AppUpdateBean appUpdateBean) {
        if (disposable != null && !disposable.isDisposed()) {
            MessageUtil.showToast("新版本正在后台下载");
            return;
        }
        // The application context outlives the calling Activity and is what installApk later uses
        // to start the installer.
        final Context appContext = context.getApplicationContext();
        MessageUtil.showToast("正在后台下载新版本，完成后提醒安装");

        // 切换版本时，清理旧数据
        String oldPath = SpUtils.getInstance().getStringPref("FORCE_UPDATE_APK_PATH", "");
        int oldVersion = SpUtils.getInstance().getIntPref("FORCE_UPDATE_VERSION", 0);
        // When the target version changed, the previous version's record and file are dropped
        // before the new download starts.
        if (oldVersion != appUpdateBean.getVersioncode()) {
            clearForceUpdateState();
            deleteApkQuietly(oldPath);
        }

        // 删除该版本可能已存在的缓存（重新下载）
        deleteApkQuietly(resolveApkPath(appUpdateBean.getFileName()));

        // The request URL is the configured base address with the server-given relative path
        // appended.
        FileDownloader.downloadFile(AppConstants.baseDir + downloadUrl)
                .subscribe(new DownloadObserver(appUpdateBean.getFileName()) {
                    @Override
                    protected void getDisposable(Disposable disposable) {
                        ApkUpdateManager.this.disposable = disposable;
                    }

                    @Override
                    protected void onError(String e) {
                        // Cleared before anything else so that a retry can start a new download.
                        ApkUpdateManager.this.disposable = null;
                        Log.e("teldalio", "updateDownload onError: " + e);
                        // runOnUiThread2 runs the task directly when the context is not an
                        // Activity.
                        runOnUiThread2(context, () -> retryDownload(context, appUpdateBean));
                    }

                    @Override
                    protected void onSuccess(long currentSize, long totalSize, float progress, boolean isComplete, String apkPath) {
                        // The observer is called repeatedly with progress; only the final call
                        // with isComplete set continues.
                        if (!isComplete) {
                            return;
                        }
                        ApkUpdateManager.this.disposable = null;
                        File apkFile = new File(apkPath);
                        // A missing or zero-length file counts as a failed download.
                        if (!isValidApk(apkFile)) {
                            runOnUiThread2(context, () -> onFileMissing(appUpdateBean, context));
                            return;
                        }
                        // Saved before the dialog so the package can be found again by
                        // tryShowExistingApk or showPendingForceUpdate if the user leaves without
                        // installing.
                        saveForceUpdateState(apkFile, appUpdateBean);
                        runOnUiThread2(context, () -> installDownloaded(context, appContext, appUpdateBean, apkFile));
                    }

                    private void retryDownload(Context context, final AppUpdateBean appUpdateBean) {
                        showRetryDialog(context, appUpdateBean);
                    }

                    private void onFileMissing(final AppUpdateBean appUpdateBean, Context context) {
                        MessageUtil.showToast("安装包不存在，请稍后重试");
                        // For an optional update the toast is the only feedback; a forced update
                        // keeps offering a retry.
                        if (appUpdateBean.isNeedForce()) {
                            showRetryDialog(context, appUpdateBean);
                        }
                    }

                    private void installDownloaded(Context context, Context appContext, AppUpdateBean appUpdateBean, File apkFile) {
                        showInstallDialog(context, appContext, appUpdateBean, apkFile);
                    }
                });
    }

    /**
     * 保存更新状态到 SP，持久化待安装状态
     * <p>
     * 字段说明：
     * FORCE_UPDATE_PENDING  - 是否为强制更新包
     * FORCE_UPDATE_APK_PATH - APK 下载路径，安装时找到它
     * FORCE_UPDATE_VERSION  - 目标 versionCode，用于判断是否已安装最新版本
     * FORCE_UPDATE_CONTENT  - 更新日志
     */
    private void saveForceUpdateState(File apkFile, AppUpdateBean appUpdateBean) {
        SpUtils sp = SpUtils.getInstance();
        sp.putBooleanAsync("FORCE_UPDATE_PENDING", appUpdateBean.isNeedForce());
        sp.putStringAsync("FORCE_UPDATE_APK_PATH", apkFile.getAbsolutePath());
        sp.putIntAsync("FORCE_UPDATE_VERSION", appUpdateBean.getVersioncode());
        sp.putStringAsync("FORCE_UPDATE_CONTENT", appUpdateBean.getContent() == null ? "" : appUpdateBean.getContent());
    }

    /**
     * Resets the keys to the values that the readers above treat as nothing saved: false, empty
     * strings and version 0.
     */
    private void clearForceUpdateState() {
        SpUtils sp = SpUtils.getInstance();
        sp.putBooleanAsync("FORCE_UPDATE_PENDING", false);
        sp.putStringAsync("FORCE_UPDATE_APK_PATH", "");
        sp.putIntAsync("FORCE_UPDATE_VERSION", 0);
        sp.putStringAsync("FORCE_UPDATE_CONTENT", "");
        // This only forgets the reference and does not dismiss a showing dialog, so the next
        // forced prompt is no longer blocked by it.
        dialog = null;
    }

    private void clearAndDeleteApk(File apkFile) {
        clearForceUpdateState();
        if (apkFile != null) {
            deleteApkQuietly(apkFile.getAbsolutePath());
        }
    }

    /**
     * Wipes the saved state once the installed versionCode reaches the saved one; for example,
     * saved 13 and installed 13 clears it, while installed 12 keeps it.
     */
    private void clearIfAlreadyInstalled() {
        int savedVersion = SpUtils.getInstance().getIntPref("FORCE_UPDATE_VERSION", 0);
        if (savedVersion <= 0) {
            return;
        }
        int currentVersion = getCurrentVersionCode();
        if (currentVersion >= savedVersion) {
            clearForceUpdateState();
        }
    }

    private boolean isValidApk(File apkFile) {
        // Only checks that a non-empty regular file exists; its contents are not inspected here.
        return apkFile != null && apkFile.exists() && apkFile.isFile() && apkFile.length() > 0;
    }

    /**
     * For example, a saved path of /d/v12.apk and a file name of v13.apk gives /d/v13.apk; an
     * empty result means no guess was possible.
     */
    private String resolveApkPath(String fileName) {
        if (fileName == null || fileName.isEmpty()) {
            return "";
        }
        String saved = SpUtils.getInstance().getStringPref("FORCE_UPDATE_APK_PATH", "");
        if (saved != null && !saved.isEmpty()) {
            File parentDir = new File(saved).getParentFile();
            if (parentDir != null) {
                return new File(parentDir, fileName).getAbsolutePath();
            }
        }
        return "";
    }

    /**
     * Empty paths are ignored; the boolean from delete is not checked, and only exceptions are
     * logged.
     */
    private void deleteApkQuietly(String apkPath) {
        if (apkPath == null || apkPath.isEmpty()) {
            return;
        }
        try {
            File apkFile = new File(apkPath);
            if (apkFile.exists() && apkFile.isFile()) {
                apkFile.delete();
            }
        } catch (Exception e) {
            Log.w("teldalio", "deleteApkQuietly: " + apkPath, e);
        }
    }

    private int getCurrentVersionCode() {
        PackageInfo info = WYApplication.packageInfo;
        return info != null ? info.versionCode : 0;
    }

    /**
     * Reads the versionCode recorded inside the archive itself, returning -1 when the file is
     * missing or cannot be parsed.
     */
    private int readApkVersionCode(android.content.Context context, File apkFile) {
        if (context == null || apkFile == null || !apkFile.exists()) {
            return -1;
        }
        try {
            String path = apkFile.getAbsolutePath();
            android.content.pm.PackageManager pm = context.getPackageManager();
            PackageInfo pkgInfo = pm.getPackageArchiveInfo(path, 0);
            if (pkgInfo == null) {
                Log.w("teldalio", "readApkVersionCode: getPackageArchiveInfo null for " + path);
                return -1;
            }
            if (pkgInfo.applicationInfo != null) {
                // Points the ApplicationInfo at the archive file, which the platform needs before
                // loading resources from an uninstalled package.
                pkgInfo.applicationInfo.sourceDir = path;
                pkgInfo.applicationInfo.publicSourceDir = path;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // On API 28 and above the long value also carries the major version in its upper
                // 32 bits, and the cast keeps only the lower 32.
                return (int) pkgInfo.getLongVersionCode();
            }
            return pkgInfo.versionCode;
        } catch (Exception e) {
            Log.e("teldalio", "readApkVersionCode", e);
            return -1;
        }
    }

    public static ApkUpdateManager getInstance() {
        if (instance == null) {
            instance = new ApkUpdateManager();
        }
        return instance;
    }

    /**
     * Download callbacks may arrive off the main thread, so an Activity posts the task to its UI
     * thread; any other context runs it on the calling thread.
     */
    private void runOnUiThread2(Context context, Runnable runnable) {
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(runnable);
        } else {
            runnable.run();
        }
    }



    private void showRetryDialog(Context context, final AppUpdateBean appUpdateBean) {
        // A dialog needs a live Activity window, so otherwise only a toast is shown and no retry
        // is offered.
        if (!isActivityAlive(context)) {
            MessageUtil.showToast("新版本下载失败，请稍后重试");
            return;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .title("下载失败")
                .content("新版本下载失败，请稍后重试")
                .positiveText("重试")
                .onPositive((dialog1, which) -> onRetryClicked(context, appUpdateBean, dialog1, which));

        // A forced update gets no cancel button and cannot be closed with back or by touching
        // outside, leaving retry as the only exit.
        if (appUpdateBean.isNeedForce()) {
            Dialog d = builder.show();
            d.setCanceledOnTouchOutside(false);
            d.setCancelable(false);
        } else {
            builder.negativeText("取消").onNegative(ApkUpdateManager::onCancelClicked).show();
        }
    }

    /**
     * Forced updates get a non-cancelable prompt shown at most once at a time; optional ones get a
     * prompt with a later button. Without a live Activity a forced update starts the installer
     * directly, while an optional one only shows a toast.
     */
    private void showInstallDialog(Context context, Context appContext, AppUpdateBean appUpdateBean, File apkFile) {
        if (!isActivityAlive(context)) {
            MessageUtil.showToast("新版本已经下载完成，只需安装即可");
            if (appUpdateBean.isNeedForce()) {
                installApk(appContext, apkFile);
            }
            return;
        }
        // Prevents stacking several forced prompts when the check runs again while one is still
        // showing.
        if (appUpdateBean.isNeedForce() && dialog != null && dialog.isShowing()) {
            return;
        }
        final String message = "新版本已经下载完成，只需安装即可。\n本次更新内容：\n" + (appUpdateBean.getContent() == null ? "" : appUpdateBean.getContent());
        // Forced updates block back and outside touches, whereas the optional prompt below only
        // blocks outside touches.
        if (appUpdateBean.isNeedForce()) {
            MaterialDialog installDialog = new MaterialDialog.Builder(context)
                    .title("新版本已下载完成，是否立即安装")
                    .titleColor(Color.RED)
                    .content(message)
                    .positiveText("立即安装")
                    .onPositive((dialog1, which) -> onInstallNowClicked(appContext, apkFile, dialog1, which))
                    .show();
            installDialog.setCanceledOnTouchOutside(false);
            installDialog.setCancelable(false);
            dialog = installDialog;
        } else {
            new MaterialDialog.Builder(context)
                    .title("新版本已下载完成，是否立即安装")
                    .titleColor(Color.RED)
                    .content(message)
                    .positiveText("立即安装")
                    .onPositive((dialog1, which) -> onInstallLaterClicked(appContext, apkFile, dialog1, which))
                    .negativeText("稍后")
                    .onNegative(ApkUpdateManager::onDismissClicked)
                    .show()
                    .setCanceledOnTouchOutside(false);
        }
    }

    private void onRetryClicked(Context context, final AppUpdateBean appUpdateBean, MaterialDialog dialog1, DialogAction which) {
        dialog1.dismiss();
        // disposable was already cleared by onError, so this starts a fresh download rather than
        // hitting the already-downloading toast.
        downloadApk(context, appUpdateBean.getDownloadurl(), appUpdateBean);
    }

    private static void onCancelClicked(MaterialDialog dialog1, DialogAction which) {
        dialog1.dismiss();
    }

    private void onInstallNowClicked(Context appContext, File apkFile, MaterialDialog dialog1, DialogAction which) {
        dialog1.dismiss();
        // Released so that, if the user backs out of the installer, a later check can show the
        // forced prompt again.
        dialog = null;
        installApk(appContext, apkFile);
    }

    private void onInstallLaterClicked(Context appContext, File apkFile, MaterialDialog dialog1, DialogAction which) {
        dialog1.dismiss();
        installApk(appContext, apkFile);
    }

    private static void onDismissClicked(MaterialDialog dialog1, DialogAction which) {
        dialog1.dismiss();
    }

    private boolean isActivityAlive(Context context) {
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        // isDestroyed exists only from API 17, so on older versions only isFinishing is checked.
        return !activity.isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed());
    }

    /**
     * 调起系统安装界面。
     * <p>
     * 7.0+ 使用 FileProvider + FLAG_GRANT_READ_URI_PERMISSION，
     * 由系统安装器读取 APK 文件。
     */
    private void installApk(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the context here is the application context, not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // From API 24 a file URI passed in an Intent throws FileUriExposedException, so a content
        // URI is used instead; the authority must match the FileProvider declared in the manifest.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            // FLAG_GRANT_READ_URI_PERMISSION 给系统安装器读权限
            Uri apkUri = FileProvider.getUriForFile(context, "com.teldalio.weyue.FileProvider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile),
                    "application/vnd.android.package-archive");
        }
        try {
            // Failures to start the installer are logged and reported with a toast instead of
            // being thrown.
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e("teldalio", "installApk", e);
            MessageUtil.showToast("无法打开安装页面");
        }
    }
}
