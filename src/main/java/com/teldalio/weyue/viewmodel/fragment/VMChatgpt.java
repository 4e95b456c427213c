/*
 * Holds no logic of its own; it only passes the Context to BaseViewModel.
 */
package com.teldalio.weyue.viewmodel.fragment;

import android.content.Context;

import com.teldalio.weyue.viewmodel.BaseViewModel;

public class VMChatgpt extends BaseViewModel {
    public VMChatgpt(Context context) {
        super(context);
    }
}
