package fragmentview;

import com.teldalio.weyue.model.BookCircleOut;

import java.util.List;

/** What VMBookCircle reports to the book circle tab. */
public interface IBookCircle {

    /** One page of posts; operation tells whether it replaces the list (refresh) or extends it. */
    void showBookCircles(List<BookCircleOut> bookCircles, String operation);
}
