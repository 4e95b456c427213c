// Stand-in for RxHttpUtils' DownloadObserver (com.allen.library, not served): saves a downloaded body under the app's external files dir.
package com.allen.library.download;

import android.os.Handler;
import android.os.Looper;

import com.allen.library.RxHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

/**
 * Writes the body to getExternalFilesDir(null)/fileName on the thread that delivers it, reporting
 * (bytes written, total bytes, percent, done, file path) as it goes on the main thread, as the
 * library does, so callers may touch their views; done is true once, at the end.
 */
public abstract class DownloadObserver implements Observer<ResponseBody> {

    private final String fileName;
    private final Handler main = new Handler(Looper.getMainLooper());

    public DownloadObserver(String fileName) {
        this.fileName = fileName;
    }

    protected abstract void getDisposable(Disposable d);

    protected abstract void onError(String errorMsg);

    protected abstract void onSuccess(long bytesRead, long contentLength, float progress, boolean done, String filePath);

    @Override
    public void onSubscribe(Disposable d) {
        getDisposable(d);
    }

    @Override
    public void onNext(ResponseBody body) {
        File file = new File(RxHttpUtils.getContext().getExternalFilesDir(null), fileName);
        long total = body.contentLength();
        long read = 0;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                read += n;
                long bytes = read;
                main.post(() -> onSuccess(bytes, total, total > 0 ? bytes * 100f / total : 0f, false, file.getAbsolutePath()));
            }
        } catch (Exception e) {
            main.post(() -> onError(String.valueOf(e.getMessage())));
            return;
        }
        long bytes = read;
        main.post(() -> onSuccess(bytes, total, 100f, true, file.getAbsolutePath()));
    }

    @Override
    public void onError(Throwable e) {
        main.post(() -> onError(String.valueOf(e.getMessage())));
    }

    @Override
    public void onComplete() {
    }
}
