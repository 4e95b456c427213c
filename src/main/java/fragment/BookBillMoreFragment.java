/*
 * Refresh, load-more and the LoadingLayout's reload button all call load(), which asks VMBookBill
 * for the current page of one sex type, most collected first. showBookBills and showError then
 * adjust page and set the LoadingLayout status. The full-screen states (loading, empty, error)
 * appear only while no bills are shown. Once bills are listed, later loads keep them on screen and
 * report problems by toast.
 */
package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.teldalio.weyue.model.BillBoardDo;
import com.teldalio.weyue.utils.MessageUtil;
import com.teldalio.weyue.viewmodel.fragment.VMBookBill;
import com.weavey.loading.lib.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

import app.adapter.MyBillAdapter;
import app.base.BaseFragment;
import app.binding.FragmentBillMoreBinding;
import fragmentview.IBookBill;

/**
 * The bills of one type (1 men's, 2 women's), most collected first, page by page; a bill opens its
 * detail.
 */
public class BookBillMoreFragment extends BaseFragment implements IBookBill {

    /** getBookBill's orderByType: by how often a bill was collected. */
    private static final int ORDER_BY_COLLECT = 1;

    /**
     * Passed to getBookBill as the sex filter: 1 men's, 2 women's.
     */
    private Integer type;
    /**
     * The last page asked for; it is lowered again when that page comes back empty or fails.
     */
    private int page = 1;
    private VMBookBill viewModel;
    private MyBillAdapter adapter;
    private final List<BillBoardDo> bills = new ArrayList<>();
    private FragmentBillMoreBinding binding;

    public static BookBillMoreFragment newInstance(Integer type) {
        BookBillMoreFragment fragment = new BookBillMoreFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Relies on the arguments set by newInstance; Bundle.getInt returns 0 when the key is
        // absent.
        type = getArguments().getInt("type");
        viewModel = new VMBookBill(context, this, null);
        binding = FragmentBillMoreBinding.inflate(inflater, container, false);
        return bindViewModel(binding, viewModel);
    }

    @Override
    public void initView() {
        adapter = new MyBillAdapter(bills);
        adapter.setOnItemClickListener((a, view, position) -> BookBillFragment.openBill(context, bills.get(position)));
        binding.rvBillMore.setLayoutManager(new LinearLayoutManager(context));
        binding.rvBillMore.setAdapter(adapter);
        binding.refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                load(false);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;
                load(true);
            }
        });
        // The reload button on the error or empty state starts again at page 1.
        binding.loadingLayout.setOnReloadListener(v -> {
            page = 1;
            load(false);
        });
    }

    @Override
    public void onViewReady() {
        load(false);
    }

    private void load(boolean loadMore) {
        // The full-screen loading state shows only before any bills are listed; later pulls use
        // the refresh header.
        if (bills.isEmpty()) {
            binding.loadingLayout.setStatus(LoadingLayout.Loading);
        }
        viewModel.getBookBill(ORDER_BY_COLLECT, type, page, loadMore);
    }

    @Override
    public void showBookBills(List<BillBoardDo> list, boolean loadMore) {
        stopLoading();
        // A refresh replaces the list and a load-more appends to it.
        if (!loadMore) {
            bills.clear();
        } else if (list.isEmpty()) {
            // No further page: the next pull asks for this one again.
            page--;
            MessageUtil.showToast("没有更多书单了");
        }
        bills.addAll(list);
        adapter.notifyDataSetChanged();
        // For example, a refresh that returns no bills leaves the list empty and shows the Empty
        // state.
        binding.loadingLayout.setStatus(bills.isEmpty() ? LoadingLayout.Empty : LoadingLayout.Success);
    }

    @Override
    public void stopLoading() {
        binding.refresh.finishRefresh();
        binding.refresh.finishLoadMore();
    }

    @Override
    public void showError(String errorMsg) {
        // page is above 1 only after a load-more, so a failed refresh is left at page 1; a failed
        // load-more for page 3 goes back to 2.
        if (page > 1) {
            // A failed load-more: the next pull asks for the same page again.
            page--;
        }
        // Bills already shown stay on screen, and the error appears as a toast instead.
        if (bills.isEmpty()) {
            binding.loadingLayout.setStatus(LoadingLayout.Error);
        } else {
            MessageUtil.showToast(errorMsg);
        }
    }

    /**
     * Not used on this screen.
     */
    @Override
    public void onBillCreated() {
    }
}
