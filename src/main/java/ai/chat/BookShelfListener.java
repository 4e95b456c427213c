package ai.chat;

import com.teldalio.weyue.db.entity.CollBookBean;

/** Callbacks into the bookshelf from its grid cells and its download / change-source dialogs. */
public interface BookShelfListener {

    void onBookLongClick(CollBookBean book);

    /** A source was picked in the download dialog. */
    void onDownloadStart();

    /** A whole-book download task was handed to the download service. */
    void onDownloadTaskStarted();
}
