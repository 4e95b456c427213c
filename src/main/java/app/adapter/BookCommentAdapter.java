/*
 * Binds each BookCommentDo to an item_book_comment row showing the nickname, score, comment text
 * and creation time. It then loads the commenter's avatar with Glide into the avatar ImageView.
 * All text goes through one chained setText sequence on the BaseViewHolder, and the image request
 * is tied to mContext.
 */
package app.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.teldalio.weyue.R;
import com.teldalio.weyue.model.BookCommentDo;
import com.teldalio.weyue.utils.AppConstants;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class BookCommentAdapter
        extends
        BaseQuickAdapter<BookCommentDo, BaseViewHolder> {
    public BookCommentAdapter(
            List<BookCommentDo> data) {
        super(R.layout.item_book_comment, data);
    }

    @Override
    protected void convert(BaseViewHolder holder,
            BookCommentDo bookCommentDo) {
        // The mark gets a fixed unit suffix, so a mark of 4 shows as "4 分". Appending an empty
        // string to the creation date turns whatever type getCreateDate returns into text for
        // setText.
        holder.setText(R.id.tv_comment_name,
                        bookCommentDo.getNickname())
                .setText(R.id.tv_comment_mark,
                        bookCommentDo.getMark() +
                                " 分")
                .setText(R.id.tv_comment_brief,
                        bookCommentDo
                                .getCommentContent())
                .setText(R.id.tv_comment_time,
                        bookCommentDo
                                        .getCreateDate() +
                                "");
        // The header URL always gets the base prefix, even when it is empty. R.mipmap.avatar is
        // passed through RequestOptions into apply.
        Glide
                .with(mContext)
                .load(AppConstants
                                .baseDirWithSlash +
                        bookCommentDo
                                .getHeaderurl())
                .apply(new RequestOptions()
                        .placeholder(R.mipmap
                                .avatar))
                .into((ImageView) holder.getView(
                        R.id
                                .iv_comment_avatar));
    }
}
