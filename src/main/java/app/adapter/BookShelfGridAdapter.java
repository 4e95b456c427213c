/*
 * Shows the whole bookshelf as a single list item that holds rows of three book cells. getView
 * inflates or reuses the item, hides its header area and keeps its book container in a
 * ChannelHolder. It then empties that container and rebuilds every row from the book list. Each
 * cell is built in code with a cover, a title and a subtitle. A tap sends the book to the view
 * model, and a long press sends it to the listener.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldalio.weyue.R;
import com.teldalio.weyue.db.entity.CollBookBean;
import com.teldalio.weyue.model.ChannelHolder;
import com.teldalio.weyue.utils.AppConstants;
import com.teldalio.weyue.viewmodel.fragment.VMBookShelf;
import com.teldalio.weyue.widget.BookCoverDrawable;

import ai.chat.BookShelfListener;

import java.util.List;

/**
 * <p>
 * 说明：网格适配器
 */
public class BookShelfGridAdapter extends BaseAdapter {

    private Context context;
    private VMBookShelf viewModel;
    /**
     * Holds the holder from the most recent getView call; each call overwrites it.
     */
    private ChannelHolder holder;
    private List<CollBookBean> books;
    private BookShelfListener listener;
    /**
     * Screen density is cached once so dp sizes can be turned into pixels; at density 2, 4dp
     * becomes 8px.
     */
    private float density;

    public BookShelfGridAdapter(Context context, VMBookShelf viewModel, List<CollBookBean> books,
                                BookShelfListener listener) {
        this.context = context;
        this.viewModel = viewModel;
        density = context.getResources().getDisplayMetrics().density;
        this.books = books;
        this.listener = listener;
    }

    /**
     * Builds one grid cell. A null book gives a cell with no cover, no text and no listeners, used
     * to pad a short last row.
     */
    private LinearLayout createBookView(CollBookBean book) {
        LinearLayout linearLayout = new LinearLayout(context);

        // 外部容器总体大小
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

        int margin4 = (int) (4 * density);

        params.setMargins(margin4, margin4, margin4, margin4);

        linearLayout.setLayoutParams(params);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        int padding4 = (int) (4 * density);
        linearLayout.setPadding(padding4, padding4, padding4, padding4);

        ImageView imageView = new ImageView(context);
        // The cover is a fixed 88x120 dp; at density 3 that is 264x360 px.
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                (int) (88 * density),
                (int) (120 * density)
        );
        imageView.setLayoutParams(imgParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (book != null) {
            String imageUrl = TextUtils.isEmpty(book.getCover()) ? "" : AppConstants.baseDirWithSlash + book.getCover();
            // These fallbacks are only for drawing the cover; the subtitle text uses its own chain
            // further down.
            String author = TextUtils.isEmpty(book.getAuthor()) ? "典藏好书" : book.getAuthor();
            String source = TextUtils.isEmpty(book.getWebName()) ? "精选藏书" : book.getWebName();
            if (book.isLocal()) {
                imageView.setImageDrawable(BookCoverDrawable.create(context, book.getTitle(), "本地导入", "TXT典籍"));
            } else {
                BookCoverDrawable.load(context, imageUrl, imageView, book.getTitle(), author, source);
            }
        }
        linearLayout.addView(imageView);

        TextView nameView = new TextView(context);
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        nameView.setLayoutParams(nameParams);

        int topPadding = (int) (6 * density);
        nameView.setPadding(0, topPadding, 0, 0); // 添加顶部间距
        nameView.setGravity(Gravity.CENTER);
        nameView.setSingleLine(true);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setTextColor(Color.parseColor("#1E293B")); // Slate 800 - Dark Text
        nameView.setTextSize(13);
        nameView.getPaint().setFakeBoldText(true);
        linearLayout.addView(nameView);

        TextView authorView = new TextView(context);
        LinearLayout.LayoutParams authorParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        authorView.setLayoutParams(authorParams);
        authorView.setPadding(0, (int) (2 * density), 0, 0); // Slight top padding
        authorView.setGravity(Gravity.CENTER);
        authorView.setSingleLine(true);
        authorView.setEllipsize(TextUtils.TruncateAt.END);
        authorView.setTextColor(Color.parseColor("#64748B")); // Slate 500 - Sub Text
        authorView.setTextSize(11);
        linearLayout.addView(authorView);

        if (book != null) {
            nameView.setText(book.getTitle());
            // Subtitle falls back from author to web name to "连载中", so a book with neither shows
            // that text.
            authorView.setText(TextUtils.isEmpty(book.getAuthor()) ?
                    (TextUtils.isEmpty(book.getWebName()) ? "连载中" : book.getWebName())
                    : book.getAuthor());
            // Only real books get tap handlers, so padding cells do nothing when touched.
            bindClickListeners(linearLayout, book);
        }
        return linearLayout;
    }

    /**
     * 添加每排书籍
     */
    private void addBookRows(ChannelHolder holder, List<CollBookBean> books) {
        // Ceiling division by three: 7 books give 7/3 + 1 = 3 rows, 6 books give 2, and 0 books
        // give 0.
        int count = books.size() % 3 == 0 ? books.size() / 3 : (books.size() / 3 + 1);
        for (int index = 0; index < count; index++) {
            // 单排控件
            LinearLayout linearLayout = new LinearLayout(context);
            LinearLayout.LayoutParams linear = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            int padding6 = (int) (6 * density);
            linear.setMargins(0, padding6, 0, padding6);

            linearLayout.setLayoutParams(linear);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);

            for (int i = 0; i < 3; i++) {
                // Slots past the end become null. With 7 books, row index 2 maps i = 1 and 2 to
                // positions 7 and 8, which are both empty.
                CollBookBean book = (index * 3 + i < books.size()) ? books.get(index * 3 + i) : null;
                LinearLayout bookView = createBookView(book);
                if (book == null) {
                    // INVISIBLE rather than GONE keeps the empty cell's space, so real cells in a
                    // short row keep a third of the width.
                    bookView.setVisibility(View.INVISIBLE);
                } else {
                    bookView.setVisibility(View.VISIBLE);
                }
                linearLayout.addView(bookView);
            }
            // Rows are appended in list order under any rows already present, which is why getView
            // clears the container first.
            holder.getBookLayout().addView(linearLayout);
        }
    }

    private void bindClickListeners(LinearLayout layout, CollBookBean book) {
        layout.setTag(book);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap hands the book to the view model.
                viewModel.setBookInfo(book);
            }
        });

        layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onBookLongClick(book);
                // Returning true consumes the long press, so the tap handler does not also fire.
                return true;
            }
        });
    }

    @Override
    public int getCount() {
        // The whole shelf is one item. A null list gives 0 items, and an empty but non-null list
        // gives 1 item with no rows.
        return books == null ? 0 : 1;
    }

    @Override
    public Object getItem(int i) {
        // The whole list is returned for any position, or null when it is null or empty.
        return (books == null || books.size() == 0) ? null : books;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            holder = new ChannelHolder();
            // The item is inflated with no parent, so its root layout params from XML are not
            // applied.
            view = LayoutInflater.from(context).inflate(R.layout.adpater_library_item, null);
            RelativeLayout rl_library_item = (RelativeLayout) view.findViewById(R.id.rl_library_item);
            // The header area is hidden and its height forced to 0 so it takes no space. The cast
            // requires its parent in the layout to be a LinearLayout.
            rl_library_item.setVisibility(View.GONE);
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) rl_library_item.getLayoutParams();
            linearParams.height = 0;
            rl_library_item.setLayoutParams(linearParams);
            LinearLayout bookLayout = (LinearLayout) view.findViewById(R.id.bookLayout);
            holder.setBookLayout(bookLayout);
            view.setTag(holder);
        } else {
            holder = (ChannelHolder) view.getTag();
        }
        // Clearing first matters because a reused view still holds its old rows, and addBookRows
        // only appends.
        holder.getBookLayout().removeAllViews();
        if (books != null) {
            addBookRows(holder, books);
        }
        return view;
    }
}
