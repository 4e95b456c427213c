/*
 * Backs book search by turning a query into one of several lookups and passing each result to the
 * SearchResultCallback given at construction. Four methods call BookService through RxHttpFactory
 * with the tokenMap() headers and register their subscription through addDisposadle.
 * searchBooksFromOtherWeb instead hands the query and the callback to BookSpiderServiceImpl. Each
 * network result checks the callback for null before use, and each network error is ignored, so a
 * failed search leaves the view unchanged.
 */
package com.teldalio.weyue.viewmodel.activity;

import android.content.Context;

import com.allen.library.interceptor.Transformer;
import com.teldalio.weyue.api.BookService;
import com.teldalio.weyue.book.BookInfo;
import com.teldalio.weyue.model.SearchInfoOut;
import com.teldalio.weyue.spider.impl.BookSpiderServiceImpl;
import com.teldalio.weyue.utils.MessageUtil;
import com.teldalio.weyue.utils.rxhelper.RxObserver;
import com.teldalio.weyue.utils.RxHttpFactory;
import com.teldalio.weyue.viewmodel.BaseViewModel;

import io.reactivex.disposables.Disposable;

import java.util.List;

import callback.SearchResultCallback;

public class VMBookSearchInfo extends BaseViewModel {

    /**
     * May be null: every network callback below checks it before calling it.
     */
    SearchResultCallback iBookSearchInfo;

    public VMBookSearchInfo(Context mContext, SearchResultCallback iBookSearchInfo) {
        super(mContext);
        this.iBookSearchInfo = iBookSearchInfo;
    }

    /**
     * The reply is a plain list of strings, passed unchanged to showSearchNames.
     */
    public void searchNames(String name) {
        RxHttpFactory.createRxHttpWithBaseUrl().addHeaders(tokenMap())
                .createSApi(BookService.class)
                .searchNames(name)
                .compose(Transformer.switchSchedulers())
                .subscribe(new RxObserver<List<String>>() {
                    @Override
                    protected void onError(String msg) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposadle(d);
                    }

                    @Override
                    protected void onSuccess(List<String> nameIdMap) {
                        if (iBookSearchInfo != null) {
                            iBookSearchInfo.showSearchNames(nameIdMap);
                        }
                    }
                });
    }


    /**
     * Full book search, returning BookInfo objects. It is the only method here that overrides
     * showChangeUrlDialog, so only its network problems are reported through
     * MessageUtil.checkNetworkErrors.
     */
    public void searchBooks(String q) {
        RxHttpFactory.createRxHttpWithBaseUrl().addHeaders(tokenMap())
                .createSApi(BookService.class)
                .booksSearch(q)
                .compose(Transformer.switchSchedulers())
                .subscribe(new RxObserver<List<BookInfo>>() {
                    @Override
                    protected void onError(String msg) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposadle(d);
                    }


                    @Override
                    protected void onSuccess(List<BookInfo> list) {
                        if (iBookSearchInfo != null) {
                            iBookSearchInfo.onBooksFound(list);
                        }
                    }

                    @Override
                    public void showChangeUrlDialog() {
                        MessageUtil.checkNetworkErrors(mContext);
                    }
                });

    }

    /**
     * The all-web result comes back as a raw String and is handed to onSearchBooksFromAllWeb
     * without parsing.
     */
    public void searchBooksFromAllWeb(String q) {
        RxHttpFactory.createRxHttpWithBaseUrl().addHeaders(tokenMap())
                .createSApi(BookService.class)
                .searchBooksFromAllWeb(q)
                .compose(Transformer.switchSchedulers())
                .subscribe(new RxObserver<String>() {
                    @Override
                    protected void onError(String msg) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposadle(d);
                    }

                    @Override
                    protected void onSuccess(String  json) {
                        if (iBookSearchInfo != null) {
                            iBookSearchInfo.onSearchBooksFromAllWeb(json);
                        }
                    }
                });

    }

    //搜索用的异步爬虫
    public void searchBooksFromOtherWeb(String q){
        // Uses none of RxHttpFactory, the tokenMap() headers or addDisposadle. The callback is
        // passed as it is, with no null check here, so BookSpiderServiceImpl decides when and how
        // it is called.
        BookSpiderServiceImpl.getInstance().searchBookInfo(q,iBookSearchInfo);
    }



    /**
     * Sends the whole list of names in one request and passes the matching SearchInfoOut list to
     * showSearchInfos.
     */
    public void getSearchInfoBySearchNames(List<String> q) {

        RxHttpFactory.createRxHttpWithBaseUrl().addHeaders(tokenMap())
                .createSApi(BookService.class)
                .getSearchInfoBySearchNames(q)
                .compose(Transformer.switchSchedulers())
                .subscribe(new RxObserver<List<SearchInfoOut>>() {
                    @Override
                    protected void onError(String msg) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposadle(d);
                    }

                    @Override
                    protected void onSuccess(List<SearchInfoOut> nameIdMap) {
                        if (iBookSearchInfo != null) {
                            iBookSearchInfo.showSearchInfos(nameIdMap);
                        }
                    }
                });
    }

}
