/*
 * Hosts a ClassifyFragment under the title 分类. onCreate sets the ActivityBookClassifyBinding
 * layout with a base view model. initView then adds a new fragment instance into
 * fl_library_classify, shows it and commits, all in one transaction. The screen adds no logic of
 * its own beyond this setup.
 */
package com.teldalio.weyue.view.activity.impl;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.teldalio.weyue.view.base.BaseActivity;
import com.teldalio.weyue.viewmodel.BaseViewModel;

import app.binding.ActivityBookClassifyBinding;

import fragment.ClassifyFragment;

public class ClassifyActivity extends BaseActivity {

    private FragmentManager fragmentManager;

    @Override
    protected void initView() {
        super.initView();
        setToolbarTitle("分类");
        fragmentManager = getSupportFragmentManager();
        ClassifyFragment classifyFragment = ClassifyFragment.newInstance();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(com.teldalio.weyue.R.id.fl_library_classify, classifyFragment);
        transaction.show(classifyFragment);
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentBinding(ActivityBookClassifyBinding.inflate(getLayoutInflater()), new BaseViewModel(this));
    }
}
