package app.adapter;

import com.teldalio.weyue.R;

import java.util.List;

/**
 * Each row binds one search record string, unchanged, to tv_item_search_record.
 */
public class SearchRecordAdapter2 extends x2.a_2<String, x2.b_2> {

    public SearchRecordAdapter2(List<String> datas) {
        super(R.layout.item_search_record, datas);

    }

    @Override
    protected void N(x2.b_2 helper, String item) {

        helper.Y(R.id.tv_item_search_record,item);

    }
}
