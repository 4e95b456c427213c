package event;

import com.teldalio.weyue.db.entity.CollBookBean;

/** The download service's answer to a RemoveBookshelfEvent: false while a task of the book waits or runs. */
public class RemoveBookshelfResultEvent {
    public final boolean isDeleted;
    public final CollBookBean book;

    public RemoveBookshelfResultEvent(boolean isDeleted, CollBookBean book) {
        this.isDeleted = isDeleted;
        this.book = book;
    }
}
