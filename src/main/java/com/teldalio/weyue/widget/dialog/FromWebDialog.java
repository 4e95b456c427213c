/*
 * Bottom-anchored dialog opened from ReadActivity that lists other sources for the current book
 * and records the reader's choice. onCreate requests the sources of bookId from VMFromWeb, and
 * setFromWeb adds them to the list behind the adapter. Tapping a source writes a CollBookBean
 * carrying that source's book id, name and web id through CollBookHelper. The separate
 * tv_from_xianqu view instead writes a record for the dialog's own bookId and title with source
 * -1, caches it, and opens a new ReadActivity on it. show() is overridden so the dialog appears
 * without bringing back the hidden system bars.
 */
package com.teldalio.weyue.widget.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalio.weyue.R;
import com.teldalio.weyue.db.entity.CollBookBean;
import com.teldalio.weyue.db.helper.CollBookHelper;
import com.teldalio.weyue.model.FromWebDo;
import com.teldalio.weyue.utils.CollBookCache;
import com.teldalio.weyue.view.activity.impl.ReadActivity;
import com.teldalio.weyue.viewmodel.activity.VMFromWeb;
import com.teldalio.weyue.widget.page.PageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import callback.FromWebView;

import app.adapter.FromWebAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * 其他源弹窗
 */
public class FromWebDialog extends Dialog implements FromWebView {
    private Long bookId;
    private String title;

    private ReadActivity mActivity;
    private FromWebAdapter fromWebAdapter;
    /**
     * The adapter holds this same list object, and setFromWeb fills it in place.
     */
    private List<FromWebDo> mFromWebList = new ArrayList<>();

    private VMFromWeb vmFromWeb;

    RecyclerView mRvFromWeb;
    private TextView mtvXianqu;

    private PageLoader mPageLoader;

    public FromWebDialog(ReadActivity activity, Long bookId, String title) {
        super(activity, R.style.FromWebDialog);
        // The view model gets this dialog as its FromWebView. That is the path by which setFromWeb
        // receives results.
        vmFromWeb = new VMFromWeb(activity, this);
        mActivity = activity;
        this.bookId = bookId;
        this.title = title;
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_read_from_web);
        setUpWindow();
        getFromWeb();
        mtvXianqu = findViewById(R.id.tv_from_xianqu);
        mRvFromWeb = findViewById(R.id.rv_from_web);
        mRvFromWeb.setLayoutManager(new LinearLayoutManager(mActivity));
        fromWebAdapter = new FromWebAdapter(mFromWebList);
        mRvFromWeb.setAdapter(fromWebAdapter);
        fromWebAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseAdapter, View view, int i) {
                // The bean is new and only has its id, title, local flag and source set before the
                // asynchronous update. Unlike the tv_from_xianqu click, this path does not
                // navigate anywhere.
                FromWebDo fromWebDo = mFromWebList.get(i);
                CollBookBean newBook = new CollBookBean();
                newBook.set_id(String.valueOf(fromWebDo.getBookId()));
                newBook.setTitle(fromWebDo.getBookName());
                newBook.setIsLocal(false);
                newBook.setFromWeb(fromWebDo.getWeb());
                CollBookHelper.getsInstance().updateBookWithAsync(newBook);

            }
        });
        mtvXianqu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CollBookBean newBook = new CollBookBean();
                newBook.set_id(String.valueOf(bookId));
                newBook.setTitle(title);
                newBook.setIsLocal(false);
                // -1 is the same source value that DownBookDialog sends to loadChapters rather
                // than loadChaptersOtherWeb.
                newBook.setFromWeb(-1);
                CollBookHelper.getsInstance().updateBookWithAsync(newBook);
                Bundle bundle = new Bundle();
                // The bean goes into CollBookCache under its id before the activity starts. Only
                // that id string is placed in the "extra_coll_book" extra, so the bean itself is
                // reached through the cache key.
                CollBookCache.putCollBook(newBook.get_id(), newBook);
                bundle.putSerializable("extra_coll_book", newBook.get_id());
                Intent intent = new Intent(mActivity, ReadActivity.class);
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
            }
        });
    }

    /**
     * Only redraws the rows that are already in the list.
     */
    public void reflashDialog() {
        if (fromWebAdapter != null) {
            fromWebAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setFromWeb(List<FromWebDo> fromWebDos) {
        // Appends and never clears, so repeated deliveries add duplicate rows.
        mFromWebList.addAll(fromWebDos);
        fromWebAdapter.notifyDataSetChanged();
    }

    /**
     * Showing the window while it is not focusable keeps the dialog from taking focus as it
     * appears, which would otherwise make the hidden system bars reappear. The immersive flags are
     * then set on the dialog's own decor view, and focus is allowed again so the dialog can take
     * input.
     */
    @Override
    public void show() {
        Objects.requireNonNull(getWindow()).setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        fullScreenImmersive(getWindow().getDecorView());
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * The flags hide the status and navigation bars and lay the content out behind them. With
     * IMMERSIVE_STICKY, a swipe brings the bars back only for a short time.
     */
    private void fullScreenImmersive(View view) {
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        view.setSystemUiVisibility(uiOptions);
    }
}
