/*
 * Binds each BookCircleOut post to an item_book_circle row. The row shows the nickname, content,
 * pen name, content count, formatted creation time and book name, plus a cover image. The cover
 * comes from BookCoverDrawable.load with the book name, the pen name and a fixed category label.
 * Taps on the read button reach the adapter's item-child click listener.
 */
package app.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.teldalio.weyue.R;
import com.teldalio.weyue.model.BookCircleOut;
import com.teldalio.weyue.utils.AppConstants;
import com.teldalio.weyue.utils.DateUtils;
import com.teldalio.weyue.widget.BookCoverDrawable;

import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class BookCircleAdapter
        extends BaseQuickAdapter<BookCircleOut, BaseViewHolder> {
    public BookCircleAdapter(
            List<BookCircleOut> data) {
        super(R.layout.item_book_circle, data);
    }

    @Override
    protected void convert(BaseViewHolder holder,
            BookCircleOut bookCircleOut) {
        // The creation date goes through DateUtils.formatDateTime before display; the other fields
        // are shown as returned by their getters.
        holder.setText(R.id.tv_comment_name,
                        bookCircleOut.getNickName())
                .setText(R.id
                                .tv_book_circle_content,
                        bookCircleOut
                                .getContent())
                .setText(R.id.tv_pen_name,
                        bookCircleOut
                                .getPenName())
                .setText(R.id.tv_conent_numb,
                        bookCircleOut
                                .getContentNumb())
                .setText(R.id
                                .tv_bookcircle_create,
                        DateUtils
                                .formatDateTime(
                                        bookCircleOut
                                                .getCreateDate()))
                .setText(R.id.tv_book_name,
                        bookCircleOut
                                .getBookName());
        // A missing image path becomes an empty string rather than a bare base prefix. The
        // generated cover then draws on the book name, pen name and fixed label passed below.
        String cover =
                TextUtils.isEmpty(
                        bookCircleOut
                                .getImgHref())
                        ? ""
                        : AppConstants
                                        .baseDirWithSlash +
                                bookCircleOut
                                        .getImgHref();
        BookCoverDrawable.load(
                mContext,
                cover,
                (ImageView) holder.getView(
                        R.id.iv_book_image),
                bookCircleOut.getBookName(),
                bookCircleOut.getPenName(),
                "书友推荐");
        // Registering the read button on each bind lets the listener tell which post was tapped
        // from its position.
        holder.addOnClickListener(R.id.tv_read);
    }
}
