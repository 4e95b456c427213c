package fragmentview;

import com.teldalio.weyue.model.BillBoardDo;

import java.util.List;

/** What VMBookBill reports to a screen of book bills (the bill lists, the create-bill form). */
public interface IBookBill {

    void onBillCreated();

    /** One page of bills; loadMore says it follows the bills already shown. */
    void showBookBills(List<BillBoardDo> bills, boolean loadMore);

    void showError(String errorMsg);

    void stopLoading();
}
