/*
 * Shows the splash layout and runs app initialisation. After a 2-second delay it opens the main
 * screen if the user is logged in, or the login screen otherwise, and then closes itself.
 * onDestroy drops the pending delayed call so it cannot start a screen after the splash is gone.
 */
package com.teldalio.weyue.view.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.teldalio.weyue.R;
import com.teldalio.weyue.task.AppInitTask;
import com.teldalio.weyue.utils.AppUtils;
import com.teldalio.weyue.view.base.BaseActivity;

import app.init.AppInitializer;

public class SplashActivity extends BaseActivity {

    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        AppInitializer.init();

        new AppInitTask(this).execute();

        // 延迟后根据登录状态跳转
        mHandler.postDelayed(this::navigateNext, 2000);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 根据登录状态跳转到对应页面
     */
    private void navigateNext() {
        if (AppUtils.isLoggedIn()) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
        // Finishing takes the splash off the back stack, so pressing back never returns to it.
        finish();
    }
}
