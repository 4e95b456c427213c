/*
 * Binds BookInfo items to item_bookinfo rows; BaseQuickAdapter calls convert once for each bound
 * item. Each row shows the title, a "pen name · type" line, the intro or a fallback text, and the
 * collection and click counts. The type label comes from the book's type name when present,
 * otherwise from getBookTypeName on the numeric type id. The cover URL is used as is for
 * network-sourced books and prefixed with the base directory otherwise, and BookCoverDrawable.load
 * receives it together with the text drawn on the cover.
 */
package app.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.teldalio.weyue.R;
import com.teldalio.weyue.book.BookInfo;
import com.teldalio.weyue.common.cenum.BookFromTypeEnum;
import com.teldalio.weyue.utils.AppConstants;
import com.teldalio.weyue.widget.BookCoverDrawable;

import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class BookInfoAdapter extends BaseQuickAdapter<BookInfo, BaseViewHolder> {

    public BookInfoAdapter(List<BookInfo> data) {
        super(R.layout.item_bookinfo, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, BookInfo item) {
        // A null collection or click count is shown as 0.
        long arrowCount = item.getCollectionNumb() == null ? 0 : item.getCollectionNumb();
        long retention = item.getClickNumb() == null ? 0 : item.getClickNumb();
        String typeName;
        if (!TextUtils.isEmpty(item.getBookTypeName())) {
            typeName = item.getBookTypeName();
        } else {
            // A null type id is replaced by 39, which no case in getBookTypeName matches, so the
            // default label is used.
            int bookTypeId = item.getBookTypeId() == null ? 39 : item.getBookTypeId();
            typeName = getBookTypeName(bookTypeId);
        }

        holder.setText(R.id.book_brief_tv_title, item.getBookName())
                .setText(R.id.book_brief_tv_author, item.getPenName() + "  ·  " + typeName)
                .setText(R.id.book_brief_tv_brief, TextUtils.isEmpty(item.getBookIntrodu()) ? "暂无作品简介，点击查看章节详情。" : item.getBookIntrodu())
                .setText(R.id.ctv_arrow_count, arrowCount + "")
                .setText(R.id.ctv_retention, retention + "");
        // The URL stays empty when the book is not from the network and has no header path.
        String url = "";
        // 当书籍来源于接口时
        if (BookFromTypeEnum.NET.matchesCode(item.getFromType())) {
            // For network books the header URL is taken as a full address and not prefixed.
            url = item.getBookHeaderUrl();
        } else if (!TextUtils.isEmpty(item.getBookHeaderUrl())) {
            url = AppConstants.baseDirWithSlash + item.getBookHeaderUrl();
        }
        BookCoverDrawable.load(mContext, url, (ImageView) holder.getView(R.id.book_brief_iv_portrait),
                item.getBookName(), item.getPenName(), typeName);
    }

    /**
     * Maps ids 1 to 8 to fixed category labels. Any other id, including 0, negative numbers and
     * the 39 fallback, gets the default "curated collection" label.
     */
    public String getBookTypeName(int bookTypeId) {
        switch (bookTypeId) {
            case 1:
                return "都市";
            case 2:
                return "玄幻奇幻";
            case 3:
                return "科幻未来";
            case 4:
                return "悬疑推理";
            case 5:
                return "古风言情";
            case 6:
                return "古典仙侠";
            case 7:
                return "架空历史";
            case 8:
                return "游戏竞技";
            default:
                return "精选典藏";
        }
    }
}
