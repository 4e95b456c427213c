/*
 * VMBookBillboard loads every billboard once, and the result goes to BillboardAdapter, which is
 * built with the view model. Taps come back through the IBookBillBoard callbacks. toMoreBillBoard
 * opens a billboard's full list in BookListActivity, and toBookDetail opens a book. A lack of
 * network and an empty answer are both reported by toast.
 */
package fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.teldalio.weyue.model.AdviceBook;
import com.teldalio.weyue.view.activity.impl.BookDetailActivity;
import com.teldalio.weyue.view.activity.impl.BookListActivity;
import com.teldalio.weyue.viewmodel.fragment.VMBookBillboard;

import java.util.List;

import app.adapter.BillboardAdapter;
import app.base.BaseFragment;
import app.binding.BookBillboardBinding;
import fragmentview.IBookBillBoard;

/**
 * The billboards, each with its first books; a billboard's "more" opens its whole list, a book its
 * detail.
 */
public class BookBillboardFragment extends BaseFragment implements IBookBillBoard {

    private BookBillboardBinding binding;
    private VMBookBillboard viewModel;
    private BillboardAdapter adapter;

    public static BookBillboardFragment newInstance() {
        return new BookBillboardFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewModel = new VMBookBillboard(context, this);
        binding = BookBillboardBinding.inflate(inflater, container, false);
        return bindViewModel(binding, viewModel);
    }

    @Override
    public void initView() {
        // The adapter gets the view model, not this fragment.
        adapter = new BillboardAdapter(context, viewModel);
        binding.lvBillboard.setAdapter(adapter);
    }

    @Override
    public void onViewReady() {
        // Board 0 asks for every billboard, page 1 of each.
        viewModel.getAdviceBooks(0, 1);
    }

    private void toast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showNoNetwork() {
        toast("网络不可用，请检查网络");
    }

    @Override
    public void showEmpty() {
        toast("暂无榜单");
    }

    @Override
    public void showError(String errorMsg) {
    }

    @Override
    public void showBillBoardBooks(List<AdviceBook> billboards) {
        // The adapter's data is replaced as a whole and redrawn.
        adapter.setData(billboards);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void toMoreBillBoard(AdviceBook billboard) {
        // The billboard's tag and title go with isBillBoard set to true, so BookListActivity gets
        // both values.
        startActivity(new Intent(context, BookListActivity.class)
                .putExtra("isBillBoard", true)
                .putExtra("bookTag", billboard.getBookTag())
                .putExtra("titleName", billboard.getAdviceTitle()));
    }

    @Override
    public void toBookDetail(Long bookId) {
        // The id is sent as a String under "bookid".
        startActivity(new Intent(context, BookDetailActivity.class).putExtra("bookid", "" + bookId));
    }
}
