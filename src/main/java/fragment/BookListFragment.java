package fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.teldalio.weyue.R;
import com.teldalio.weyue.book.BookInfo;
import com.teldalio.weyue.view.activity.impl.SelectBillActivity;

import java.util.ArrayList;

import app.adapter.CreateBillAdapter;
import app.base.BaseFragment;
import app.binding.FragmentCreateBillBinding;

/**
 * The books chosen for a new bill (CreateBookBillActivity). A row's delete drops the book; "添加书籍"
 * opens SelectBillActivity with the books chosen so far, whose result goes to the host activity,
 * which then shows a new BookListFragment with the books it returned.
 */
public class BookListFragment extends BaseFragment {

    private static final int SELECT_BOOKS = 1;

    private FragmentCreateBillBinding binding;
    /** The host's own list once setBooks is called, so a delete here also leaves the bill. */
    private ArrayList<BookInfo> books = new ArrayList<>();
    private CreateBillAdapter adapter;

    public static BookListFragment newInstance() {
        return new BookListFragment();
    }

    public void setBooks(ArrayList<BookInfo> books) {
        this.books = books;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentCreateBillBinding.inflate(inflater, container, false);
        return bindViewModel(binding, null);
    }

    @Override
    public void initView() {
        adapter = new CreateBillAdapter(books);
        binding.rvCreateBill.setLayoutManager(new LinearLayoutManager(context));
        binding.rvCreateBill.setAdapter(adapter);
        adapter.setOnItemChildClickListener((a, view, position) -> {
            books.remove(position);
            adapter.notifyDataSetChanged();
        });

        TextView addBooks = new TextView(context);
        addBooks.setText("添加书籍");
        addBooks.setGravity(Gravity.CENTER);
        addBooks.setTextColor(getResources().getColor(R.color.colorOrangePrimary));
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        addBooks.setPadding(pad, pad, pad, pad);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, R.id.rv_create_bill);
        binding.getRoot().addView(addBooks, lp);
        addBooks.setOnClickListener(v -> selectBooks());
    }

    private void selectBooks() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("selectBooks1", books);
        Intent intent = new Intent(context, SelectBillActivity.class).putExtra("selctBundle1", bundle);
        // Started from the activity, so the chosen books come back to CreateBookBillActivity.
        requireActivity().startActivityForResult(intent, SELECT_BOOKS);
    }
}
