/*
 * Receives search results and progress from a search across several sites. Only the two result
 * methods must be implemented; the rest default to doing nothing.
 */
package com.teldalio.weyue.spider;

import com.teldalio.weyue.book.BookInfo;

import java.util.List;

/**
 * 小说搜索回调类
 */
public interface BookSearchCallback {

    /**
     * 增加书籍内容
     *
     * @param bookInfoList 书籍对象
     */
    void addBookListForOtherWeb(List<BookInfo> bookInfoList);

    /**
     * 爬去异常回调
     */
    void addBookListForOtherWebError();

    default void onSearchProgress(int phaseIndex, int phaseTotal, int phaseSearchedCount, int totalSearchedCount,
                                  List<SiteQueryRecord> records) {}

    default void onSearchPhaseProgress(boolean trigger, int phaseIndex, int phaseTotal, int phaseSearchedCount) {}

    default void onSearchPaused(List<SiteQueryRecord> records, Runnable onContinue, Runnable onStop) {}

    /**
     * By default this drops the phase index and total and forwards to onSearchPaused, so an
     * implementer that overrides only onSearchPaused still handles both kinds of pause.
     */
    default void onFavoritePhasePaused(List<SiteQueryRecord> records, int phaseIndex, int phaseTotal,
                                       Runnable onContinue, Runnable onStop) {
        onSearchPaused(records, onContinue, onStop);
    }
}
