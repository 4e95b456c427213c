/*
 * Shows a book's comments in a paged list backed by VMBookCommentInfo. Pull-to-refresh reloads
 * page 1, and load-more asks for the page after pageIndex. onCommentsLoaded takes each page,
 * replaces or appends to the comments list, and then stops the refresh, load-more and
 * loading-dialog indicators.
 */
package com.teldalio.weyue.view.activity.impl;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalio.weyue.model.BookCommentDo;
import com.teldalio.weyue.utils.LoadingDialogHelper;
import com.teldalio.weyue.view.base.BaseActivity;
import com.teldalio.weyue.viewmodel.activity.VMBookCommentInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.adapter.BookCommentAdapter;
import app.binding.ActivityBookCommentMoreBinding;

import ui.BookCommentView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class BookCommentMoreActivity extends BaseActivity implements BookCommentView {
    private Long bookId;
    private ActivityBookCommentMoreBinding binding;
    RecyclerView commentList;
    SmartRefreshLayout refreshLayout;
    private BookCommentAdapter commentAdapter;
    private VMBookCommentInfo viewModel;
    private List<BookCommentDo> comments = new ArrayList<>();
    /**
     * A 1-based page number. A refresh resets it to 1 and each load-more increments it when its
     * comments arrive.
     */
    private int pageIndex = 1;

    public void onLoadFinished() {
        stopLoading();
    }

    @Override
    public void stopLoading() {
        // Both finish calls are made whichever action was running, so this one method ends either
        // indicator.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        LoadingDialogHelper.getInstance().dismiss();
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitleText("更多评论");
        commentList = binding.rvMore;
        refreshLayout = binding.refresh;
        commentList.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter = new BookCommentAdapter(comments);
        commentList.setAdapter(commentAdapter);
        refreshLayout.setEnableLoadMore(true);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            // load the next page
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // pageIndex is not advanced here. It moves only when onCommentsLoaded receives the
                // page, so a failed load asks for the same page again. For example, after page 3
                // loads, the next request is for page 4.
                viewModel.getBookBomment(bookId, pageIndex + 1, true);
            }

            // reload from the first page
            @Override
            public void onRefresh(RefreshLayout layout) {
                pageIndex = 1;
                viewModel.getBookBomment(bookId, pageIndex, false);
            }
        });

        // autoRefresh triggers onRefresh, so the first page loads as soon as the views are set up.
        refreshLayout.autoRefresh();

    }

    public void onCommentsLoaded(List<BookCommentDo> comments, boolean loadMore) {
        // A refresh result replaces the list. A load-more result advances pageIndex, for example
        // from 2 to 3 when page 3 arrives, and is appended even when it is empty.
        if (!loadMore) {
            this.comments.clear();
        } else {
            pageIndex++;
        }
        this.comments.addAll(comments);
        commentAdapter.notifyDataSetChanged();
        stopLoading();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bookid extra arrives as a String. Long.valueOf throws NumberFormatException if it is
        // missing or not a number.
        bookId = Long.valueOf(getIntent().getStringExtra("bookid"));
        viewModel = new VMBookCommentInfo(context, this);
        binding = ActivityBookCommentMoreBinding.inflate(getLayoutInflater());
        initBinding(binding, viewModel);
    }
}
