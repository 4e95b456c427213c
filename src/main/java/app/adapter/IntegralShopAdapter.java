/*
 * Shows the points-shop catalogue in a ListView, two items per row, and runs the exchange checks
 * when an item is tapped. getCount and getItem map each row to a pair of shops, and getView fills
 * the two halves of item_integral_shop from that pair. A tap calls exchange, which checks for a
 * signed-in user, reads the stored sign-in points through LovValueHelper and compares them with
 * the price. Only after a confirmation dialog does it hand the shop to
 * IntegralShopView.exchangeShop.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.teldalio.weyue.R;
import com.teldalio.weyue.db.entity.LovValueBean;
import com.teldalio.weyue.db.helper.LovValueHelper;
import com.teldalio.weyue.model.IntegralShop;
import com.teldalio.weyue.utils.AppConstants;
import com.teldalio.weyue.utils.AppUtils;
import com.teldalio.weyue.utils.MessageUtil;
import com.teldalio.weyue.viewmodel.fragment.VMIntegralShop;
import com.teldalio.weyue.widget.BookCoverDrawable;

import java.util.ArrayList;
import java.util.List;

import contract.IntegralShopView;

public class IntegralShopAdapter
        extends BaseAdapter {
    private List<IntegralShop> shops;
    private Context context;
    private VMIntegralShop viewModel;
    /**
     * Receives the confirmed shop; the adapter itself sends no exchange request.
     */
    private IntegralShopView callback;

    public IntegralShopAdapter(
            Context context,
            VMIntegralShop viewModel,
            List<IntegralShop> shops,
            IntegralShopView abjectCallback) {
        this.context = context;
        this.viewModel = viewModel;
        this.shops = shops;
        this.callback = abjectCallback;
    }

    /**
     * The row count is the ceiling of half the shop count: 5 shops give 5 / 2 + 1 = 3 rows, and 4
     * shops give 2.
     */
    @Override
    public int getCount() {
        return shops == null
                ? 0
                : shops.size() % 2 == 0
                        ? shops.size() / 2
                        : (shops.size() / 2 + 1);
    }

    /**
     * Returns a list of one or two shops for the row. With 5 shops, row 2 holds only index 4,
     * since index 5 is past the end.
     */
    @Override
    public Object getItem(int position) {
        List list = new ArrayList();
        if (shops.size() > 2 * position) {
            list.add(shops.get(2 * position));
        }
        if (shops.size() > 2 * position + 1) {
            list.add(
                    shops.get(2 * position + 1));
        }
        return list;
    }

    /**
     * The id is the index of the row's first shop; for example, row 2 maps to shop 4.
     */
    @Override
    public long getItemId(int position) {
        return position * 2;
    }

    @Override
    public View getView(
            final int position,
            View convertView,
            ViewGroup parent) {
        // A new view is inflated on every call, so convertView is not reused and each row starts
        // from the layout's default visibility.
        View item = LayoutInflater.from(context)
                .inflate(
                        R.layout
                                .item_integral_shop,
                        null);
        LinearLayout layout1 =
                item.findViewById(
                        R.id
                                .ll_integral_shop1);
        LinearLayout layout2 =
                item.findViewById(
                        R.id
                                .ll_integral_shop2);
        TextView tv1 = item.findViewById(
                R.id.tv_integral_shop1);
        TextView tv2 = item.findViewById(
                R.id.tv_integral_shop2);
        ImageView iv1 = item.findViewById(
                R.id.iv_integral_shop1);
        ImageView iv2 = item.findViewById(
                R.id.iv_integral_shop2);
        final List<IntegralShop> integralShops =
                (List) getItem(position);
        // An empty pair hides both halves.
        if (integralShops.size() == 0) {
            layout1.setVisibility(View.GONE);
            layout2.setVisibility(View.GONE);
        }
        // A single shop fills the left half, and the right half is GONE. Because a GONE view takes
        // no taps, the right half's click handler, which reads index 1, is not reached.
        if (integralShops.size() == 1) {
            layout2.setVisibility(View.GONE);
            layout1.setVisibility(
                    View.VISIBLE);
            IntegralShop shop =
                    integralShops.get(0);
            tv1.setText(shop.getTitle());
            // The price becomes the second line of the generated cover; for example, a price of
            // 300 shows "300 积分".
            BookCoverDrawable.load(
                    context,
                    AppConstants
                                    .baseDirWithSlash +
                            shop.getImgCover(),
                    iv1,
                    shop.getTitle(),
                    shop.getPrice() +
                            " 积分",
                    "积分好礼");
        }
        if (integralShops.size() == 2) {
            layout2.setVisibility(
                    View.VISIBLE);
            layout1.setVisibility(
                    View.VISIBLE);
            IntegralShop shop1 =
                    integralShops.get(0);
            IntegralShop shop2 =
                    integralShops.get(1);
            tv1.setText(shop1.getTitle());
            tv2.setText(shop2.getTitle());
            BookCoverDrawable.load(
                    context,
                    AppConstants
                                    .baseDirWithSlash +
                            shop1.getImgCover(),
                    iv1,
                    shop1.getTitle(),
                    shop1.getPrice() +
                            " 积分",
                    "积分好礼");
            BookCoverDrawable.load(
                    context,
                    AppConstants
                                    .baseDirWithSlash +
                            shop2.getImgCover(),
                    iv2,
                    shop2.getTitle(),
                    shop2.getPrice() +
                            " 积分",
                    "积分好礼");
        }
        // The listeners read from the pair captured at bind time, so each half exchanges the shop
        // it shows.
        layout1.setOnClickListener(
                new View
                        .OnClickListener() {
                    @Override
                    public void onClick(
                            View v) {
                        IntegralShop shop =
                                integralShops
                                        .get(0);
                        exchange(shop);
                    }
                });
        layout2.setOnClickListener(
                new View
                        .OnClickListener() {
                    @Override
                    public void onClick(
                            View v) {
                        IntegralShop shop =
                                integralShops
                                        .get(1);
                        exchange(shop);
                    }
                });

        return item;
    }

    /**
     * The checks run in order, and each failure shows a dialog and stops. The failures are: user
     * id 0 (nobody signed in), no stored points record, and points below the price.
     */
    public void exchange(
            final IntegralShop shop) {
        Long currentUserId =
                AppUtils.getUserId();
        if (currentUserId == 0L) {
            MessageUtil.showConfirmDialog(
                    "积分不足",
                    "您还没有积分，请注册后登录并签到获取！",
                    context);
            return;
        }
        // Points are stored per user under a key with the id appended, so user 42 reads the record
        // "lov_sign_integral42".
        LovValueBean lovValueBean =
                LovValueHelper
                        .getsInstance()
                        .getLovValueByCode(
                                "lov_sign_integral" +
                                        currentUserId);
        if (lovValueBean == null) {
            MessageUtil.showConfirmDialog(
                    "积分不足",
                    "您还没有积分，请注册后登录并签到获取！",
                    context);
            return;
        }
        // The stored value is text and is parsed to an int before the price comparison; a balance
        // equal to the price passes.
        int integralValue =
                Integer.valueOf(
                        lovValueBean
                                .getValue());
        if (integralValue < shop.getPrice()) {
            MessageUtil.showConfirmDialog(
                    "积分不足",
                    "您的积分不足，无法兑换此商品！",
                    context);
            return;
        }
        // Confirming calls onExchangeConfirmed, and cancelling just closes the dialog; no points
        // are deducted in this class.
        new MaterialDialog.Builder(context).title(
                        "积分兑换")
                .content("您将使用" +
                        shop.getPrice() +
                        "积分兑换此商品，兑换后不可退款！")
                .positiveText("确定").negativeText("取消")
                .onPositive(
                        (dialog,
                                which) ->
                                IntegralShopAdapter
                                        .this
                                        .onExchangeConfirmed(
                                                shop,
                                                dialog,
                                                which))
                .onNegative(
                        (dialog,
                                which) ->
                                IntegralShopAdapter
                                        .dismissDialog(
                                                dialog,
                                                which))
                .show();
    }

    /**
     * The callback runs before the dialog is dismissed; the action argument is not used.
     */
    private void onExchangeConfirmed(
            IntegralShop shop,
            MaterialDialog dialog,
            DialogAction which) {
        callback.exchangeShop(shop);
        dialog.dismiss();
    }

    /**
     * Static because it needs no adapter state; it only closes the dialog.
     */
    private static void dismissDialog(
            MaterialDialog dialog,
            DialogAction which) {
        dialog.dismiss();
    }
}
