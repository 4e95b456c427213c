package app.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.teldalio.weyue.R;
import com.teldalio.weyue.book.BookInfo;
import com.teldalio.weyue.utils.AppConstants;

import java.util.List;

public class SelectBillAdapter extends x2.a_2<BookInfo, x2.b_2> {

    public SelectBillAdapter(List<BookInfo> datas) {
        super(R.layout.item_select_bill, datas);
    }

    @Override
    protected void N(x2.b_2 helper, BookInfo item) {

        helper.Y(R.id.tv_book_name,item.getBookName())
                .Y(R.id.tv_pen_name,item.getPenName());

        // The cover location is the book's header path appended to AppConstants.baseDirWithSlash.
        Glide.with(A).load(AppConstants.baseDirWithSlash+item.getBookHeaderUrl())
                .apply(new r2.d_2().U(R.mipmap.ic_book_loading))
                .into((ImageView) helper.S(R.id.iv_bill_book_headurl));
        helper.S(R.id.cb_select_bill).isSelected();
        // Both branches pick a drawable, so the check mark always follows item.isSelect().
        if (item.isSelect()){
            helper.U(R.id.cb_select_bill,R.drawable.ic_select_t);
        }else {
            helper.U(R.id.cb_select_bill,R.drawable.ic_select_f);
        }
    }
}
