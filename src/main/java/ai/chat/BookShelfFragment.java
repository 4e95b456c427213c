/*
 * Shows the shelf as either a list or a grid inside one FrameLayout holder, which showLayout
 * empties and refills whenever the layout is switched. The books list is used by both adapters. It
 * is filled from the local database and shown at once, and the view model is then asked for the
 * server shelf with a copy of those books. Results return through addServerBooks and stopLoading.
 * Removal takes two steps: the long-press dialog stores the book in deleting and asks the view
 * model to delete it on the server, and onBookDeleted later drops it from the list.
 */
package ai.chat;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.teldalio.weyue.book.BookInfo;
import com.teldalio.weyue.db.entity.CollBookBean;
import com.teldalio.weyue.db.helper.CollBookHelper;
import com.teldalio.weyue.utils.CollBookCache;
import com.teldalio.weyue.utils.MessageUtil;
import com.teldalio.weyue.utils.SpUtils;
import com.teldalio.weyue.view.activity.impl.ReadActivity;
import com.teldalio.weyue.view.base.BaseActivity;
import com.teldalio.weyue.viewmodel.fragment.VMBookShelf;
import com.teldalio.weyue.widget.dialog.ChangeWebDialog;
import com.teldalio.weyue.widget.dialog.DownBookDialog;

import java.util.ArrayList;
import java.util.List;

import app.adapter.BookShelfAdapter;
import app.adapter.BookShelfGridAdapter;
import app.base.BaseFragment;
import app.binding.BookShelf2Binding;
import app.binding.BookShelfBinding;
import view.BookShelfView;

/**
 * 书架: the books of the local shelf merged with the server's shelf, as a list or a grid
 * (bt_change_layout, remembered in SHELF_GRID); pull to refresh; a tap opens the book, a long
 * press offers removal (and the download dialogs).
 */
public class BookShelfFragment extends BaseFragment implements BookShelfView, BookShelfListener {

    /**
     * Preference key for the chosen layout: true means grid, and a missing value means list.
     */
    private static final String SHELF_GRID = "SHELF_GRID";

    private final List<CollBookBean> books = new ArrayList<>();
    private VMBookShelf viewModel;
    private FrameLayout holder;
    private LayoutInflater inflater;
    private BookShelfAdapter listAdapter;
    private BookShelfGridAdapter gridAdapter;
    private SmartRefreshLayout refreshLayout;
    private TextView collectNumb;
    /**
     * Set before deleteBookShelfToServer, so onBookDeleted knows which book to drop from the list.
     */
    private CollBookBean deleting;
    /** The open change-source dialog, closed once it has started a download. */
    private Dialog sourceDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for showLayout, which inflates again on every layout switch.
        this.inflater = inflater;
        holder = new FrameLayout(context);
        viewModel = new VMBookShelf(context, this);
        // The layout is built before the books are loaded, so showBooks runs again below once the
        // list is filled.
        showLayout(SpUtils.getInstance().getBooleanPref(SHELF_GRID, false));
        books.clear();
        books.addAll(CollBookHelper.getsInstance().findAllBooks());
        showBooks();
        // The view model gets a copy of the local books, which later edits to books do not change.
        viewModel.getBookShelf(new ArrayList<>(books));
        // The holder has no binding of its own, so a lambda serves as the ViewBinding whose root
        // is the holder. bindViewModel then runs its hooks and returns that root.
        return bindViewModel(() -> holder, viewModel);
    }

    private void showLayout(boolean grid) {
        // Removing the old views first keeps only one layout in the holder.
        holder.removeAllViews();
        if (grid) {
            BookShelf2Binding binding = BookShelf2Binding.inflate(inflater, holder, true);
            gridAdapter = new BookShelfGridAdapter(context, viewModel, books, this);
            // The unused adapter is set to null, so showBooks notifies only the one shown.
            listAdapter = null;
            binding.rvBookShelf.setAdapter(gridAdapter);
            // The grid adapter gets the view model and this fragment instead of click listeners
            // set here.
            bindCommon(binding.btChangeLayout, binding.refreshLayout, binding.tvCollectNumb, grid);
        } else {
            BookShelfBinding binding = BookShelfBinding.inflate(inflater, holder, true);
            listAdapter = new BookShelfAdapter(books);
            gridAdapter = null;
            binding.rvBookShelf.setLayoutManager(new LinearLayoutManager(context));
            binding.rvBookShelf.setAdapter(listAdapter);
            // A tap hands the book to the view model rather than opening it here.
            listAdapter.setOnItemClickListener((adapter, view, position) -> viewModel.setBookInfo(books.get(position)));
            listAdapter.setOnItemLongClickListener((adapter, view, position) -> {
                onBookLongClick(books.get(position));
                return true;
            });
            bindCommon(binding.btChangeLayout, binding.refreshLayout, binding.tvCollectNumb, grid);
        }
        showBooks();
    }

    /**
     * Used by both layouts. grid is the layout being shown, so a tap on the switch stores and
     * shows the other one.
     */
    private void bindCommon(TextView changeLayout, SmartRefreshLayout refresh, TextView numb, boolean grid) {
        refreshLayout = refresh;
        collectNumb = numb;
        changeLayout.setOnClickListener(v -> {
            // The preference is written asynchronously, while the layout changes immediately.
            SpUtils.getInstance().putBooleanAsync(SHELF_GRID, !grid);
            showLayout(!grid);
        });
        refresh.setEnableLoadMore(false);
        refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // A refresh reloads and shows the local books first, then asks the server again.
                books.clear();
                books.addAll(CollBookHelper.getsInstance().findAllBooks());
                showBooks();
                // When the user is not logged in, the spinner is closed here at once; otherwise it
                // stays open until stopLoading.
                if (!viewModel.isLogin()) {
                    layout.finishRefresh();
                }
                viewModel.getBookShelf(new ArrayList<>(books));
            }

            @Override
            public void onLoadMore(RefreshLayout layout) {
            }
        });
    }

    private void showBooks() {
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }
        if (collectNumb != null) {
            // Count label, e.g. 12 books gives "共 12 本".
            collectNumb.setText("共 " + books.size() + " 本");
        }
    }

    @Override
    public void stopLoading() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void addServerBooks(List<CollBookBean> serverBooks) {
        // Server books are appended after the local ones; no check is made for books already in
        // the list.
        books.addAll(serverBooks);
        showBooks();
    }

    @Override
    public void openBook(CollBookBean book) {
        // The book itself goes into CollBookCache under its id. The intent carries only that id
        // and the collected flag.
        CollBookCache.putCollBook(book.get_id(), book);
        Bundle extras = new Bundle();
        extras.putSerializable("extra_coll_book", book.get_id());
        extras.putBoolean("extra_is_collected", true);
        startActivity(new Intent(context, ReadActivity.class).putExtras(extras));
    }

    @Override
    public void onBookDeleted() {
        // Removes the book equal to the stored one; if deleting is null or no longer in the list,
        // the list is unchanged.
        books.remove(deleting);
        showBooks();
    }

    @Override
    public void onBookLongClick(CollBookBean book) {
        List<String> items = new ArrayList<>();
        items.add("移出书架");
        // Local books get only the removal item; the two download items are added for other books
        // only.
        if (!book.isLocal()) {
            items.add("下载本书");
            items.add("换源下载");
        }
        new AlertDialog.Builder(context)
                .setTitle(book.getTitle())
                .setItems(items.toArray(new String[0]), (dialog, which) -> {
                    // The choice is matched by its label rather than its index, since the list has
                    // one entry or three.
                    if ("移出书架".equals(items.get(which))) {
                        deleting = book;
                        viewModel.deleteBookShelfToServer(book);
                    } else if ("下载本书".equals(items.get(which))) {
                        // The id is parsed as a Long, so this needs a numeric _id. Local books,
                        // whose id is a file path, never reach this because the item is hidden for
                        // them.
                        new DownBookDialog(context, Long.valueOf(book.get_id()), "选择下载来源", this, book.getTitle(), null).show();
                    } else if ("换源下载".equals(items.get(which))) {
                        // The host activity is cast to BaseActivity, so this fragment must be
                        // hosted by one.
                        ChangeWebDialog changeWebDialog = new ChangeWebDialog((BaseActivity) getActivity(), BookInfo.coverCollBookBean(book), ChangeWebDialog.CHANGE_TYPE_DOWN);
                        changeWebDialog.setFragment(this);
                        // Kept so onChangeWebDownloadStarted can close it.
                        sourceDialog = changeWebDialog;
                        changeWebDialog.show();
                    }
                })
                .show();
    }

    @Override
    public void onDownloadStart() {
        MessageUtil.showToast("已加入下载队列");
    }

    @Override
    public void onDownloadTaskStarted() {
        MessageUtil.showToast("已加入下载队列");
    }

    /**
     * Not part of BookShelfListener; it closes the change-source dialog if one was opened.
     */
    public void onChangeWebDownloadStarted() {
        if (sourceDialog != null) {
            sourceDialog.dismiss();
        }
    }
}
