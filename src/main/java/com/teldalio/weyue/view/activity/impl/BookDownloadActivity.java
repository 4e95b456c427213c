/*
 * Shows the download tasks stored by DownBookHelper in a list, and lets the user pause, resume or
 * delete them through a bound BookDownloadService. initView loads the rows, wires the click and
 * long-press handlers, then binds the service. Once connected, the activity registers itself as
 * the service's DownloadListener, so task updates come back into the shared books list and the
 * adapter. Taps and deletes do nothing until the binder arrives, and onDestroy unbinds the
 * connection.
 */
package com.teldalio.weyue.view.activity.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.teldalio.weyue.R;
import com.teldalio.weyue.db.entity.DownBookBean;
import com.teldalio.weyue.db.helper.DownBookHelper;
import com.teldalio.weyue.utils.AppTextUtils;
import com.teldalio.weyue.utils.LogUtils;
import com.teldalio.weyue.view.base.BaseActivity;
import com.teldalio.weyue.view.service.BookDownloadService;
import com.teldalio.weyue.viewmodel.BaseViewModel;

import app.binding.BookDownloadBinding;

import java.util.ArrayList;
import java.util.List;

import app.adapter.DownloadAdapter;

/**
 * 下载列表
 */
public class BookDownloadActivity extends BaseActivity implements BookDownloadService.DownloadListener {

    RecyclerView recyclerView;
    private DownloadAdapter adapter;
    /**
     * Replaced in initView by the stored task list, then refilled in place by onTasksUpdated; the
     * click handlers index into it by adapter position, so it must stay in step with the rows
     * shown.
     */
    private List<DownBookBean> books = new ArrayList<>();
    private ServiceConnection connection;
    /**
     * Stays null until onServiceConnected runs; every handler that uses it checks for null first
     * and otherwise does nothing.
     */
    private BookDownloadService.DownloadController binder;
    private BookDownloadBinding binding;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Kept in a field because initView reads the RecyclerView from this binding.
        binding = BookDownloadBinding.inflate(getLayoutInflater());
        initBinding(binding, new BaseViewModel(this));
    }

    @Override
    protected void initView() {
        super.initView();
        setToolbarTitle("缓存列表");
        recyclerView = binding.rvBookDownload;
        books = DownBookHelper.getsInstance().queryAllDownBookList();
        adapter = new DownloadAdapter(books);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // 单击
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            final DownBookBean bean = books.get(position);
            if (binder == null) {
                return;
            }
            // START or INIT become STOP, FAIL or STOP become START, and any other state leaves the
            // task unchanged; the service applies the change and reports back through the listener
            // methods.
            switch (bean.getTaskState()) {
                case "START":
                case "INIT":
                    binder.changeTaskState(bean.getTaskId(), "STOP");
                    break;
                case "FAIL":
                case "STOP":
                    binder.changeTaskState(bean.getTaskId(), "START");
                default:
                    break;
            }
        });

        // 长按
        adapter.setOnItemLongClickListener((adapter1, view, position) -> {
            showMenuDialog(books.get(position));
            // Returning true consumes the long press, so no click follows it.
            return true;
        });

        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The cast holds only because the service's binder is a DownloadController;
                // registering the listener here is what starts task updates flowing into this
                // screen.
                binder = (BookDownloadService.DownloadController) service;
                binder.setOnDownloadListener(BookDownloadActivity.this);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        // BIND_AUTO_CREATE starts the service if it is not already running, so the list can
        // control downloads without starting them elsewhere first.
        bindService(new Intent(this, BookDownloadService.class), connection, Context.BIND_AUTO_CREATE);
    }

    private void showMenuDialog(DownBookBean bean) {
        // Menu entries come from a string array resource, and the choice is matched by its text:
        // only "删除" acts, deleting the task through the binder when connected.
        String[] menus = getResources().getStringArray(R.array.wy_menu_local_book);
        new MaterialDialog.Builder(context)
                .title(bean.getBookName())
                .items(menus).itemsCallback((dialog, view, which, text) -> {
            switch (menus[which]) {
                case "删除":
                    if (binder != null) {
                        binder.deleteTask(bean);
                    }
                    break;
                default:
                    break;
            }
        }).show();

    }

    @Override
    public void onTasksUpdated(List<DownBookBean> tasks) {
        // The service sends its full task list, so the old rows are dropped and the list is
        // rebuilt in place.
        books.clear();
        books.addAll(tasks);
        adapter.notifyDataSetChanged();
    }

    /**
     * 更新下载状态
     */
    @Override
    public void onTaskStateChanged(int position, String state, String step) {
        // The position comes from the service; a null item ends the call with no change. The step
        // is only overwritten when it has content, so an empty step keeps the previous progress
        // text.
        final DownBookBean bean = adapter.getItem(position);
        if (bean == null) {
            return;
        }
        bean.setTaskState(state);
        if (AppTextUtils.hasContent(step)) {
            bean.setTaskStep(step);
        }
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onTaskItemChanged(int position, DownBookBean bean) {
        // Copies four fields from the service's bean into the displayed row object instead of
        // replacing it, then redraws that one row only.
        final DownBookBean downBookBean = adapter.getItem(position);
        if (downBookBean == null) {
            return;
        }
        downBookBean.setTaskStep(bean.getTaskStep());
        downBookBean.setTaskState(bean.getTaskState());
        downBookBean.setChapterTotal(bean.getChapterTotal());
        downBookBean.setCacheNumb(bean.getCacheNumb());
        adapter.notifyItemChanged(position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.log("onDestory");
        // Releases the binding made in initView; it runs after super.onDestroy.
        unbindService(connection);
    }

}
