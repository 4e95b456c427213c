/*
 * Shows the scan-books screen by inflating its layout with a plain base view model and placing a
 * LibraryClassifyFragment in the fl_library_classify container. initView adds the fragment only
 * when that container is empty, so a fragment the manager already holds is never added a second
 * time.
 */
package com.teldalio.weyue.view.activity.impl;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.teldalio.weyue.R;
import com.teldalio.weyue.view.base.BaseActivity;
import com.teldalio.weyue.viewmodel.BaseViewModel;

import app.binding.ActivityBookClassifyBinding;

import ai.chat.LibraryClassifyFragment;

public class ScanLoalBookActivity extends BaseActivity {

    private FragmentManager fragmentManager;

    @Override
    protected void initView() {
        super.initView();
        setTitleText("扫描书籍");

        fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager restores its fragments, so adding again here would
        // stack a second copy on top.
        if (fragmentManager.findFragmentById(R.id.fl_library_classify) != null) {
            return;
        }
        LibraryClassifyFragment classifyFrag = LibraryClassifyFragment.newInstance();
        FragmentTransaction transaction = fragmentManager.beginTransaction();  //开启事务
        transaction.add(R.id.fl_library_classify, classifyFrag);
        transaction.show(classifyFrag);
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityBookClassifyBinding binding = ActivityBookClassifyBinding.inflate(getLayoutInflater());
        initBinding(binding,new BaseViewModel(this));
    }

}
