/*
 * Hosts the book-list screen. It sets a title bar whose action opens the list manager when an
 * access token is stored, or the login screen otherwise. It then adds one BookBillFragment to
 * fl_bookbills.
 */
package com.teldalio.weyue.view.activity.impl;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.teldalio.weyue.R;
import com.teldalio.weyue.utils.MessageUtil;
import com.teldalio.weyue.utils.SpUtils;
import com.teldalio.weyue.view.base.BaseActivity;
import com.teldalio.weyue.viewmodel.BaseViewModel;

import app.binding.ActivityBookBillBinding;

import fragment.BookBillFragment;

public class BookBillActivity extends BaseActivity {
    private FragmentManager fragmentManager;
    ActivityBookBillBinding binding;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding= ActivityBookBillBinding.inflate(getLayoutInflater());
        initBinding(binding,new BaseViewModel(context));
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitleWithAction("书单", "管理书单", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty stored access_token counts as signed out. The token is read on each
                // tap, so signing in later takes effect without recreating this screen.
                if ("".equals(SpUtils.getInstance()
                        .getStringPref("access_token", ""))) {
                    MessageUtil.showToast("您还未登录，请先登录！");
                    openActivity(LoginActivity.class);
                } else {
                    openActivity(ManagerBookBillActivity.class);
                }

            }
        });
        //获得Fragment管理器
        fragmentManager = this.getSupportFragmentManager();
        //Fragment 事物处理
        if (fragmentManager.findFragmentById(R.id.fl_bookbills) == null) {
            BookBillFragment billFragment = BookBillFragment.newInstance();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fl_bookbills, billFragment);
            transaction.show(billFragment);
            transaction.commit();
        }
    }
}
