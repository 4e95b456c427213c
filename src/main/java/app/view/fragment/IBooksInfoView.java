package app.view.fragment;

import com.teldalio.weyue.book.BookInfo;

import java.util.List;

/** What VMBooksInfo reports to a paged book list. */
public interface IBooksInfoView {

    /** One page of books: appended when loadMore, else replacing the list. */
    void onBooksLoaded(List<BookInfo> books, boolean loadMore);

    void stopLoading();
}
