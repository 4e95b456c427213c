/*
 * Shows one message's HTML in a restricted WebView. When the "MESSAGE" extra is 0 it first tries
 * the locally stored message and marks it read. Otherwise, or when the local lookup fails, it asks
 * the view model to load the message into the WebView by id.
 */
package com.teldalio.weyue.view.activity.impl;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teldalio.weyue.db.entity.MessageBean;
import com.teldalio.weyue.db.helper.MessageHelper;
import com.teldalio.weyue.utils.AppTextUtils;
import com.teldalio.weyue.utils.HtmlWebViewHelper;
import com.teldalio.weyue.view.base.BaseActivity;
import com.teldalio.weyue.viewmodel.BaseViewModel;
import com.teldalio.weyue.viewmodel.fragment.VMIntegralShop;

import app.binding.ReadMessageActivityBinding;

/**
 * 阅读消息详情
 */

public class ReadMessageActivity extends BaseActivity {

    private VMIntegralShop viewModel;

    WebView webView;

    ReadMessageActivityBinding binding;

    /**
     * Turns off script, file access, zoom, form saving and DOM storage, keeps the wide viewport,
     * and sets UTF-8 as the default text encoding.
     */
    private void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setBlockNetworkImage(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setSaveFormData(false);
        webSettings.setDomStorageEnabled(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        webView.setBackgroundColor(0xfff7f5f2);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Web requests get default handling; any other scheme gets null back, so the
                // WebView handles it itself.
                if (url.startsWith("http") || url.startsWith("https")) {
                    return super.shouldInterceptRequest(view, url);
                }
                // This scheme is passed to an external app through an ACTION_VIEW intent; if
                // starting it fails, the error is ignored and the page carries on.
                if (url.startsWith("mqqopensdkapi:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        //未安装手机腾讯QQ抛出异常
                    }
                }
                //返回null，交由WebView自行处理
                return null;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every link navigation inside this WebView.
                return false; //不拦截，由WebView加载
            }
        });

        webView.setWebChromeClient(new WebChromeClient());
    }

    /**
     * 尝试本地加载消息记录。
     * @param messageId 消息记录id。
     * @return 是否成功加载。
     */
    private boolean loadMessage(Long messageId) {
        // Returns false for a missing record or blank content, so the caller can fall back to the
        // view model.
        MessageBean messageBean = MessageHelper.getsInstance().findById(messageId);
        if (messageBean == null || AppTextUtils.isBlank(messageBean.getMsgContent())) {
            return false;
        }
        HtmlWebViewHelper.loadContent(webView, messageBean.getMsgContent(), messageBean.getScene());
        // Status 1 marks the message read; the record is saved only when it is not already 1, so
        // repeated views do not rewrite it.
        if (messageBean.getReadStatus() == null || messageBean.getReadStatus() != 1) {
            messageBean.setReadStatus(1);
            MessageHelper.getsInstance().saveOrUpdate(messageBean);
        }
        return true;
    }

    @Override
    protected void initViews() {
        super.initViews();
        webView = binding.webView;
        // A missing id extra becomes 0 and is still passed on to both lookups.
        Long messageId = getIntent().getLongExtra("TYPE_MESSAGE_ID", 0);
        String messageTitle = getIntent().getStringExtra("TYPE_MESSAGE_TITLE");
        int message = getIntent().getIntExtra("MESSAGE", 0);

        setToolbarTitle(messageTitle);

        setupWebView();

        // Any nonzero "MESSAGE" value skips the local store and goes straight to the view model.
        if (message == 0 && loadMessage(messageId)) {
            return;
        }
        viewModel.getMessageById(messageId, webView, message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the content binding so that initViews can use it for the fallback load.
        viewModel = new VMIntegralShop(this, null);
        binding = ReadMessageActivityBinding.inflate(getLayoutInflater());
        setContentBinding(binding,
                new BaseViewModel(this));
    }
}
