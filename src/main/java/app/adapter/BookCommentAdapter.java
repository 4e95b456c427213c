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
    protected void N(BaseViewHolder holder,
            BookCommentDo bookCommentDo) {
        // Mark and create date are joined with strings, so any value turns into text, and a null
        // shows as "null".
        holder.Y(R.id.tv_comment_name,
                        bookCommentDo.getNickname())
                .Y(R.id.tv_comment_mark,
                        bookCommentDo.getMark() +
                                " 分")
                .Y(R.id.tv_comment_brief,
                        bookCommentDo
                                .getCommentContent())
                .Y(R.id.tv_comment_time,
                        bookCommentDo
                                        .getCreateDate() +
                                "");
        // The header URL always gets the base prefix, even when it is empty. R.mipmap.avatar is
        // passed through RequestOptions into apply.
        Glide
                .with(A)
                .load(AppConstants
                                .baseDirWithSlash +
                        bookCommentDo
                                .getHeaderurl())
                .apply(new RequestOptions()
                        .U(R.mipmap
                                .avatar))
                .into((ImageView) holder.S(
                        R.id
                                .iv_comment_avatar));
    }
}
