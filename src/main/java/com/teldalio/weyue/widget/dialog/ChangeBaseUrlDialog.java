/*
 * Shows a blurred-behind dialog listing every stored InitAppUrlBean from InitAppUrlHelper in a
 * vertical RecyclerView. Tapping a row saves that row's url under "base_url" in SpUtils. If the
 * host is a MyMoreActivity, the tap also tells it through onNetworkSwitched. The click handler
 * does not dismiss the dialog.
 */
package com.teldalio.weyue.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalio.weyue.R;
import com.teldalio.weyue.db.entity.InitAppUrlBean;
import com.teldalio.weyue.db.helper.InitAppUrlHelper;
import com.teldalio.weyue.utils.SpUtils;
import com.teldalio.weyue.view.activity.impl.MyMoreActivity;
import com.teldalio.weyue.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.adapter.ChangeWebAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class ChangeBaseUrlDialog extends Dialog {

    /**
     * Host activity, used for the display size, the layout manager's context and the
     * MyMoreActivity check on click.
     */
    private BaseActivity activity;
    /**
     * Replaced in onCreate by the queried list, which is the same list object the adapter
     * receives, so a click position indexes the rows the adapter shows.
     */
    private List<InitAppUrlBean> initAppUrlBeanList = new ArrayList<>();
    private ChangeWebAdapter changeBaseUrlAdapter;
    private RecyclerView mRvFromWeb;

    public ChangeBaseUrlDialog(BaseActivity activity) {
        super(activity, R.style.ChangeWebDialog);
        this.activity = activity;
    }

    private void setUpWindow() {
        Window window = getWindow();
        WindowManager m = activity.getWindowManager();
        WindowManager.LayoutParams p = window.getAttributes();
        Display d = m.getDefaultDisplay();
        // Width and height are 95% of the default display, e.g. a 1080x1920 display gives
        // 1026x1824 with integer truncation.
        p.width = (int) (d.getWidth() * 0.95);
        p.height = (int) (d.getHeight() * 0.95);
        p.gravity = Gravity.CENTER_VERTICAL;
        // Passing FLAG_BLUR_BEHIND as both value and mask turns on only that flag and leaves the
        // others as they were.
        window.setFlags(
                WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_change_base_url);
        // Runs after setContentView so the window already holds the dialog layout when its
        // attributes are read.
        setUpWindow();

        initAppUrlBeanList = InitAppUrlHelper.getsInstance().queryAllInitAppUrlList();
        changeBaseUrlAdapter = new ChangeWebAdapter(initAppUrlBeanList);
        mRvFromWeb = (RecyclerView) findViewById(R.id.rv_more_base_url);
        mRvFromWeb.setLayoutManager(new LinearLayoutManager(activity));
        mRvFromWeb.setAdapter(changeBaseUrlAdapter);
        changeBaseUrlAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads from the field list, which must stay the same list the adapter was built
                // with for positions to line up.
                InitAppUrlBean initAppUrlBean = initAppUrlBeanList.get(position);
                // Stored asynchronously, so a read of "base_url" made right after may not yet see
                // the new value.
                SpUtils.getInstance().putStringAsync("base_url", initAppUrlBean.getUrl());
                // Any other host gets only the stored value, with no callback.
                if (activity instanceof MyMoreActivity) {
                    ((MyMoreActivity) activity).onNetworkSwitched();
                }
            }
        });
        changeBaseUrlAdapter.notifyDataSetChanged();
    }
}
