/*
 * Binds messages, showing type, date and title as stored. The read status decides whether the
 * unread indicator is visible and whether the row icon is red or gray.
 */
package app.adapter;

import com.teldalio.weyue.R;
import com.teldalio.weyue.db.entity.MessageBean;

import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class MessageAdapter extends BaseQuickAdapter<MessageBean, BaseViewHolder> {

    public MessageAdapter(List<MessageBean> data) {
        super(R.layout.item_message, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageBean item) {
        helper.setText(R.id.tv_message_type, item.getMsgType())
                .setText(R.id.tv_message_date, item.getCreateDate())
                .setText(R.id.tv_message_title, item.getMsgTitle());

        Integer status = item.getReadStatus();
        // Null and 0 both count as unread, showing the indicator and the red icon. Any other
        // value, such as 1, counts as read and gives the gray icon with the indicator hidden.
        if (status != null && status != 0) {
            helper.setVisible(R.id.iv_message_status, false);
            // Both branches set the visibility and the image, so a recycled row never keeps the
            // previous message's read look.
            helper.setImageResource(R.id.iv_bill_book_headurl, R.drawable.ic_message_gray);
        } else {
            helper.setVisible(R.id.iv_message_status, true);
            helper.setImageResource(R.id.iv_bill_book_headurl, R.drawable.ic_message_red);
        }
    }
}
