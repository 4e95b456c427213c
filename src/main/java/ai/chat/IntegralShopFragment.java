/*
 * Shows a paged points-shop list with the user's sign-in points, plus links to the exchange and
 * invitation record screens. Pages are requested with getIntegralShops(page, isLoadMore).
 * showIntegralShops then replaces or appends rows in integralShops, the list shared with
 * IntegralShopAdapter, and ends the refresh state. Most view-interface methods here are empty.
 * exchangeShop opens the exchange screen for the given item.
 */
package ai.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldalio.weyue.R;
import com.teldalio.weyue.db.entity.LovValueBean;
import com.teldalio.weyue.db.entity.UserBean;
import com.teldalio.weyue.db.helper.LovValueHelper;
import com.teldalio.weyue.model.ExchangeRecord;
import com.teldalio.weyue.model.IntegralShop;
import com.teldalio.weyue.model.MessageDo;
import com.teldalio.weyue.utils.AppUtils;
import com.teldalio.weyue.utils.MessageUtil;
import com.teldalio.weyue.utils.SpUtils;
import com.teldalio.weyue.view.activity.impl.ExchangeRecordActivity;
import com.teldalio.weyue.view.activity.impl.ExchangeShopActivity;
import com.teldalio.weyue.view.activity.impl.InvitationRecordActivity;
import com.teldalio.weyue.viewmodel.activity.VMUserInfo;
import com.teldalio.weyue.viewmodel.fragment.VMIntegralShop;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import app.adapter.IntegralShopAdapter;

import app.view.activity.IUserInfoView;

import app.base.BaseFragment;

import contract.IntegralShopView;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class IntegralShopFragment extends BaseFragment implements IntegralShopView,IUserInfoView {

    private View rootView;
    private IntegralShopAdapter integralShopAdapter;
    private VMIntegralShop vmIntegralShop;
    private VMUserInfo vmUserInfo;
    /**
     * Last page merged in. It advances only inside showIntegralShops, so onLoadMore keeps asking
     * for currentPage + 1 until a load-more result arrives. Example: at 1, onLoadMore asks for
     * page 2, and the load-more result moves currentPage to 2.
     */
    private int currentPage = 1;
    /**
     * The adapter gets this same list object, so clear and addAll here change what it shows after
     * notifyDataSetChanged.
     */
    private List<IntegralShop> integralShops = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;

    public static IntegralShopFragment newInstance() {
        return new IntegralShopFragment();
    }

    @Override
    public View onCreateView (final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
       // Both view models receive this fragment as their view.
       vmIntegralShop = new VMIntegralShop(mContext,this);
       vmUserInfo = new VMUserInfo(mContext,this);
       rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_integral_shop, container, false);
       initView();
        return rootView;
    }

    @Override
    public void onPause() { super.onPause(); }

    @Override
    public void initView() {
        super.initView();
        // Page 1 with isLoadMore false, so showIntegralShops replaces the list instead of appending.
        vmIntegralShop.getIntegralShops(1,false);
        ListView lvIntegralHistory = (ListView)rootView.findViewById(R.id.lv_integral_shop);
        TextView tvSignIntegral = (TextView) rootView.findViewById(R.id.tv_sign_integral);
        RelativeLayout rlExchangeRecord = (RelativeLayout) rootView.findViewById(R.id.rl_exchange_record);
        RelativeLayout rlInvitationRecord = (RelativeLayout) rootView.findViewById(R.id.rl_invitation_record);
        refreshLayout = (SmartRefreshLayout)rootView.findViewById(R.id.refresh);
        Long userId = AppUtils.getUserId();
        // Sign-in points are stored per user under a code ending in the user id. A missing entry
        // or a user id of 0 shows "0".
        LovValueBean lov =  LovValueHelper.getsInstance().getLovValueByCode("lov_sign_integral"+userId);
        if (lov != null && userId!=0){
            tvSignIntegral.setText(lov.getValue());
        } else {
            tvSignIntegral.setText("0");
        }

        integralShopAdapter = new IntegralShopAdapter(mContext,vmIntegralShop,integralShops,this);
        lvIntegralHistory.setAdapter(integralShopAdapter);

        rlExchangeRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty stored access token opens the login dialog instead of the record
                // screen.
                String token = SpUtils.getInstance().getStringPref("access_token", "");
                if("".equals(token)){
                    MessageUtil.showLoginDialog(mContext);
                    return;
                }
                openActivity(ExchangeRecordActivity.class);
            }
        });

        rlInvitationRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same login check before the invitation record screen.
                String token = SpUtils.getInstance().getStringPref("access_token", "");
                if("".equals(token)){
                    MessageUtil.showLoginDialog(mContext);
                    return;
                }
                openActivity(InvitationRecordActivity.class);
            }
        });

        // onRefresh restarts paging at page 1 and replaces the rows. onLoadMore requests the next page and appends.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                currentPage =1;
                vmIntegralShop.getIntegralShops(currentPage,false);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                vmIntegralShop.getIntegralShops(currentPage + 1,true);
            }
        });

    }

    @Override
    public void showAvatar(String integral) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void showIntegralShops(List<IntegralShop> shops, boolean isLoadMore) {
        // A fresh load clears old rows. A load-more advances the page counter before the size
        // check, so an empty load-more page still moves currentPage forward.
        if(!isLoadMore){
            integralShops.clear();
        } else {
            currentPage++;
        }

        // An empty page shows the end toast, still notifies the adapter so a just-cleared list
        // redraws empty, and ends the refresh state.
        if(shops.size() <= 0){
            MessageUtil.showToast("已经到底啦！！！");
            integralShopAdapter.notifyDataSetChanged();
            stopLoading();
            return;
        }

        integralShops.addAll(shops);
        integralShopAdapter.notifyDataSetChanged();
        stopLoading();
    }

    @Override
    public void showMessages(List<MessageDo> messages, boolean isLoadMore) {

    }

    @Override
    public void showExchangeRecords(List<ExchangeRecord> items, boolean isLoadMore) {

    }

    @Override
    public void exchangeShop(IntegralShop shop) {
        // The item travels as a Serializable under the key "shop", which requires IntegralShop to
        // implement Serializable for putSerializable to compile.
        Bundle bundle = new Bundle();
        bundle.putSerializable("shop",shop);
        openActivityWithExtras(ExchangeShopActivity.class,bundle);

    }

    @Override
    public void showUserInfo(UserBean userBean) {

    }

    @Override
    public void loadEnd() {

    }

    @Override
    public void loadFailed(String mes) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showNetworkError() {

    }

    @Override
    public void onSignSuccess() {

    }

    @Override
    public void stopLoading() {
        // Reached from showIntegralShops on both the empty and non-empty paths.
        refreshLayout.finishRefresh();
        // Both finish calls are made because this method does not track which gesture started the
        // load.
        refreshLayout.finishLoadMore();
    }
}
