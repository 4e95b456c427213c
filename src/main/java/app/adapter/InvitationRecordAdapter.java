/*
 * Binds invitation records: the code, the formatted creation time, a used or unused status and the
 * bound account. Only a status of exactly 1 counts as used, and only then is the masked account
 * shown. A copy button on each row puts that row's code on the clipboard and confirms with a
 * toast.
 */
package app.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.teldalio.weyue.R;
import com.teldalio.weyue.model.InvitationRecord;
import com.teldalio.weyue.utils.DateUtils;
import com.teldalio.weyue.utils.MessageUtil;

import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class InvitationRecordAdapter extends BaseQuickAdapter<InvitationRecord, BaseViewHolder> {

    public InvitationRecordAdapter(List<InvitationRecord> datas) {
        super(R.layout.item_invitation_record, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, InvitationRecord item) {
        // 显示邀请码
        helper.setText(R.id.tv_invitation_code, "邀请码：" + item.getInvitationCode());

        // 显示创建时间
        helper.setText(R.id.tv_invitation_create, "兑换时间：" + DateUtils.formatDateTime(item.getCreateDate()));

        // 显示状态和绑定账户
        if (item.getStatus() != null && item.getStatus() == 1) {
            // 已使用
            helper.setText(R.id.tv_invitation_status, "状态：已使用");
            
            // The masked account is shown only for used codes. Null or empty values show a
            // placeholder instead of a blank.
            String maskedAccount = item.getMaskedAccount();
            String accountText = (maskedAccount == null || "".equals(maskedAccount)) ? "暂无" : maskedAccount;
            helper.setText(R.id.tv_invitation_bind_account, "绑定账户：" + accountText);
        } else {
            // 未使用
            helper.setText(R.id.tv_invitation_status, "状态：未使用");
            // A null status or any value other than 1 is treated as unused and always shows "not
            // bound", whatever account data the record holds.
            helper.setText(R.id.tv_invitation_bind_account, "绑定账户：未绑定");
        }

        // 设置复制按钮点击事件
        helper.getView(R.id.tv_copy_invitation_code).setOnClickListener(v -> {
            // The listener is replaced on every bind and captures this item, so a recycled row
            // copies the code of the record it currently shows.
            copyInvitationCode(item, v);
        });
    }

    /**
     * 复制邀请码到剪贴板
     */
    private void copyInvitationCode(InvitationRecord item, View view) {
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // If the clipboard service is unavailable, nothing is copied and no toast appears.
        if (clipboard != null) {
            // "invitationCode" is only the clip's label; the copied text is the record's code.
            ClipData clip = ClipData.newPlainText("invitationCode", item.getInvitationCode());
            clipboard.setPrimaryClip(clip);
            MessageUtil.showToast("邀请码已复制");
        }
    }
}
