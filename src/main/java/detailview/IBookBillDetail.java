package detailview;

import com.teldalio.weyue.book.BookInfo;

import java.util.List;

/** What VMBookBill reports to a bill's detail screen: the books in the bill. */
public interface IBookBillDetail {

    void showBookInfos(List<BookInfo> bookInfos);
}
