/*
 * Sends book-circle posts and book comments to the server and loads a book's comments, passing
 * each outcome back to the UI object that asked for it. Each request chains the same steps: a
 * client on the base URL, the headers from tokenMap(), a service interface, scheduler switching,
 * then an RxObserver whose callbacks forward the result. Each constructor sets one collaborator
 * and leaves the other null. The dialog serves the two commit methods, and the activity serves
 * comment loading.
 */
package com.teldalio.weyue.viewmodel.activity;

import android.content.Context;

import com.allen.library.interceptor.Transformer;
import com.teldalio.weyue.api.BookCircleService;
import com.teldalio.weyue.api.CommentService;
import com.teldalio.weyue.model.BookCircle;
import com.teldalio.weyue.model.BookCommentDo;
import com.teldalio.weyue.utils.AppUtils;
import com.teldalio.weyue.utils.MessageUtil;
import com.teldalio.weyue.utils.rxhelper.RxObserver;
import com.teldalio.weyue.utils.RxHttpFactory;
import com.teldalio.weyue.view.activity.impl.BookCommentMoreActivity;
import com.teldalio.weyue.viewmodel.BaseViewModel;
import com.teldalio.weyue.widget.dialog.CommentDialog;

import java.util.List;

public class VMBookCommentInfo extends BaseViewModel {

    /**
     * Set only by the dialog constructor; the commit methods report to it.
     */
    private CommentDialog commentDialog;
    /**
     * Set only by the activity constructor; getBookBomment reports to it.
     */
    private BookCommentMoreActivity bookCommentMoreActivity;

    public VMBookCommentInfo(Context context, CommentDialog commentDialog) {
        super(context);
        this.commentDialog = commentDialog;
    }

    public VMBookCommentInfo(Context context, BookCommentMoreActivity bookCommentMoreActivity) {
        super(context);
        this.bookCommentMoreActivity = bookCommentMoreActivity;
    }

    public void commitBookCircle(BookCircle bc) {
        Long userId = AppUtils.getUserId();
        // A request goes out only if the Authorization value is not the empty string and the
        // stored user id is not 0; otherwise the login toast in the else branch is shown.
        if (!"".equals(tokenMap().get("Authorization")) && userId != 0) {
            // The post is sent with the current user's id, overwriting whatever id it carried.
            bc.setUserId(userId);
            RxHttpFactory.createRxHttpWithBaseUrl().addHeaders(tokenMap())
                    .createSApi(BookCircleService.class)
                    .saveBookCircle(bc)
                    .compose(Transformer.switchSchedulers())
                    .subscribe(new RxObserver<String>() {
                        @Override
                        protected void onSuccess(String response) {
                            commentDialog.finishCommitCircle();
                        }

                        @Override
                        protected void onError(String errorMsg) {
                            if (null != commentDialog)
                                commentDialog.onCommitCircleFailed();
                        }
                    });
        } else {
            MessageUtil.showToast("登录已过时，请重新登录！");
            // Lets the dialog leave its submitting state even though no request was made.
            if (null != commentDialog)
                commentDialog.onCommitCircleFailed();
        }
    }

    /**
     * Unlike commitBookCircle, this sends the comment as given without stamping a user id, and a
     * refused login gets only the toast, with no dialog callback.
     */
    public void commitComment(BookCommentDo bcd) {
        Long userId = AppUtils.getUserId();
        if (!"".equals(tokenMap().get("Authorization")) && userId != 0) {
            RxHttpFactory.createRxHttpWithBaseUrl().addHeaders(tokenMap())
                    .createSApi(CommentService.class)
                    .createComment(bcd)
                    .compose(Transformer.switchSchedulers())
                    .subscribe(new RxObserver<BookCommentDo>() {
                        @Override
                        protected void onSuccess(BookCommentDo bcd) {
                            commentDialog.finishCommit(bcd);
                        }

                        // A failed comment request gives the dialog no callback; RxObserver shows
                        // the error as a toast.
                        @Override
                        protected void onError(String errorMsg) {

                        }
                    });
        } else {
            MessageUtil.showToast("登录已过时，请重新登录！");
        }
    }

    /**
     * Needs no login check; flag goes to the service as is, and isAdd is handed back unchanged
     * with the result.
     */
    public void getBookBomment(Long bookId, int flag, boolean isAdd) {
        RxHttpFactory.createRxHttpWithBaseUrl().addHeaders(tokenMap())
                .createSApi(CommentService.class)
                .getBookBomment(bookId, flag)
                .compose(Transformer.switchSchedulers())
                .subscribe(new RxObserver<List<BookCommentDo>>() {
                    @Override
                    protected void onSuccess(List<BookCommentDo> response) {
                        bookCommentMoreActivity.onCommentsLoaded(response, isAdd);
                    }

                    @Override
                    protected void onError(String errorMsg) {
                        // On failure the activity only learns that loading ended and receives no
                        // list.
                        bookCommentMoreActivity.onLoadFinished();
                    }
                });
    }

}
