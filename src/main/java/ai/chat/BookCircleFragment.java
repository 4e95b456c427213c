/*
 * Shows a paged list of book-circle entries in a refreshable RecyclerView. The view model fetches
 * each page and calls back into showBookCircles. A refresh resets page to 1 and asks for page 1
 * tagged REFRESH. A load-more asks for page + 1 tagged LOAD_MORE, and page only advances when that
 * result arrives. The circles list backs the adapter: a refresh result clears it, and any other
 * result appends to it. The first load starts from autoRefresh in onViewReady, which bindViewModel
 * runs after initView has set the listener.
 */
package ai.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.teldalio.weyue.model.BookCircleOut;
import com.teldalio.weyue.view.activity.impl.BookDetailActivity;
import com.teldalio.weyue.viewmodel.fragment.VMBookCircle;

import java.util.ArrayList;
import java.util.List;

import app.adapter.BookCircleAdapter;
import app.base.BaseFragment;
import app.binding.FragmentBookCircleBinding;
import fragmentview.IBookCircle;

/**
 * The book circle tab: readers' recommendations, newest first, paged by pull-to-refresh and
 * load-more; "read" opens the recommended book.
 */
public class BookCircleFragment extends BaseFragment implements IBookCircle {

    /**
     * Tags sent to the view model with each request and handed back to showBookCircles, so a
     * replacing result can be told from an appending one.
     */
    private static final String REFRESH = "refresh";
    private static final String LOAD_MORE = "loadMore";

    private FragmentBookCircleBinding binding;
    private VMBookCircle viewModel;
    private BookCircleAdapter adapter;
    private final List<BookCircleOut> circles = new ArrayList<>();
    /**
     * Last page shown so far; it starts at 1.
     */
    private int page = 1;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewModel = new VMBookCircle(context, this);
        binding = FragmentBookCircleBinding.inflate(inflater, container, false);
        return bindViewModel(binding, viewModel);
    }

    @Override
    public void initView() {
        adapter = new BookCircleAdapter(circles);
        // The bookid extra is the entry's book id as a string, e.g. 42 becomes "42"; position is
        // looked up in circles.
        adapter.setOnItemChildClickListener((a, view, position) -> startActivity(new Intent(context, BookDetailActivity.class)
                .putExtra("bookid", "" + circles.get(position).getBookId())));
        binding.rvBookCircle.setLayoutManager(new LinearLayoutManager(context));
        binding.rvBookCircle.setAdapter(adapter);
        binding.refresh.setEnableLoadMore(true);
        binding.refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // page is not changed here. showBookCircles increments it when the LOAD_MORE
                // result arrives, so with page 3 this asks for 4, and page becomes 4 only then.
                viewModel.getBookCircleByType(page + 1, LOAD_MORE);
            }

            @Override
            public void onRefresh(RefreshLayout layout) {
                page = 1;
                viewModel.getBookCircleByType(page, REFRESH);
            }
        });
    }

    @Override
    public void onViewReady() {
        binding.refresh.autoRefresh();
    }

    @Override
    public void showBookCircles(List<BookCircleOut> bookCircles, String operation) {
        // Any operation other than REFRESH counts as a load-more and advances page.
        if (REFRESH.equals(operation)) {
            circles.clear();
        } else {
            page++;
        }
        // A null result still runs the rest of the method, so both indicators are closed.
        if (bookCircles != null) {
            circles.addAll(bookCircles);
        }
        adapter.notifyDataSetChanged();
        // Both finish calls are made whichever operation it was.
        binding.refresh.finishRefresh();
        binding.refresh.finishLoadMore();
    }
}
