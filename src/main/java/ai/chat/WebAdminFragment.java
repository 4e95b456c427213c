/*
 * Shows a list of app or website entries and lets the user edit or restart each one from its row.
 * VMWebAdmin is built with this fragment as its AppInfoView, and it is asked for data as the views
 * are set up. Rows arrive through showAppInfos into a list that the adapter shares. A child-click
 * listener then turns each row into a small two-state editor: the button labels record whether the
 * row is being viewed or edited, and edits and restarts are passed back to the view model.
 */
package ai.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalio.weyue.R;
import com.teldalio.weyue.model.AppInfoDo;
import com.teldalio.weyue.viewmodel.fragment.VMWebAdmin;
import com.teldalio.weyue.widget.DividerItemDecoration;

import app.adapter.AppInfoAdapter;
import app.base.BaseFragment;
import contract.AppInfoView;

import java.util.ArrayList;
import java.util.List;
import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * @Desc 网站管理界面
 */

public class WebAdminFragment extends BaseFragment implements AppInfoView {

    private VMWebAdmin viewModel;
    private View rootView;
    RecyclerView recyclerView;
    private AppInfoAdapter adapter;
    /**
     * Backing list handed to the adapter at construction; it is changed in place so the adapter
     * keeps seeing it, and click positions index straight into it.
     */
    List<AppInfoDo> appInfos = new ArrayList<>();

    public static WebAdminFragment newInstance() {
        return new WebAdminFragment();
    }


    /**
     * Clears and refills the existing list instead of assigning a new one, because the adapter
     * holds a reference to this same list instance.
     */
    @Override
    public void showAppInfos(List<AppInfoDo> as) {
        // Each delivered batch replaces the current rows.
        appInfos.clear();
        appInfos.addAll(as);
        adapter.notifyDataSetChanged();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created before initViews runs, since initViews calls getAppInfo on it right away.
        viewModel = new VMWebAdmin(context, this);
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_webadmin, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initViews() {
        super.initViews();
        // Asked for data before the adapter exists; the rows reach the screen later through
        // showAppInfos.
        viewModel.getAppInfo();
        recyclerView = rootView.findViewById(R.id.rv_web_appinfo);
        adapter = new AppInfoAdapter(appInfos);
        adapter.bindToRecyclerView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // 设置分割线
        recyclerView.addItemDecoration(new DividerItemDecoration(context));
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Every view lookup below is scoped to this one row, so the label and visibility
                // changes affect only the clicked item.
                View itemView = adapter.getViewByPosition(position, R.id.ll_appinfo);
                TextView tvIp = itemView.findViewById(R.id.tv_web_ip);
                TextView tvNum = itemView.findViewById(R.id.tv_web_num);
                TextView tvUpdate = itemView.findViewById(R.id.tv_web_update);
                TextView tvRestart = itemView.findViewById(R.id.tv_web_restart);
                EditText etIp = itemView.findViewById(R.id.et_web_ip);
                EditText etNum = itemView.findViewById(R.id.et_web_num);
                switch (view.getId()) {
                    case R.id.tv_web_update:
                        // The row is in view mode while this label reads "更新". The click switches
                        // the row to edit mode: edit fields replace the text views, and the two
                        // buttons are relabelled "确定" and "取消".
                        if ("更新".equals(tvUpdate.getText())) {
                            tvUpdate.setText("确定");
                            tvRestart.setText("取消");
                            etIp.setVisibility(View.VISIBLE);
                            etNum.setVisibility(View.VISIBLE);
                            tvIp.setVisibility(View.GONE);
                            tvNum.setVisibility(View.GONE);
                        } else {
                            // Confirm path: the edited text is written into the list's AppInfoDo
                            // and sent with updateAppInfo. The row's text views show the new
                            // values and the row returns to view mode.
                            tvUpdate.setText("更新");
                            tvRestart.setText("重启");
                            String value = etIp.getText().toString();
                            String webs = etNum.getText().toString();
                            AppInfoDo appInfo = appInfos.get(position);
                            appInfo.setValue(value);
                            appInfo.setWebs(webs);
                            viewModel.updateAppInfo(appInfo);
                            etIp.setVisibility(View.GONE);
                            etNum.setVisibility(View.GONE);
                            tvIp.setText(value);
                            tvNum.setText(webs);
                            tvIp.setVisibility(View.VISIBLE);
                            tvNum.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.tv_web_restart:
                        // In view mode the second button restarts the item. In edit mode it reads
                        // "取消" and discards the edit, restoring the buttons and the visibility.
                        // The text views keep their earlier values.
                        if ("重启".equals(tvRestart.getText())) {
                            AppInfoDo appInfo = appInfos.get(position);
                            viewModel.restartWeb(appInfo);
                        } else {
                            tvUpdate.setText("更新");
                            tvRestart.setText("重启");
                            etIp.setVisibility(View.GONE);
                            etNum.setVisibility(View.GONE);
                            tvIp.setVisibility(View.VISIBLE);
                            tvNum.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        });

    }
}
