package com.teldalio.weyue.view.fragment;

import com.teldalio.weyue.book.BookInfo;
import com.teldalio.weyue.model.SearchInfoOut;
import com.teldalio.weyue.view.base.BaseActivity;

import java.util.List;

import callback.SearchResultCallback;

/**
 * Every search callback is an empty default, so a search screen overrides only the results it shows.
 */
public abstract class IBookSearchInfoAbstract extends BaseActivity implements SearchResultCallback {
    @Override
    public void showSearchNames(List<String> names) {
    }

    @Override
    public void showSearchInfos(List<SearchInfoOut> searchInfos) {
    }

    @Override
    public void onBooksFound(List<BookInfo> books) {
    }

    @Override
    public void onSearchBooksFromAllWeb(String json) {
    }

    @Override
    public void addBookListForOtherWeb(List<BookInfo> bookInfoList) {
    }

    @Override
    public void addBookListForOtherWebError() {
    }
}
