/*
 * Binds books into selectable rows showing title, pen name, cover and a selection indicator.
 * Selection lives in each BookInfo's isSelect flag rather than in the adapter, so toggling a book
 * means changing that flag and refreshing its row.
 */
package app.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.teldalio.weyue.R;
import com.teldalio.weyue.book.BookInfo;
import com.teldalio.weyue.utils.AppConstants;

import java.util.List;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bumptech.glide.request.RequestOptions;

public class SelectBillAdapter extends BaseQuickAdapter<BookInfo, BaseViewHolder> {

    public SelectBillAdapter(List<BookInfo> datas) {
        super(R.layout.item_select_bill, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, BookInfo item) {

        helper.setText(R.id.tv_book_name,item.getBookName())
                .setText(R.id.tv_pen_name,item.getPenName());

        // The full cover address is the base directory plus the book's header path, with a loading
        // placeholder until Glide finishes.
        Glide.with(mContext).load(AppConstants.baseDirWithSlash+item.getBookHeaderUrl())
                .apply(new RequestOptions().placeholder(R.mipmap.ic_book_loading))
                .into((ImageView) helper.getView(R.id.iv_bill_book_headurl));
        helper.getView(R.id.cb_select_bill).isSelected();
        // Both branches set the indicator background, so a recycled row never keeps the previous
        // book's selection state.
        if (item.isSelect()){
            helper.setBackgroundRes(R.id.cb_select_bill,R.drawable.ic_select_t);
        }else {
            helper.setBackgroundRes(R.id.cb_select_bill,R.drawable.ic_select_f);
        }
    }
}
