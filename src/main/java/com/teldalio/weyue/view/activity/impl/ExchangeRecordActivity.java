/*
 * Hosts an IntegralShopFragment under the title 兑换记录. onCreate sets the
 * ActivityIntegralShopBinding layout with a base view model. initView then adds one new fragment
 * into fl_integral_shop, shows it and commits the transaction. The screen has no logic of its own
 * beyond this fragment setup.
 */
package com.teldalio.weyue.view.activity.impl;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.teldalio.weyue.view.base.BaseActivity;
import com.teldalio.weyue.viewmodel.BaseViewModel;

import app.binding.ActivityIntegralShopBinding;

import fragment.IntegralShopFragment;

public class ExchangeRecordActivity extends BaseActivity {

    private FragmentManager fragmentManager;

    @Override
    protected void initView() {
        super.initView();
        setToolbarTitle("兑换记录");
        fragmentManager = getSupportFragmentManager();
        IntegralShopFragment integralShopFragment = IntegralShopFragment.newInstance();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(com.teldalio.weyue.R.id.fl_integral_shop,integralShopFragment);
        transaction.show(integralShopFragment);
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentBinding(ActivityIntegralShopBinding.inflate(getLayoutInflater()),new BaseViewModel(context));
    }
}
