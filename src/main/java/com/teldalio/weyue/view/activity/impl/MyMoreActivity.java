/*
 * Hosts one of several "more" pages, chosen by the intent's "type" extra, which also serves as the
 * fragment tag and the toolbar title. switchTab either shows or adds a fragment in the container,
 * turns on the inline read-time panel, opens another activity and finishes, or shows the base URL
 * dialog. It records the current tab only when a fragment was shown. The read-time panel turns
 * stored usage time into exchangeable points, capped by a stored limit, and passes the confirmed
 * amount to the points view model. resetExchangeState and onNetworkSwitched are public methods
 * that clear the panel's counts and close the screen once the URL dialog exists.
 */
package com.teldalio.weyue.view.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.MaterialDialog;
import com.teldalio.weyue.R;
import com.teldalio.weyue.utils.AppConstants;
import com.teldalio.weyue.utils.AppUtils;
import com.teldalio.weyue.utils.MessageUtil;
import com.teldalio.weyue.utils.SpUtils;
import com.teldalio.weyue.view.base.BaseActivity;
import com.teldalio.weyue.viewmodel.BaseViewModel;
import com.teldalio.weyue.viewmodel.fragment.VMIntegralShop;
import com.teldalio.weyue.widget.dialog.ChangeBaseUrlDialog;

import app.binding.MyMoreActivityBinding;
import ai.chat.BookSourceTestFragment;
import ai.chat.IntegralShopFragment;
import ai.chat.MessageFragment;
import fragment.ReadHistoryFragment;
import ai.chat.WebAdminFragment;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * 切换放入Fragment
 */
public class MyMoreActivity extends BaseActivity {
    private FragmentManager fragmentManager;//管理类

    /**
     * Tag of the fragment now shown; null until the first fragment is committed, and left
     * unchanged by pages that show no fragment.
     */
    private String currentTab;

    private VMIntegralShop integralShopVm;

    private LinearLayout readTimeLayout; //阅读时长

    private FrameLayout container;

    private TextView readTimeView;//阅读时长

    private TextView usedIntegralView;//已兑换积分

    private TextView moreIntegralView;

    private Button exchangeButton;//兑换积分

    private ChangeBaseUrlDialog baseUrlDialog;

    /**
     * Points that the exchange button will send; refreshReadTime sets it and resetExchangeState
     * zeros it.
     */
    private long exchangeableTime = 0;//可兑换积分

    /**
     * Set once the dialog is confirmed, so repeat taps open no further dialog until
     * resetExchangeState clears it.
     */
    private boolean exchangeConfirmed = false;

    /**
     * Reads usage time and already exchanged points from preferences, works out how many points
     * can still be claimed, and wires the exchange button to that amount.
     */
    private void refreshReadTime() {
        //时长要先转换为时分秒
        readTimeView.setText(formatDuration(SpUtils.getInstance().getLongPref("APP_USE_TIME", 0L)));
        //展示兑换
        long exchangedIntegral = SpUtils.getInstance().getIntPref("APP_EX_INTEGRAL", 0);
        usedIntegralView.setText(exchangedIntegral + "");
        //可兑换积分
        Long aLong =  SpUtils.getInstance().getLongPref("APP_USE_TIME", 0L);
        //计算可以兑换的积分 1积分=10min
        long moreIntegral = aLong > 0? (aLong / (10 * 60 * 1000)) - exchangedIntegral : 0;
        //只能兑换指定积分
        long maxCanBeExchanged = SpUtils.getInstance().getIntPref("APP_EXCHANGE_LIMIT", 0);
        // The stored limit caps the result, so with a limit of 3 the 4 above becomes 3; with the
        // default limit of 0, every non-negative result becomes 0.
        if (moreIntegral >= maxCanBeExchanged) {
            moreIntegral = maxCanBeExchanged;
        }
        // A non-positive amount greys the button and is shown as 0, which also keeps the click
        // handler from opening the dialog.
        if (moreIntegral <= 0) {//小于0不可点击
            exchangeButton.setBackgroundColor(getResources().getColor(R.color.color_black_23));
            moreIntegral = 0;
        }
        moreIntegralView.setText(moreIntegral + "");
        exchangeableTime = moreIntegral;

        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //兑换可兑现的
                if (exchangeableTime > 0 && !exchangeConfirmed) {
                    // The dialog sends the request only on confirm; cancel just dismisses it and
                    // leaves exchangeConfirmed false, so it can be opened again.
                    new MaterialDialog.Builder(context).title("兑换积分")
                            .content("是否将阅读时长全部兑换成积分?")
                            .negativeText("取消").onNegative((dialog, which) -> {
                                dialog.dismiss();
                            }).positiveText("确定").onPositive((dialog, which) -> {
                                exchangeConfirmed = true;
                                //调接口
                                integralShopVm.exchangeIntegral(exchangeableTime);
                            }).show();
                }
            }
        });
    }

    /**
     * Hours come from integer division and minutes and seconds from a UTC formatter, so 3 725 000
     * ms gives "01" plus "02:05", i.e. "01:02:05"; hours are not wrapped at 24.
     */
    private String formatDuration(long today){
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return String.format("%02d", today / (60 * 60 * 1000)) + ":" + sdf.format(Long.valueOf(today));
    }

    /**
     * 切换显示的 Fragment
     */
    public void switchTab(String stubName) {
        // Asking for the tab already shown does nothing.
        if (this.currentTab != null && this.currentTab.equals(stubName)) {
            return;
        }
        //开启一个事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        //FragmentTransaction.TRANSIT_FRAGMENT_CLOSE
        transaction.setTransition(8194);
        //隐藏当前的Fragment
        Fragment fragment = fragmentManager.findFragmentByTag(this.currentTab);
        if (fragment != null) {
            transaction.hide(fragment);
        }

        //再找一次要显示的Fragment
        fragment = fragmentManager.findFragmentByTag(stubName);
        // The page is built only when no fragment with this tag exists yet; the read-time,
        // activity and dialog pages leave fragment null.
        if (fragment == null) {
            //再去创建一次
            switch (stubName) {
                case "阅读时长兑换积分"://阅读时长兑换积分
                    readTimeLayout.setVisibility(View.VISIBLE);
                    container.setVisibility(View.GONE);
                    // The read-time page is a plain layout, not a fragment, so it reaches the null
                    // check below and currentTab is not updated.
                    refreshReadTime();
                    break;
                case "阅读历史"://阅读历史
                    readTimeLayout.setVisibility(View.GONE);
                    container.setVisibility(View.VISIBLE);
                    fragment = ReadHistoryFragment.newInstance();
                    break;
                case "积分商城"://积分商城
                    readTimeLayout.setVisibility(View.GONE);
                    container.setVisibility(View.VISIBLE);
                    fragment = IntegralShopFragment.newInstance();
                    break;
                case "分享有惊喜"://好友邀请
                    readTimeLayout.setVisibility(View.GONE);
                    container.setVisibility(View.VISIBLE);
                    // Pages backed by another activity start it and finish this one. These cases
                    // break and then return at the null check, while the settings and import cases
                    // return directly.
                    context.startActivity(new Intent(context, InvitationActivity.class));
                    finish();
                    break;
                case "消息中心"://消息中心
                    readTimeLayout.setVisibility(View.GONE);
                    container.setVisibility(View.VISIBLE);
                    fragment = MessageFragment.newInstance();
                    break;
                case "添加回家邮箱"://添加邮箱
                    readTimeLayout.setVisibility(View.GONE);
                    container.setVisibility(View.GONE);
                    context.startActivity(new Intent(context, AddEmailActivity.class));
                    finish();
                    break;
                case "网站管理"://网站管理
                    readTimeLayout.setVisibility(View.GONE);
                    container.setVisibility(View.VISIBLE);
                    fragment = WebAdminFragment.newInstance();
                    break;
                case "书源超级管理"://书源超级管理
                    readTimeLayout.setVisibility(View.GONE);
                    container.setVisibility(View.VISIBLE);
                    fragment = BookSourceTestFragment.newInstance();
                    break;
                case "软件设置"://软件设置
                    readTimeLayout.setVisibility(View.GONE);
                    container.setVisibility(View.GONE);
                    context.startActivity(new Intent(context, SettingActivity.class));
                    finish();
                    return;
                case "导入书源"://导入书源
                    startActivity(new Intent(context, ImportBookSourceActivity.class));
                    finish();
                    return;
                case "网络异常切换网络"://网络异常切换网络
                    readTimeLayout.setVisibility(View.GONE);
                    container.setVisibility(View.VISIBLE);
                    baseUrlDialog = new ChangeBaseUrlDialog(this);
                    baseUrlDialog.show();
                    break;
            }
        }
        // Pages without a fragment have nothing to commit, so the open transaction is not applied
        // and currentTab keeps its old value.
        if (fragment == null) {
            return;
        }

        // A fragment found by tag is shown again rather than added twice; new ones are added with
        // the tab name as tag, so the lookup above finds them next time.
        if (fragment.isAdded()) {
            //如果之前添加过
            transaction.show(fragment);
        } else {
            //如果之前没有添加过
            transaction.add(R.id.container, fragment, stubName);
        }
        transaction.commit();

        this.currentTab = stubName;//赋值
    }

    @Override
    protected void initViews() {
        super.initViews();
        //初始化
        readTimeLayout = (LinearLayout) findViewById(R.id.ll_read_time);
        container = (FrameLayout) findViewById(R.id.container);
        readTimeView = (TextView) findViewById(R.id.tv_read_time);
        usedIntegralView = (TextView) findViewById(R.id.tv_read_time_used);
        moreIntegralView = (TextView) findViewById(R.id.tv_read_time_more);
        exchangeButton = (Button) findViewById(R.id.bt_exchange_integral);

        // The type extra names the page, and it must match one of switchTab's cases for anything
        // to be shown.
        String stubTag = getIntent().getStringExtra("type");
        // The book source admin page requires the role check to pass; otherwise the screen closes
        // before any tab is built.
        if (getString(R.string.my_book_source_super_manage).equals(stubTag)
                && !AppConstants.maxRetry.equals(AppUtils.getRole())) {
            MessageUtil.showToastResource(R.string.book_source_no_permission);
            finish();
            return;
        }

        if ("积分商城".equals(stubTag)) {
            setToolbarTitleWithMenu("积分商城", "积分规则", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    integralShopVm.getIntegralRule();
                }
            });
        } else {
            setToolbarTitle(stubTag);
        }

        //获取Fragment管理类
        fragmentManager = getSupportFragmentManager();
        //初始化显示
        switchTab(stubTag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentBinding(MyMoreActivityBinding.inflate(getLayoutInflater()),
                new BaseViewModel(context));

        // Created after the content binding; the exchange action and the rules menu call it.
        integralShopVm = new VMIntegralShop(context, null, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void onNetworkSwitched() {
        // Acts only after the network-switch page has created the URL dialog.
        if (baseUrlDialog != null) {
            MessageUtil.showToast("切换网络成功！");
            baseUrlDialog.dismiss();
            finish();
        }
    }

    /**
     * Re-reads the exchanged total from preferences, zeros the exchangeable count and greys the
     * button, and clears the confirmed flag so a later refresh can offer the dialog again.
     */
    public void resetExchangeState() {
        usedIntegralView.setText(String.valueOf(SpUtils.getInstance().getIntPref("APP_EX_INTEGRAL",0)));
        moreIntegralView.setText("0");
        exchangeButton.setBackgroundColor(getResources().getColor(R.color.color_black_23));
        exchangeableTime = 0;
        exchangeConfirmed = false;
    }
}
