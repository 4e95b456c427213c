package com.teldalio.weyue.view.activity.impl;

import android.os.Bundle;

import com.teldalio.weyue.WYApplication;
import com.teldalio.weyue.utils.SpUtils;
import com.teldalio.weyue.view.base.BaseActivity;
import com.teldalio.weyue.viewmodel.BaseViewModel;

import app.binding.ActivitySettingBinding;

/** 软件设置: the AI assistant tab and the reader's status bar on or off, the version, log out. */
public class SettingActivity extends BaseActivity<ActivitySettingBinding> {

    /** Read by MainActivity: whether the AI assistant tab is shown. */
    public static final String SHOW_AI_CHAT = "SHOW_AI_CHAT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBinding(ActivitySettingBinding.inflate(getLayoutInflater()), new BaseViewModel(this));
        setTitleText("软件设置");
        SpUtils sp = SpUtils.getInstance();
        viewBinding.swAiChat.setChecked(sp.getBooleanPref(SHOW_AI_CHAT, true));
        viewBinding.swAiChat.setOnCheckedChangeListener((v, on) -> sp.putBooleanAsync(SHOW_AI_CHAT, on));
        viewBinding.swReadStatusBar.setChecked(sp.getBooleanPref("READ_STATUS_BAR_VISIBLE", true));
        viewBinding.swReadStatusBar.setOnCheckedChangeListener((v, on) -> sp.putBooleanAsync("READ_STATUS_BAR_VISIBLE", on));
        viewBinding.tvVersion.setText(WYApplication.packageInfo.versionName);
        viewBinding.btnOut.setVisibility(sp.getStringPref("access_token", "").isEmpty() ? android.view.View.GONE : android.view.View.VISIBLE);
        viewBinding.btnOut.setOnClickListener(v -> {
            for (String key : new String[]{"access_token", "username", "userId", "role"}) {
                sp.removeKey(key);
            }
            finish();
        });
    }
}
