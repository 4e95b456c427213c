package app.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.teldalio.weyue.R;
import com.teldalio.weyue.model.BookCommentDo;
import com.teldalio.weyue.utils.AppConstants;
import r2.d_2;

import java.util.List;

import x2.a_2;
import x2.b_2;

public class BookCommentAdapter
        extends
        a_2<BookCommentDo, b_2> {
    public BookCommentAdapter(
            List<BookCommentDo> data) {
        super(R.layout.item_book_comment, data);
    }

    @Override
    protected void N(b_2 holder,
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
        // passed through d_2 into apply.
        Glide
                .with(A)
                .load(AppConstants
                                .baseDirWithSlash +
                        bookCommentDo
                                .getHeaderurl())
                .apply(new d_2()
                        .U(R.mipmap
                                .avatar))
                .into((ImageView) holder.S(
                        R.id
                                .iv_comment_avatar));
    }
}
