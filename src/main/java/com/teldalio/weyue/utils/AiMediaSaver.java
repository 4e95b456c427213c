/*
 * Downloads an http(s) image or MP4 video and adds it to the device's shared media collection,
 * reporting each stage with a short toast. saveMedia checks the URL, claims it in the shared
 * in-progress set and starts a worker thread. saveInBackground first looks in SharedPreferences
 * for an earlier save that still exists; otherwise it calls downloadAndSave, then posts the result
 * toast back through a main-looper Handler. downloadAndSave writes through MediaStore with a
 * pending flag on Android 10 and later, or into the public directory followed by a media scan on
 * older versions. It records the saved location under the URL so a repeated save is recognised.
 */
package com.teldalio.weyue.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 将网络图片/视频下载并写进系统相册。
 */
public final class AiMediaSaver {

    /**
     * URLs whose save is running right now. A false result from add is how a second request for
     * the same URL is detected, and only the finally block in saveInBackground releases the entry.
     */
    private static final Set<String> savingUrls =
            Collections.synchronizedSet(new HashSet<>());
    private static OkHttpClient httpClient;

    /**
     * Builds the shared client on first use. It is synchronized so concurrent worker threads never
     * build two clients. The 120 s read timeout applies to each read, not to the whole download.
     */
    private static synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .build();
        }
        return httpClient;
    }

    public static void saveMedia(Context context, String url) {
        // The application context is kept so the worker thread and the posted toasts don't hold on
        // to the caller's context.
        Context appContext = context.getApplicationContext();
        // Toasts from the worker are posted through this handler because a Toast needs a thread
        // with a Looper.
        Handler main = new Handler(Looper.getMainLooper());

        // Null and non-network URLs, such as file or content URIs, are rejected before the URL is
        // claimed, so nothing needs releasing on this path.
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            Toast.makeText(appContext, "这张图片无需保存", Toast.LENGTH_SHORT).show();
            return;
        }

        boolean isVideo = isVideoUrl(url);

        if (!savingUrls.add(url)) {
            Toast.makeText(appContext, "正在保存中，请稍候…", Toast.LENGTH_SHORT).show();
            return;
        }

        Toast.makeText(appContext, isVideo ? "正在保存视频…" : "正在保存图片…", Toast.LENGTH_SHORT).show();
        // The blocking download runs on its own thread, so the caller's thread returns at once.
        new Thread(() -> saveInBackground(appContext, url, main, isVideo), "ai-media-save").start();
    }

    /**
     * 根据 URL 的 path 部分判断是否为视频（兼容带 ?query 参数的 URL）。
     */
    public static boolean isVideoUrl(String url) {
        if (url == null) return false;
        int q = url.indexOf('?');
        String path = q >= 0 ? url.substring(0, q) : url;
        return path.toLowerCase().endsWith(".mp4");
    }

    private static void saveInBackground(Context context, String url, Handler main, boolean isVideo) {
        String path = null;
        try {
            // If a record for this URL points to media that still exists, the method stops early
            // with the already-saved toast; the finally block still frees the URL.
            String alreadySaved = getSavedMediaPath(context, url);
            if (alreadySaved != null) {
                main.post(() -> showAlreadySavedToast(context, alreadySaved));
                return;
            }
            path = downloadAndSave(context, url, isVideo);
        } catch (Exception ignored) {
            path = null;
        } finally {
            savingUrls.remove(url);
        }
        // Copied into a local that is never reassigned so the lambda can capture it; path itself
        // is reassigned above.
        String result = path;
        main.post(() -> showSaveResultToast(context, result));
    }

    private static void showAlreadySavedToast(Context context, String alreadySaved) {
        Toast.makeText(context, "已经保存过（" + alreadySaved + "）", Toast.LENGTH_SHORT).show();
    }

    private static void showSaveResultToast(Context context, String path) {
        Toast.makeText(context,
                path != null ? "已保存到相册（" + path + "）" : "保存失败，请稍后重试",
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the stored relative folder if the media saved for this URL can still be found, or
     * null. A record whose media is gone is deleted, so the next save downloads again.
     */
    private static String getSavedMediaPath(Context context, String url) {
        SharedPreferences preferences = context.getSharedPreferences("ai_media_saved", Context.MODE_PRIVATE);
        String info = preferences.getString(url, null);
        if (info == null) return null;

        // info 存储格式为 "媒体位置|相对路径"：媒体仍存在时返回相对路径，否则清除该记录。
        int sep = info.indexOf('|');
        // With no '|' (sep is -1), or a '|' at index 0, the whole string is taken as the location
        // and the relative path is empty.
        String storageInfo = sep > 0 ? info.substring(0, sep) : info;
        String relativePath = sep > 0 ? info.substring(sep + 1) : "";
        boolean fileExists;
        // A content URI location is checked by querying its _ID row; a null or empty cursor, or a
        // query exception, counts as missing. Any other location is treated as a file path and
        // checked with isFile.
        if (storageInfo.startsWith("content://")) {
            try {
                Cursor cursor = context.getContentResolver().query(
                        Uri.parse(storageInfo),
                        new String[]{MediaStore.MediaColumns._ID},
                        null, null, null);
                try {
                    fileExists = cursor != null && cursor.moveToFirst();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                fileExists = false;
            }
        } else {
            fileExists = new File(storageInfo).isFile();
        }
        if (!fileExists) {
            preferences.edit().remove(url).apply();
            return null;
        }
        return relativePath;
    }

    /**
     * Stores "location|relativePath" under the URL key, the format getSavedMediaPath splits. apply
     * writes it asynchronously.
     */
    private static void rememberSavedPath(Context context, String url, String mediaUri, String path) {
        context.getSharedPreferences("ai_media_saved", Context.MODE_PRIVATE)
                .edit()
                .putString(url, mediaUri + "|" + path)
                .apply();
    }

    /**
     * Returns the relative folder on success. It returns null when the response fails, has no
     * body, or the MediaStore row, output stream or directory can't be created. IOExceptions
     * propagate to saveInBackground.
     */
    private static String downloadAndSave(Context context, String url, boolean isVideo)
            throws IOException {
        Request request = new Request.Builder().url(url).get().build();
        try (Response response = getHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) return null;

            String mimeType = isVideo ? "video/mp4" : resolveMimeType(url, response.header("Content-Type"));
            // "image/png" gives ".png" and "image/webp" gives ".webp"; anything else, such as
            // "image/gif", gets ".jpg".
            String ext = isVideo ? ".mp4" : (mimeType.endsWith("png") ? ".png" : mimeType.endsWith("webp") ? ".webp" : ".jpg");
            // A millisecond timestamp keeps file names apart between saves.
            String displayName = "ai_" + System.currentTimeMillis() + ext;

            // 视频存储到 Movies/，图片存储到 Pictures/
            String collection = isVideo
                    ? Environment.DIRECTORY_MOVIES
                    : Environment.DIRECTORY_PICTURES;

            try (InputStream in = response.body().byteStream()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ContentResolver resolver = context.getContentResolver();
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
                    values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH,
                            collection + "/teldalio_ai");
                    // IS_PENDING = 1 keeps the item hidden from other apps while the bytes are
                    // written; it is cleared after the copy.
                    values.put(MediaStore.MediaColumns.IS_PENDING, 1);

                    Uri uri = resolver.insert(
                            isVideo
                                    ? MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                                    : MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
                            values);
                    if (uri == null) return null;
                    try (OutputStream out = resolver.openOutputStream(uri)) {
                        if (out == null) {
                            return null;
                        }
                        copyStream(in, out);
                    } catch (Exception e) {
                        // A failed copy deletes the half-written row before rethrowing, so no
                        // pending entry is left behind.
                        resolver.delete(uri, null, null);
                        throw e;
                    }

                    // The values are cleared so the update changes only IS_PENDING, which makes
                    // the item visible.
                    values.clear();
                    values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                    resolver.update(uri, values, null, null);
                    rememberSavedPath(context, url, uri.toString(), collection + "/teldalio_ai");
                    return collection + "/teldalio_ai";
                }

                // Android 9 及以下：直接写入公共目录并通知媒体扫描
                File dir = new File(
                        Environment.getExternalStoragePublicDirectory(collection),
                        "teldalio_ai");
                if (!dir.exists() && !dir.mkdirs()) return null;

                File target = new File(dir, displayName);
                try (OutputStream out = new FileOutputStream(target)) {
                    copyStream(in, out);
                }

                // Asks the media scanner to index the new file so gallery apps see it. The null
                // callback means nothing waits for the scan to finish.
                MediaScannerConnection.scanFile(context,
                        new String[]{target.getAbsolutePath()},
                        new String[]{mimeType}, null);
                rememberSavedPath(context, url, target.getAbsolutePath(), collection + "/teldalio_ai");
                return collection + "/teldalio_ai";
            }
        }
    }

    private static String resolveMimeType(String url, String contentType) {
        if (contentType != null && contentType.startsWith("image/")) {
            return contentType.split(";")[0].trim();
        }
        String lower = url.toLowerCase();
        if (lower.contains(".png")) return "image/png";
        if (lower.contains(".webp")) return "image/webp";
        return "image/jpeg";
    }

    /**
     * Copies in 64 KiB chunks until read returns -1. It closes neither stream; both belong to the
     * callers' try-with-resources blocks.
     */
    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[65536];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        out.flush();
    }
}
