/*
 * Shows the user's book lists under two tabs, mine and collected, in one frame. Each tab click
 * recolours both tab labels and replaces the frame's content with a new list fragment, made with 1
 * for the first tab or 2 for the second. The first tab's fragment is loaded when the views are set
 * up. The toolbar's menu item opens list creation, or sends the user to login when no access token
 * is stored.
 */
package com.teldalio.weyue.view.activity.impl;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.teldalio.weyue.R;
import com.teldalio.weyue.utils.MessageUtil;
import com.teldalio.weyue.utils.SpUtils;
import com.teldalio.weyue.view.base.BaseActivity;
import com.teldalio.weyue.viewmodel.BaseViewModel;

import app.binding.ManagerBookBillActivityBinding;
import fragment.BookBillFragment;

/**
 * 书单管理
 */
public class ManagerBookBillActivity extends BaseActivity {
    TextView tvTabFirst;//我的书单

    TextView tvTabSecond;//收藏书单

    ManagerBookBillActivityBinding binding;

    private FragmentManager fragmentManager;

    @Override
    protected void initViews() {
        super.initViews();
        tvTabFirst = binding.tvBillMy;
        tvTabSecond = binding.tvBillCollect;

        // An empty stored access token is treated as not logged in, so creating a list first
        // routes to LoginActivity with a toast.
        setToolbarTitleWithMenu("我的书单", "创建新书单", new View.OnClickListener() {
            @Override               //  点击添加书单
            public void onClick(View v) {
                if ("".equals(SpUtils.getInstance().getStringPref("access_token", ""))) {
                    MessageUtil.showToast("您还未登录，请先登录！");
                    openActivity(LoginActivity.class);
                } else {
                    openActivity(CreateBookBillActivity.class);
                }
            }
        });

        // replace removes whatever the frame holds, so a fresh fragment is built on every click,
        // even when that tab is already shown.
        tvTabFirst.setOnClickListener(new View.OnClickListener() {
            @Override //设置tab切换
            public void onClick(View v) {
                tvTabSecond.setTextColor(getResources().getColor(R.color.black));
                tvTabFirst.setTextColor(getResources().getColor(R.color.colorOrangePrimary));
                BookBillFragment myBookBill = BookBillFragment.newInstance(1);
                fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.fl_bookbills, myBookBill);
                transaction.show(myBookBill);
                transaction.commit();
            }
        });

        tvTabSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvTabSecond.setTextColor(getResources().getColor(R.color.colorOrangePrimary));
                tvTabFirst.setTextColor(getResources().getColor(R.color.black));
                BookBillFragment collectBookBill = BookBillFragment.newInstance(2);
                fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.fl_bookbills, collectBookBill);
                transaction.show(collectBookBill);
                transaction.commit();
            }
        });


        // Shows the first tab's list at start-up so the frame is not empty before any tab is
        // tapped.
        BookBillFragment myBookBill = BookBillFragment.newInstance(1);
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fl_bookbills, myBookBill);
        transaction.show(myBookBill);
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // binding must exist before setContentBinding, because initViews reads its tab views.
        binding = ManagerBookBillActivityBinding.inflate(getLayoutInflater());
        setContentBinding(binding,new BaseViewModel(context));
    }
}
