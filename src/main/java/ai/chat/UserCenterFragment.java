/*
 * Builds the personal center screen: the saved user's avatar and name or a guest view, a daily
 * sign-in button, the sign-in points and day count, and a menu whose entries depend on stored
 * flags and the user role. Sign data is cached in LovValueHelper under codes ending in the user
 * id, and refreshSignInfo asks VMUserInfo for new data when the cache is not dated today. Each
 * onResume rebuilds the views and menu through bindUserInfo and reads the sign info again.
 * onRefreshData, an IUserInfoView callback, rereads the sign info and sends an analytics event. A
 * user id of 0 is treated as not logged in.
 */
package ai.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.teldalio.weyue.R;
import com.teldalio.weyue.db.entity.LovValueBean;
import com.teldalio.weyue.db.entity.UserBean;
import com.teldalio.weyue.db.helper.LovValueHelper;
import com.teldalio.weyue.db.helper.UserHelper;
import com.teldalio.weyue.utils.AppConstants;
import com.teldalio.weyue.utils.AppUtils;
import com.teldalio.weyue.utils.MessageUtil;
import com.teldalio.weyue.utils.SpUtils;
import com.teldalio.weyue.view.activity.impl.BookSourceFavoriteActivity;
import com.teldalio.weyue.view.activity.impl.IntegralShopActivity;
import com.teldalio.weyue.view.activity.impl.LoginActivity;
import com.teldalio.weyue.view.activity.impl.MyMoreActivity;
import com.teldalio.weyue.view.activity.impl.UserInfoActivity;
import com.teldalio.weyue.viewmodel.BaseViewModel;
import com.teldalio.weyue.viewmodel.activity.VMUserInfo;
import com.umeng.analytics.MobclickAgent;

import app.adapter.MyListAdapter;
import app.base.BaseFragment;
import app.binding.MyselfFragmentBinding;
import app.view.activity.IUserInfoView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * 个人中心
 */

public class UserCenterFragment extends BaseFragment implements IUserInfoView {
    RecyclerView menuList;
    private String username;
    /**
     * Menu labels in display order; the labels also serve as the keys for click handling.
     */
    private List<String> menuItems = new ArrayList<>();
    private MyListAdapter menuAdapter;
    private View rootView;
    private VMUserInfo userViewModel;
    /**
     * This field and signDayText are assigned in bindUserInfo and are null until it runs;
     * refreshSignInfo writes into them.
     */
    private TextView signIntegralText;
    private TextView signDayText;
    private LinearLayout invitationLayout;
    private EditText invitationCodeInput;
    private Button submitInvitationButton;
    MyselfFragmentBinding binding;


    /**
     * LovValue から签到信息取得
     * */
    private void refreshSignInfo(TextView signIntegralText, TextView signDayText){
        // With no user the texts keep whatever they already show.
        Long userId = AppUtils.getUserId();
        if(userId == 0L){
            return;
        }
        // Each code is a prefix plus the id: id 42 gives "lov_sign_integral42" and
        // "lov_sign_day42".
        LovValueBean intRecord=LovValueHelper.getsInstance().getLovValueByCode("lov_sign_integral"+userId);
        LovValueBean dayRecord=LovValueHelper.getsInstance().getLovValueByCode("lov_sign_day"+userId);
        String currentDate = AppUtils.getTodayDate();
        // A fetch is requested when either record is missing or either update time differs from
        // today's date string. Both records are read again right after, so the texts show what the
        // store holds at that moment.
        if((intRecord==null||dayRecord==null)||
                (!currentDate.equals(intRecord.getUpdateTime())||
                        !currentDate.equals(dayRecord.getUpdateTime()))){
            userViewModel.getUserSignInfo();
            intRecord=LovValueHelper.getsInstance().getLovValueByCode("lov_sign_integral"+userId);
            dayRecord=LovValueHelper.getsInstance().getLovValueByCode("lov_sign_day"+userId);
        }
        // Each text is set only when its record exists, so a missing record leaves the old text in
        // place.
        if(intRecord != null) {
            signIntegralText.setText(intRecord.getValue());
        }
        if(dayRecord != null) {
            signDayText.setText(dayRecord.getValue());
        }

    }
    /*
     * 添加签到统计事件
     * */
    private void reportDailyBonus(LovValueBean intRecord,LovValueBean dayRecord,Long userId){
        // Both records must be non-null, which the only caller checks; the day count, points and
        // user id go into the event under fixed keys.
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("Um_Key_Days", dayRecord.getValue());
        eventMap.put("Um_Key_GoldBean", intRecord.getValue());
        eventMap.put("Um_Key_UserID", "" + userId);
        MobclickAgent.onEvent(context, "Um_Event_DailyBonus", eventMap);
    }
    public static UserCenterFragment newInstance() {
        return new UserCenterFragment();
    }

    /**
     * Runs on every onResume. It looks up views, rewrites the sign state, re-attaches listeners and
     * rebuilds the menu and its adapter. The sign text fields are assigned here, so
     * refreshSignInfo can only use them after this has run.
     */
    public void bindUserInfo() {
        ImageView imgHead = (ImageView) rootView.findViewById(R.id.iv_myself_icn);
        TextView myName = (TextView) rootView.findViewById(R.id.tv_myself_username);
        TextView myLev = (TextView) rootView.findViewById(R.id.tv_myself_lev);
        Button loginView = (Button) rootView.findViewById(R.id.tv_myself_login);
        Button signinView = (Button) rootView.findViewById(R.id.tv_myself_sign);
        signIntegralText = (TextView) rootView.findViewById(R.id.tv_sign_integral);
        signDayText = (TextView) rootView.findViewById(R.id.tv_sign_day);
        invitationLayout = (LinearLayout)rootView.findViewById(R.id.ll_show_invitationo_code);
        invitationCodeInput = (EditText) rootView.findViewById(R.id.et_invitation_code);
        submitInvitationButton = (Button)rootView.findViewById(R.id.bt_submit_invitation_code);
        LinearLayout signIntegralLayout = (LinearLayout) rootView.findViewById(R.id.ll_sign_integral);
        // This call has to come after the two sign text fields are assigned just above.
        refreshSignInfo(signIntegralText, signDayText);
        username = SpUtils.getInstance().getStringPref("username","");
        // An exception anywhere in this block is printed and skipped, so the listeners and the
        // menu below are still set up.
        try {
            if (!username.equals("")) {
                // The avatar load below bypasses the disk and memory caches, so every bind fetches
                // the image again rather than showing an older copy.
                UserBean userBean = UserHelper.getsInstance().findUserByName(username);
                // 请求头像
                Glide.with(context)
                        .load(AppConstants.baseDir + userBean.getIcon())
                        .apply(new RequestOptions().transform(new CircleCrop())
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true))
                        .into(imgHead);

                myName.setText(userBean.getNickName());
                imgHead.setOnClickListener(v -> openActivity(UserInfoActivity.class));
                myLev.setText("LV_01");
                loginView.setVisibility(View.GONE);
                Long userId = AppUtils.getUserId();
                LovValueBean signBean = LovValueHelper.getsInstance().getLovValueByCode("lov_user_sign"+userId);
                // The signed state needs a non-zero id and a stored flag of exactly "1"; both
                // states use the same pill background and differ only in text and color.
                if (userId != 0L &&signBean != null && signBean.getValue().equals("1")){
                    signinView.setText("✓ 已签到");
                    signinView.setBackgroundResource(R.drawable.bg_pill_soft);
                    signinView.setTextColor(getResources().getColor(R.color.teldalio_text_sub));
                } else {
                    signinView.setText("✦ 每日签到");
                    signinView.setBackgroundResource(R.drawable.bg_pill_soft);
                    signinView.setTextColor(getResources().getColor(R.color.teldalio_primary_dark));
                }
                signinView.setVisibility(View.VISIBLE);
            } else {
                // Guest mode: the bundled avatar is shown, the login button is visible and the
                // sign button is hidden.
                Glide.with(context)
                        .load(R.mipmap.avatar)
                        .apply(new RequestOptions().transform(new CircleCrop())
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true))
                        .into(imgHead);
                myName.setText("游客");
                loginView.setVisibility(View.VISIBLE);
                signinView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        loginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(LoginActivity.class);
            }
        });

        signinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: no user gives a toast; an existing sign flag only
                // restyles the button; otherwise userSign is tried, and a false result opens the
                // login screen.
                Long userId = AppUtils.getUserId();
                if(userId == 0L){
                    MessageUtil.showToast("您还未登录，请先登录再操作！");
                    return;
                }
                LovValueBean signBean = LovValueHelper.getsInstance().getLovValueByCode("lov_user_sign"+userId);
                if( signBean != null && signBean.getValue().equals("1")) {
                    signinView.setText("✓ 已签到");
                    signinView.setBackgroundResource(R.drawable.bg_pill_soft);
                    signinView.setTextColor(getResources().getColor(R.color.teldalio_text_sub));
                    return;
                }
                String deviceId = AppUtils.getDeviceId();
                boolean signResult = userViewModel.userSign(deviceId);
                if(!signResult){
                    openActivity(LoginActivity.class);
                    return;
                }
                // After a successful sign the button switches to the signed style without reading
                // the store again.
                signinView.setText("✓ 已签到");
                signinView.setBackgroundResource(R.drawable.bg_pill_soft);
                signinView.setTextColor(getResources().getColor(R.color.teldalio_text_sub));

            }
        });
        signIntegralLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(IntegralShopActivity.class);
            }
        });
        //刷新菜单列表
        menuItems.clear();
        // The list is cleared just above because this runs on every onResume, and insertion order is
        // display order. The history entry needs the flag to be exactly "Y", while the email entry
        // shows while its flag is unset or "N".
        if("Y".equals(SpUtils.getInstance().getStringPref("SHOW_READ_RECORD_FLAG","N"))) {
            menuItems.add("阅读历史");
        }
        menuItems.add("消息中心");
        menuItems.add("软件设置");
        menuItems.add("网络异常切换网络");
        menuItems.add("积分商城");
        menuItems.add("阅读时长兑换积分");
        if("N".equals(SpUtils.getInstance().getStringPref("Contain_EMAIL_FLAG","N"))) {
            menuItems.add("添加回家邮箱");
        }
        // The super-manage entry is added only when the role equals AppConstants.maxRetry, and it
        // comes before the normal manage entry.
        if(AppConstants.maxRetry.equals(AppUtils.getRole())){
            menuItems.add(getString(R.string.my_book_source_super_manage));
        }
        menuItems.add(getString(R.string.my_book_source_manage));
        menuItems.add("导入书源");
        // A new adapter is built on each call, on the list that was just refilled.
        menuAdapter = new MyListAdapter(menuItems);
        menuList.setLayoutManager(new LinearLayoutManager(context));
        menuList.setAdapter(menuAdapter);
        menuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                // Entries are matched by label: the source-manage entry requires login and opens
                // its own screen, and every other label is passed as the "type" extra to
                // MyMoreActivity, so changing a label changes what that screen receives.
                if (getString(R.string.my_book_source_manage).equals(menuItems.get(position))){
                    if (!AppUtils.isLoggedIn()) {
                        MessageUtil.showLoginDialog(context);
                        return;
                    }
                    startActivity(new Intent(context, BookSourceFavoriteActivity.class));
                    return;
                }
                Intent mIntent = new Intent(context, MyMoreActivity.class);
                mIntent.putExtra("type", menuItems.get(position));
                startActivity(mIntent);

            }
        });
    }

    public void refreshMenu() {
        // Does nothing until bindUserInfo has created the adapter.
        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = MyselfFragmentBinding.inflate(inflater, container, false);
        // rootView is kept because bindUserInfo looks up all its views from it on every resume.
        menuList = binding.rcMyList;

        rootView = bindViewModel(binding, new BaseViewModel(context));

        // VMUserInfo receives this fragment as its IUserInfoView.
        userViewModel = new VMUserInfo(context, this);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 刷新签到信息并上报签到统计
     * */
    @Override
    public void onRefreshData() {
        // Sign info is refreshed first, and the event is sent only when both id-suffixed records
        // exist after that.
        refreshSignInfo(signIntegralText,signDayText);
        Long userId = AppUtils.getUserId();
        LovValueBean intRecord=LovValueHelper.getsInstance().getLovValueByCode("lov_sign_integral"+userId);
        LovValueBean dayRecord=LovValueHelper.getsInstance().getLovValueByCode("lov_sign_day"+userId);
        if(intRecord != null && dayRecord != null) {
            reportDailyBonus(intRecord,dayRecord,userId);
        }
    }

    /**
     * This screen does nothing with the loading, user info and message callbacks of IUserInfoView.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void stopLoading() {

    }
    @Override
    public void showUserInfo(UserBean user) {
    }
    @Override
    public void showMessage(String msg) {
    }
    @Override
    public void onResume() {
        // bindUserInfo runs before super.onResume so the views, listeners and menu are in place
        // first. refreshSignInfo then reads the sign data a second time, and refreshMenu notifies
        // the adapter that was just built.
        bindUserInfo();
        super.onResume();
        refreshSignInfo(signIntegralText, signDayText);
        refreshMenu();
    }
}
