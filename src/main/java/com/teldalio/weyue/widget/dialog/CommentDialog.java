/*
 * Provides a full-width, bottom-anchored input dialog with two modes chosen by type. Type 1 posts
 * a book comment through VMBookCommentInfo.commitComment. Any other type posts a book-circle
 * recommendation through commitBookCircle, limited per book to once an hour by a timestamp kept in
 * SpUtils. The dialog is built either for a BookDetailActivity or for a PageView, and only the
 * matching one of those two fields is set. The view model reports back through finishCommit,
 * finishCommitCircle or onCommitCircleFailed. setDialogType may be called before or after
 * onCreate.
 */
package com.teldalio.weyue.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.teldalio.weyue.R;
import com.teldalio.weyue.model.BookCircle;
import com.teldalio.weyue.model.BookCommentDo;
import com.teldalio.weyue.utils.AppUtils;
import com.teldalio.weyue.utils.MessageUtil;
import com.teldalio.weyue.utils.SpUtils;
import com.teldalio.weyue.view.activity.impl.BookDetailActivity;
import com.teldalio.weyue.viewmodel.activity.VMBookCommentInfo;
import com.teldalio.weyue.widget.page.PageView;

public class CommentDialog extends Dialog {

    /**
     * The full key is this prefix followed by the book id, e.g. "book_circle_recommend_42".
     */
    private static final String RECOMMEND_KEY_PREFIX = "book_circle_recommend_";
    /** 一小时间隔（毫秒） */
    private static final long RECOMMEND_INTERVAL_MS = 60 * 60 * 1000L;

    /**
     * Send treats any value other than 1 as a recommendation, and onCreate sets a third hint for
     * values other than 1 and 2.
     */
    private int type = 1; // 1评论 2圈子

    private BookDetailActivity activity;
    private PageView pageView;
    private EditText etCommentContent;
    private Button btCommentCancel;
    private Button btCommentSend;
    private Long bookId;
    private boolean isMark;

    private VMBookCommentInfo vmBookCommentInfo;
    /**
     * True from a recommendation send until finishCommitCircle or onCommitCircleFailed, so
     * repeated taps while a request is pending are ignored.
     */
    private boolean committing;

    /**
     * pageView stays null here, so cancel goes through activity.addComment(null).
     */
    public CommentDialog(BookDetailActivity activity, Long bookId, boolean isMark) {
        super(activity, R.style.CommentDialog);
        this.activity = activity;
        this.bookId = bookId;
        this.isMark = isMark;
        vmBookCommentInfo = new VMBookCommentInfo(getContext(), this);
    }

    /**
     * activity stays null here, so cancel closes the dialog through pageView.dissDialog.
     */
    public CommentDialog(PageView pageView, Long bookId) {
        super(pageView.getContext(), R.style.CommentDialog);
        this.pageView = pageView;
        this.bookId = bookId;
        vmBookCommentInfo = new VMBookCommentInfo(getContext(), this);
    }

    private void setUpWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.gravity = Gravity.BOTTOM;
        // The edited attributes take effect only once they are written back to the window.
        window.setAttributes(p);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_book_comment);
        setUpWindow();

        etCommentContent = (EditText) this.findViewById(R.id.et_comment_content);
        btCommentCancel = (Button) this.findViewById(R.id.bt_comment_cancel);

        btCommentSend = (Button) this.findViewById(R.id.bt_comment_send);

        btCommentCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // activity is null when the dialog was built from a PageView, so cancel closes
                // it through the PageView there.
                if (activity != null) {
                    activity.addComment(null);
                } else if (pageView != null) {
                    pageView.dissDialog();
                }
            }
        });
        btCommentSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) { // 1评论
                    commitComment();
                } else {
                    commitTuijian();
                }
            }
        });

        // Uses the current type, so a value set through setDialogType before the dialog was
        // created decides the hint here.
        if (type == 1) {
            etCommentContent.setHint("期待您的评价！");
        } else if (type == 2) {
            etCommentContent.setHint("请输入您的推荐理由");
        } else {
            etCommentContent.setHint("您已经看完啦，请将此书推荐给其他书友吧~~");
        }
    }

    public void setDialogType(int type) {
        this.type = type;
        if (etCommentContent == null) { // 防止还没走到oncreate
            return;
        }
        // Unlike onCreate, every type other than 1 gets the recommendation hint.
        if (type == 1) {
            etCommentContent.setHint("期待您的评价！");
        } else { // 2 圈子
            etCommentContent.setHint("请输入您的推荐理由");
        }
    }

    private void commitComment() {
        BookCommentDo e = new BookCommentDo();

        // TextUtils.isEmpty checks only for null or zero length, so text of only spaces passes and
        // is sent.
        if (null == etCommentContent || null == etCommentContent.getText()
                || TextUtils.isEmpty(etCommentContent.getText().toString())) {
            MessageUtil.showToast("评论内容不能为空");
            return;
        }
        String content = etCommentContent.getText().toString();

        e.setCommentContent(content);
        e.setUserId(AppUtils.getUserId());
        e.setBookId(bookId);

        // On success the view model is expected to call finishCommit with the result.
        vmBookCommentInfo.commitComment(e);
    }

    private void commitTuijian() {
        // Ignores the tap while an earlier recommendation is still pending.
        if (committing) {
            return;
        }
        // The hourly limit is checked before the content, so the limit message shows even when the
        // text box is empty.
        if (recommendedWithinHour(bookId)) {
            MessageUtil.showToast("一小时内只能推荐一次这本书");
            return;
        }
        BookCircle e = new BookCircle();

        if (null == etCommentContent || null == etCommentContent.getText()
                || TextUtils.isEmpty(etCommentContent.getText().toString())) {
            MessageUtil.showToast("推荐理由不能为空");
            return;
        }
        String content = etCommentContent.getText().toString();

        // Set only after every check passes, so a rejected attempt leaves the send button enabled.
        committing = true;
        btCommentSend.setEnabled(false);
        e.setBookId(bookId);
        e.setContent(content);
        e.setType(1);
        vmBookCommentInfo.commitBookCircle(e);
    }


    // ==================== 推荐1小时限制 ====================

    public static boolean recommendedWithinHour(Long bookId) {
        // A null or non-positive id is never limited.
        if (bookId == null || bookId <= 0) return false;
        long last = SpUtils.getInstance().getLongPref(RECOMMEND_KEY_PREFIX + bookId, 0L);
        // A stored time of 0 means never recommended. E.g. last = 1,000,000 and now = 2,000,000
        // give 1,000,000 < 3,600,000, so true; at now = 4,600,000 the difference equals the
        // interval, so false.
        return last > 0 && (System.currentTimeMillis() - last) < RECOMMEND_INTERVAL_MS;
    }

    public static void markRecommended(Long bookId) {
        if (bookId == null || bookId <= 0) return;
        // Saved asynchronously with the current time, so the next hour starts from this call.
        SpUtils.getInstance().putLongAsync(RECOMMEND_KEY_PREFIX + bookId, System.currentTimeMillis());
    }


    // ==================== 回调 ====================

    public void finishCommit(BookCommentDo bookCommentDo) {
        MessageUtil.showToast("评论成功！");
        etCommentContent.setText("");
        // Branches on type rather than on which host field is set.
        if (type == 1) { // 评论
            activity.addComment(bookCommentDo);
        } else {
            pageView.dissDialog();
        }
    }

    public void finishCommitCircle() {
        committing = false;
        btCommentSend.setEnabled(true);
        // The timestamp is recorded only on success, so a failed request does not start the
        // one-hour wait.
        markRecommended(bookId);
        MessageUtil.showToast("推荐成功！");
        etCommentContent.setText("");
        dismiss();
    }

    public void onCommitCircleFailed() {
        committing = false;
        // Guards the case where onCreate has not yet looked up the button.
        if (btCommentSend != null) {
            btCommentSend.setEnabled(true);
        }
    }
}
