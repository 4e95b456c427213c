/*
 * Supplies empty implementations of the three UserInfoDbService callbacks, so each subclass
 * overrides only the result it reacts to.
 */
package com.teldalio.weyue.view.activity;

import com.teldalio.weyue.view.base.BaseActivity;

import callback.UserInfoDbService;

public abstract class UserInfoAbstract extends BaseActivity implements UserInfoDbService  {
    @Override
    public void onUpdateSuccess() {

    }

    @Override
    public void onCodeVerified() {

    }

    @Override
    public void onEmailBound() {

    }
}
