/*
 * Lists the locally stored book records in a pull-to-refresh list with loading more switched off.
 * Each refresh, including the first one in onViewReady, reloads the whole list from
 * BookRecordHelper. Tapping a row opens BookDetailActivity with that row's book id, and the delete
 * button drops the row from the list and its record from BookRecordHelper.
 */
package fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.teldalio.weyue.R;
import com.teldalio.weyue.db.entity.BookRecordBean;
import com.teldalio.weyue.db.helper.BookRecordHelper;
import com.teldalio.weyue.view.activity.impl.BookDetailActivity;
import com.teldalio.weyue.viewmodel.BaseViewModel;
import com.teldalio.weyue.widget.DividerItemDecoration;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import app.adapter.BookRecordAdapter;
import app.base.BaseFragment;
import app.binding.BookRecordBinding;

/** Reading history ("阅读历史"): the books with a saved reading position, latest first; tap opens the book, the button removes it. */
public class ReadHistoryFragment extends BaseFragment {

    private BookRecordBinding binding;
    private BookRecordAdapter adapter;
    private final List<BookRecordBean> records = new ArrayList<>();

    public static ReadHistoryFragment newInstance() {
        return new ReadHistoryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = BookRecordBinding.inflate(inflater, container, false);
        // There is no view model of its own: a plain BaseViewModel satisfies bindViewModel, and
        // the data comes straight from BookRecordHelper.
        return bindViewModel(binding, new BaseViewModel(context));
    }

    @Override
    public void onViewReady() {
        adapter = new BookRecordAdapter(records);
        binding.rcBookRecord.setLayoutManager(new LinearLayoutManager(context));
        binding.rcBookRecord.addItemDecoration(new DividerItemDecoration(context));
        binding.rcBookRecord.setAdapter(adapter);
        // Only refreshing is used, so the load-more callback below stays empty.
        binding.refreshLayout.setEnableLoadMore(false);
        binding.refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                onRefreshData();
            }

            @Override
            public void onLoadMore(RefreshLayout layout) {
            }
        });
        adapter.setOnItemClickListener((a, view, position) -> {
            Intent intent = new Intent(context, BookDetailActivity.class);
            // position indexes records, the same list given to the adapter, so the id is the
            // tapped row's book.
            intent.putExtra("bookid", records.get(position).getBookId());
            startActivity(intent);
        });
        adapter.setOnItemChildClickListener((a, view, position) -> {
            if (view.getId() == R.id.bt_delete_book) {
                // The row leaves the list first and its book id is then used to delete the stored
                // record, so the list and the storage lose the same book.
                BookRecordHelper.getsInstance().removeBook(records.remove(position).getBookId());
                adapter.notifyDataSetChanged();
            }
        });
        onRefreshData();
    }

    @Override
    public void onRefreshData() {
        // Clearing before adding means a refresh shows exactly what findAllBooks returns, with no
        // duplicates, and finishRefresh then ends the pull indicator.
        records.clear();
        records.addAll(BookRecordHelper.getsInstance().findAllBooks());
        adapter.notifyDataSetChanged();
        binding.refreshLayout.finishRefresh();
    }
}
