/*
 * Binds each shelf book to a list row with a cover, a subtitle line, the title, the latest chapter
 * and update markers. Local imports get a generated cover and a relative update time. Other books
 * load a cover under the base directory path and show their author instead.
 */
package app.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.teldalio.weyue.R;
import com.teldalio.weyue.db.entity.CollBookBean;
import com.teldalio.weyue.utils.AppConstants;
import com.teldalio.weyue.utils.AppTextUtils;
import com.teldalio.weyue.widget.BookCoverDrawable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * <p>
 * 说明：书架列表适配器
 */
public class BookShelfAdapter extends BaseQuickAdapter<CollBookBean, BaseViewHolder> {

    public BookShelfAdapter(List<CollBookBean> list) {
        super(R.layout.item_book_shelf, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, CollBookBean item) {
        ImageView imageView = (ImageView) helper.getView(R.id.coll_book_iv_cover);
        // These fallbacks feed only the cover drawing; the subtitle text below uses the raw
        // author.
        String authorName = TextUtils.isEmpty(item.getAuthor()) ? "精选典藏" : item.getAuthor();
        String sourceName = TextUtils.isEmpty(item.getWebName()) ? "书架藏书" : item.getWebName();
        
        if (item.isLocal()) {
            imageView
                    .setImageDrawable(BookCoverDrawable.create(mContext, item.getTitle(),
                            "本地导入", "TXT典籍"));
            // The stored update time is parsed with the ISO-like pattern, and " · " is appended so
            // the chapter text that follows reads as one line.
            helper.setText(R.id.coll_book_tv_lately_update, AppTextUtils.formatRelativeTime(
                    item.getUpdated(), "yyyy-MM-dd'T'HH:mm:ss") + " · ")
                    .setVisible(R.id.coll_book_tv_lately_update, true);
        } else {
            // An empty cover becomes an empty URL rather than the base directory alone, and the
            // title, author and source are still passed for the drawable.
            String coverUrl = TextUtils.isEmpty(item.getCover()) ? "" : AppConstants.baseDirWithSlash + item.getCover();
            BookCoverDrawable.load(mContext, coverUrl, imageView, item.getTitle(), authorName, sourceName);
            if (!TextUtils.isEmpty(item.getAuthor())) {
                helper.setText(R.id.coll_book_tv_lately_update,
                        item.getAuthor() + " · ")
                        .setVisible(R.id.coll_book_tv_lately_update, true);
            } else {
                // Only the text is cleared; the view's visibility is not changed here.
                helper.setText(R.id.coll_book_tv_lately_update, "");
            }

        }
        helper.setText(R.id.coll_book_tv_name, item.getTitle())
                .setText(R.id.coll_book_tv_chapter, TextUtils.isEmpty(item.getLastChapter()) ? "点击立即开始阅读" : item.getLastChapter());
        //  更新标志
        if (item.isUpdate()) {
            // Both markers are set in each branch because rows are recycled and would otherwise
            // keep a previous book's state.
            helper.setVisible(R.id.coll_book_iv_red_rot, true);
            helper.setVisible(R.id.coll_book_iv_update, true);
        } else {
            helper.setVisible(R.id.coll_book_iv_red_rot, false);
            helper.setVisible(R.id.coll_book_iv_update, false);
        }
    }
}
