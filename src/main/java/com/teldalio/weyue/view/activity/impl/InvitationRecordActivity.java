/*
 * Lists the user's invitation records with pull-to-refresh and load-more. The first load and both
 * gestures call VMInvitation.getInvitationRecordList with a page number and a mode. The view model
 * answers through showInvitationRecords, which replaces or extends the list the adapter holds and
 * then calls stopLoading to end the refresh, the load-more and the loading dialog.
 */
package com.teldalio.weyue.view.activity.impl;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalio.weyue.model.Invitation;
import com.teldalio.weyue.model.InvitationRecord;
import com.teldalio.weyue.utils.LoadingDialogHelper;
import com.teldalio.weyue.utils.MessageUtil;
import com.teldalio.weyue.view.activity.InvitationAbstract;
import com.teldalio.weyue.viewmodel.activity.VMInvitation;
import com.teldalio.weyue.widget.DividerItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.adapter.InvitationRecordAdapter;
import app.binding.ActivityInvitationRecordBinding;

import loading.LoadingView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的邀请记录界面
 */
public class InvitationRecordActivity extends InvitationAbstract implements
        LoadingView {

    ActivityInvitationRecordBinding binding;
    SmartRefreshLayout refreshLayout ;
    RecyclerView recyclerView;
    private VMInvitation viewModel;
    private InvitationRecordAdapter adapter;
    /**
     * The adapter is given this same list, so the list is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<InvitationRecord> invitationRecords = new ArrayList<>();
    /**
     * The last loaded page number; 1 is the first page.
     */
    private int page = 1;

    /**
     * 获取邀请记录
     * @param moreMode "ADD"直接替换数据，"APPEND"数据追加
     */
    private void loadInvitationRecords(int page,String moreMode){
        viewModel.getInvitationRecordList(page,moreMode);
    }

    private void bindViews() {
        refreshLayout = binding.refresh;
        recyclerView = binding.rcBookRecord;
    }
    @Override
    protected void initView() {
        super.initView();

        initTitle("我的邀请记录");

        bindViews();

        loadInvitationRecords(1,"ADD");

        adapter = new InvitationRecordAdapter(invitationRecords);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context));
        recyclerView.setAdapter(adapter);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The next page is requested; the page number advances when its records arrive.
                //加载更多
                loadInvitationRecords(page + 1,"APPEND");
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //下拉刷新
                page = 1;
                loadInvitationRecords(page,"ADD");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new VMInvitation(this,this);
        binding = ActivityInvitationRecordBinding.inflate(getLayoutInflater());
        setContentBinding( binding, viewModel);
    }

    @Override
    public void stopLoading() {
        refreshLayout.finishRefresh();// 结束下拉刷新
        refreshLayout.finishLoadMore();// 结束加载
        LoadingDialogHelper.getInstance().dismiss();
    }

    @Override
    public void showInvitation(Invitation invitation) {
    }

    @Override
    public void showInvitationRecords(List<InvitationRecord> invitationRecordList, String moreMode) {

        // A null or empty page is treated as the end of the list: a toast is shown and loading
        // stops, with the data and page left as they were.
        if (invitationRecordList != null && invitationRecordList.size() > 0){
            // ADD leaves page unchanged, since a refresh has already set it to 1. APPEND advances
            // it; for example, once page 2 arrives page becomes 2, and the next load-more asks for
            // page 3.
            if ("ADD".equals(moreMode)){
                invitationRecords.clear();
                invitationRecords.addAll(invitationRecordList);
            }else {
                invitationRecords.addAll(invitationRecordList);
                page = page + 1;
            }
            adapter.notifyDataSetChanged();
            stopLoading();
        }else {
            MessageUtil.showToast("已经到底啦！！！");
            stopLoading();
        }

    }
}
