/*
 * Binds reading-background swatches, filling each with its color and showing a check mark on the
 * selected one.
 */
package app.adapter;

import com.teldalio.weyue.R;
import com.teldalio.weyue.model.ReadBgBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ReadBgAdapter extends BaseQuickAdapter<ReadBgBean, BaseViewHolder> {

    public ReadBgAdapter(List<ReadBgBean> readBgs) {
        super(R.layout.item_read_bg, readBgs);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReadBgBean item) {
        helper.setBackgroundColor(R.id.read_bg_view, item.getBgColor());
        // Visibility follows the item's flag on every bind, so recycled swatches never keep an old
        // check.
        helper.setVisible(R.id.read_bg_iv_checked, item.isSelect());
    }
}
