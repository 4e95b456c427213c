/*
 * Shows a bottom-anchored list of alternative sources for one book and, when the user taps a
 * source, loads that source's chapter list and hands it to ChapterDownloadManager for download.
 * VMFromWeb is created with this dialog as its FromWebView, and onCreate asks it for the sources
 * of bookId. Results arrive through setFromWeb, which fills the list behind the adapter. A tap
 * tells the shelf fragment and the listener that a download has started, stores the source id and
 * name, and asks VMBookContentInfo for chapters. The chapters come back through bookChapters,
 * which starts the download with the stored webName and closes the dialog.
 */
package com.teldalio.weyue.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalio.weyue.R;
import com.teldalio.weyue.book.ChapterVo;
import com.teldalio.weyue.db.entity.BookChapterBean;
import com.teldalio.weyue.model.FromWebDo;
import com.teldalio.weyue.viewmodel.activity.VMBookContentInfo;
import com.teldalio.weyue.viewmodel.activity.VMFromWeb;

import java.util.ArrayList;
import java.util.List;

import callback.ChapterCallback;
import callback.FromWebView;

import app.adapter.FromWebAdapter;

import ai.chat.BookShelfListener;
import ai.chat.BookShelfFragment;

import download.ChapterDownloadManager;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * 其他源下载弹窗
 */
public class DownBookDialog extends Dialog implements FromWebView, ChapterCallback {
    private Long bookId;
    private String title;
    private Context mContext;
    private BookShelfFragment bookShelfFragment;
    private BookShelfListener bookShelfListener;
    private String bookName;

    private FromWebAdapter fromWebAdapter;
    /**
     * The adapter is built over this same list object. setFromWeb adds to it in place and then
     * notifies the adapter, so rows are never rebuilt from a new list.
     */
    private List<FromWebDo> mFromWebList = new ArrayList<>();
    List<BookChapterBean> bookChapterList = new ArrayList<>();
    /**
     * fromWebId and webName are set on each tap and read later when the chapter callback arrives.
     * A second tap before that overwrites them.
     */
    private Integer fromWebId;
    private VMFromWeb vmFromWeb;
    private VMBookContentInfo mVmContentInfo;
    private String webName;

    RecyclerView mRvFromWeb;
    private TextView tvDialogTitle;

    public DownBookDialog(Context mContext, Long bookId, String title, BookShelfFragment bookShelfFragment, String bookName, BookShelfListener bookShelfListener) {
        super(mContext, R.style.FromWebDialog);
        // The view model exists from construction onward, before onCreate. It receives this dialog
        // as its FromWebView callback.
        vmFromWeb = new VMFromWeb(mContext, this);
        this.bookId = bookId;
        this.title = title;
        this.mContext = mContext;
        this.bookShelfFragment = bookShelfFragment;
        this.bookName = bookName;
        this.bookShelfListener = bookShelfListener;
    }

    private void getFromWeb() {
        vmFromWeb.getFromWeb(bookId);
    }

    private void setUpWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }


    @Override
    public void bookChapters(List<ChapterVo> chapters) {
        // The chapters come from whichever source was tapped last. They are filed under this
        // dialog's bookId, not the source's own book id, and labelled with that source's webName.
        ChapterDownloadManager.getInstance().downloadChapters(chapters, bookId, -1, bookName, mContext, webName);
        dismiss();
    }

    @Override
    public void errorChapters() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_read_from_web);
        setUpWindow();
        getFromWeb();
        // This view model gets the dialog as its ChapterCallback, which is how loaded chapters
        // reach bookChapters or errorChapters.
        mVmContentInfo = new VMBookContentInfo(mContext, this);
        mRvFromWeb = findViewById(R.id.rv_from_web);
        tvDialogTitle = findViewById(R.id.tv_from_title);
        tvDialogTitle.setText(title);
        mRvFromWeb.setLayoutManager(new LinearLayoutManager(mContext));
        fromWebAdapter = new FromWebAdapter(mFromWebList);
        mRvFromWeb.setAdapter(fromWebAdapter);
        fromWebAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseAdapter, View view, int i) {
                // Both notifications are optional: either receiver may be null, and each is called
                // only when present.
                if (bookShelfFragment != null) {
                    bookShelfFragment.onDownloadStart();
                }
                if (bookShelfListener != null) {
                    bookShelfListener.onDownloadStart();
                }
                FromWebDo fromWebDo = mFromWebList.get(i);
                fromWebId = fromWebDo.getWeb();
                webName = fromWebDo.getFromName();
                // A missing or -1 source id goes to loadChapters, and any other id goes to
                // loadChaptersOtherWeb. For example, getWeb() returning 3 calls
                // loadChaptersOtherWeb with the source's book id as a string and 3.
                if (fromWebId == null || fromWebId == -1) {
                    mVmContentInfo.loadChapters("" + fromWebDo.getBookId(), fromWebId);
                } else {
                    mVmContentInfo.loadChaptersOtherWeb("" + fromWebDo.getBookId(), fromWebId);
                }

            }
        });

    }

    /**
     * Only redraws the current rows. Nothing is requested again.
     */
    public void reflashDialog() {
        if (fromWebAdapter != null) {
            fromWebAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void setFromWeb(List<FromWebDo> fromWebDos) {
        // Appends without clearing first, so a second delivery of the same sources would list them
        // twice.
        mFromWebList.addAll(fromWebDos);
        fromWebAdapter.notifyDataSetChanged();
    }

    @Override
    public void finishChapters(Integer total) {

    }
}
