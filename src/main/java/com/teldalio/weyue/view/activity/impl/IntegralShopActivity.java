/*
 * Shows the points shop. onCreate binds the layout with a plain BaseViewModel and creates the
 * VMIntegralShop that the toolbar's rules action calls. initView sets the toolbar and puts the
 * shop fragment into its container.
 */
package com.teldalio.weyue.view.activity.impl;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.teldalio.weyue.R;
import com.teldalio.weyue.view.base.BaseActivity;
import com.teldalio.weyue.viewmodel.BaseViewModel;
import com.teldalio.weyue.viewmodel.fragment.VMIntegralShop;

import app.binding.ActivityIntegralShopBinding;

import ai.chat.IntegralShopFragment;

public class IntegralShopActivity extends BaseActivity {

    private VMIntegralShop viewModel;

     private FragmentManager fragmentManager;

    @Override
    protected void initView() {
        super.initView();
        this.setToolbarTitleWithMenu("积分商城", "积分规则", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the shop view model for the points rules when the toolbar menu text is
                // tapped.
                viewModel.getIntegralRule();
            }
        });

        //添加积分商城fragment
        fragmentManager = getSupportFragmentManager();
        // The fragment is added only when the container is empty, so a recreated activity keeps
        // the fragment the FragmentManager restored instead of stacking a second one.
        if (fragmentManager.findFragmentById(R.id.fl_integral_shop) == null) {
            IntegralShopFragment integralShopFragment = IntegralShopFragment.newInstance();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fl_integral_shop,integralShopFragment);
            transaction.show(integralShopFragment);
            transaction.commit();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentBinding( ActivityIntegralShopBinding.inflate(getLayoutInflater()) , new BaseViewModel(context));
        viewModel = new VMIntegralShop(context,null);
    }
}
