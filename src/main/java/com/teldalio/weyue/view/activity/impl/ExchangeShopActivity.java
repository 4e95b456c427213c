/*
 * Shows one shop item that arrives in the launching Intent under "shop", and lets the user
 * exchange it. initViews reads the item, loads its cover with Glide and wires two buttons. One
 * requests a code through loginInfoViewModel and starts a 60-second countdown on that button; the
 * other sends the shop id, typed user name and code to shopViewModel. onExchangeSuccess then
 * lowers the locally stored balance. initViews uses binding and both view models, which onCreate
 * assigns, and onDestroy cancels the shared timer.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.teldalio.weyue.db.entity.LovValueBean;
import com.teldalio.weyue.db.helper.LovValueHelper;
import com.teldalio.weyue.model.IntegralShop;
import com.teldalio.weyue.utils.AppConstants;
import com.teldalio.weyue.utils.AppUtils;
import com.teldalio.weyue.utils.MessageUtil;
import com.teldalio.weyue.view.activity.UserInfoAbstract;
import com.teldalio.weyue.viewmodel.BaseViewModel;
import com.teldalio.weyue.viewmodel.activity.VMUseLoginInfo;
import com.teldalio.weyue.viewmodel.fragment.VMIntegralShop;

import app.binding.ExchangeShopBinding;

public class ExchangeShopActivity extends UserInfoAbstract {
    ImageView coverImage;
    TextView titleText;
    AutoCompleteTextView userNameInput;
    EditText codeInput;
    Button getCodeButton;
    Button exchangeButton;
    private VMIntegralShop shopViewModel;
    private VMUseLoginInfo loginInfoViewModel;
    private ExchangeCodeTimer countDownTimer;
    private ExchangeShopBinding binding;
    private IntegralShop shop;

    private void bindViews() {
        coverImage = binding.ivIntegralShop;
        titleText = binding.tvIntegralShop;
        userNameInput = binding.actvPhone;
        codeInput = binding.etAuthcode;
        getCodeButton = binding.btGetAuthcode;
        exchangeButton = binding.btExchangeShop;
    }

    @Override
    protected void initViews() {
        super.initViews();

        bindViews();

        // A 60000 ms run with 1000 ms ticks, so the button label counts down roughly once per
        // second for a minute.
        countDownTimer = new ExchangeCodeTimer(60000, 1000);

        // The activity requires a "shop" extra: without it shop is null and the getTitle call
        // below throws.
        shop = (IntegralShop) getIntent().getSerializableExtra("shop");
        setToolbarTitle(shop.getTitle());
        // The cover URL is the relative path from the item, prefixed with
        // AppConstants.baseDirWithSlash.
        Glide.with(context)
                .load(AppConstants.baseDirWithSlash + shop.getImgCover())
                .into(coverImage);
        titleText.setText(shop.getTitle());
        // The null check comes first because comparing a null Integer with 5 would unbox it and
        // throw. When type is 5, only the exchange button stays, and it sends whatever the hidden
        // fields hold.
        boolean isShare = shop.getType() != null && shop.getType() == 5;
        if (isShare) {
            userNameInput.setVisibility(View.GONE);
            codeInput.setVisibility(View.GONE);
            getCodeButton.setVisibility(View.GONE);
        }
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobilPhone = userNameInput.getText().toString();
                if (TextUtils.isEmpty(mobilPhone)) {
                    MessageUtil.showToast("用户名不能为空");
                    return;
                }
                // The countdown starts right after the request is sent, without waiting for a
                // reply; an empty name returns before either happens.
                loginInfoViewModel.getCode(mobilPhone, 4);
                countDownTimer.start();
            }
        });
        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = userNameInput.getText().toString();
                String code = codeInput.getText().toString();
                // Unlike the code button, nothing here checks for empty input, so the values are
                // sent exactly as typed.
                shopViewModel.exchangeShop(shop.getShopId(), userName, code);
            }
        });
    }

    /**
     * Called by VMIntegralShop once the server has accepted the exchange.
     */
    public void onExchangeSuccess() {
        Long currentUserId = AppUtils.getUserId();
        // The key appends the user id, so each user has a separate balance entry. The stored value
        // must be a numeric string, or Integer.valueOf below throws NumberFormatException.
        LovValueBean integral = LovValueHelper.getsInstance().getLovValueByCode("lov_sign_integral" + currentUserId);
        // Deducts the price from the local balance. For example, "120" with price 30 is stored as
        // "90".
        integral.setValue((Integer.valueOf(integral.getValue()) - shop.getPrice()) + "");
        LovValueHelper.getsInstance().saveOrUpdate(integral);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shopViewModel = new VMIntegralShop(this, this, null);
        loginInfoViewModel = new VMUseLoginInfo(this, this);
        binding = ExchangeShopBinding.inflate(getLayoutInflater());
        // The screen binds with a plain BaseViewModel; the two view models created above are used
        // only through the click handlers.
        setContentBinding(binding, new BaseViewModel(this));
    }

    @Override
    protected void onDestroy() {
        // The timer is null if initViews never ran. Cancelling stops ticks from reaching the
        // button after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    class ExchangeCodeTimer extends CountDownTimer {
        public ExchangeCodeTimer(long millisInFuture, long countDownInterval) {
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
            // For example, 59999 ms left gives 59999 / 1000 = 59, so the label shows "(59)". The
            // button stays unclickable until onFinish.
            if (null != getCodeButton) {
                getCodeButton.setBackgroundColor(Color.parseColor("#B6B6D8"));
                getCodeButton.setClickable(false);
                getCodeButton.setText("(" + millisUntilFinished / 1000 + ") 秒后可重新发送");
            }
        }
    }
}
