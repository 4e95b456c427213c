/*
 * Feedback screen: on commit the typed problem text is trimmed and checked, then sent with the
 * contact field, a fixed client type and the user id, using the token headers. The success toast
 * and finish follow only after the server accepts it; on failure RxObserver's toast is the only
 * feedback and the screen stays open for another try.
 */
package com.teldalio.weyue.view.activity.impl;

import android.os.Bundle;
import android.text.TextUtils;

import com.allen.library.interceptor.Transformer;
import com.teldalio.weyue.api.UserService;
import com.teldalio.weyue.model.FeedbackItemDo;
import com.teldalio.weyue.utils.AppUtils;
import com.teldalio.weyue.utils.MessageUtil;
import com.teldalio.weyue.utils.RxHttpFactory;
import com.teldalio.weyue.utils.rxhelper.RxObserver;
import com.teldalio.weyue.view.base.BaseActivity;
import com.teldalio.weyue.viewmodel.BaseViewModel;

import app.binding.FeedBackBinding;

/**
 * 意见反馈: the problem text and a QQ or e-mail contact go to the server; the screen closes once
 * the server has taken them.
 */
public class FeedBackActivity extends BaseActivity {
    FeedBackBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = FeedBackBinding.inflate(getLayoutInflater());
        initBinding(binding, null);
    }

    @Override
    protected void initViews() {
        setToolbarTitle("意见反馈");
        binding.btnCommit.setOnClickListener(v -> commit());
    }

    private void commit() {
        String desc = binding.etFeedback.getText().toString().trim();
        // Trimming first means input of only whitespace counts as empty, and nothing is sent.
        if (TextUtils.isEmpty(desc)) {
            MessageUtil.showToast("反馈内容不能为空");
            return;
        }
        FeedbackItemDo item = new FeedbackItemDo();
        item.setProblemDesc(desc);
        // The contact is not validated here; an empty field is sent as an empty string.
        item.setContactNum(binding.etQq.getText().toString().trim());
        item.setClientType("android");
        item.setUserId(AppUtils.getUserId());
        // The request is built only after validation passes, reading the current server root and
        // token headers at this moment.
        RxHttpFactory.createRxHttpWithBaseUrl()
                .addHeaders(BaseViewModel.tokenMap())
                .createSApi(UserService.class)
                .userFeddBack(item)
                .compose(Transformer.<FeedbackItemDo>switchSchedulers())
                .subscribe(new RxObserver<FeedbackItemDo>() {
                    @Override
                    protected void onSuccess(FeedbackItemDo saved) {
                        MessageUtil.showToast("反馈成功，感谢您的意见！");
                        // Closing only after RxObserver has seen code 0 keeps the typed text on
                        // screen if the server refuses it.
                        finish();
                    }

                    // Left empty because RxObserver already toasts the message; the user can edit
                    // and press commit again.
                    @Override
                    protected void onError(String error) {
                    }
                });
    }
}
