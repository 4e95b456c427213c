/*
 * Shows a recommendation list chosen by the type extra. Type 2 gets one title and any other value
 * gets another, and the type is passed to a single BookBillMoreFragment added to
 * fl_book_bill_more.
 */
package com.teldalio.weyue.view.activity.impl;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.teldalio.weyue.R;
import com.teldalio.weyue.view.base.BaseActivity;
import com.teldalio.weyue.viewmodel.BaseViewModel;

import app.binding.ActivityBookBillMoreBinding;

import fragment.BookBillMoreFragment;

public class BookBillMoreActivity extends BaseActivity {
    private FragmentManager fragmentManager;
    private BookBillMoreFragment billFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBinding(ActivityBookBillMoreBinding.inflate(getLayoutInflater()), new BaseViewModel(context));
    }

    @Override
    protected void initViews() {
        super.initViews();
        // A missing extra defaults to 1, which gives the non-2 title.
        Integer type = getIntent().getIntExtra("type", 1);

        setTitleText(type == 2 ? "女神推荐" : "男神推荐");
        //获得Fragment管理器
        fragmentManager = this.getSupportFragmentManager();
        // Skips adding when a restored fragment already fills the container. In that case
        // billFragment stays null.
        if (fragmentManager.findFragmentById(R.id.fl_book_bill_more) != null) {
            return;
        }
        billFragment = BookBillMoreFragment.newInstance(type);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fl_book_bill_more, billFragment);
        transaction.show(billFragment);
        transaction.commit();
    }
}
