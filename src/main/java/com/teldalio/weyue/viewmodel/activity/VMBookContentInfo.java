package com.teldalio.weyue.viewmodel.activity;

import android.content.Context;

import com.allen.library.bean.BaseData;
import com.allen.library.interceptor.Transformer;
import com.teldalio.weyue.api.BookService;
import com.teldalio.weyue.book.Chapter;
import com.teldalio.weyue.book.ChapterVo;
import com.teldalio.weyue.book.NeedUpdateInfoOutput;
import com.teldalio.weyue.db.entity.BookChapterBean;
import com.teldalio.weyue.db.entity.CollBookBean;
import com.teldalio.weyue.db.helper.BookUpdateChapterHelper;
import com.teldalio.weyue.spider.impl.BookSpiderServiceImpl;
import com.teldalio.weyue.task.WebFullBookCache;
import com.teldalio.weyue.utils.AppTextUtils;
import com.teldalio.weyue.utils.CacheFileWriter;
import com.teldalio.weyue.utils.ChapterFileCache;
import com.teldalio.weyue.utils.ListUtils;
import com.teldalio.weyue.utils.RxHttpFactory;
import com.teldalio.weyue.utils.rxhelper.RxObserver;
import com.teldalio.weyue.utils.rxhelper.RxUtils;
import com.teldalio.weyue.viewmodel.BaseViewModel;
import com.teldalio.weyue.widget.page.TxtChapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.mapper.BookEntityMapper;
import callback.ChapterCallback;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/**
 * The reader's data: a book's chapter list (server, the server's copy of another site, or the
 * spider for a web source) goes to ChapterCallback.bookChapters; chapter texts are fetched into the
 * chapter file cache (keyed by book, title and source, where NetPageLoader reads them) and
 * finishChapters(fromWeb) says the first requested chapter is there, errorChapters that it failed.
 */
public class VMBookContentInfo extends BaseViewModel {

    private final ChapterCallback mChapterCallback;

    public VMBookContentInfo(Context context, ChapterCallback chapterCallback) {
        super(context);
        mChapterCallback = chapterCallback;
    }

    private BookService api() {
        return RxHttpFactory.createRxHttpWithBaseUrl().addHeaders(tokenMap()).createSApi(BookService.class);
    }

    /** The chapter list of the book's own source, from the server. */
    public void loadChapters(String bookId, Integer web) {
        loadChapters(bookId, web, true);
    }

    private void loadChapters(String bookId, Integer web, boolean reportError) {
        if (!AppTextUtils.isNumeric(bookId)) {
            mChapterCallback.errorChapters();
            return;
        }
        subscribeChapters(api().bookChapters(Long.valueOf(bookId), web), reportError);
    }

    /** The chapter list of another site, as the server reads it from that site. */
    public void loadChaptersOtherWeb(String bookId, Integer web) {
        if (!AppTextUtils.isNumeric(bookId)) {
            mChapterCallback.errorChapters();
            return;
        }
        subscribeChapters(api().bookChaptersByWeb(Long.valueOf(bookId), web), true);
    }

    /**
     * The chapter list of the book open in the reader: the spider for a web source, else the server. A failed refresh
     * of a stored list is not reported: the reader reads on from it (a downloaded book, offline).
     */
    public void loadChaptersCommon(CollBookBean collBook) {
        if (WebFullBookCache.hasWebSource(collBook) && !AppTextUtils.isBlank(collBook.getWebCode())) {
            BookSpiderServiceImpl.getInstance().queryBookDirList(collBook, mChapterCallback);
        } else {
            loadChapters(collBook.get_id(), collBook.getFromWeb(), ListUtils.isEmpty(collBook.getBookChapters()));
        }
    }

    private void subscribeChapters(Observable<BaseData<List<ChapterVo>>> request, boolean reportError) {
        request.compose(Transformer.switchSchedulers())
                .subscribe(new RxObserver<List<ChapterVo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposadle(d);
                    }

                    @Override
                    protected void onSuccess(List<ChapterVo> chapters) {
                        mChapterCallback.bookChapters(chapters == null ? new ArrayList<>() : chapters);
                    }

                    @Override
                    protected void onError(String errorMsg) {
                        if (reportError) mChapterCallback.errorChapters();
                    }
                });
    }

    /**
     * Fetches the texts not yet cached, the first chapter (the one to show) first; the others
     * follow one by one in the background.
     */
    public void loadContent(String bookId, List<TxtChapter> chapters, Integer fromWeb, CollBookBean collBook) {
        if (ListUtils.isEmpty(chapters)) {
            return;
        }
        List<TxtChapter> list = new ArrayList<>(chapters);
        addDisposadle(fetch(bookId, list.get(0), fromWeb, collBook)
                .compose(RxUtils::toSimpleSingle)
                .subscribe(ok -> {
                    if (ok) {
                        mChapterCallback.finishChapters(fromWeb);
                    } else {
                        mChapterCallback.errorChapters();
                    }
                    addDisposadle(Observable.fromIterable(list.subList(1, list.size()))
                            .concatMap(chapter -> fetch(bookId, chapter, fromWeb, collBook))
                            .compose(RxUtils::toSimpleSingle)
                            .subscribe(done -> { }, e -> { }));
                }, e -> mChapterCallback.errorChapters()));
    }

    /** Tries the chapter shown again after it failed (a tap on the error page). */
    public void loadContentError(String bookId, BookChapterBean chapter, CollBookBean collBook) {
        TxtChapter txtChapter = BookEntityMapper.toTxtChapter(chapter);
        loadContent(bookId, Collections.singletonList(txtChapter), collBook.getFromWeb(), collBook);
    }

    /** True when the chapter's text is in the cache afterwards. */
    private Observable<Boolean> fetch(String bookId, TxtChapter chapter, Integer fromWeb, CollBookBean collBook) {
        String title = chapter.getTitle();
        if (ChapterFileCache.hasCache(bookId, title, fromWeb)) {
            return Observable.just(true);
        }
        Observable<BaseData<Chapter>> request;
        if (WebFullBookCache.hasWebSource(collBook)) {
            request = Observable.fromCallable(() -> BookSpiderServiceImpl.getInstance().queryChapterContent(chapter, collBook));
        } else {
            request = api().bookContent(bookId, chapter.getChapterId(), String.valueOf(fromWeb));
        }
        return request.map(data -> {
            Chapter content = data.getData();
            if (data.getCode() != 0 || content == null || AppTextUtils.isBlank(content.getChapterContent())) {
                return false;
            }
            CacheFileWriter.getInstance().writeCache(bookId, title, content.getChapterContent(), fromWeb);
            return true;
        }).onErrorReturnItem(false);
    }

    /** The server's newest chapters of the book, kept for the shelf's update marks (as VMBookDetailInfo). */
    public void loadNeedUpdateChapterList(String bookId) {
        if (!AppTextUtils.isNumeric(bookId)) {
            return;
        }
        Long id = Long.valueOf(bookId);
        api().getAllNeedUpdateChapterNew(id)
                .compose(Transformer.switchSchedulers())
                .subscribe(new RxObserver<NeedUpdateInfoOutput>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposadle(d);
                    }

                    @Override
                    protected boolean silentError() {
                        return true;
                    }

                    @Override
                    protected void onSuccess(NeedUpdateInfoOutput entity) {
                        BookUpdateChapterHelper.getsInstance().saveUpdateChaptet(entity.getChapterVoList(), BookUpdateChapterHelper.NEED_UPDATE_CHAPTER_TYPE, id);
                        BookUpdateChapterHelper.getsInstance().saveUpdateChaptet(entity.getLastTenChapterList(), BookUpdateChapterHelper.LAST_TEN_CHAPTER_TYPE, id);
                    }

                    @Override
                    protected void onError(String errorMsg) {
                    }
                });
    }
}
