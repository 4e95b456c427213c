package fragmentview;

import com.teldalio.weyue.model.AdviceBook;

import java.util.List;

/** What VMBookBillboard reports to the billboards screen. */
public interface IBookBillBoard {

    void showNoNetwork();

    void stopLoading();

    void showEmpty();

    void showError(String errorMsg);

    void showBillBoardBooks(List<AdviceBook> billboards);

    /** The whole list of one billboard. */
    void toMoreBillBoard(AdviceBook billboard);

    void toBookDetail(Long bookId);
}
