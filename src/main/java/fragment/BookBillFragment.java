/*
 * Two screens share one class: type 0 inflates the bills-screen layout into allBinding, and any
 * other type inflates the manager layout into myBinding, so exactly one binding is set. Refresh,
 * load-more and onResume all go through load(), which asks VMBookBill for bills; the answers come
 * back through showBookBills, showError and stopLoading. The page and loadingMore fields are
 * shared between these steps. A load-more raises page before asking, and an empty or failed answer
 * lowers it again, so the next pull repeats the same page.
 */
package fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.teldalio.weyue.model.BillBoardDo;
import com.teldalio.weyue.utils.MessageUtil;
import com.teldalio.weyue.view.activity.impl.BookBillDetailActivity;
import com.teldalio.weyue.view.activity.impl.BookBillMoreActivity;
import com.teldalio.weyue.view.activity.impl.CreateBookBillActivity;
import com.teldalio.weyue.viewmodel.fragment.VMBookBill;

import java.util.ArrayList;
import java.util.List;

import app.adapter.MyBillAdapter;
import app.base.BaseFragment;
import app.binding.BookBillBinding;
import app.binding.FragmentBillManagerMyBinding;
import fragmentview.IBookBill;

/**
 * A list of book bills; a bill opens its detail. Type 0 (the bills screen): every bill, most
 * collected first, page by page, with the men's and women's bills behind their two entries. Type 1
 * (my bills) and 2 (the bills I collected) are the manager's tabs, reloaded whenever they show
 * again; a long press on a collected bill un-collects it.
 */
public class BookBillFragment extends BaseFragment implements IBookBill {

    /** getBookBill's orderByType: by how often a bill was collected. */
    private static final int ORDER_BY_COLLECT = 1;

    /**
     * 0 for the bills screen, 1 or 2 for the manager tabs; later methods choose their binding and
     * loading path by it.
     */
    private int type;
    /**
     * Used only by type 0; getBillByUserId takes no page.
     */
    private int page = 1;
    /**
     * Set by load and cleared by each answer; showError reads it to tell a failed load-more from a
     * failed refresh.
     */
    private boolean loadingMore;
    private VMBookBill viewModel;
    private MyBillAdapter adapter;
    /**
     * Given to MyBillAdapter, and every change to it is followed by notifyDataSetChanged; click
     * handlers index it by adapter position, so the two must stay in step.
     */
    private final List<BillBoardDo> bills = new ArrayList<>();
    private BookBillBinding allBinding;
    private FragmentBillManagerMyBinding myBinding;

    /**
     * The bills screen, type 0.
     */
    public static BookBillFragment newInstance() {
        return newInstance(0);
    }

    public static BookBillFragment newInstance(int type) {
        BookBillFragment fragment = new BookBillFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /** Opens a bill's detail, which reads the bill from the "billBundle" extra. */
    static void openBill(Context context, BillBoardDo bill) {
        // The bill is nested in a Bundle under "bookBill", and the Bundle itself goes under
        // "billBundle".
        Bundle bundle = new Bundle();
        bundle.putSerializable("bookBill", bill);
        context.startActivity(new Intent(context, BookBillDetailActivity.class).putExtra("billBundle", bundle));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no arguments the fragment falls back to the bills screen.
        type = getArguments() == null ? 0 : getArguments().getInt("type");
        viewModel = new VMBookBill(context, this, null);
        if (type == 0) {
            allBinding = BookBillBinding.inflate(inflater, container, false);
            return bindViewModel(allBinding, viewModel);
        }
        myBinding = FragmentBillManagerMyBinding.inflate(inflater, container, false);
        return bindViewModel(myBinding, viewModel);
    }

    @Override
    public void initView() {
        adapter = new MyBillAdapter(bills);
        adapter.setOnItemClickListener((a, view, position) -> openBill(context, bills.get(position)));
        RecyclerView list;
        if (type == 0) {
            list = allBinding.rcBookBill;
            // 1 and 2 are the sex types that BookBillMoreFragment reads.
            allBinding.llBillMan.setOnClickListener(v -> openMore(1));
            allBinding.llBillWoman.setOnClickListener(v -> openMore(2));
            allBinding.refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    // A refresh restarts at page 1 and a load-more raises page before asking; for
                    // example, with pages 1 to 3 shown, the next load-more asks for page 4.
                    page = 1;
                    load(false);
                }

                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    page++;
                    load(true);
                }
            });
        } else {
            list = myBinding.rcBillboard;
            // Kept hidden until the first answer, when showBookBills decides whether the list is
            // empty.
            myBinding.rlNullBill.setVisibility(View.GONE);
            // Only my own bills offer making a new one.
            myBinding.btCreateBill.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
            myBinding.btCreateBill.setOnClickListener(v -> openActivity(CreateBookBillActivity.class));
            if (type == 2) {
                adapter.setOnItemLongClickListener((a, view, position) -> {
                    // The bill is dropped locally at once, without waiting for the server, and its
                    // id is read before the removal shifts the positions.
                    viewModel.removeCollectBill(bills.get(position).getBillId());
                    bills.remove(position);
                    adapter.notifyDataSetChanged();
                    myBinding.rlNullBill.setVisibility(bills.isEmpty() ? View.VISIBLE : View.GONE);
                    return true;
                });
            }
        }
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
    }

    @Override
    public void onViewReady() {
        // Only type 0 loads here; the manager tabs load from onResume.
        if (type == 0) {
            load(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Bills made or collected on other screens show when the tab comes back.
        if (type != 0) {
            load(false);
        }
    }

    private void openMore(int sexType) {
        startActivity(new Intent(context, BookBillMoreActivity.class).putExtra("type", sexType));
    }

    private void load(boolean loadMore) {
        loadingMore = loadMore;
        if (type == 0) {
            // No sex type is passed, where BookBillMoreFragment passes 1 or 2, and the bills come
            // most collected first.
            viewModel.getBookBill(ORDER_BY_COLLECT, null, page, loadMore);
        } else {
            // The type goes through unchanged (1 my bills, 2 collected bills); these tabs always
            // load their whole list with loadMore false.
            viewModel.getBillByUserId(type, loadMore);
        }
    }

    @Override
    public void showBookBills(List<BillBoardDo> list, boolean loadMore) {
        stopLoading();
        loadingMore = false;
        // A refresh replaces the list and a load-more appends to it; for example, an empty page 3
        // lowers page back to 2, shows the toast and appends nothing.
        if (!loadMore) {
            bills.clear();
        } else if (list.isEmpty()) {
            // No further page: the next pull asks for this one again.
            page--;
            MessageUtil.showToast("没有更多书单了");
        }
        bills.addAll(list);
        adapter.notifyDataSetChanged();
        // Only the manager layout has an empty view; myBinding is null for type 0.
        if (myBinding != null) {
            myBinding.rlNullBill.setVisibility(bills.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void stopLoading() {
        // Only the bills-screen layout has a refresh header to close.
        if (allBinding != null) {
            allBinding.refresh.finishRefresh();
            allBinding.refresh.finishLoadMore();
        }
    }

    @Override
    public void showError(String errorMsg) {
        // Only a type-0 load-more has raised page; for example, a failed load-more for page 3 sets
        // page back to 2, while a failed refresh leaves page at 1.
        if (loadingMore && type == 0) {
            // The failed page is asked for again on the next pull.
            page--;
        }
        loadingMore = false;
        MessageUtil.showToast(errorMsg);
    }

    /**
     * Nothing to do here; a new bill shows when a manager tab reloads in onResume.
     */
    @Override
    public void onBillCreated() {
    }
}
