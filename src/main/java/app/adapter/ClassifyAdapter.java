/*
 * Binds category entries into item_classify rows through BaseQuickAdapter, showing each category's
 * name, its book count and an icon drawn by BookCoverDrawable.
 */
package app.adapter;

import android.widget.ImageView;

import com.teldalio.weyue.R;
import com.teldalio.weyue.model.BookClassifyBean;
import com.teldalio.weyue.widget.BookCoverDrawable;

import java.util.List;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class ClassifyAdapter extends BaseQuickAdapter<BookClassifyBean.ClassifyBean, BaseViewHolder> {

    public ClassifyAdapter(List<BookClassifyBean.ClassifyBean> datas) {
        super(R.layout.item_classify, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, BookClassifyBean.ClassifyBean item) {
        // The count is shown as plain text with a unit suffix, so 12 becomes "12 本".
        helper.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_count, item.getBookCount() + " 本");
        ImageView imageView = (ImageView) helper.getView(R.id.iv_icon);
        // The category name goes to BookCoverDrawable along with the icon URL.
        BookCoverDrawable.load(mContext, item.getIcon(), imageView, item.getName(), "", "分类");
    }
}
