/*
 * Binds reading-history records to item_select_bill rows, showing book name, pen name and a cover.
 * The delete button is made visible and the selection checkbox hidden on every bind, so a recycled
 * row never carries the other state. Registering the delete button with addOnClickListener routes
 * its taps to the adapter owner's child-click listener, which does the removal.
 */
package app.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.teldalio.weyue.R;
import com.teldalio.weyue.db.entity.BookRecordBean;
import com.teldalio.weyue.utils.AppConstants;
import com.teldalio.weyue.widget.BookCoverDrawable;

import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class BookRecordAdapter extends BaseQuickAdapter<BookRecordBean, BaseViewHolder> {

    public BookRecordAdapter(List<BookRecordBean> data) {
        super(R.layout.item_select_bill, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BookRecordBean item) {
        helper.setVisible(R.id.bt_delete_book, true);

        helper.setText(R.id.tv_book_name, item.getBookName())
                .setText(R.id.tv_pen_name, item.getPenName());

        // The stored cover path is prefixed with the base directory only when non-empty; otherwise
        // an empty URL is passed to the loader.
        String headUrl = "";
        if (!TextUtils.isEmpty(item.getCover())) {
            headUrl = AppConstants.baseDirWithSlash + item.getCover();
        }
        // A fixed "reading footprints" label is used as the category text on the cover, whatever
        // the book's real type.
        BookCoverDrawable.load(mContext, headUrl,
                (ImageView) helper.getView(R.id.iv_bill_book_headurl),
                item.getBookName(), item.getPenName(), "阅读足迹");
        helper.setVisible(R.id.cb_select_bill, false);
        helper.addOnClickListener(R.id.bt_delete_book);
    }
}
