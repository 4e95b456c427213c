/*
 * Binds chapters to a table-of-contents list. Each row gets an icon by load state, a highlight for
 * the selected chapter and a download label. It also gives a fast-scroll bubble the first
 * character of each chapter title.
 */
package app.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.futuremind.recyclerviewfastscroll.SectionTitleProvider;
import com.teldalio.weyue.R;
import com.teldalio.weyue.widget.page.TxtChapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * <p>
 * 说明：
 *  目录列表适配器
 */
public class ChapterListAdapter extends BaseQuickAdapter<TxtChapter, BaseViewHolder>
        implements SectionTitleProvider {
    /**
     * Height of the most recently bound title view; it is 0 if that view has not been laid out
     * yet.
     */
    private int itemHeight;

    public ChapterListAdapter(List<TxtChapter> data) {
        super(R.layout.item_category, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final TxtChapter item) {
        // Icon choice: no link gives the load icon, a link with a book id also gives the load
        // icon, and a link without a book id gives the unload icon.
        Drawable cache = item.getLink() == null
                ? ContextCompat.getDrawable(mContext, R.drawable.selector_category_load)
                : item.getBookId() != null
                        ? ContextCompat.getDrawable(mContext, R.drawable.selector_category_load)
                        : ContextCompat.getDrawable(mContext, R.drawable.selector_category_unload);

        TextView textView = (TextView)helper.getView(R.id.category_tv_chapter) ;
        TextView downTv = (TextView)helper.getView(R.id.category_tv_down) ;

        textView.setCompoundDrawablesWithIntrinsicBounds(cache, null, null, null);
        // Selected state is set so selector drawables on the view follow it.
        textView.setSelected(item.isSelect());
        textView.setText(item.getTitle());
        itemHeight = textView.getHeight();
        if (item.isSelect()) {
            // 选中
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.color_ec4a48));
        } else {
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        }
        // The download label shows only for status 1; null or any other value hides it.
        if(item.getStatus() != null && 1 == item.getStatus()){
            downTv.setVisibility(View.VISIBLE);
        }else{
            downTv.setVisibility(View.GONE);
        }
    }

    @Override
    public String getSectionTitle(int position) {
        // Uses the first character of the title for the fast-scroll bubble, so a title must be
        // non-empty or substring throws.
        return getItem(position).getTitle().substring(0, 1);
    }

}
