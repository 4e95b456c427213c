/*
 * Downloads the selected Sherpa-onnx TTS model as a zip archive over OkHttp, writes it to a
 * temporary file in the cache directory, extracts it into the engine's model base directory, and
 * then has the engine verify and record the install. startDownload drives this path
 * asynchronously: the OkHttp callback thread runs downloadToFile, then unzipModel, then the engine
 * check. The isDownloading flag is shared by all these steps, and each success or failure path
 * shown clears it. Progress, success and error reach the caller only through the main-thread
 * Handler, so DownloadCallback methods run on the UI thread.
 */
package com.teldalio.weyue.tts.sherpa;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.teldalio.weyue.WYApplication;
import com.teldalio.weyue.utils.AppUtils;
import com.teldalio.weyue.utils.LogUtils;
import com.teldalio.weyue.utils.SpUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sherpa-onnx 模型下载管理器
 * <p>
 * 负责下载模型 zip 压缩包，并解压到模型基础目录。
 * </p>
 */
public class ModelDownloadManager {
    private static final String TAG = "ModelDownloadManager";
    /**
     * Default base URL. A stored sherpa_down_url preference overrides it, and the model's zip file
     * name is appended to whichever value is used.
     */
    private static final String MODEL_DOWNLOAD_BASE_URL = "http://203.0.113.10/down2/";
    private static final int BUFFER_SIZE = 8192;

    /**
     * 下载进度回调接口
     */
    public interface DownloadCallback {
        /** 下载进度更新，percent 范围 0-100 */
        void onProgress(int percent, long downloadedBytes, long totalBytes);
        /** 下载成功完成 */
        void onSuccess();
        /** 下载失败 */
        void onError(String error);
    }

    /**
     * The application context is kept so the manager does not hold on to the Context passed in.
     */
    private final Context context;
    /**
     * Every callback delivery is posted through this Handler.
     */
    private final Handler mainHandler;
    private OkHttpClient client;
    /**
     * Holds the most recently enqueued call so that cancelDownload can cancel it.
     */
    private Call currentCall;
    /**
     * Set on the calling thread and cleared from the OkHttp callback thread. It rejects a second
     * startDownload while one is running.
     */
    private boolean isDownloading = false;

    public ModelDownloadManager(Context context) {
        this.context = context.getApplicationContext();
        this.mainHandler = new Handler(Looper.getMainLooper());

        // OkHttp's read timeout limits the idle time between reads rather than the whole transfer,
        // so a large zip can take longer than five minutes if data keeps arriving.
        this.client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /**
     * 检查当前是否需要下载模型。
     * <p>
     * 当模型文件不存在或存储版本号与当前配置的版本不一致时，返回 true。
     * </p>
     */
    public boolean needsDownload() {
        SherpaTtsModel selected = SherpaTtsModel.getSelected();
        SherpaOnnxTtsEngine engine = SherpaOnnxTtsEngine.getInstance(context);

        // Missing files alone force a download. Only when the files are present is the stored
        // version compared, for example stored "1" against a model version "2" returns true.
        if (!engine.isModelDownloaded(selected)) return true;

        String versionKey = SherpaOnnxTtsEngine.getVersionKey(selected);
        String savedVersion = SpUtils.getInstance().getStringPref(versionKey, "");
        return !selected.getVersion().equals(savedVersion);
    }

    /**
     * 开始下载模型 zip 并解压。
     *
     * @param callback 进度回调
     */
    public void startDownload(final DownloadCallback callback) {
        // A repeated call is answered with onError and leaves the running download untouched.
        if (isDownloading) {
            callbackError(callback, "正在下载中，请稍候");
            return;
        }

        // Set before enqueueing so that a call made right after this one already sees it.
        isDownloading = true;
        // Captured once, so the later check and markModelDownloaded apply to this model even if
        // the selection changes meanwhile.
        final SherpaTtsModel model = SherpaTtsModel.getSelected();
        final String downloadUrl = getModelDownloadUrl(model);

        LogUtils.info("开始下载 Sherpa 模型: " + downloadUrl);

        // 构建带认证头的请求
        Request request = new Request.Builder()
                .url(downloadUrl)
                .addHeader("Authorization", SpUtils.getInstance().getStringPref("access_token", ""))
                .addHeader("app-type", "Android")
                .addHeader("version", String.valueOf(WYApplication.packageInfo.versionCode))
                .addHeader("userId", String.valueOf(AppUtils.getUserId()))
                .addHeader("deviceId", AppUtils.getDeviceId())
                .build();

        currentCall = client.newCall(request);
        // enqueue runs the callbacks on an OkHttp worker thread, so the file and zip work below
        // stays off the main thread.
        currentCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp also reports a call cancelled before the response through onFailure.
                isDownloading = false;
                Log.e(TAG, "下载失败: " + e.getMessage());
                callbackError(callback, "网络错误: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    isDownloading = false;
                    callbackError(callback, "服务器错误: " + response.code());
                    // The response is closed here because the try/finally that closes the body is
                    // never reached on this path.
                    response.close();
                    return;
                }

                ResponseBody body = response.body();
                if (body == null) {
                    isDownloading = false;
                    callbackError(callback, "响应体为空");
                    return;
                }

                try {
                    // contentLength is -1 when the server sends no length. downloadToFile then
                    // posts no intermediate progress.
                    long totalBytes = body.contentLength();

                    // 下载到临时文件
                    File tempZip = new File(context.getCacheDir(), "sherpa_model_temp.zip");
                    boolean downloadSuccess = downloadToFile(body.byteStream(), tempZip, totalBytes, callback);

                    // downloadToFile has already posted the error and cleared the flag, so this
                    // branch only removes the partial file.
                    if (!downloadSuccess) {
                        tempZip.delete();
                        return;
                    }

                    // 通知下载完成（即将解压）
                    callbackProgress(callback, 100, totalBytes, totalBytes);

                    // 解压 zip 文件到模型基础目录
                    boolean unzipSuccess = unzipModel(tempZip, callback, model);
                    // The temporary zip is deleted whether or not extraction succeeded.
                    tempZip.delete();

                    // When extraction fails, unzipModel has already posted the error and cleared
                    // the flag, so nothing else is sent.
                    if (unzipSuccess) {
                        SherpaOnnxTtsEngine engine = SherpaOnnxTtsEngine.getInstance(context);
                        // The engine re-checks the installed files. An archive with a different
                        // layout fails here even though extraction succeeded.
                        if (!engine.isModelDownloaded(model)) {
                            isDownloading = false;
                            Log.e(TAG, "模型文件校验失败: " + model.getDisplayName());
                            callbackError(callback, "模型文件不完整或目录结构不匹配");
                            return;
                        }

                        // The install is recorded before onSuccess is posted, so a needsDownload
                        // call made from the callback sees the new state.
                        engine.markModelDownloaded(model);
                        isDownloading = false;
                        callbackSuccess(callback);
                    }

                } catch (Exception e) {
                    // Catches runtime exceptions from the steps above, which the helpers'
                    // IOException handlers do not cover.
                    isDownloading = false;
                    Log.e(TAG, "处理下载内容失败: " + e.getMessage(), e);
                    callbackError(callback, "处理下载内容失败: " + e.getMessage());
                } finally {
                    // Closing the body releases the connection on every path after the null check.
                    body.close();
                }
            }
        });
    }

    /**
     * 取消当前下载
     */
    public void cancelDownload() {
        // A cancel during the body read makes the read throw, which surfaces as the write-failure
        // error from downloadToFile.
        if (currentCall != null && !currentCall.isCanceled()) {
            currentCall.cancel();
        }
        // Cleared at once, so a new startDownload is accepted before the cancelled call's callback
        // finishes.
        isDownloading = false;
    }

    /**
     * 是否正在下载
     */
    public boolean isDownloading() {
        return isDownloading;
    }

    /**
     * 将输入流写入文件，同时回调下载进度
     */
    private boolean downloadToFile(InputStream inputStream, File outputFile, long totalBytes,
                                   DownloadCallback callback) {
        // Closing the buffered stream also closes the body stream. The caller's body.close still
        // runs afterwards.
        try (BufferedInputStream bis = new BufferedInputStream(inputStream);
             FileOutputStream fos = new FileOutputStream(outputFile)) {

            byte[] buffer = new byte[BUFFER_SIZE];
            long downloadedBytes = 0;
            int lastDownloadPercent = 0;
            int bytesRead;

            while ((bytesRead = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, bytesRead);
                downloadedBytes += bytesRead;

                if (totalBytes <= 0) continue;
                // Scaled to 95 so that 100 is kept for the notice posted after the write. Long
                // arithmetic avoids overflow: 1,000,000 of 2,000,000 bytes gives
                // 1,000,000*95/2,000,000 = 47.
                int percent = (int) (downloadedBytes * 95 / totalBytes); // 下载阶段最多报告到 95%
                // A post happens only when the integer percent rises, so there are at most 95
                // posts however many chunks arrive.
                if (percent <= lastDownloadPercent) continue;

                callbackProgress(callback, percent, downloadedBytes, totalBytes);
                lastDownloadPercent = percent;
            }

            fos.flush();
            return true;

        } catch (IOException e) {
            // Network read failures land here as well as disk write failures.
            isDownloading = false;
            Log.e(TAG, "写入文件失败: " + e.getMessage());
            callbackError(callback, "写入文件失败: " + e.getMessage());
            return false;
        }
    }

    /**
     * 解压模型 zip 文件到模型基础目录
     *
     * @param zipFile 下载的 zip 文件
     * @param callback 出错时的回调
     * @param model 需要安装的模型
     * @return true 解压成功
     */
    private boolean unzipModel(File zipFile, DownloadCallback callback, SherpaTtsModel model) {
        SherpaOnnxTtsEngine engine = SherpaOnnxTtsEngine.getInstance(context);
        File baseDir = engine.getModelBaseDir(model);
        // Removing the old directory first keeps files from an earlier model version from
        // remaining beside the new ones.
        if (baseDir.exists()) {
            // 删除旧模型
            deleteDirectory(baseDir);
        }
        baseDir.mkdirs();

        try (ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)))) {
            byte[] buffer = new byte[BUFFER_SIZE];
            // The canonical base path is computed once and compared with each entry's canonical
            // path.
            String basePath = baseDir.getCanonicalPath();
            ZipEntry entry;

            while ((entry = zis.getNextEntry()) != null) {
                File outputFile = new File(baseDir, entry.getName());

                // 防止条目名中的 "../" 将文件写到模型目录之外
                String outputPath = outputFile.getCanonicalPath();
                // With base /data/m, the entry ../x resolves to /data/x and is rejected. The
                // appended separator also rejects /data/m2/x, which starts with /data/m but lies
                // outside it.
                if (!outputPath.equals(basePath) && !outputPath.startsWith(basePath + File.separator)) {
                    throw new IOException("非法的压缩条目: " + entry.getName());
                }

                if (entry.isDirectory()) {
                    outputFile.mkdirs();
                } else {
                    // 确保父目录存在
                    outputFile.getParentFile().mkdirs();

                    // zis.read returns -1 at the end of the current entry, so this loop copies
                    // just that entry.
                    try (FileOutputStream fos = new FileOutputStream(outputFile)) {
                        int len;
                        while ((len = zis.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                    }
                }

                zis.closeEntry();
            }

            LogUtils.info("模型解压完成: " + baseDir.getAbsolutePath());
            return true;

        } catch (IOException e) {
            // After this error the caller skips the engine check and success.
            isDownloading = false;
            Log.e(TAG, "解压失败: " + e.getMessage());
            callbackError(callback, "解压失败: " + e.getMessage());
            return false;
        }
    }

    private static String getModelDownloadUrl(SherpaTtsModel model) {
        // The preference value is joined directly to the file name, so it must end with its own
        // path separator.
        return SpUtils.getInstance().getStringPref("sherpa_down_url", MODEL_DOWNLOAD_BASE_URL) + model.getZipFileName();
    }

    /**
     * 递归删除目录
     */
    private void deleteDirectory(File dir) {
        // Children are deleted first because File.delete fails on a non-empty directory. A plain
        // file skips straight to the delete.
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteDirectory(child);
                }
            }
        }
        dir.delete();
    }

    private void callbackProgress(DownloadCallback callback, int percent,
                                  long downloadedBytes, long totalBytes) {
        // Each callback helper ignores a null callback and posts to the main thread, so events
        // raised on worker threads arrive in posting order.
        if (callback != null) {
            mainHandler.post(() -> callback.onProgress(percent, downloadedBytes, totalBytes));
        }
    }

    private void callbackSuccess(DownloadCallback callback) {
        if (callback != null) {
            mainHandler.post(callback::onSuccess);
        }
    }

    private void callbackError(DownloadCallback callback, String error) {
        if (callback != null) {
            mainHandler.post(() -> callback.onError(error));
        }
    }
}
