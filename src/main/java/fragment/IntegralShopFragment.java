/*
 * Shows the user's exchange records as a paged, refreshable list fed by VMIntegralShop, which
 * answers through the IntegralShopView callbacks. onViewReady binds the adapter to the records
 * list and asks for page 1; a pull asks for page 1 again and load more asks for page + 1.
 * showExchangeRecords replaces or extends the list and moves page forward only when a load-more
 * answer arrives, and stopLoading closes both indicators.
 */
package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.teldalio.weyue.model.ExchangeRecord;
import com.teldalio.weyue.model.IntegralShop;
import com.teldalio.weyue.model.MessageDo;
import com.teldalio.weyue.viewmodel.fragment.VMIntegralShop;
import com.teldalio.weyue.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import app.adapter.ExchangeRecordAdapter;
import app.base.BaseFragment;
import app.binding.BookRecordBinding;
import contract.IntegralShopView;

/** The user's exchange records ("兑换记录"), paged: pull down for page 1, up for the next. */
public class IntegralShopFragment extends BaseFragment implements IntegralShopView {

    private BookRecordBinding binding;
    private VMIntegralShop viewModel;
    private ExchangeRecordAdapter adapter;
    /**
     * Final and handed to the adapter in onViewReady, so every update changes it in place and then
     * notifies the adapter.
     */
    private final List<ExchangeRecord> records = new ArrayList<>();
    /**
     * Last page shown, starting at 1; a load-more request that gets no answer leaves it unchanged,
     * so the next load more asks for the same page again.
     */
    private int page = 1;

    public static IntegralShopFragment newInstance() {
        return new IntegralShopFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewModel = new VMIntegralShop(context, this);
        binding = BookRecordBinding.inflate(inflater, container, false);
        return bindViewModel(binding, viewModel);
    }

    @Override
    public void onViewReady() {
        adapter = new ExchangeRecordAdapter(records);
        binding.rcBookRecord.setLayoutManager(new LinearLayoutManager(context));
        binding.rcBookRecord.addItemDecoration(new DividerItemDecoration(context));
        binding.rcBookRecord.setAdapter(adapter);
        binding.refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                page = 1;
                viewModel.getExchangeRecord(page, false);
            }

            @Override
            public void onLoadMore(RefreshLayout layout) {
                // page is not advanced here: with page 2 shown this asks for 3, and page becomes 3
                // only in showExchangeRecords.
                viewModel.getExchangeRecord(page + 1, true);
            }
        });
        viewModel.getExchangeRecord(page, false);
    }

    @Override
    public void showExchangeRecords(List<ExchangeRecord> items, boolean isLoadMore) {
        // A fresh answer replaces the list; a load-more answer appends, so after pages 1 and 2 the
        // list holds both and page is 2.
        if (!isLoadMore) records.clear();
        if (isLoadMore) page++;
        records.addAll(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showIntegralShops(List<IntegralShop> shops, boolean isLoadMore) {
    }

    @Override
    public void showMessages(List<MessageDo> messages, boolean isLoadMore) {
    }

    @Override
    public void exchangeShop(IntegralShop shop) {
    }

    @Override
    public void loadEnd() {
    }

    @Override
    public void loadFailed(String mes) {
    }

    @Override
    public void showNetworkError() {
    }

    @Override
    public void stopLoading() {
        binding.refreshLayout.finishRefresh();
        binding.refreshLayout.finishLoadMore();
    }
}
