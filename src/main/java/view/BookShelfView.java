package view;

import com.teldalio.weyue.db.entity.CollBookBean;

import java.util.List;

/** What VMBookShelf reports back to the bookshelf screen. */
public interface BookShelfView {

    void stopLoading();

    /** Books on the server's shelf that the local shelf lacks (already being saved locally). */
    void addServerBooks(List<CollBookBean> books);

    /** The book's chapters are stored: open it in the reader. */
    void openBook(CollBookBean book);

    void onBookDeleted();
}
