/*
 * Invitation screen. onCreate creates VMInvitation with this activity as its view and binds the
 * layout; initView caches the bound views, requests invitation and activity data, and sends clicks
 * to onViewClicked. The view model answers through showInvitation, which swaps the login prompt
 * for the code section, and through showActivityInfo, which fills and toggles the activity section
 * and keeps the data for the rules button. The copy actions read the text currently shown, so they
 * copy whatever those callbacks last set.
 */
package com.teldalio.weyue.view.activity.impl;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldalio.weyue.R;
import com.teldalio.weyue.model.ActivityInfo;
import com.teldalio.weyue.model.Invitation;
import com.teldalio.weyue.utils.MessageUtil;
import com.teldalio.weyue.view.activity.InvitationAbstract;
import com.teldalio.weyue.viewmodel.activity.VMInvitation;

import app.binding.ActivityInvitationBinding;

/**
 *
 * 邀请有礼
 */
public class InvitationActivity extends InvitationAbstract {

    TextView invitationCodeText;//邀请码
    TextView copyInvitationCodeView;//复制邀请码
    TextView roundCountText;//本轮邀请计数
    TextView goRecordView;//前往邀请记录view

    TextView activityTitleText;//活动标题text
    TextView activityContentText;//活动内容text
    Button ruleButton;//邀请规则button
    TextView invitationCodeDisplayText;//显示邀请码text
    TextView copyInvitationCodeDisplayView;//复制邀请码view
    TextView downUrlText;//下载地址url
    TextView copyDownUrlView;//复制下载地址view

    LinearLayout loginLayout;//未登录显示的layout
    LinearLayout invitedLayout;//显示邀请码再邀请的layout
    LinearLayout activityLayout;//活动内容的layout
    LinearLayout shareLayout;//分享将邀请layout

    ActivityInvitationBinding binding;
    private VMInvitation viewModel;

    private ActivityInfo activityInfo;  //活动数据

    /**
     * Copies the binding's views into the fields the callbacks use; this must run before
     * showInvitation or showActivityInfo touches those fields.
     */
    private void bindViews() {
        invitationCodeText = binding.tvInvitationCode;
        copyInvitationCodeView = binding.tvCopyInvitationCode;
        roundCountText = binding.tvInvitationCurrentRoundCount;
        goRecordView = binding.tvGoInvitationRecord;
        activityTitleText = binding.tvInvitationTitle;
        activityContentText = binding.tvInvitationMsg;
        ruleButton = binding.btInvitationRule;
        invitationCodeDisplayText = binding.tvInvitationCode2;
        copyInvitationCodeDisplayView = binding.tvCopyInvitationCode2;
        downUrlText = binding.tvDownUrl;
        copyDownUrlView = binding.tvCopyDownUrl;
        loginLayout = binding.llGoLogin;
        invitedLayout = binding.llShowCode;
        activityLayout = binding.llActivityInfo;
        shareLayout = binding.llInvitationCode2;
    }
    @Override
    protected void initView() {
        super.initView();
        bindViews();

        this.initTitle("分享有惊喜");

        // Requested after bindViews, so the view fields are already set when the results arrive.
        viewModel.getInvitationInfo();//获取邀请数据
        viewModel.getActivityInfo();//获取活动数据

        // All six clickable views share one handler that dispatches on the view id.
        binding.tvCopyInvitationCode.setOnClickListener(this::onViewClicked);
        binding.tvCopyInvitationCode2.setOnClickListener(this::onViewClicked);
        binding.tvCopyDownUrl.setOnClickListener(this::onViewClicked);
        binding.btInvitationRule.setOnClickListener(this::onViewClicked);
        binding.llGoLogin.setOnClickListener(this::onViewClicked);
        binding.tvGoInvitationRecord.setOnClickListener(this::onViewClicked);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new VMInvitation(this,this);
        binding = ActivityInvitationBinding.inflate(getLayoutInflater());
        setContentBinding( binding, viewModel);
    }

    /**
     * 处理点击事件
     */
    public void onViewClicked(View view) {
        switch (view.getId()){
            case R.id.ll_go_login:
                //未登录
                openActivity(LoginActivity.class);
                break;
            case R.id.tv_copy_invitation_code:
            case R.id.tv_copy_invitation_code2:
                //复制邀请码
                String invitationCode = invitationCodeText.getText().toString();
                ClipboardManager cm = (ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(invitationCode);
                MessageUtil.showToast("复制成功");
                break;

            case R.id.tv_go_invitation_record:
                //跳转到邀请记录界面
                openActivity(InvitationRecordActivity.class);
                break;

            case R.id.bt_invitation_rule:
                //邀请规则
                if (activityInfo == null) {
                    break;
                }
                Intent intent = new Intent(context,ReadMessageActivity.class);
                intent.putExtra("TYPE_MESSAGE_TITLE",activityInfo.getActivityTitle());
                intent.putExtra("MESSAGE",1);
                // The activity rule is parsed with Long.valueOf into a message id and passed along
                // with the title for ReadMessageActivity.
                intent.putExtra("TYPE_MESSAGE_ID",Long.valueOf(activityInfo.getActivityRule()));
                startActivity(intent);
                break;

            case R.id.tv_copy_down_url:
                //复制下载地址
                String downUrl = downUrlText.getText().toString();
                ClipboardManager cmm = (ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                cmm.setText(downUrl);
                MessageUtil.showToast("复制成功");
                break;
        }
    }

    /**
     * 显示活动内容
     */
    @Override
    public void showActivityInfo(ActivityInfo activityInfo) {
        // A null result is ignored, leaving earlier data, and what the rules button opens,
        // unchanged.
        if (activityInfo == null) {
            return;
        }
        this.activityInfo = activityInfo;
        //判断是否显示活动
        if ("Y".equals(activityInfo.getShowFlag())){
            activityLayout.setVisibility(View.VISIBLE);
        }else {
            activityLayout.setVisibility(View.GONE);
        }
        activityTitleText.setText(activityInfo.getActivityTitle());
        activityContentText.setText(activityInfo.getActivityContent());
        downUrlText.setText(activityInfo.getDownUrl());
    }

    /**
     * 刷新显示邀请信息
     */
    @Override
    public void showInvitation(Invitation invitation) {
        // Receiving invitation data hides the login prompt and shows the code section, the record
        // link and the share section.
        loginLayout.setVisibility(View.GONE);
        invitedLayout.setVisibility(View.VISIBLE);

        invitationCodeText.setText(invitation.getInvitationCode());//邀请码
        // Adding the empty string turns the count into text, so the CharSequence overload of
        // setText is used instead of the int overload, which expects a resource id.
        roundCountText.setText(""+invitation.getCurrentRoundCount());//本轮邀请计数
        goRecordView.setVisibility(View.VISIBLE);//前往邀请记录view
        shareLayout.setVisibility(View.VISIBLE);//分享将邀请layout
        // The same code also fills the second copy area in the share section.
        invitationCodeDisplayText.setText(invitation.getInvitationCode());
    }

}
