package ui;

import com.teldalio.weyue.model.BookCommentDo;

import java.util.List;

/** The paged list of a book's comments, as VMBookCommentInfo reports to it. */
public interface BookCommentView {

    void onCommentsLoaded(List<BookCommentDo> comments, boolean loadMore);

    void onLoadFinished();

    void stopLoading();
}
