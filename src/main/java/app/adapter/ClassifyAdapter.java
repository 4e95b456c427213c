package app.adapter;

import android.widget.ImageView;

import com.teldalio.weyue.R;
import com.teldalio.weyue.model.BookClassifyBean;
import com.teldalio.weyue.widget.BookCoverDrawable;

import java.util.List;

public class ClassifyAdapter extends x2.a_2<BookClassifyBean.ClassifyBean, x2.b_2> {

    public ClassifyAdapter(List<BookClassifyBean.ClassifyBean> datas) {
        super(R.layout.item_classify, datas);
    }

    @Override
    protected void N(x2.b_2 helper, BookClassifyBean.ClassifyBean item) {
        helper.Y(R.id.tv_name, item.getName())
                .Y(R.id.tv_count, item.getBookCount() + " 本");
        ImageView imageView = (ImageView) helper.S(R.id.iv_icon);
        // The icon goes through BookCoverDrawable together with the category name, an empty string
        // and a fixed category label.
        BookCoverDrawable.load(A, item.getIcon(), imageView, item.getName(), "", "分类");
    }
}
