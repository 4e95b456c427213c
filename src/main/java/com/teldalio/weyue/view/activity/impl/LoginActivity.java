/*
 * Signs a user in with an account plus either a password or a verification code, and most of the
 * screen's clicks are routed into onViewClicked. A flag set by the switch link decides which input
 * layout is visible and which field is sent as the secret to the view model's login call.
 * Requesting a code checks the account's type, starts a 60-second countdown that locks the code
 * button, and asks the view model to send an SMS or email code. Registration is opened for a
 * result, and a successful return fills the account and password fields.
 */
package com.teldalio.weyue.view.activity.impl;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.teldalio.weyue.R;
import com.teldalio.weyue.utils.AppUtils;
import com.teldalio.weyue.utils.MessageUtil;
import com.teldalio.weyue.view.activity.UserInfoAbstract;
import com.teldalio.weyue.viewmodel.activity.VMUseLoginInfo;
import com.teldalio.weyue.widget.theme.ColorTextView;

import app.binding.LoginActivityBinding;

/**
 * 用户登录
 */
public class LoginActivity extends UserInfoAbstract {
    AutoCompleteTextView accountInput;//电话号

    EditText passwordInput;//密码

    ColorTextView toRegistBtn;//去注册

    FloatingActionButton loginFab;//提交按钮

    TextInputLayout passwordLayout;//用户密码

    TextInputLayout phoneLayout;//验证码容器

    Button codeButton;//获取验证码

    EditText codeInput;//验证码

    ColorTextView switchLoginView;//切换登录

    private VMUseLoginInfo viewModel;

    /**
     * Built in initViews and cancelled in onDestroy, so no tick touches the button after the
     * screen is destroyed.
     */
    private CodeCountDownTimer countDownTimer;

    /**
     * False means password mode. The switch link toggles it; it decides whether the code field or
     * the password field is read as the secret on submit, and it is passed to login unchanged.
     */
    private boolean isPhoneLogin = false;

    LoginActivityBinding binding;

    /**
     * Copies the generated binding's views into the fields that onViewClicked, the timer and
     * onActivityResult use, so binding must already be set.
     */
    private void bindViews() {
        accountInput = binding.actvUsername;
        passwordInput = binding.etPassword;
        toRegistBtn = binding.ctvRegister;
        loginFab = binding.fab;
        passwordLayout = binding.tlPassword;
        phoneLayout = binding.tlAuthCode;
        codeButton = binding.btGetCode;
        codeInput = binding.etAuthCode;
        switchLoginView = binding.ctvPhoneLogin;
    }

    /**
     * The second submit button forwards to the floating button, so both run the same checks in the
     * fab branch of onViewClicked.
     */
    private void triggerFabClick(View v) {
        binding.fab.performClick();
    }

    private void openFeedback(View v) {
        openActivity(FeedBackActivity.class);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setToolbarTitle("用户登录");

        bindViews();

        // 60 000 ms in total with 1 000 ms ticks gives the 60-second resend lock shown on the code
        // button.
        countDownTimer = new CodeCountDownTimer(60 * 1000, 1000);
        binding.btGetCode.setOnClickListener(this::onViewClicked);
        binding.fab.setOnClickListener(this::onViewClicked);
        binding.btnLoginSubmit.setOnClickListener(v -> triggerFabClick(v));
        binding.ctvRegister.setOnClickListener(this::onViewClicked);
        binding.ctvPhoneLogin.setOnClickListener(this::onViewClicked);
        binding.ctvForgetpwd.setOnClickListener(this::onViewClicked);
        binding.tvGoFeedback.setOnClickListener(v -> openFeedback(v));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10000 is the request code used when opening RegisterActivity, so only that screen's
        // successful result is read; missing extras become empty text rather than null.
        if (resultCode == RESULT_OK && requestCode == 10000 && data != null) {
            String usernameStr = data.getStringExtra("username");
            accountInput.setText(usernameStr != null ? usernameStr : "");
            String password = data.getStringExtra("password");
            passwordInput.setText(password != null ? password : "");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view model is created before the binding is handed on, since the click handlers call
        // into it.
        viewModel = new VMUseLoginInfo(this, this);

        binding = LoginActivityBinding.inflate(getLayoutInflater());
        setContentBinding(binding, viewModel);
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 点击事件处理
     *
     * @param view
     */
    public void onViewClicked(View view) {
        // Every listener set in initViews lands here, except the submit forwarder and the feedback
        // link, and is dispatched by view id.
        switch (view.getId()) {
            //获取验证码
            case R.id.bt_getCode:
                String account = accountInput.getText().toString();
                if (TextUtils.isEmpty(account)) {
                    MessageUtil.showToast("用户名不能为空");
                    return;
                }
                // Types 1 and 2 select the phone and email paths below; any other type is rejected
                // with a toast before the timer starts.
                int accountType = AppUtils.getAccountType(account);
                if (accountType == 1 || accountType == 2) {
                    // The countdown starts once the type is accepted and before the view model is
                    // asked to send the code.
                    countDownTimer.start();
                } else {
                    MessageUtil.showToast("用户名格式不对");
                    break;
                }
                switch (accountType) {
                    case 1:
                        //发送手机验证码
                        viewModel.getCode(account, 2);
                        break;
                    case 2:
                        //发送邮箱验证码
                        viewModel.getEmeilCode(account, 2);
                        break;
                }
                break;
            //登录提交
            case R.id.fab:
                String username = accountInput.getText().toString();
                // In code mode the verification code fills the password slot, so the empty check
                // below reports a missing code with the password message.
                String password = isPhoneLogin ? codeInput.getText().toString() : passwordInput.getText().toString();
                if (TextUtils.isEmpty(username)) {
                    MessageUtil.showToast("用户名不能为空");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    MessageUtil.showToast("密码不能为空");
                    return;
                }
                boolean isPhone = isPhoneLogin;
                viewModel.login(username, password, isPhone);
                break;
            //注册
            case R.id.ctv_register:
                // Uses the same 10000 request code that onActivityResult checks, so the new
                // account can be pre-filled on return.
                startActivityForResult(new Intent(this, RegisterActivity.class), 10000);
                break;
            //切换登录
            case R.id.ctv_phone_login:
                // Each tap flips the mode and swaps which input layout is visible; the link text
                // names the mode the next tap switches to.
                if (isPhoneLogin) {
                    isPhoneLogin = false;
                    passwordLayout.setVisibility(View.VISIBLE);
                    phoneLayout.setVisibility(View.GONE);
                    switchLoginView.setText("验证码登录  >");
                } else {
                    isPhoneLogin = true;
                    passwordLayout.setVisibility(View.GONE);
                    phoneLayout.setVisibility(View.VISIBLE);
                    switchLoginView.setText("用户密码登录  >");
                }
                break;
            //忘记密码
            case R.id.ctv_forgetpwd:
                openActivity(ForgetPwdActivity.class);
                break;
        }
    }

    /**
     * Drives the code button's look. Each tick greys it, blocks clicks and shows the remaining
     * seconds; finishing restores the label, clickability and colour.
     */
    class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Skips the update when the button field has not been bound.
            if (codeButton != null) {
                codeButton.setText("重新获取验证码");
                codeButton.setClickable(true);
                codeButton.setBackgroundColor(Color.parseColor("#4EB84A"));
            }
        }

        @Override
        public void onTick(long l) {
            if (codeButton != null) {
                codeButton.setBackgroundColor(Color.parseColor("#B6B6D8"));
                codeButton.setClickable(false);
                // Remaining time is cut to whole seconds, e.g. 42 700 ms shows "(42) 秒后可重新发送".
                codeButton.setText("(" + l / 1000 + ") 秒后可重新发送");
            }
        }
    }
}
