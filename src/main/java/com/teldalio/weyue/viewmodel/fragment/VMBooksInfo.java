/*
 * Each public method builds a request on a fresh BookService client that carries the token header,
 * then hands it with the page number to load. load switches schedulers and registers the
 * subscription with the base view model, so onDestroy drops it, then reports to the view. The
 * billboard method first flattens its nested answer into a plain book list so it can share load.
 * On success the view gets a non-null list plus whether to append, and both success and error end
 * the view's loading state.
 */
package com.teldalio.weyue.viewmodel.fragment;

import android.content.Context;

import com.allen.library.bean.BaseData;
import com.allen.library.interceptor.Transformer;
import com.teldalio.weyue.api.BookService;
import com.teldalio.weyue.book.BookInfo;
import com.teldalio.weyue.model.AdviceBook;
import com.teldalio.weyue.utils.RxHttpFactory;
import com.teldalio.weyue.utils.rxhelper.RxObserver;
import com.teldalio.weyue.viewmodel.BaseViewModel;

import java.util.ArrayList;
import java.util.List;

import app.view.fragment.IBooksInfoView;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/**
 * Pages of books for a book list: by category and order, by pen name, or one billboard. Page 1
 * replaces the list, later pages are appended.
 */
public class VMBooksInfo extends BaseViewModel {

    /**
     * May be null; load checks it before every call.
     */
    private IBooksInfoView iBooksInfoView;

    public VMBooksInfo(Context context, IBooksInfoView iBooksInfoView) {
        super(context);
        this.iBooksInfoView = iBooksInfoView;
    }

    /** Books of a category (typeName) in an order (type: hot, new, reputation, over). */
    public void getBooks(String type, String typeName, int page) {
        load(service().books(type, typeName, page), page);
    }

    public void getBooksByPenName(String penName, int page) {
        load(service().getBookInfosByPenName(penName, page), page);
    }

    /** The server answers with the billboard asked for; its books are the page. */
    public void getBillBoardBooks(int bookTag, int page) {
        // Flattening keeps board order; for example, boards holding 3 and 2 books give a page of
        // 5, and null data or a null board list adds nothing.
        load(service().getBillBoardBooks(bookTag, page).map(data -> {
            List<BookInfo> books = new ArrayList<>();
            if (data.getData() != null) {
                for (AdviceBook board : data.getData()) {
                    if (board.getAdviceBooks() != null) {
                        books.addAll(board.getAdviceBooks());
                    }
                }
            }
            // The new wrapper copies the response's code and message, so only the data part
            // differs from the server's answer.
            BaseData<List<BookInfo>> out = new BaseData<>();
            out.setCode(data.getCode());
            out.setMsg(data.getMsg());
            out.setData(books);
            return out;
        }), page);
    }

    private BookService service() {
        // A new client on each call, so the Authorization header reflects the token stored at that
        // moment.
        return RxHttpFactory.createRxHttpWithBaseUrl()
                .addHeaders(tokenMap())
                .createSApi(BookService.class);
    }

    private void load(Observable<BaseData<List<BookInfo>>> request, final int page) {
        request.compose(Transformer.switchSchedulers())
                .subscribe(new RxObserver<List<BookInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registered so BaseViewModel.onDestroy disposes a request still in
                        // flight.
                        VMBooksInfo.this.addDisposadle(d);
                    }

                    @Override
                    protected void onSuccess(List<BookInfo> books) {
                        if (iBooksInfoView != null) {
                            // A null answer becomes an empty list; page 1 passes false (replace),
                            // and page 2 onward passes true (append).
                            iBooksInfoView.onBooksLoaded(books == null ? new ArrayList<>() : books, page > 1);
                            iBooksInfoView.stopLoading();
                        }
                    }

                    @Override
                    protected void onError(String errorMsg) {
                        // An error only stops the loading indicator, and the list already shown
                        // stays as it is.
                        if (iBooksInfoView != null) {
                            iBooksInfoView.stopLoading();
                        }
                    }
                });
    }
}
