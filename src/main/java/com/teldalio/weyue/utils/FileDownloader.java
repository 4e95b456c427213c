package com.teldalio.weyue.utils;

import com.teldalio.weyue.api.BookService;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

public class FileDownloader {

    /** Streams the file at url; delivered on an io thread, where a DownloadObserver writes it. */
    public static Observable<ResponseBody> downloadFile(String url) {
        return RxHttpFactory.createRxHttpWithBaseUrl()
                .createSApi(BookService.class)
                .downloadFile(url)
                .subscribeOn(Schedulers.io());
    }
}
