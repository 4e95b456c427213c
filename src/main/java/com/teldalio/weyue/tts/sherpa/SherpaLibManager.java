/*
 * Downloads, unpacks, checks and loads the Sherpa-ONNX native libraries for the device's primary
 * ABI. An instance fetches a zip over OkHttp into the cache directory, streams it to disk with
 * progress, keeps only the .so entries in a per-ABI folder under app files, and records the
 * library version in preferences. The static side decides whether a download is needed and loads
 * the four required libraries, preferring the APK's own native directory. For downloaded copies it
 * first prepends the folder to the class loader's native search path by reflection, then calls
 * System.load on each file. A process-wide flag makes loading happen once.
 */
package com.teldalio.weyue.tts.sherpa;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.teldalio.weyue.utils.LogUtils;
import com.teldalio.weyue.utils.SpUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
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
 * Sherpa-ONNX 原生库下载管理器
 * 负责原生库的下载、校验和加载
 */
public class SherpaLibManager {
    private static final String TAG = "SherpaLibManager";
    /**
     * Default base for the download address; a base stored under "sherpa_down_url" in preferences
     * replaces it.
     */
    private static final String DOWNLOAD_BASE_URL = "http://203.0.113.10/down2/";
    /**
     * Shared chunk size for both the network copy and the zip extraction.
     */
    private static final int BUFFER_SIZE = 8192;

    // 库版本
    private static final String LIB_VERSION = "1.12.19";

    // Required native libs
    private static final String[] REQUIRED_LIBS = {
            "libonnxruntime.so",
            "libsherpa-onnx-c-api.so",
            "libsherpa-onnx-cxx-api.so",
            "libsherpa-onnx-jni.so"
    };

    private Context context;
    private OkHttpClient client;
    private Handler mainHandler;
    /**
     * Volatile because the OkHttp callback thread clears it while callers on other threads read it
     * through isDownloading().
     */
    private volatile boolean isDownloading = false;
    /**
     * Holds only the most recent request, so cancelDownload can reach just that one.
     */
    private Call currentCall;

    // 下载回调接口
    public interface DownloadCallback {
        void onProgress(int percent, long downloaded, long total);
        void onSuccess();
        void onError(String message);
    }

    /**
     * Stores the application context so files and cache directories resolve without keeping the
     * caller's context; the five-minute read timeout bounds each wait for data, not the whole
     * transfer.
     */
    public SherpaLibManager(Context context) {
        this.context = context.getApplicationContext();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /**
     * The three callback helpers post to the main looper, so listeners run on the UI thread even
     * though the download runs on OkHttp's worker; a null callback is silently skipped.
     */
    private void callbackError(DownloadCallback callback, String message) {
        if (callback != null) {
            mainHandler.post(() -> callback.onError(message));
        }
    }

    private void callbackProgress(DownloadCallback callback, int percent, long downloaded, long total) {
        if (callback != null) {
            mainHandler.post(() -> callback.onProgress(percent, downloaded, total));
        }
    }

    private void callbackSuccess(DownloadCallback callback) {
        if (callback != null) {
            mainHandler.post(callback::onSuccess);
        }
    }

    /**
     * getDeclaredField only sees one class, so this walks up the superclass chain until a match;
     * it throws if no class in the chain declares the field.
     */
    private static Field findField(Class<?> clazz, String fieldName) throws NoSuchFieldException {
        Class<?> current = clazz;
        while (current != null) {
            try {
                Field field = current.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                current = current.getSuperclass();
            }
        }
        throw new NoSuchFieldException("Field '" + fieldName + "' not found in " + clazz.getName() + " hierarchy");
    }

    /**
     * Same walk as findField, but returns null instead of throwing so installNativeLibraryPath can
     * choose its fallback.
     */
    private static Method findMethod(Class<?> clazz, String methodName, Class<?>... params) {
        Class<?> current = clazz;
        while (current != null) {
            try {
                Method method = current.getDeclaredMethod(methodName, params);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                current = current.getSuperclass();
            }
        }
        return null;
    }

    /**
     * Copies the stream to the file and reports progress only when the integer percentage rises,
     * which limits main-thread posts. On an IOException it clears isDownloading and reports the
     * error itself, so the caller only deletes the file and returns.
     */
    private boolean downloadToFile(InputStream inputStream, File targetFile,
                                   long totalFileSize, DownloadCallback callback) {
        try (BufferedInputStream bis = new BufferedInputStream(inputStream);
             FileOutputStream outputStream = new FileOutputStream(targetFile)) {

            byte[] buffer = new byte[BUFFER_SIZE];
            long downloadedSize = 0;
            int lastProgress = 0;
            int bytesRead;

            while ((bytesRead = bis.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
                downloadedSize += bytesRead;

                // Report progress, scaled to at most 95%
                if (totalFileSize > 0) {
                    int progress = (int) ((downloadedSize * 95) / totalFileSize);
                    if (progress > lastProgress) {
                        lastProgress = progress;
                        callbackProgress(callback, progress, downloadedSize, totalFileSize);
                    }
                }
            }

            outputStream.flush();
            return true;

        } catch (IOException e) {
            isDownloading = false;
            Log.e(TAG, "写入文件失败: " + e.getMessage());
            callbackError(callback, "写入文件失败: " + e.getMessage());
            return false;
        }
    }

    public static String getDownloadUrl() {
        // The stored base is joined directly, so it must end with a separator; on an arm64-v8a
        // device the file name becomes sherpa-libs-arm64-v8a.zip.
        return SpUtils.getInstance().getStringPref("sherpa_down_url", DOWNLOAD_BASE_URL) + "sherpa-libs-" + getPrimaryAbi() + ".zip";
    }

    public static File getNativeLibDir(Context context) {
        // One subfolder per ABI under the app files directory, the same path unzipLibs fills and
        // hasRequiredLibs checks.
        return new File(context.getFilesDir(), "sherpa_native_libs/" + getPrimaryAbi());
    }

    public static String getPrimaryAbi() {
        // The first supported ABI is the device's preferred one, so only that build is fetched and
        // loaded.
        return Build.SUPPORTED_ABIS[0];
    }

    /**
     * Static, so it covers the whole process; only loadNativeLibsFromDir sets it, after every
     * library has loaded.
     */
    private static volatile boolean nativeLibsInjected = false;

    public static boolean isNativeLibsInjected() {
        return nativeLibsInjected;
    }

    /**
     * 确保原生 so 库已加载到进程中。
     * 如果 APK 原生目录中已存在所有必需的 .so，直接从该目录加载。
     * 如果下载的原生库目录中存在所有必需的 .so，则注入 ClassLoader 路径并加载。
     */
    public static synchronized boolean ensureNativeLibsLoaded(Context context) {
        // Synchronized with this check so concurrent callers cannot load the libraries twice.
        if (nativeLibsInjected) {
            return true;
        }

        // 检查 APK 原生库目录是否已有 .so 文件可直接加载
        String apkLibDir = context.getApplicationInfo().nativeLibraryDir;
        // A bundled set wins over a downloaded one and needs no class loader change.
        File apkLibFile = apkLibDir != null ? new File(apkLibDir) : null;
        if (hasRequiredLibs(apkLibFile)) {
            // APK 原生目录中已有 .so，直接加载并标记
            return loadNativeLibsFromDir(apkLibFile, false);
        }

        // Neither bundled nor downloaded libraries are complete, so there is nothing to load.
        if (!isDownloadedNativeLibsAvailable(context)) {
            Log.w(TAG, "原生库未下载，无法加载");
            return false;
        }

        try {
            File downloadedLibDir = getNativeLibDir(context);
            LogUtils.i("注入原生库目录: " + downloadedLibDir.getAbsolutePath());
            // Any reflection failure here is caught below as a Throwable and returns false before
            // any library in the downloaded folder is loaded.
            installNativeLibraryPath(context.getClassLoader(), downloadedLibDir);
            return loadNativeLibsFromDir(downloadedLibDir, true);
        } catch (Throwable e) {
            Log.e(TAG, "加载原生库失败: " + e.getMessage(), e);
            return false;
        }
    }

    /**
     * Reaches into the class loader's private pathList object and adds the folder to its native
     * library directories, so name-based native lookups through this loader search the downloaded
     * folder first.
     */
    private static void installNativeLibraryPath(ClassLoader classLoader, File dir)
            throws IllegalAccessException, InstantiationException, NoSuchFieldException,
            NoSuchMethodException, java.lang.reflect.InvocationTargetException {
        // Both this field and nativeLibraryDirectories must exist; if either is missing,
        // NoSuchFieldException goes up to ensureNativeLibsLoaded.
        Field pathListField = findField(classLoader.getClass(), "pathList");
        Object pathList = pathListField.get(classLoader);

        // 获取当前的 nativeLibraryDirectories 列表
        Field dirsField = findField(pathList.getClass(), "nativeLibraryDirectories");
        @SuppressWarnings("unchecked")
        List<File> dirs = (List<File>) dirsField.get(pathList);

        // 添加新目录到最前面
        if (!dirs.contains(dir)) {
            // Edits the live list in place, and the contains check stops repeated calls from
            // adding the same folder twice.
            dirs.add(0, dir);
        }

        // 收集所有目录（包含系统目录）
        List<File> allDirs = new ArrayList<>(dirs);
        // System directories are appended after the app ones so the rebuilt elements keep the same
        // search order as the lists they came from.
        try {
            Field sysDirsField = findField(pathList.getClass(), "systemNativeLibraryDirectories");
            @SuppressWarnings("unchecked")
            List<File> sysDirs = (List<File>) sysDirsField.get(pathList);
            allDirs.addAll(sysDirs);
        } catch (NoSuchFieldException ignored) {
            // systemNativeLibraryDirectories may not exist on some versions
        }

        // 使用 makePathElements 重建 pathElements
        Field elementsField = findField(pathList.getClass(), "nativeLibraryPathElements");
        // Read before the rebuild so the fallback can copy the existing elements.
        Object[] currentElements = (Object[]) elementsField.get(pathList);

        Method makePathElements = findMethod(pathList.getClass(), "makePathElements", List.class);
        if (makePathElements != null) {
            makePathElements.setAccessible(true);
            // Invoked with a null receiver, so the method found must be static; its result
            // replaces the whole element array.
            Object newElements = makePathElements.invoke(null, allDirs);
            elementsField.set(pathList, newElements);
            LogUtils.i("原生库路径注入成功 (makePathElements)");
        } else {
            // The fallback prepends a single element for the new folder and leaves the system
            // directories as they already were in the array.
            LogUtils.w("makePathElements 方法未找到，使用回退方案");
            // 回退：手动插入 path element
            manuallyInjectPathElement(pathList, elementsField, currentElements, dir);
        }
    }

    /**
     * True only when the APK's native directory holds every required library.
     */
    public static boolean isBundledNativeLibsAvailable(Context context) {
        String apkLibDir = context.getApplicationInfo().nativeLibraryDir;
        return apkLibDir != null && hasRequiredLibs(new File(apkLibDir));
    }

    public static boolean isDownloadedNativeLibsAvailable(Context context) {
        return hasRequiredLibs(getNativeLibDir(context));
    }

    /**
     * Despite the name, a complete bundled set counts too.
     */
    public static boolean isNativeLibsDownloaded(Context context) {
        return isDownloadedNativeLibsAvailable(context) || isBundledNativeLibsAvailable(context);
    }

    /**
     * A file of zero length counts as missing, which rejects empty leftovers from an interrupted
     * write.
     */
    private static boolean hasRequiredLibs(File libDir) {
        if (libDir == null) {
            return false;
        }
        if (!libDir.exists()) {
            return false;
        }
        for (String lib : REQUIRED_LIBS) {
            File libFile = new File(libDir, lib);
            if (!libFile.exists() || libFile.length() == 0) {
                return false;
            }
        }
        return true;
    }

    // 从指定目录加载原生库
    private static boolean loadNativeLibsFromDir(File libDir, boolean downloaded) {
        // Catches Throwable because a failed System.load throws UnsatisfiedLinkError, not an
        // exception; libraries loaded before the failure stay loaded but the flag stays false.
        try {
            LogUtils.i("加载 Sherpa 原生库目录: " + libDir.getAbsolutePath() + (downloaded ? " (downloaded)" : " (bundled)"));
            for (String lib : REQUIRED_LIBS) {
                File libFile = new File(libDir, lib);
                LogUtils.i("加载原生库: " + libFile.getName());
                System.load(libFile.getAbsolutePath());
            }
            nativeLibsInjected = true;
            LogUtils.i("Sherpa-ONNX 原生库全部加载成功");
            return true;
        } catch (Throwable e) {
            Log.e(TAG, "加载原生库失败: " + e.getMessage(), e);
            return false;
        }
    }

    /**
     * Builds a new element with the element type's public File constructor and puts it first; for
     * example three old elements become four, the old ones at indexes 1 to 3.
     */
    private static void manuallyInjectPathElement(Object pathList, Field elementsField,
                                                   Object[] currentElements, File dir)
            throws IllegalAccessException, InstantiationException, NoSuchMethodException,
            java.lang.reflect.InvocationTargetException {
        Class<?> elementClass = currentElements.getClass().getComponentType();
        Constructor<?> constructor = elementClass.getConstructor(File.class);
        Object newElement = constructor.newInstance(dir);

        Object[] oldArray = currentElements;
        Object newArray = Array.newInstance(elementClass, oldArray.length + 1);
        Array.set(newArray, 0, newElement);
        System.arraycopy(oldArray, 0, newArray, 1, oldArray.length);

        elementsField.set(pathList, newArray);
        LogUtils.i("原生库路径注入成功 (回退方案)");
    }

    /**
     * Bundled libraries never need a download; otherwise a complete folder still needs one when
     * the stored version is missing or differs from LIB_VERSION.
     */
    public static boolean needsDownload(Context context) {
        if (isBundledNativeLibsAvailable(context)) {
            return false;
        }
        if (!isDownloadedNativeLibsAvailable(context)) {
            return true;
        }
        String saved = SpUtils.getInstance().getStringPref("sherpa_native_lib_version", "");
        return !LIB_VERSION.equals(saved);
    }

    private boolean unzipLibs(File zipFile) {
        // Only the folder's direct entries are deleted, so stale libraries from an earlier
        // download cannot pass the final check.
        File targetDir = getNativeLibDir(context);
        // 清空旧目录
        if (targetDir.exists()) {
            File[] oldFiles = targetDir.listFiles();
            if (oldFiles != null) {
                for (File f : oldFiles) {
                    f.delete();
                }
            }
        }
        targetDir.mkdirs();

        try (ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)))) {
            ZipEntry entry;
            byte[] buffer = new byte[BUFFER_SIZE];

            // Entry paths are flattened to their last segment, so two .so entries with the same
            // name in different folders end with the later one on disk.
            while ((entry = zis.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    continue;
                }

                // 只提取 .so 文件，忽略目录结构
                String entryName = entry.getName();
                // 提取文件名（去掉路径前缀）
                String fileName = entryName.contains("/") ?
                        entryName.substring(entryName.lastIndexOf('/') + 1) : entryName;

                // 只接受 .so 文件
                if (!fileName.endsWith(".so")) {
                    continue;
                }

                File targetFile = new File(targetDir, fileName);
                try (FileOutputStream fos = new FileOutputStream(targetFile)) {
                    int len;
                    // ZipInputStream.read returns -1 at the end of the current entry, so this loop
                    // copies exactly one entry.
                    while ((len = zis.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                }
                // 设置可执行权限
                targetFile.setExecutable(true, false);
                targetFile.setReadable(true, false);

                // Integer division rounds down, so a 5,500,000-byte file logs as 5MB and anything
                // under 1MB as 0MB.
                LogUtils.i("解压原生库: " + fileName + " (" + (targetFile.length() / 1024 / 1024) + "MB)");
                zis.closeEntry();
            }

            // 验证必需文件是否都存在
            for (String lib : REQUIRED_LIBS) {
                File f = new File(targetDir, lib);
                if (!f.exists() || f.length() == 0) {
                    Log.e(TAG, "解压后缺少文件: " + lib);
                    return false;
                }
            }

            return true;
        } catch (IOException e) {
            Log.e(TAG, "解压原生库失败: " + e.getMessage(), e);
            return false;
        }
    }

    public void startDownload(DownloadCallback callback) {
        // Rejects a second start while one is running, reporting through the new callback instead
        // of queueing it.
        if (isDownloading) {
            callbackError(callback, "正在下载中，请稍候");
            return;
        }
        isDownloading = true;

        String downloadUrl = getDownloadUrl();
        LogUtils.i("开始下载 Sherpa 原生库: " + downloadUrl + " (ABI: " + getPrimaryAbi() + ")");

        Request request = new Request.Builder()
                .url(downloadUrl)
                .build();

        currentCall = client.newCall(request);
        // enqueue runs the request on OkHttp's thread pool, so all disk work below happens off the
        // main thread.
        currentCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                isDownloading = false;
                Log.e(TAG, "原生库下载失败: " + e.getMessage());
                callbackError(callback, "网络错误: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    isDownloading = false;
                    callbackError(callback, "服务器错误: " + response.code());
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
                    long contentLength = body.contentLength();
                    // A fixed name in the cache directory, so each attempt overwrites the previous
                    // temporary zip.
                    File tempFile = new File(context.getCacheDir(), "sherpa_libs_temp.zip");

                    // Download to temp file
                    boolean success = downloadToFile(
                            body.byteStream(), tempFile,
                            contentLength, callback);

                    if (!success) {
                        tempFile.delete();
                        return;
                    }

                    // Unzip
                    boolean unzipped = unzipLibs(tempFile);
                    // The zip is removed whether or not extraction worked, since only the unpacked
                    // folder is kept.
                    tempFile.delete();

                    if (unzipped) {
                        // The version is saved only after a full, validated extraction, which lets
                        // needsDownload skip future downloads.
                        SpUtils.getInstance().putBooleanAsync("sherpa_native_lib_downloaded", true);
                        SpUtils.getInstance().putStringAsync("sherpa_native_lib_version", LIB_VERSION);
                        isDownloading = false;
                        LogUtils.i("Sherpa 原生库下载解压完成");
                        callbackSuccess(callback);
                    } else {
                        isDownloading = false;
                        callbackError(callback, "解压原生库失败");
                    }

                } catch (Exception e) {
                    isDownloading = false;
                    Log.e(TAG, "处理原生库下载失败: " + e.getMessage(), e);
                    callbackError(callback, "处理失败: " + e.getMessage());
                } finally {
                    // Runs after both success and failure so the response stream is always
                    // released.
                    body.close();
                }
            }
        });
    }

    /**
     * Clears the flag at once so a new download can start, even though the cancelled call's
     * failure callback may still arrive later.
     */
    public void cancelDownload() {
        if (currentCall != null && !currentCall.isCanceled()) {
            currentCall.cancel();
        }
        isDownloading = false;
    }

    public boolean isDownloading() {
        return isDownloading;
    }
}
