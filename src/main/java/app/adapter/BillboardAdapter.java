/*
 * Renders a ListView of billboard sections. Each AdviceBook supplies a title and a grid of at most
 * three rows of three book cells, all built in code. getView inflates or recycles the section row
 * through a ChannelHolder tag, clears the book container, and then calls fillBookRows, which
 * builds rows from createBookCell. Tapping a cell hands its BookInfo to
 * VMBookBillboard.setBookInfo, and tapping the adviseNumber view passes the whole section to
 * goToMoreBillBoard. setData supplies the list; until it is called, getCount is 0.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldalio.weyue.R;
import com.teldalio.weyue.book.BookInfo;
import com.teldalio.weyue.model.AdviceBook;
import com.teldalio.weyue.model.ChannelHolder;
import com.teldalio.weyue.utils.AppConstants;
import com.teldalio.weyue.viewmodel.fragment.VMBookBillboard;
import com.teldalio.weyue.widget.BookCoverDrawable;

import java.util.List;

public class BillboardAdapter extends BaseAdapter {
	/**
	 * Points at the holder of the row that getView bound most recently. It is overwritten on each
	 * call, so it only matches the current row while that call runs.
	 */
	private ChannelHolder holder;
  private VMBookBillboard viewModel;
  private List<AdviceBook> books;
  private Context context;
  /**
   * Screen density used to convert dp sizes to pixels; at density 2.0 the 4 dp cell margin becomes
   * 8 px.
   */
  private float density;

  public BillboardAdapter(Context context, VMBookBillboard viewModel) {
    this.context = context;
    this.viewModel = viewModel;
    this.density =
        context.getResources().getDisplayMetrics().density;
  }

  /**
   * Builds one vertical cell: an 88x118 dp cover, a bold single-line title and a single-line
   * author. A null book produces the same views with no image, text or click handler, and serves
   * as padding in a short row.
   */
  private LinearLayout createBookCell(
      final BookInfo book, String bookTypeName) {
    LinearLayout cell = new LinearLayout(context);
    // Width 0 with weight 1 splits the row evenly among its three cells, whatever the length of
    // their text.
    LinearLayout.LayoutParams cellLp =
        new LinearLayout.LayoutParams(
            0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
    int pad = (int) (4 * density);
    cellLp.setMargins(pad, 0, pad, 0);
    cell.setLayoutParams(cellLp);
    cell.setOrientation(
        LinearLayout.VERTICAL);
    cell.setGravity(Gravity.CENTER_HORIZONTAL);

    ImageView iv = new ImageView(context);
    iv.setLayoutParams(
        new LinearLayout.LayoutParams(
            (int) (88 * density),
            (int) (118 * density)));
    iv.setScaleType(
        ImageView.ScaleType.CENTER_CROP);
    if (book != null) {
      String bookCover =
          TextUtils.isEmpty(book.getBookHeaderUrl())
              ? ""
              : AppConstants.baseDirWithSlash +
                  book.getBookHeaderUrl();
      // The book's own type name wins. When it is empty, the caller's fallback, which is the
      // section title, is shown on the generated cover.
      String categoryText =
          TextUtils.isEmpty(
                  book.getBookTypeName())
              ? bookTypeName
              : book.getBookTypeName();
      BookCoverDrawable.load(
          context,
          bookCover,
          iv,
          book.getBookName(),
          book.getPenName(),
          categoryText);
    }
    cell.addView(iv);

    int textPadTop = (int) (6 * density);
    TextView tvName = new TextView(context);
    tvName.setLayoutParams(
        new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
    tvName.setPadding((int) (2 * density), textPadTop,
        (int) (2 * density), 0);
    tvName.setGravity(Gravity.CENTER);
    tvName.setSingleLine(true);
    tvName.setEllipsize(
        TextUtils.TruncateAt.END);
    tvName.setTextColor(
        Color.parseColor("#1E293B"));
    tvName.setTextSize(13);
    tvName.getPaint().setFakeBoldText(true);
    cell.addView(tvName);

    TextView tvAuthor = new TextView(context);
    tvAuthor.setLayoutParams(
        new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
    tvAuthor.setPadding((int) (2 * density),
        (int) (2 * density), (int) (2 * density),
        (int) (2 * density));
    tvAuthor.setGravity(Gravity.CENTER);
    tvAuthor.setSingleLine(true);
    tvAuthor.setEllipsize(
        TextUtils.TruncateAt.END);
    tvAuthor.setTextColor(
        Color.parseColor("#64748B"));
    tvAuthor.setTextSize(11);
    cell.addView(tvAuthor);

    if (book != null) {
      tvName.setText(book.getBookName());
      // An empty pen name is replaced by a fixed placeholder label, so the author line is never
      // blank.
      tvAuthor.setText(TextUtils.isEmpty(
              book.getPenName())
          ? "榜单热书"
          : book.getPenName());
      bindBookClick(cell, book);
    }

    return cell;
  }

  /**
   * Lays out books three per row, using ceiling division for the row count and capping it at
   * three, so at most nine books show. With 7 books, 7 % 3 = 1, so 7 / 3 + 1 = 3 rows. With 11
   * books, the 4 rows are capped to 3, and books 10 and 11 are dropped.
   */
  private void fillBookRows(ChannelHolder holder,
      List<BookInfo> books, String bookTypeName) {
    int rowCount = books.size() % 3 == 0
        ? books.size() / 3
        : (books.size() / 3 + 1);
    if (rowCount >= 3) {
      rowCount = 3;
    }

    for (int i = 0; i < rowCount; i++) {
      LinearLayout row = new LinearLayout(context);
      LinearLayout.LayoutParams rowLp =
          new LinearLayout.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.WRAP_CONTENT);
      int rowPad = (int) (6 * density);
      rowLp.setMargins(0, rowPad, 0, rowPad);
      row.setLayoutParams(rowLp);
      row.setOrientation(
          LinearLayout.HORIZONTAL);

      for (int j = 0; j < 3; j++) {
        int index = i * 3 + j;
        // Slots past the end of the list get null. For example, 7 books leave indices 7 and 8
        // empty in the last row.
        BookInfo book =
            index < books.size()
                ? books.get(index)
                : null;
        LinearLayout cell =
            createBookCell(book, bookTypeName);
        // INVISIBLE rather than GONE keeps the empty cell's weighted space, so the books in the
        // last row stay aligned with the columns above.
        if (book == null) {
          cell.setVisibility(View.INVISIBLE);
        } else {
          cell.setVisibility(View.VISIBLE);
        }
        row.addView(cell);
      }

      // Rows are appended to the container that getView empties first. Without that clear, a
      // recycled view would keep the previous section's rows.
      holder.getBookLayout().addView(row);
    }
  }

  private void bindBookClick(
      LinearLayout itemView, final BookInfo book) {
    // The book is also stored as the view tag, so code that holds only the view can recover it.
    itemView.setTag(book);
    itemView.setOnClickListener(
        new View.OnClickListener() {
          public void onClick(View v) {
            viewModel.setBookInfo(book);
          }
        });
  }

  public void setData(List<AdviceBook> books) {
    this.books = books;
  }

  public int getCount() {
    return this.books == null
        ? 0
        : this.books.size();
  }

  /**
   * Returns null when the list is null or empty; otherwise it indexes directly, so the position
   * must be below getCount.
   */
  public Object getItem(int position) {
    return this.books != null &&
            this.books.size() != 0
        ? this.books.get(position)
        : null;
  }

  public long getItemId(int position) {
    return position;
  }

  public View getView(final int position,
      View convertView, ViewGroup parent) {
    // On first use, inflates the section layout and caches its three child views in a
    // ChannelHolder tag. Later reuse reads that tag instead of searching the view tree again.
    if (convertView == null) {
      this.holder = new ChannelHolder();
      convertView = LayoutInflater
          .from(this.context)
          .inflate(
              R.layout.adpater_library_item, null);
      ChannelHolder viewHolder =
          this.holder;
      viewHolder.setAdviseTitle((TextView)
          convertView.findViewById(
              R.id.adviseTitle));
      viewHolder.setAdviseNumber((TextView)
          convertView.findViewById(
              R.id.adviseNumber));
      viewHolder.setBookLayout(
          (LinearLayout) convertView.findViewById(
              R.id.bookLayout));
      convertView.setTag(this.holder);
    } else {
      this.holder =
          (ChannelHolder) convertView.getTag();
    }
    AdviceBook book =
        (AdviceBook) getItem(position);
    this.holder.getAdviseTitle()
        .setText(book.getAdviceTitle());
    // Clearing here is required because convertView may still hold rows built for another section.
    this.holder.getBookLayout()
        .removeAllViews();
    if (book.getAdviceBooks() != null) {
      fillBookRows(this.holder,
          book.getAdviceBooks(),
          book.getAdviceTitle());
    }
    // A new listener is set on every bind, so the captured position matches the section this
    // recycled view now shows.
    this.holder.getAdviseNumber()
        .setOnClickListener(
            new View.OnClickListener() {
              public void onClick(View v) {
                BillboardAdapter.this.viewModel
                    .goToMoreBillBoard(
                        BillboardAdapter
                            .this.books.get(
                                position));
              }
            });
    return convertView;
  }
}
