/*
 * Loads ranking-list books page by page and forwards clicks to the IBookBillBoard view. The view
 * is told about missing network before any request, a null result becomes showEmpty, and errors go
 * to showError. stopLoading runs before both the success and error results.
 */
package com.teldalio.weyue.viewmodel.fragment;

import android.content.Context;

import com.allen.library.interceptor.Transformer;
import com.teldalio.weyue.api.BookService;
import com.teldalio.weyue.book.BookInfo;
import com.teldalio.weyue.model.AdviceBook;
import com.teldalio.weyue.utils.rxhelper.RxObserver;
import com.teldalio.weyue.utils.NetworkUtils;
import com.teldalio.weyue.utils.RxHttpFactory;
import com.teldalio.weyue.viewmodel.BaseViewModel;

import io.reactivex.disposables.Disposable;

import java.util.List;

import fragmentview.IBookBillBoard;

public class VMBookBillboard extends BaseViewModel {
    private IBookBillBoard iBookBillBoard;

    public VMBookBillboard(Context context, IBookBillBoard iBookBillboard) {
        super(context);
        this.iBookBillBoard = iBookBillboard;
    }

    /**
     * 获取排行榜图书信息
     */
    public void getAdviceBooks(int page, int pageSize) {
        // Without a connection, no request is made and only showNoNetwork is called.
        if (!NetworkUtils.isNetworkConnected()) {
            if (iBookBillBoard != null)
                iBookBillBoard.showNoNetwork();
            return;
        }
        RxHttpFactory.createRxHttpWithBaseUrl()
                .addHeaders(tokenMap())
                .createSApi(BookService.class)
                .getBillBoardBooks(page,pageSize)
                .compose(Transformer.switchSchedulers())
                .subscribe(new RxObserver<List<AdviceBook>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        VMBookBillboard.this.addDisposadle(d);
                    }

                    @Override
                    protected void onSuccess(List<AdviceBook> adviceBooks) {
                        if (iBookBillBoard != null) {
                            iBookBillBoard.stopLoading();
                            // Only null counts as empty; an empty list still goes to
                            // showBillBoardBooks.
                            if (adviceBooks == null) {
                                iBookBillBoard.showEmpty();
                                return;
                            }
                            iBookBillBoard.showBillBoardBooks(adviceBooks);
                        }
                    }

                    @Override
                    protected void onError(String errorMsg) {
                        if (iBookBillBoard != null) {
                            iBookBillBoard.stopLoading();
                            iBookBillBoard.showError(errorMsg);
                        }
                    }
                });
    }


    /**
     * 更多推荐
     *
     * @param adviceBook
     */
    public void goToMoreBillBoard(AdviceBook adviceBook) {
        // Navigation only; no request is made, and iBookBillBoard must not be null.
        iBookBillBoard.toMoreBillBoard(adviceBook);
    }
    /**
     * 点击图书查看图书详情
     *
     * @param bookInfo
     */
    public void setBookInfo(BookInfo bookInfo) {
        // Only the book id is forwarded to the detail view.
        iBookBillBoard.toBookDetail(bookInfo.getBookId());
    }
}
