/*
 * Binds each BillBoardDo reading list to an item_bill_manager_my row. The row shows the list name,
 * its book count with the owner's nickname, the collect count and a generated or loaded cover.
 */
package app.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.teldalio.weyue.R;
import com.teldalio.weyue.model.BillBoardDo;
import com.teldalio.weyue.utils.AppConstants;
import com.teldalio.weyue.widget.BookCoverDrawable;

import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class MyBillAdapter
    extends BaseQuickAdapter<BillBoardDo, BaseViewHolder> {
  public MyBillAdapter(List data) {
    super(R.layout.item_bill_manager_my, data);
  }

  @Override
  protected void convert(BaseViewHolder holder,
      BillBoardDo billBoardDo) {
    // The book count comes from the comma-separated bookIds. Null or empty gives 0, "3,8,15" gives
    // 3, and "3,8," gives 2, because String.split drops trailing empty strings.
    String[] split = TextUtils.isEmpty(
            billBoardDo.getBookIds() == null
                ? ""
                : billBoardDo.getBookIds())
        ? new String[0]
        : (billBoardDo.getBookIds() == null
                ? ""
                : billBoardDo.getBookIds())
            .split(",");
    holder.setText(R.id.tv_bill_name,
            billBoardDo.getBillName())
        .setText(R.id.tv_bill_userName,
            split.length +
                "本书 · " +
                billBoardDo.getNickName())
        .setText(R.id.tv_collect_numb,
            billBoardDo.getColletNumber() +
                " 收藏");
    // An empty icon path becomes an empty string, and the generated cover uses the list name, the
    // nickname and a fixed label.
    String cover = TextUtils.isEmpty(
            billBoardDo.getBillIcon())
        ? ""
        : AppConstants.baseDirWithSlash +
            billBoardDo.getBillIcon();
    BookCoverDrawable.load(
        mContext,
        cover,
        (ImageView) holder.getView(R.id.iv_bill_icon),
        billBoardDo.getBillName(),
        billBoardDo.getNickName(),
        "精选书单");
  }
}
