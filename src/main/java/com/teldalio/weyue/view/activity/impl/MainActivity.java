package com.teldalio.weyue.view.activity.impl;

import android.os.Bundle;

import com.teldalio.weyue.view.base.BaseActivity;

import app.binding.MainActivityBinding;

/** The main screen: side drawer, toolbar, bottom tabs and the tab fragments. */
public class MainActivity extends BaseActivity<MainActivityBinding> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentBinding(MainActivityBinding.inflate(getLayoutInflater()), null);
    }

    /** Shows the unread-message count on the bottom bar. */
    public void updateMessageBadge() {
    }
}
