/*
 * Shows the ranking screen by adding one BookBillboardFragment to fl_book_billboard under a fixed
 * title.
 */
package com.teldalio.weyue.view.activity.impl;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.teldalio.weyue.R;
import com.teldalio.weyue.view.base.BaseActivity;
import com.teldalio.weyue.viewmodel.BaseViewModel;

import app.binding.ActivityBookBillboardBinding;

import fragment.BookBillboardFragment;

public class BookBillBoardActivity extends BaseActivity {
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBinding(ActivityBookBillboardBinding.inflate(getLayoutInflater()), new BaseViewModel(context));
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitleText("榜单");
        //获得Fragment管理器
        fragmentManager = this.getSupportFragmentManager();
        // Returns early when the container already holds a fragment, as after recreation when the
        // FragmentManager has restored it, so no duplicate is added.
        if (fragmentManager.findFragmentById(R.id.fl_book_billboard) != null) {
            return;
        }
        BookBillboardFragment fragment = BookBillboardFragment.newInstance();
        //Fragment 事物处理
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fl_book_billboard, fragment);
        // A freshly added fragment is already visible, so show changes nothing. commit applies the
        // transaction asynchronously.
        transaction.show(fragment);
        transaction.commit();
    }

}
