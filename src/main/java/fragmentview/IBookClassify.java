package fragmentview;

import com.teldalio.weyue.model.BookClassifyBean;

/** What VMBookClassify reports to the categories screen. */
public interface IBookClassify {

    void showNoNetwork();

    void stopLoading();

    void showEmpty();

    void showError(String errorMsg);

    void showBookClassify(BookClassifyBean bookClassifyBean);
}
