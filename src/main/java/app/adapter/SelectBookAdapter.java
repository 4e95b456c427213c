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
    protected void N(BaseViewHolder holder,
            BookInfo bookInfo) {
        // The collect state decides all three settings on cb_select_bill. Both branches set text,
        // background and colour, so a recycled row never keeps the other state.
        holder.Y(R.id.tv_book_name,
                        bookInfo.getBookName())
                .Y(R.id.tv_pen_name,
                        bookInfo.getPenName());
        // An empty header URL passes an empty path instead of the bare base prefix.
        String cover =
                TextUtils.isEmpty(
                        bookInfo.getBookHeaderUrl())
                        ? ""
                        : AppConstants
                                        .baseDirWithSlash +
                                bookInfo
                                        .getBookHeaderUrl();
        BookCoverDrawable.load(
                A,
                cover,
                (ImageView) holder.S(
                        R.id.iv_bill_book_headurl),
                bookInfo.getBookName(),
                bookInfo.getPenName(),
                bookInfo.getBookTypeName());
        if (bookInfo.isCollect()) {
            holder.Y(R.id.cb_select_bill,
                    "已在书架");
            holder.U(R.id.cb_select_bill,
                    R.drawable
                            .bg_pill_soft);
            holder.Z(R.id.cb_select_bill,
                    A.getResources()
                            .getColor(
                                    R.color
                                            .teldalio_text_sub));
        } else {
            holder.Y(R.id.cb_select_bill,
                    "加入书架");
            holder.U(R.id.cb_select_bill,
                    R.drawable
                            .bg_pill_primary);
            holder.Z(R.id.cb_select_bill,
                    A.getResources()
                            .getColor(
                                    R.color
                                            .white));
        }
        // Passed to the holder on every row, whatever the collect state.
        holder.Q(R.id.cb_select_bill);
    }
}
