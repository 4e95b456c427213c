/*
 * Runs the user sign-up screen: it binds the form views, reads and validates the email, code,
 * passwords, nickname, gender and invite code, and passes valid input to the register view model.
 * A send-code button asks the server to email a verification code and locks itself for a 60-second
 * countdown. Whether the invite-code row is shown and required comes first from a cached
 * preference and then from the server's update config, which also refreshes that cache.
 * finishWithResult returns the email and password to the calling screen.
 */
package com.teldalio.weyue.view.activity.impl;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.allen.library.interceptor.Transformer;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.teldalio.weyue.api.UserService;
import com.teldalio.weyue.model.AppUpdateBean;
import com.teldalio.weyue.utils.AppUtils;
import com.teldalio.weyue.utils.MessageUtil;
import com.teldalio.weyue.utils.RxHttpFactory;
import com.teldalio.weyue.utils.SpUtils;
import com.teldalio.weyue.utils.rxhelper.RxObserver;
import com.teldalio.weyue.view.base.BaseActivity;
import com.teldalio.weyue.viewmodel.activity.VMUserRegisterInfo;

import app.binding.ActivityRegisterBinding;

import iview.IUserRegisterView;

public class RegisterActivity extends BaseActivity implements IUserRegisterView {

    AutoCompleteTextView emailEdit;
    EditText passwordEdit;
    EditText confirmPasswordEdit;
    EditText verifyCodeEdit;
    EditText nicknameEdit;
    EditText inviteCodeEdit;
    TextView inviteCodeHint;
    LinearLayout inviteCodeLayout;
    FloatingActionButton submitButton;
    Button sendCodeButton;
    RadioGroup genderGroup;
    private VMUserRegisterInfo viewModel;
    private String email;
    private String password;
    /**
     * Stays 1 until the gender group reports a change, so an untouched group registers as 1.
     */
    private Integer gender = 1;
    private CodeCountDownTimer codeTimer;
    ActivityRegisterBinding binding;

    /**
     * Controls both whether the invite-code row is visible and whether register demands a code; it
     * starts true and is overwritten first by the preference and then by the server.
     */
    private boolean inviteCodeEnabled = true;

    private void updateInviteCodeVisibility() {
        // Returns early while the views are still unbound, since bindViews is what assigns the
        // layout.
        if (inviteCodeLayout == null) return;
        inviteCodeLayout.setVisibility(inviteCodeEnabled ? View.VISIBLE : View.GONE);
        // A hidden field is emptied so no leftover code sits in it; register sends null in that
        // case anyway.
        if (!inviteCodeEnabled && inviteCodeEdit != null) {
            inviteCodeEdit.setText("");
        }
    }

    private void loadInviteCodeConfig() {
        // 从缓存读取，默认开启（网络失败兜底）
        inviteCodeEnabled = SpUtils.getInstance().getBooleanPref(
                "INVITE_CODE_ENABLED", true);
        updateInviteCodeVisibility();
    }

    private void fetchAppUpdate() {
        RxHttpFactory.createRxHttpWithBaseUrl()
                .createSApi(UserService.class)
                .appUpdate()
                .compose(Transformer.switchSchedulers())
                .subscribe(new RxObserver<AppUpdateBean>() {
                    @Override
                    protected void onError(String error) {
                        // 静默失败，使用缓存/默认值
                    }

                    @Override
                    protected void onSuccess(AppUpdateBean data) {
                        // A null body leaves the cached or default value in place.
                        if (data == null) return;
                        // 仅当服务端明确返回 false 时才隐藏，null 视为开启
                        boolean enabled = data.getInviteCodeEnabled() == null
                                || Boolean.TRUE.equals(data.getInviteCodeEnabled());
                        // Saved so the next loadInviteCodeConfig starts from the latest server
                        // answer: null or true both give enabled, and only false hides the row.
                        SpUtils.getInstance().putBooleanAsync(
                                "INVITE_CODE_ENABLED", enabled);
                        inviteCodeEnabled = enabled;
                        updateInviteCodeVisibility();
                    }
                });
    }

    private void copyEmailToClipboard() {
        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The toast shows only when the clipboard service is available and the copy was made.
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("applyEmail", "invite@mail.example"));
            MessageUtil.showToast("邮箱已复制，可前往邮件应用发送申请");
        }
    }

    private int dpToPx(int dp) {
        // Converts density-independent pixels to whole pixels, e.g. 20 dp at density 2.0 gives 40
        // px.
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // 60 s in total with a 1 s tick; built before super.onCreate so it exists from the start,
        // and onDestroy cancels it.
        codeTimer = new CodeCountDownTimer(60 * 1000, 1000);
        super.onCreate(savedInstanceState);
        viewModel = new VMUserRegisterInfo(this, this);
        // Inflated before initBinding, and initView reads this binding through bindViews, so it
        // must be assigned first.
        binding = ActivityRegisterBinding.inflate(getLayoutInflater());
        initBinding(binding, viewModel);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("用户注册");
        // Views must be bound before loadInviteCodeConfig and the listeners below, which all use
        // them.
        bindViews();
        loadInviteCodeConfig();
        // Asynchronous; its answer may later override the cached visibility set just above.
        fetchAppUpdate();
        sendCodeButton.setOnClickListener(v -> sendEmailAuthCode(v));
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton button = group.findViewById(checkedId);

                // Only the exact label 男 maps to 1; any other checked button maps to 2.
                String genderChoose = button.getText().toString();
                if (genderChoose.equals("男")) {
                    gender = 1;
                } else {
                    gender = 2;
                }

            }
        });
        inviteCodeHint.setOnClickListener(v -> showInviteCodeHelp(v));
        submitButton.setOnClickListener(v -> register(v));
        // This second submit button just clicks the floating button, so both go through the same
        // validation in register.
        binding.btnRegisterSubmit.setOnClickListener(v -> triggerSubmit(v));
        binding.tvGoFeedback.setOnClickListener(v -> openFeedback(v));
    }

    private void bindViews() {
        emailEdit = binding.actvUsername;
        passwordEdit = binding.etPassword;
        confirmPasswordEdit = binding.etPasswordConfirm;
        verifyCodeEdit = binding.etAuthcode;
        nicknameEdit = binding.etNickName;
        inviteCodeEdit = binding.etInvitationCode;
        inviteCodeHint = binding.tvInvitationTips;
        inviteCodeLayout = binding.llInvitationCode;
        submitButton = binding.fab;
        sendCodeButton = binding.btnGetAuthcode;
        genderGroup = binding.rgOne;
    }

    private void sendEmailAuthCode(View v) {
        email = emailEdit.getText().toString();
        if (TextUtils.isEmpty(email)) {
            MessageUtil.showToast("请先填写邮箱号");
        } else if (AppUtils.getAccountType(email) == 2) {
            // The countdown starts before the reply arrives. If sending fails, onError stops it
            // and unlocks the button.
            codeTimer.start();
            // Asks for a code for this email with a type argument of 1; a reply other than the
            // exact success string shows no toast, and the countdown keeps running.
            RxHttpFactory.createRxHttpWithBaseUrl()
                    .createSApi(UserService.class)
                    .getEmailAuthCode(email, 1)
                    .compose(Transformer.switchSchedulers())
                    .subscribe(new RxObserver<String>() {

                        @Override
                        protected void onError(String error) {
                            // Cancelling alone would leave the button locked at its last tick, so
                            // onFinish is called by hand to restore its label, clickability and
                            // colour.
                            codeTimer.cancel();
                            codeTimer.onFinish();
                        }

                        @Override
                        protected void onSuccess(String t) {
                            if (t.equals("发送成功")) {
                                MessageUtil.showToast("发送成功，请注意查收邮件");
                            }
                        }
                    });
        } else {
            MessageUtil.showToast("请输入正确的邮箱号！");
        }
    }

    private void showInviteCodeHelp(View v) {
        showInviteCodeDialog();
    }

    private void register(View v) {
        // Checks run in order and only the first failure is shown, e.g. an empty email together
        // with an empty code shows just the email message.
        email = emailEdit.getText().toString();
        password = passwordEdit.getText().toString();
        String verifyCode = verifyCodeEdit.getText().toString();
        String confirmPassword = confirmPasswordEdit.getText().toString();
        String nickname = nicknameEdit.getText().toString();
        String inviteCode = inviteCodeEdit.getText().toString();
        if (TextUtils.isEmpty(email)) {
            MessageUtil.showToast("用户名不能为空");
        } else if (TextUtils.isEmpty(verifyCode)) {
            MessageUtil.showToast("验证码不能为空");
        } else if (TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmPassword)) {
            MessageUtil.showToast("密码不能为空");
        } else if (!password.equals(confirmPassword)) {
            MessageUtil.showToast("两次输入密码不一样");
        } else if (TextUtils.isEmpty(nickname) || nickname.length() > 50) {
            MessageUtil.showToast("昵称不能为空且不能大于50个字符");
        } else {
            // When enabled the code is required and may be at most 6 characters, so 1234567 is
            // rejected; when disabled null is sent whatever the field holds.
            if (inviteCodeEnabled) {
                if (TextUtils.isEmpty(inviteCode)) {
                    MessageUtil.showToast("请输入邀请码");
                    return;
                }
                if (inviteCode.length() > 6) {
                    MessageUtil.showToast("请输入正确的邀请码");
                    return;
                }
            } else {
                inviteCode = null;
            }
            viewModel.register(email, password, verifyCode, gender, nickname, inviteCode);
        }
    }

    @Override
    public void finishWithResult() {
        // Hands back the email and password last read by register, so it relies on register having
        // run first.
        setResult(RESULT_OK, new Intent().putExtra("username", email).putExtra("password", password));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so they no longer change the button once the screen is gone.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        super.onDestroy();
    }

    private void triggerSubmit(View v) {
        submitButton.performClick();
    }

    private void openFeedback(View v) {
        openActivity(FeedBackActivity.class);
    }

    private void copyEmail(View v) {
        copyEmailToClipboard();
    }

    private void showInviteCodeDialog() {
        // Builds the dialog body in code: a vertical column holding the instructions, a tappable
        // email address and a small hint.
        int pad20 = dpToPx(20);
        int pad8 = dpToPx(8);

        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(pad20, pad8, pad20, 0);

        TextView tvMsg = new TextView(this);
        tvMsg.setText("1. 邀请码需要通过老用户使用积分兑换获得。\n2. 也可以发送邮件申请邀请码：");
        tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvMsg.setTextColor(Color.parseColor("#333333"));
        tvMsg.setLineSpacing(dpToPx(4), 1.0f);

        TextView tvEmail = new TextView(this);
        tvEmail.setText("invite@mail.example");
        tvEmail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvEmail.setTextColor(Color.parseColor("#4EB84A"));
        int pad12 = dpToPx(12);
        tvEmail.setPadding(0, pad12, 0, 0);
        // Tapping the address copies it to the clipboard through copyEmail.
        tvEmail.setOnClickListener(v -> copyEmail(v));

        TextView tvHint = new TextView(this);
        tvHint.setText("点击邮箱地址可直接复制");
        tvHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvHint.setTextColor(Color.parseColor("#999999"));
        tvHint.setPadding(0, dpToPx(6), 0, 0);

        container.addView(tvMsg);
        container.addView(tvEmail);
        container.addView(tvHint);

        new AlertDialog.Builder(this)
                .setTitle("邀请码获取说明")
                .setView(container)
                .setPositiveButton("我知道了", null)
                .show();
    }

    /**
     * Drives the send-code button: each tick greys it out, disables clicks and shows the seconds
     * left, and finishing restores it.
     */
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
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
                // Integer division truncates, e.g. 59,400 ms left shows (59); the button is only
                // locked once the first tick arrives.
                sendCodeButton.setText("(" + millisUntilFinished / 1000 + ") 秒后可重新发送");
            }
        }
    }


}
