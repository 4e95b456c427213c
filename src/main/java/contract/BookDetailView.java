package contract;

import com.teldalio.weyue.book.BookInfo;
import com.teldalio.weyue.book.BookMarkDo;
import com.teldalio.weyue.model.BookCommentMain;

/** A screen showing a book's detail, as VMBookDetailInfo reports to it (book detail, bill detail). */
public interface BookDetailView {

    void showLoading();

    void stopLoading();

    void showBookInfo(BookInfo bookInfo);

    /** The comments preview: the first comments and the total count. */
    void showBookComment(BookCommentMain bookCommentMain);

    void showBookCommentError();

    void showBookMark(BookMarkDo bookMarkDo);

    void onAddBookShelfSuccess();
}
