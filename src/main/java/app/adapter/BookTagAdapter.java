/*
 * Binds tagged books to rows with a cover loaded by Glide, the title, the long intro and a joined
 * tag line.
 */
package app.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.teldalio.weyue.R;
import com.teldalio.weyue.model.BookBean;
import com.teldalio.weyue.utils.AppConstants;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BookTagAdapter extends BaseQuickAdapter<BookBean, BaseViewHolder> {

    public BookTagAdapter(List<BookBean> data) {
        super(R.layout.item_book_tag, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BookBean item) {

        // The cover path is appended to the base directory without an empty check, and the loading
        // image shows until Glide finishes.
        Glide
                .with(mContext)
                .load(AppConstants.baseDirWithSlash +item.getCover())
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.ic_book_loading))
                .into((ImageView) helper.getView(R.id.iv_image));

        helper.setText(R.id.tv_book_title, item.getTitle())
                .setText(R.id.tv_book_brief, item.getLongIntro());

        String tags = "";
        for (String tag : item.getTags()){
            tags += tag + " | ";
        }
        // Tags are joined with " | " and the last two characters are cut. For ["a", "b"] the built
        // string "a | b | " becomes "a | b " with a trailing space. No tags give "".
        helper.setText(R.id.tv_book_tags, item.getTags().size() > 0 ? tags.substring(0, tags.length() - 2) : tags);
    }
}
