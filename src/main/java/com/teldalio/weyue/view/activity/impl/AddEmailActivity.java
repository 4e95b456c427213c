/*
 * Lets a signed-in user bind an email address. One button asks the view model to send a code to
 * the typed address, and the submit button sends the address and code back together with the user
 * id. Both buttons go through onViewClicked, which checks login and input first. A 60-second
 * countdown locks the send button between requests and is cancelled in onDestroy. When the view
 * model reports success through onEmailBound, a flag is stored and the screen closes.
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

import com.teldalio.weyue.R;
import com.teldalio.weyue.model.AddEmailDto;
import com.teldalio.weyue.utils.AppUtils;
import com.teldalio.weyue.utils.MessageUtil;
import com.teldalio.weyue.utils.SpUtils;
import com.teldalio.weyue.view.activity.UserInfoAbstract;
import com.teldalio.weyue.viewmodel.activity.VMUseLoginInfo;

import app.binding.ActivityAddEmailBinding;

public class AddEmailActivity extends UserInfoAbstract {
    ActivityAddEmailBinding binding;

    Button sendCodeButton;
    AutoCompleteTextView emailInput;
    EditText codeInput;
    private VMUseLoginInfo viewModel;
    private SendCodeTimer sendCodeTimer;

    /**
     * Runs after a successful bind. The Y flag is written asynchronously, and the activity
     * finishes without waiting for the write.
     */
    @Override
    public void onEmailBound() {
        SpUtils.getInstance().putStringAsync("Contain_EMAIL_FLAG", "Y");
        finish();
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitleText("添加邮箱");
        // A logged-out user still sees the form after the dialog. Their taps are then rejected in
        // onViewClicked by the user-id check.
        if (!AppUtils.isLoggedIn()) {
            MessageUtil.showLoginDialog(this);
        }
        sendCodeButton = binding.etGetauthcode;
        emailInput = binding.etEmail;
        codeInput = binding.etAuthCode;
        // 60 000 ms in total with a tick each 1000 ms, so the label starts near 60 and drops by
        // one each second.
        sendCodeTimer=new SendCodeTimer(60 * 1000, 1000);
        binding.fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddEmailActivity.this.onViewClicked(v);
            }
        });
        binding.etGetauthcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddEmailActivity.this.onViewClicked(v);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields are assigned before initBinding, because initViews dereferences binding and
        // the click handlers call viewModel.
        viewModel = new VMUseLoginInfo(this, this);
        binding = ActivityAddEmailBinding.inflate(getLayoutInflater());
        initBinding(binding, viewModel);
    }

    @Override
    protected void onDestroy() {
        if (sendCodeTimer != null) {
            sendCodeTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Inner class so that onTick and onFinish can reach the enclosing activity's sendCodeButton.
     * It only restyles that button.
     */
    class SendCodeTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */

        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Re-enables and recolours the button when the countdown ends, so a new code can be
            // requested.
            if (sendCodeButton != null) {
                sendCodeButton.setText("重新获取验证码");
                sendCodeButton.setClickable(true);
                sendCodeButton.setBackgroundColor(Color.parseColor("#4EB84A"));
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (sendCodeButton != null) {
                sendCodeButton.setBackgroundColor(Color.parseColor("#B6B6D8"));
                sendCodeButton.setClickable(false);
                // Integer division turns, for example, 45 300 ms left into 45. Clickable is
                // cleared on every tick, so taps during the countdown are ignored.
                sendCodeButton.setText("(" + (millisUntilFinished / 1000) + ") 秒后可重新发送");
            }
        }
    }

    /**
     * Shared handler for both buttons, chosen by view id. A null or zero user id blocks either
     * action with a toast.
     */
    public void onViewClicked(View view) {
        Long userId = AppUtils.getUserId();
        if (userId == null || userId == 0L) {
            MessageUtil.showToast("您还未登录，暂时无法补充邮箱，请先登录！");
            return;
        }

        int id = view.getId();
        if (id == R.id.et_getauthcode) {
            String email = emailInput.getText().toString();
            if (TextUtils.isEmpty(email)) {
                MessageUtil.showToast("邮箱不能为空");
                return;
            }
            // Only an address that AppUtils.getAccountType classifies as 2 is accepted. Any other
            // result is reported as a bad format.
            if (AppUtils.getAccountType(email) != 2) {
                MessageUtil.showToast("邮箱格式不对");
                return;
            }
            // The countdown starts before the request is issued, so the button locks whatever the
            // request's outcome.
            sendCodeTimer.start();
            viewModel.getEmeilCode(email, 5);
        } else if (id == R.id.fab) {
            // The submit path requires a non-empty email and a non-empty code. The format check
            // belongs to the send-code path.
            String email_text = emailInput.getText().toString();
            String authcode_text = codeInput.getText().toString();
            if (TextUtils.isEmpty(email_text)) {
                MessageUtil.showToast("邮箱不能为空");
                return;
            }
            if (TextUtils.isEmpty(authcode_text)) {
                MessageUtil.showToast("验证码不能为空");
                return;
            }
            AddEmailDto addEmailDto = new AddEmailDto();
            addEmailDto.setEmail(email_text);
            // Uses the same auth type 5 as the getEmeilCode call in the send-code path.
            addEmailDto.setAuthType(5);
            addEmailDto.setUserId(userId);
            addEmailDto.setAuthCode(authcode_text);
            viewModel.addEmail(addEmailDto);
        }


    }
}
