package app.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.teldalio.weyue.R;
import com.teldalio.weyue.book.BookInfo;
import com.teldalio.weyue.utils.AppConstants;

import java.util.List;

/**
 * Rows have the same shape as SelectBillAdapter, but carry a delete control instead of a selection
 * mark.
 */
public class CreateBillAdapter extends x2.a_2<BookInfo, x2.b_2> {

    public CreateBillAdapter(List<BookInfo> datas) {
        super(R.layout.item_create_bill, datas);
    }

    @Override
    protected void N(x2.b_2 helper, BookInfo item) {
        helper.Y(R.id.tv_book_name,item.getBookName())
                .Y(R.id.tv_pen_name,item.getPenName());

        // The cover location is the book's header path appended to AppConstants.baseDirWithSlash.
        Glide.with(A).load(AppConstants.baseDirWithSlash+item.getBookHeaderUrl())
                .apply(new r2.d_2().U(R.mipmap.ic_book_loading))
                .into((ImageView) helper.S(R.id.iv_bill_book_headurl));

        helper.Q(R.id.bt_delete_bill);
    }
}
