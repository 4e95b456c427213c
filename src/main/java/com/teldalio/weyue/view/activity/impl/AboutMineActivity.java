/*
 * Shows an about-the-author screen with a circle-cropped avatar, the app version and a download
 * address read from preferences. A button copies that same address to the clipboard and confirms
 * with a toast.
 */
package com.teldalio.weyue.view.activity.impl;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Glide;
import com.teldalio.weyue.R;
import com.teldalio.weyue.WYApplication;
import com.teldalio.weyue.utils.MessageUtil;
import com.teldalio.weyue.utils.SpUtils;
import com.teldalio.weyue.view.base.BaseActivity;
import com.teldalio.weyue.viewmodel.BaseViewModel;

import app.binding.ActivityAboutMineBinding;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import com.bumptech.glide.request.RequestOptions;

public  class AboutMineActivity extends BaseActivity {
    private ActivityAboutMineBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding=ActivityAboutMineBinding.inflate(getLayoutInflater());
        initBinding(binding,new BaseViewModel(this));
        setTitleText("关于作者");
        // CircleCrop turns the avatar bitmap into a circle before Glide places it in ivAvatar.
        Glide.with(context).load(R.mipmap.avatar).apply(new RequestOptions().transform(new CircleCrop())).into(binding.ivAvatar);
        // The click listener captures this local, so the text shown and the text copied are always
        // the same string.
        String  downloadUrl= SpUtils.getInstance().getStringPref("APP_DOWN_URL","http://m.download.example");
        binding.tvDownloadUrl.setText(downloadUrl);
        binding.tvVersion.setText("版本："+ WYApplication.packageInfo.versionName);
        binding.btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clipboard service is looked up on each tap, and setText replaces whatever
                // was copied before.
                ClipboardManager clipboard = (ClipboardManager) AboutMineActivity.this.context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(downloadUrl);
                MessageUtil.showToast("复制成功");
            }
        });
    }
}
