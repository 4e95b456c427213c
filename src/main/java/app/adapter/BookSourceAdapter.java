/*
 * Binds book sources to rows showing name, URL and a status label. The test and delete buttons are
 * passed on as child clicks.
 */
package app.adapter;

import android.graphics.Color;

import com.teldalio.weyue.R;
import com.teldalio.weyue.db.entity.BookSourceBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BookSourceAdapter extends BaseQuickAdapter<BookSourceBean, BaseViewHolder> {
 private List<BookSourceBean> sources;
  public BookSourceAdapter(List<BookSourceBean> sources) {
    super(R.layout.item_book_source_manage, sources);
    this.sources = sources;
  }

  /**
   * Maps status codes to labels; a null or unknown code falls through to "再次测试" because equals on
   * a constant is false for null.
   */
  private String statusText(String status) {
    if ("2".equals(status)) return "可用";
    if ("1".equals(status)) return "不可用";
    if ("0".equals(status)) return "待测试";
    return "再次测试";
  }

  @Override
  protected void convert(BaseViewHolder holder, BookSourceBean bookSource) {
    holder.setText(R.id.tv_source_name, bookSource.getBookSourceName())
        .setText(R.id.tv_source_url, bookSource.getBookSourceUrl())
        .setText(R.id.tv_status, statusText(bookSource.getStatus()));
    // Only status "2" is shown in black; every other status is gray.
    holder.setTextColor(R.id.tv_status, "2".equals(bookSource.getStatus()) ? Color.BLACK : Color.GRAY);
    // Registers the buttons so their taps reach the adapter's item-child click listener, which
    // does not know which handler runs.
    holder.addOnClickListener(R.id.btn_test);
    holder.addOnClickListener(R.id.btn_delete);
  }
}
