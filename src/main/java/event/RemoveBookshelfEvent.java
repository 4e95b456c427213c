package event;

import com.teldalio.weyue.db.entity.CollBookBean;

/** Asks the download service, on RxBus, whether a book leaving the shelf may drop its downloads. */
public class RemoveBookshelfEvent {
    public final CollBookBean book;

    public RemoveBookshelfEvent(CollBookBean book) {
        this.book = book;
    }
}
