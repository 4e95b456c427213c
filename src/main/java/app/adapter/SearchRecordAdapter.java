/*
 * Shows each search record as one line of book name and pen name.
 */
package app.adapter;

import com.teldalio.weyue.R;
import com.teldalio.weyue.model.SearchInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SearchRecordAdapter extends BaseQuickAdapter<SearchInfo, BaseViewHolder> {

    public SearchRecordAdapter(List<SearchInfo> data) {
        super(R.layout.item_search_record, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchInfo item) {
        // Null values are concatenated as the text "null", for example "Book | null".
        helper.setText(R.id.tv_item_search_record, item.getBookName() + " | " + item.getPenName());
    }
}
