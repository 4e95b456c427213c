/*
 * Binds each ExchangeRecord to an item_exchange_record row for the points-shop exchange history. A
 * row takes one of two forms. A plain record shows the phone number; an invitation-code record
 * shows the code and a copy button that puts the code on the clipboard. Status 2 is shown as done
 * in green, and any other status as pending in red. BookCoverDrawable draws the cover from the
 * item title and two fixed labels.
 */
package app.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.teldalio.weyue.R;
import com.teldalio.weyue.model.ExchangeRecord;
import com.teldalio.weyue.utils.AppConstants;
import com.teldalio.weyue.utils.MessageUtil;
import com.teldalio.weyue.widget.BookCoverDrawable;

import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class ExchangeRecordAdapter
        extends BaseQuickAdapter<ExchangeRecord, BaseViewHolder> {
    /**
     * The raw List parameter is handed straight to BaseQuickAdapter, which uses it as the item
     * list.
     */
    public ExchangeRecordAdapter(List data) {
        super(R.layout.item_exchange_record, data);
    }

    @Override
    protected void convert(BaseViewHolder holder,
            ExchangeRecord exchangeRecord) {
        holder.setText(R.id.tv_shop_title,
                        exchangeRecord.getTitle())
                .setText(R.id.tv_shop_create,
                        exchangeRecord.getCreateDate());
        // An empty invitation code selects the phone-number form, and setGone with false hides the
        // code and copy views. The else branch shows them again, which matters for recycled rows.
        if (TextUtils
                .isEmpty(exchangeRecord.getInvitationCode())) {
            holder.setText(R.id.tv_shop_integral,
                    "充值号码：" +
                            exchangeRecord
                                    .getPhone());
            holder.setGone(
                    R.id.tv_invitation_code, false);
            holder.setGone(
                    R.id
                            .tv_copy_invitation_code,
                    false);
        } else {
            holder.setText(R.id.tv_shop_integral,
                    "邀请码商品兑换成功");
            holder.setText(R.id.tv_invitation_code,
                    "邀请码：" +
                            exchangeRecord
                                    .getInvitationCode());
            holder.setGone(
                    R.id.tv_invitation_code, true);
            holder.setGone(
                    R.id
                            .tv_copy_invitation_code,
                    true);
            holder.addOnClickListener(
                    R.id.tv_copy_invitation_code);
        }
        // Only status 2 counts as processed; every other value, including unknown ones, shows the
        // pending text.
        if (exchangeRecord.getStatus() == 2) {
            holder.setText(R.id.tv_shop_status, "已处理")
                    .setTextColor(R.id.tv_shop_status,
                            mContext.getResources()
                                    .getColor(
                                            R.color
                                                    .colorGreenPrimary));
        } else {
            holder.setText(R.id.tv_shop_status, "处理中")
                    .setTextColor(R.id.tv_shop_status,
                            mContext.getResources()
                                    .getColor(
                                            R.color
                                                    .colorRedPrimaryDark));
        }
        // The listener re-checks the code, so tapping a row whose code is empty does nothing. If
        // the clipboard service is unavailable, nothing is copied and no toast is shown.
        holder.getView(R.id.tv_copy_invitation_code)
                .setOnClickListener(v1 -> {
                    // 获取要复制的文本
                    if (TextUtils.isEmpty(
                            exchangeRecord
                                    .getInvitationCode())) {
                        return;
                    }
                    ClipboardManager cmb =
                            (ClipboardManager)
                                    mContext
                                            .getSystemService(
                                                    Context.CLIPBOARD_SERVICE);
                    if (cmb != null) {
                        // The clip label "invitationCode" names the entry. The copied text is the
                        // code alone, without the prefix shown in the row.
                        ClipData clipData =
                                ClipData.newPlainText(
                                        "invitationCode",
                                        exchangeRecord
                                                .getInvitationCode());
                        cmb.setPrimaryClip(clipData);
                        MessageUtil.showToast(
                                "邀请码已复制");
                    }
                });
        // Here the image path always gets the base prefix. The other adapters in this package pass
        // an empty string instead when no image path is set.
        BookCoverDrawable.load(
                mContext,
                AppConstants.baseDirWithSlash +
                        exchangeRecord.getImgCover(),
                (ImageView) holder.getView(R.id.iv_shop_icon),
                exchangeRecord.getTitle(),
                "兑换记录",
                "积分商城");
    }
}
