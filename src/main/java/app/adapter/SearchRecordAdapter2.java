/*
 * Shows each saved search query string as one text row in item_search_record, with the string as
 * the row's only data.
 */
package app.adapter;

import com.teldalio.weyue.R;

import java.util.List;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class SearchRecordAdapter2 extends BaseQuickAdapter<String, BaseViewHolder> {

    public SearchRecordAdapter2(List<String> datas) {
        super(R.layout.item_search_record, datas);

    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

        helper.setText(R.id.tv_item_search_record,item);

    }
}
