/*
 * Renders each AdviceBook recommendation group in a ListView as a title, a "more" trigger and up
 * to three rows of three book cells, all built in code. getView reuses the ChannelHolder kept in
 * the convertView tag and empties its book container. fillBookRows then creates one horizontal
 * LinearLayout per row and asks createBookCell for each slot. Clicking a real book cell passes its
 * BookInfo to VMBookLibrary.setBookInfo, and clicking the number view passes the whole AdviceBook
 * to goToMoreAdvice. setAdvices only swaps the list, so the caller must still call
 * notifyDataSetChanged to redraw.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldalio.weyue.R;
import com.teldalio.weyue.book.BookInfo;
import com.teldalio.weyue.model.AdviceBook;
import com.teldalio.weyue.model.ChannelHolder;
import com.teldalio.weyue.utils.AppConstants;
import com.teldalio.weyue.viewmodel.fragment.VMBookLibrary;
import com.teldalio.weyue.widget.BookCoverDrawable;

import java.util.List;

public class AdviceAdapter extends BaseAdapter {

    private Context context;
    private List<AdviceBook> advices;
    private VMBookLibrary viewModel;
    /**
     * Holds whichever holder the most recent getView call bound. fillBookRows receives its holder
     * as a parameter, so this field is only a scratch slot between calls.
     */
    private ChannelHolder holder;
    /**
     * The dp-to-pixel factor, read once. Every size below is multiplied by it: at density 2.0 the
     * 88x118 cover becomes 176x236 px and the 4dp margin becomes 8 px.
     */
    private float density;

    public AdviceAdapter(Context context, VMBookLibrary viewModel) {
        this.context = context;
        this.viewModel = viewModel;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * 创建一个书籍封面 + 书名 + 作者的 cell
     */
    private LinearLayout createBookCell(BookInfo book, final String adviceTitle) {
        // 外层容器：权重 1，等宽
        LinearLayout cell = new LinearLayout(context);
        // Width 0 with weight 1 makes the three cells in a row split the row's width equally.
        // Invisible placeholder cells also take their share.
        LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
        int pad = (int) (4 * density);
        cellParams.setMargins(pad, 0, pad, 0);
        cell.setLayoutParams(cellParams);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);

        // 封面（88dp x 118dp）
        ImageView thumb = new ImageView(context);
        LinearLayout.LayoutParams thumbParams = new LinearLayout.LayoutParams(
                (int) (88 * density), (int) (118 * density));
        thumb.setLayoutParams(thumbParams);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (book != null) {
            // A non-empty header path is prefixed with the app base directory. An empty path is
            // passed on as an empty string, not prefixed.
            String url = TextUtils.isEmpty(book.getBookHeaderUrl()) ? "" : AppConstants.baseDirWithSlash + book.getBookHeaderUrl();
            // When the book has no type name, the group title is used as the label drawn on the
            // cover.
            String typeName = TextUtils.isEmpty(book.getBookTypeName()) ? adviceTitle : book.getBookTypeName();
            BookCoverDrawable.load(context, url, thumb, book.getBookName(), book.getPenName(), typeName);
        }
        cell.addView(thumb);

        // 粗体深蓝色标题
        TextView nameText = new TextView(context);
        int topPad = (int) (6 * density);
        nameText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        nameText.setPadding((int) (2 * density), topPad, (int) (2 * density), 0);
        nameText.setGravity(Gravity.CENTER);
        nameText.setSingleLine(true);
        nameText.setEllipsize(TextUtils.TruncateAt.END);
        nameText.setTextColor(Color.parseColor("#1E293B"));
        nameText.setTextSize(13);
        nameText.getPaint().setFakeBoldText(true);
        cell.addView(nameText);

        // 作者
        TextView authorText = new TextView(context);
        authorText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        authorText.setPadding((int) (2 * density), (int) (2 * density), (int) (2 * density), (int) (2 * density));
        authorText.setGravity(Gravity.CENTER);
        authorText.setSingleLine(true);
        authorText.setEllipsize(TextUtils.TruncateAt.END);
        authorText.setTextColor(Color.parseColor("#64748B"));
        authorText.setTextSize(11);
        cell.addView(authorText);

        if (book != null) {
            nameText.setText(book.getBookName());
            // When the pen name is empty, a fixed "featured" label is shown instead.
            authorText.setText(TextUtils.isEmpty(book.getPenName()) ? "精选推荐" : book.getPenName());
            // Only real books get a click listener; placeholder cells built from null have none.
            bindBookClick(cell, book);
        }

        return cell;
    }

    /**
     * 将书籍纳入多行堆叠，保证每行 3 本
     */
    private void fillBookRows(ChannelHolder holder, List<BookInfo> bookInfos, String adviceTitle){
        // This is ceiling division by 3. With 7 books, 7 % 3 = 1, so 7/3 + 1 = 3 rows; with 6
        // books the result is exactly 2 rows; with 0 books there are 0 rows.
        int rowCount = bookInfos.size() % 3 == 0 ? bookInfos.size() / 3 : bookInfos.size() / 3 + 1;
        // Rows are capped at 3, so at most 9 books are shown. With 11 books the 4 computed rows
        // become 3, and books 10 and 11 are never drawn.
        rowCount = rowCount >= 3 ? 3 : rowCount;
        for (int i=0; i<rowCount; i++) {
            LinearLayout ll = new LinearLayout(context);
            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            int m = (int)(6 * density);
            llParams.setMargins(0, m, 0, m);
            ll.setLayoutParams(llParams);
            ll.setOrientation(LinearLayout.HORIZONTAL);

            for (int j=0; j < 3; j++){
                int pos = i * 3 + j;
                // Slot positions past the end of the list get null and become placeholders. For
                // example, with 7 books, row 2 has positions 6, 7 and 8, and only position 6 holds
                // a book.
                BookInfo bookInfo = pos < bookInfos.size() ? bookInfos.get(pos) : null;
                LinearLayout cell = createBookCell(bookInfo, adviceTitle);
                if (bookInfo == null) {
                    // INVISIBLE rather than GONE keeps the placeholder's weighted space. The cells
                    // in a partly filled last row therefore stay the same width and line up with
                    // the rows above.
                    cell.setVisibility(View.INVISIBLE);
                } else {
                    cell.setVisibility(View.VISIBLE);
                }
                ll.addView(cell);
            }

            holder.getBookLayout().addView(ll);
        }
    }

    /**
     * 封面点击
     */
    private void bindBookClick(final LinearLayout llBook, final BookInfo bookInfo){
        // The tag stores the BookInfo on the cell view; no code in this adapter reads it back.
        llBook.setTag(bookInfo);
        llBook.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.setBookInfo(bookInfo);
            }
        });
    }

    public void setAdvices(List<AdviceBook> advices) {
        this.advices = advices;
    }

    @Override
    public int getCount() {
        // A list that was never set counts as empty, so the ListView asks for no rows.
        return advices == null ? 0 : advices.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for an empty or unset list. getView only runs when getCount is positive, so
        // this branch is not reached there.
        if (advices == null || advices.size() == 0) {
            return null;
        } else {
            return advices.get(position);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            holder = new ChannelHolder();
            // Inflating with a null parent means the item root's layout attributes are not applied
            // against the ListView.
            convertView = LayoutInflater.from(context).inflate(R.layout.adpater_library_item, null);
            holder.setAdviseTitle((TextView) convertView.findViewById(R.id.adviseTitle));
            holder.setAdviseNumber((TextView) convertView.findViewById(R.id.adviseNumber));
            holder.setBookLayout((LinearLayout) convertView.findViewById(R.id.bookLayout));
            convertView.setTag(holder);
        }else{
            holder = (ChannelHolder) convertView.getTag();
        }

        AdviceBook bookAdvices = (AdviceBook) this.getItem(position);
        holder.getAdviseTitle().setText(bookAdvices.getAdviceTitle());

        // A recycled convertView still holds the rows of the group it showed before. Without
        // clearing them, new rows would be appended after the stale ones.
        holder.getBookLayout().removeAllViews();
        // A group whose book list is null shows its title with an empty book area.
        if (bookAdvices.getAdviceBooks() != null) {
            fillBookRows(holder, bookAdvices.getAdviceBooks(), bookAdvices.getAdviceTitle());
        }

        // A new listener replaces the old one on every bind. It captures position and reads
        // advices when clicked, so it opens whatever group is at that index in the current list.
        holder.getAdviseNumber().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.goToMoreAdvice(advices.get(position));
            }
        });

        return convertView;
    }
}
