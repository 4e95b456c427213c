/*
 * Builds the settings screen in onCreate. Each switch starts from its own preference and writes
 * every change back asynchronously. The log-out button is shown only to a logged-in user, and
 * pressing it clears the session before opening the login screen.
 */
package com.teldalio.weyue.view.activity.impl;

import android.content.Intent;
import android.os.Bundle;

import com.teldalio.weyue.WYApplication;
import com.teldalio.weyue.db.helper.UserHelper;
import com.teldalio.weyue.utils.SpUtils;
import com.teldalio.weyue.view.base.BaseActivity;
import com.teldalio.weyue.viewmodel.BaseViewModel;

import app.binding.ActivitySettingBinding;

/** 软件设置: the AI assistant tab and the reader's status bar on or off, the version (tap: about), log out. */
public class SettingActivity extends BaseActivity<ActivitySettingBinding> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBinding(ActivitySettingBinding.inflate(getLayoutInflater()), new BaseViewModel(this));
        setTitleText("软件设置");
        SpUtils sp = SpUtils.getInstance();
        // Both switches default to true when their key was never written, so a fresh install shows
        // them on.
        viewBinding.swAiChat.setChecked(sp.getBooleanPref("AI_CHAT_ENABLED", true));
        viewBinding.swAiChat.setOnCheckedChangeListener((v, on) -> sp.putBooleanAsync("AI_CHAT_ENABLED", on));
        viewBinding.swReadStatusBar.setChecked(sp.getBooleanPref("READ_STATUS_BAR_VISIBLE", true));
        viewBinding.swReadStatusBar.setOnCheckedChangeListener((v, on) -> sp.putBooleanAsync("READ_STATUS_BAR_VISIBLE", on));
        viewBinding.tvVersion.setText(WYApplication.packageInfo.versionName);
        viewBinding.rlVersion.setOnClickListener(v -> startActivity(new Intent(this, AboutMineActivity.class)));
        // The button is hidden when "access_token" is missing or empty, so it shows only while a
        // token is stored.
        viewBinding.btnOut.setVisibility(sp.getStringPref("access_token", "").isEmpty() ? android.view.View.GONE : android.view.View.VISIBLE);
        viewBinding.btnOut.setOnClickListener(v -> {
            // The user row is deleted first, because its name is read from the same preferences
            // that the loop clears next.
            UserHelper.getsInstance().deleteUser(sp.getStringPref("username", ""));
            for (String key : new String[]{"access_token", "username", "userId", "role"}) {
                sp.removeKey(key);
            }
            // NEW_TASK with CLEAR_TASK drops every activity in the task, so pressing back on the
            // login screen cannot return to screens of the logged-out user.
            startActivity(new Intent(this, LoginActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        });
    }
}
