/*
 * Binds each BookInfo to an item_select_bill row with the book name, pen name and cover. It styles
 * the cb_select_bill button by whether the book is already on the shelf. Taps on that button are
 * forwarded, with the row position, to the adapter's item-child click listener.
 */
package app.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.teldalio.weyue.R;
import com.teldalio.weyue.book.BookInfo;
import com.teldalio.weyue.utils.AppConstants;
import com.teldalio.weyue.widget.BookCoverDrawable;

import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class SelectBookAdapter
        extends BaseQuickAdapter<BookInfo, BaseViewHolder> {
    public SelectBookAdapter(
            List<BookInfo> data) {
        super(R.layout.item_select_bill, data);
    }

    @Override
    protected void convert(BaseViewHolder holder,
            BookInfo bookInfo) {
        holder.setText(R.id.tv_book_name,
                        bookInfo.getBookName())
                .setText(R.id.tv_pen_name,
                        bookInfo.getPenName());
        // An empty header URL becomes an empty string, and the book's own type name becomes the
        // cover's category label.
        String cover =
                TextUtils.isEmpty(
                        bookInfo.getBookHeaderUrl())
                        ? ""
                        : AppConstants
                                        .baseDirWithSlash +
                                bookInfo
                                        .getBookHeaderUrl();
        BookCoverDrawable.load(
                mContext,
                cover,
                (ImageView) holder.getView(
                        R.id.iv_bill_book_headurl),
                bookInfo.getBookName(),
                bookInfo.getPenName(),
                bookInfo.getBookTypeName());
        // A collected book gets the soft pill with the sub-text color; other books get the primary
        // pill with white text. Both branches set text, background and color, so a recycled row
        // never mixes the two styles.
        if (bookInfo.isCollect()) {
            holder.setText(R.id.cb_select_bill,
                    "已在书架");
            holder.setBackgroundRes(R.id.cb_select_bill,
                    R.drawable
                            .bg_pill_soft);
            holder.setTextColor(R.id.cb_select_bill,
                    mContext.getResources()
                            .getColor(
                                    R.color
                                            .teldalio_text_sub));
        } else {
            holder.setText(R.id.cb_select_bill,
                    "加入书架");
            holder.setBackgroundRes(R.id.cb_select_bill,
                    R.drawable
                            .bg_pill_primary);
            holder.setTextColor(R.id.cb_select_bill,
                    mContext.getResources()
                            .getColor(
                                    R.color
                                            .white));
        }
        // Registered whatever the collect state, so taps on books already on the shelf are
        // forwarded as well.
        holder.addOnClickListener(R.id.cb_select_bill);
    }
}
