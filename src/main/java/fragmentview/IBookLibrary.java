package fragmentview;

import com.teldalio.weyue.model.AdviceBook;
import com.teldalio.weyue.model.NoticeDo;

import java.util.List;

/** What VMBookLibrary reports to the store tab (recommendations and the notice banner). */
public interface IBookLibrary {

    void showLoading();

    void stopLoading();

    void showEmpty();

    void showError(String errorMsg);

    void showAdviceBooks(List<AdviceBook> adviceBooks);

    void showBanner(List<NoticeDo> notices);

    /** "More" of a recommendation channel. */
    void toMoreAdvice(AdviceBook adviceBook);

    void openBookDetail(Long bookId);
}
