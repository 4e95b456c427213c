/*
 * Runs a two-step password reset. In step one the user enters a phone number or email, requests a
 * code and taps next, which sends the account and code for validation. The onCodeVerified callback
 * then switches the layout to step two and shows the password fields. The fab, or the submit
 * button that forwards to it, checks both passwords and sends a UserInfoDto to updatePWD;
 * onUpdateSuccess then opens LoginActivity. The account and authCode fields are set in step one
 * and reused in step two, so the fab depends on bt_next_step having run first.
 */
package com.teldalio.weyue.view.activity.impl;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.teldalio.weyue.R;
import com.teldalio.weyue.common.domain.UserInfoDto;
import com.teldalio.weyue.utils.AppUtils;
import com.teldalio.weyue.utils.MessageUtil;
import com.teldalio.weyue.view.activity.UserInfoAbstract;
import com.teldalio.weyue.viewmodel.activity.VMUseLoginInfo;

import app.binding.ActivityForgetpwdBinding;

public class ForgetPwdActivity extends UserInfoAbstract {
    AutoCompleteTextView accountInput;
    EditText codeInput;
    Button getCodeButton;
    EditText newPasswordInput;
    EditText confirmPasswordInput;
    Button lastStepButton;
    Button nextStepButton;
    TextInputLayout accountLayout;
    RelativeLayout stepLayout;
    private VMUseLoginInfo loginInfoViewModel;
    private ForgetPwdCodeTimer codeTimer;
    private String account;
    private String authCode;
    private String newPassword;
    private String confirmPassword;
    private ActivityForgetpwdBinding binding;

    private void bindViews() {
        accountInput = binding.actvUsername;
        accountLayout = binding.tlAuthCode;
        codeInput = binding.etAuthCode;
        getCodeButton = binding.btGetCode;
        newPasswordInput = binding.etPassword;
        confirmPasswordInput = binding.etPassword2;
        lastStepButton = binding.btLastStep;
        nextStepButton = binding.btNextStep;
        stepLayout = binding.rlFab;
    }

    /**
     * One handler serves every step, choosing its branch by the clicked view's id. A failed check
     * shows a toast and returns without changing the layout.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_getCode:
                account = accountInput.getText().toString();
                if (TextUtils.isEmpty(account)) {
                    MessageUtil.showToast("手机号或者邮箱号不能为空");
                    return;
                }
                // A result of 1 sends the code by SMS request and 2 by email request. Any other
                // value returns before the timer starts.
                int type = AppUtils.getAccountType(account);
                switch (type) {
                    case 1:
                        loginInfoViewModel.getCode(account, 3);
                        break;
                    case 2:
                        loginInfoViewModel.getEmeilCode(account, 3);
                        break;
                    default:
                        MessageUtil.showToast("您输入的不是手机号或者邮箱号，请重新输入！");
                        return;
                }
                // The timer starts only after a request was actually issued.
                codeTimer.start();
                // falls through to show the first step's views
            case R.id.bt_last_step:
                // Account step: the account and step buttons are shown, and the password fields
                // are hidden. onCodeVerified applies the exact opposite layout.
                lastStepButton.setVisibility(View.GONE);
                nextStepButton.setVisibility(View.VISIBLE);
                stepLayout.setVisibility(View.GONE);
                accountInput.setVisibility(View.VISIBLE);
                accountLayout.setVisibility(View.VISIBLE);
                newPasswordInput.setVisibility(View.GONE);
                confirmPasswordInput.setVisibility(View.GONE);
                break;
            case R.id.bt_next_step:
                // The account is read again here, so an address edited after requesting the code
                // is the one that gets validated.
                account = accountInput.getText().toString();
                if (TextUtils.isEmpty(account)) {
                    MessageUtil.showToast("用户名不能为空");
                    return;
                }
                authCode = codeInput.getText().toString();
                if (TextUtils.isEmpty(authCode)) {
                    MessageUtil.showToast("验证码不能为空");
                    return;
                }
                // Nothing changes on screen here; the layout switches only when onCodeVerified is
                // called back.
                loginInfoViewModel.vilidateAuthCode(account, authCode);
                break;
            case R.id.fab:
                // Account and code are not read again here, because their inputs are hidden in
                // this step. The values stored by bt_next_step are used instead.
                newPassword = newPasswordInput.getText().toString();
                if (TextUtils.isEmpty(newPassword)) {
                    MessageUtil.showToast("密码不能为空！");
                    return;
                }
                confirmPassword = confirmPasswordInput.getText().toString();
                if (TextUtils.isEmpty(confirmPassword)) {
                    MessageUtil.showToast("确认密码不能为空！");
                    return;
                }
                // The comparison is exact and case-sensitive: "abc" against "abC" shows the
                // mismatch toast and sends nothing.
                if (!newPassword.equals(confirmPassword)) {
                    MessageUtil.showToast("密码和确认密码不相同！");
                    return;
                }
                UserInfoDto userInfoDto = new UserInfoDto();
                userInfoDto.setAuthCode(authCode);
                userInfoDto.setUserName(account);
                userInfoDto.setPassword(newPassword);
                loginInfoViewModel.updatePWD(userInfoDto);
                break;
        }
    }

    @Override
    public void onUpdateSuccess() {
        // This runs after updatePWD succeeds; the user must sign in again with the new password.
        MessageUtil.showToast("更新密码成功，请使用新密码登录！");
        openActivity(LoginActivity.class);
    }

    @Override
    public void onCodeVerified() {
        // Step-two layout: the account inputs are hidden and the password fields are shown.
        // Returning to step one goes through bt_last_step.
        lastStepButton.setVisibility(View.VISIBLE);
        nextStepButton.setVisibility(View.GONE);
        stepLayout.setVisibility(View.VISIBLE);
        accountInput.setVisibility(View.GONE);
        accountLayout.setVisibility(View.GONE);
        newPasswordInput.setVisibility(View.VISIBLE);
        confirmPasswordInput.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initViews() {
        super.initViews();
        bindViews();
        setToolbarTitle("忘记密码");
        codeTimer = new ForgetPwdCodeTimer(60000, 1000);
        // Four buttons share onViewClicked; submit has its own handler that leads to the same fab
        // branch.
        binding.btGetCode.setOnClickListener(this::onViewClicked);
        binding.btNextStep.setOnClickListener(this::onViewClicked);
        binding.btLastStep.setOnClickListener(this::onViewClicked);
        binding.fab.setOnClickListener(this::onViewClicked);
        binding.btnForgetSubmit.setOnClickListener(this::onSubmitClicked);
    }

    private void onSubmitClicked(View view) {
        // performClick runs the fab's listener, so both controls go through the same password
        // checks.
        binding.fab.performClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginInfoViewModel = new VMUseLoginInfo(this, this);
        binding = ActivityForgetpwdBinding.inflate(getLayoutInflater());
        // Unlike the exchange screen, this one binds the login view model itself as the content
        // model.
        setContentBinding(binding, loginInfoViewModel);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from updating the button after the screen is destroyed.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        super.onDestroy();
    }

    class ForgetPwdCodeTimer extends CountDownTimer {
        public ForgetPwdCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (null != getCodeButton) {
                getCodeButton.setText("重新获取验证码");
                getCodeButton.setClickable(true);
                getCodeButton.setBackgroundColor(Color.parseColor("#4EB84A"));
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // For example, 30500 ms left shows "(30)", because integer division drops the
            // fraction. The button remains unclickable until onFinish.
            if (null != getCodeButton) {
                getCodeButton.setBackgroundColor(Color.parseColor("#B6B6D8"));
                getCodeButton.setClickable(false);
                getCodeButton.setText("(" + millisUntilFinished / 1000 + ") 秒后可重新发送");
            }
        }
    }
}
