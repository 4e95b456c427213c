/*
 * Requests book-list data from BookService and passes the results to two views. Every request
 * follows the same chain: an HTTP client with the tokenMap() headers, scheduler switching through
 * Transformer, and the Disposable handed to addDisposadle. Success goes to IBookBill, except for
 * bill contents, which go to IBookBillDetail. Errors from every request go to IBookBill. Requests
 * that need a user first check the Authorization entry of tokenMap() and return without a request
 * or any callback when it is an empty string; a null entry passes the check.
 */
package com.teldalio.weyue.viewmodel.fragment;

import android.content.Context;

import com.allen.library.interceptor.Transformer;
import com.teldalio.weyue.api.BookService;
import com.teldalio.weyue.book.BookInfo;
import com.teldalio.weyue.db.entity.CollBookBean;
import com.teldalio.weyue.db.helper.CollBookHelper;
import com.teldalio.weyue.model.BillBoardDo;
import com.teldalio.weyue.utils.MessageUtil;
import com.teldalio.weyue.utils.rxhelper.RxObserver;
import com.teldalio.weyue.utils.RxHttpFactory;
import com.teldalio.weyue.viewmodel.BaseViewModel;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import detailview.IBookBillDetail;

import fragmentview.IBookBill;

public class VMBookBill extends BaseViewModel {

    /**
     * Receives list results, creation notices and the errors of every request here, including
     * getBookInfosByBillId.
     */
    private IBookBill iBookBill;
    /**
     * Used only for the book list of a single bill.
     */
    private IBookBillDetail iBookBillDetail;

    public VMBookBill(Context context, IBookBill iBookBill, IBookBillDetail iBookBillDetail) {
        super(context);
        this.iBookBill = iBookBill;
        this.iBookBillDetail = iBookBillDetail;
    }

    /**
     * 获取书单列表
     *
     * @param isLoadMore 是否为加载更多的数据
     */

    public void getBookBill(Integer orderByType, Integer sexType, Integer loadPage, final boolean isLoadMore) {
        // Passes the three filters and the page straight to the service with no network or token
        // check. isLoadMore is only forwarded, so the view decides whether to append or replace.
        RxHttpFactory.createRxHttpWithBaseUrl()
                .addHeaders(tokenMap())
                .createSApi(BookService.class)
                .getBookBill(orderByType, sexType, loadPage)
                .compose(Transformer.switchSchedulers())
                .subscribe(new RxObserver<List<BillBoardDo>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Each request in this class hands its subscription to the base view model
                        // the same way.
                        VMBookBill.this.addDisposadle(d);
                    }

                    @Override
                    public void showChangeUrlDialog() {
                        MessageUtil.checkNetworkErrors(mContext);
                    }

                    @Override
                    protected void onSuccess(List<BillBoardDo> billBoardDos) {
                        // Unlike onError, this path does not null-check iBookBill or call
                        // stopLoading.
                        iBookBill.showBookBills(billBoardDos, isLoadMore);
                    }

                    @Override
                    protected void onError(String errorMsg) {
                        if (iBookBill != null) {
                            iBookBill.stopLoading();
                            iBookBill.showError(errorMsg);
                        }
                    }
                });
    }

    /**
     * 获取登录用户的书单：type 1 为自己创建的书单，2 为收藏的书单
     *
     * @param type
     */
    public void getBillByUserId(Integer type, final boolean isLoadMore) {
        // A fresh list per call, so each success shows only that response's bills, not an
        // accumulation of earlier calls.
        List<BillBoardDo> billBoardDoList = new ArrayList<>();
        if ("".equals(tokenMap().get("Authorization"))) {
            // The view is not told anything here, so a loading indicator it started would stay on.
            return;
        }
        RxHttpFactory.createRxHttpWithBaseUrl()
                .addHeaders(tokenMap())
                .createSApi(BookService.class)
                .getBillByUserId(type)
                .compose(Transformer.switchSchedulers())
                .subscribe(new RxObserver<List<BillBoardDo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        VMBookBill.this.addDisposadle(d);
                    }

                    @Override
                    protected void onSuccess(List<BillBoardDo> billBoardDos) {
                        billBoardDoList.addAll(billBoardDos);
                        iBookBill.showBookBills(billBoardDoList, isLoadMore);
                    }

                    @Override
                    protected void onError(String errorMsg) {
                        if (iBookBill != null) {
                            iBookBill.stopLoading();
                            iBookBill.showError(errorMsg);
                        }
                    }
                });
    }

    /**
     * 根据书单id获取书单内的图书信息
     *
     * @param collectBillIds
     */
    public void getBookInfosByBillId(Long collectBillIds) {
        RxHttpFactory.createRxHttpWithBaseUrl()
                .addHeaders(tokenMap())
                .createSApi(BookService.class)
                .getBookInfosByBillId(collectBillIds)
                .compose(Transformer.switchSchedulers())
                .subscribe(new RxObserver<List<BookInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        VMBookBill.this.addDisposadle(d);
                    }

                    @Override
                    protected void onSuccess(List<BookInfo> bookInfos) {
                        // Marks which returned books are already collected. It reloads all stored
                        // books on each success and compares every pair, so the cost is returned
                        // books × stored books. Local books are skipped, and ids match as strings;
                        // for example, bookId 42 matches _id "42".
                        List<CollBookBean> collBookBeans = CollBookHelper.getsInstance().findAllBooks();
                        for (BookInfo bookInfo : bookInfos) {
                            for (CollBookBean collBookBean : collBookBeans) {
                                if (!collBookBean.isLocal() && collBookBean.get_id().equals(String.valueOf(bookInfo.getBookId()))) {
                                    bookInfo.setCollect(true);
                                }
                            }
                        }
                        // showBookInfos gets the same list, with collect flags set in place.
                        iBookBillDetail.showBookInfos(bookInfos);
                    }

                    @Override
                    protected void onError(String errorMsg) {
                        // Failures here are reported to the list view, not to iBookBillDetail; if
                        // iBookBill is null, nothing is shown.
                        if (iBookBill != null) {
                            iBookBill.stopLoading();
                            iBookBill.showError(errorMsg);
                        }
                    }
                });
    }

    /**
     * 收藏书单
     *
     * @param collectBillId
     */
    public void colletBill(Long collectBillId) {
        // The same Authorization gate as getBillByUserId; when it fails, no toast or error is
        // shown.
        if ("".equals(tokenMap().get("Authorization"))) {

            return;
        }
        RxHttpFactory.createRxHttpWithBaseUrl()
                .addHeaders(tokenMap())
                .createSApi(BookService.class)
                .colletBill(collectBillId)
                .compose(Transformer.switchSchedulers())
                .subscribe(new RxObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        VMBookBill.this.addDisposadle(d);
                    }

                    @Override
                    protected void onSuccess(String s) {
                        // Only a toast is shown; no list is reloaded after collecting.
                        MessageUtil.showToast("收藏成功！！！");
                    }

                    @Override
                    protected void onError(String errorMsg) {
                        if (iBookBill != null) {
                            iBookBill.stopLoading();
                            iBookBill.showError(errorMsg);
                        }
                    }
                });
    }

    /**
     * 取消收藏书单
     *
     * @param collectBillId
     */
    public void removeCollectBill(Long collectBillId) {
        // The same gate; when it fails, the call returns silently.
        if ("".equals(tokenMap().get("Authorization"))) {

            return;
        }
        RxHttpFactory.createRxHttpWithBaseUrl()
                .addHeaders(tokenMap())
                .createSApi(BookService.class)
                .removeColletBill(collectBillId)
                .compose(Transformer.switchSchedulers())
                .subscribe(new RxObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        VMBookBill.this.addDisposadle(d);
                    }

                    @Override
                    protected void onSuccess(String s) {
                        MessageUtil.showToast("取消收藏成功！！！");
                    }

                    @Override
                    protected void onError(String errorMsg) {
                        if (iBookBill != null) {
                            iBookBill.stopLoading();
                            iBookBill.showError(errorMsg);
                        }
                    }
                });
    }

    /**
     * 创建书单
     *
     * @param billBoardDo
     */
    public boolean createBookBill(BillBoardDo billBoardDo) {
        // False only when the gate fails. True means the request was sent, not that the bill was
        // created; the outcome arrives later through onBillCreated or showError.
        if ("".equals(tokenMap().get("Authorization"))) {
            return false;
        }
        RxHttpFactory.createRxHttpWithBaseUrl()
                .addHeaders(tokenMap())
                .createSApi(BookService.class)
                .createBill(billBoardDo)
                .compose(Transformer.switchSchedulers())
                .subscribe(new RxObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        VMBookBill.this.addDisposadle(d);
                    }

                    @Override
                    protected void onSuccess(String s) {
                        // The only callback that signals a successful creation.
                        iBookBill.onBillCreated();
                    }

                    @Override
                    protected void onError(String errorMsg) {
                        if (iBookBill != null) {
                            iBookBill.stopLoading();
                            iBookBill.showError(errorMsg);
                        }
                    }
                });
        return true;
    }
}
