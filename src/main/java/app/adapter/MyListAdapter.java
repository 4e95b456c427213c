/*
 * Binds plain string menu titles, picking an icon glyph and a subtitle by exact title match.
 * Titles containing "书源" are matched by substring, and unmatched titles keep a generic glyph with
 * an empty subtitle. The "消息中心" row also shows a red dot while MessageHelper reports unread
 * messages.
 */
package app.adapter;

import com.teldalio.weyue.R;
import com.teldalio.weyue.db.helper.MessageHelper;

import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 阅读历史、消息中心等列表适配器
 */
public class MyListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Takes a raw List; the elements are used as String titles in convert.
     */
    public MyListAdapter(List data) {
        super(R.layout.item_mylist, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_mylist, item);
        
        // 设置图标和副标题
        String icon = "✦";
        // These defaults stay for any title matched by no branch below, including null.
        String sub = "";
        if ("阅读历史".equals(item)) {
            icon = "⏱";
            sub = "近期阅读足迹";
        } else if ("消息中心".equals(item)) {
            icon = "✉";
            sub = "系统通知与提醒";
        } else if ("软件设置".equals(item)) {
            icon = "⚙";
            sub = "偏好与缓存管理";
        } else if ("网络异常切换网络".equals(item)) {
            icon = "⇄";
            sub = "多节点智能切换";
        } else if ("积分商城".equals(item)) {
            icon = "★";
            sub = "免广告权益兑换";
        } else if ("阅读时长兑换积分".equals(item)) {
            icon = "♦";
            sub = "读书时长换积分";
        } else if ("添加回家邮箱".equals(item)) {
            icon = "@";
            sub = "防迷路找回地址";
        } else if (item != null && item.contains("书源")) {
            if (item.contains("导入")) {
                icon = "＋";
                sub = "本地或网络导入";
            } else {
                icon = "❖";
                sub = "管理与启用站点";
            }
        }
        helper.setText(R.id.tv_mylist_icon, icon);
        helper.setText(R.id.tv_mylist_sub, sub);

        // 未读消息红点
        boolean showDot = "消息中心".equals(item) && MessageHelper.getsInstance().unreadCount() > 0;
        // Visibility is set on every bind, so a recycled row loses a dot left by the message row.
        // Because of the && short-circuit, the unread count is queried only when the title is
        // "消息中心".
        helper.setVisible(R.id.iv_message_status, showDot);
        if (showDot) {
            // The dot image is set only when the dot is shown; a hidden view keeps whatever image
            // it had.
            helper.setImageResource(R.id.iv_message_status, R.drawable.ic_red_dot);
        }
    }
}
