/*
 * Shows a paged, pull-to-refresh list of books whose source is chosen by an integer action in the
 * arguments: 1 loads by type and title, 2 loads a billboard by tag, 3 fetches nothing and only
 * ends the refresh, and 4 loads by pen name. Each static factory fills a Bundle, and onViewReady
 * reads it back, wires the refresh layout and adapter, then starts a refresh. The refresh and
 * load-more callbacks call loadBooksByAction, which asks VMBooksInfo for a page. onBooksLoaded and
 * appendBooks then change the one books list the adapter was built on.
 */
package ai.chat;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalio.weyue.R;
import com.teldalio.weyue.book.BookInfo;
import com.teldalio.weyue.utils.MessageUtil;
import com.teldalio.weyue.view.activity.impl.BookDetailActivity;
import com.teldalio.weyue.viewmodel.fragment.VMBooksInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.weavey.loading.lib.LoadingLayout;

import app.adapter.BookInfoAdapter;
import app.base.BaseFragment;
import app.binding.BookInfoBinding;
import app.view.fragment.IBooksInfoView;

import java.util.ArrayList;
import java.util.List;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 書籍ページ
 */
public class BookListFragment extends BaseFragment implements IBooksInfoView {

    RecyclerView bookList;
    SmartRefreshLayout refreshLayout;
    LoadingLayout loadingLayout;

    /**
     * The adapter is built on this exact list, so every update must clear or add to it rather than
     * assign a new list.
     */
    List<BookInfo> books = new ArrayList<>();
    private BookInfoAdapter adapter;
    /**
     * Current page: set back to 1 on refresh or reload, and raised only in onBooksLoaded when more
     * results exist.
     */
    private int page = 1;
    private VMBooksInfo viewModel;

    String titleName;

    String gender;

    String bookType;

    int bookTag;

    private String penName; // 　作者名

    BookInfoBinding binding;
    /**
     * Last list handed to appendBooks; showPendingBooks shows it again instead of fetching when
     * action 1 has neither a type nor a title.
     */
    private List<BookInfo> pendingBooks = null;

    /**
     * Action 3 carries no other arguments, so every load only ends the refresh indicators and the
     * list stays empty.
     */
    public static BookListFragment newEmptyInstance() {
        BookListFragment instance = new BookListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("action", 3);
        instance.setArguments(bundle);

        return instance;
    }

    /**
     * Action 4: the pen name is read back in onViewReady and passed on every load.
     */
    public static BookListFragment newPenNameInstance(String penName) {
        BookListFragment instance = new BookListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("penName", penName);
        bundle.putInt("action", 4);
        instance.setArguments(bundle);

        return instance;
    }

    /**
     * Action 1: the gender is stored under the key "getder", which onViewReady reads with the same
     * spelling; type and title select the books.
     */
    public static BookListFragment newBooksInstance(String titleName, String getder, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("titleName", titleName);
        bundle.putString("getder", getder);
        bundle.putString("type", type);
        bundle.putInt("action", 1);

        BookListFragment fragment = new BookListFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Action 2: bookTag picks the billboard; in instances made by the other factories it reads as
     * 0, the Bundle default for a missing int.
     */
    public static BookListFragment newBillboardInstance(String titleName, boolean immediateUpdate, int bookTag) {
        Bundle bundle = new Bundle();
        bundle.putString("titleName", titleName);
        bundle.putInt("action", 2);
        bundle.putInt("bookTag", bookTag);

        BookListFragment instance = new BookListFragment();
        instance.setArguments(bundle);

        return instance;
    }

    /**
     * The position indexes books directly, which holds because the adapter shows that same list;
     * the id is sent as a string extra.
     */
    private void onBookClick(BaseQuickAdapter baseAdapter, View view, int position) {
        Intent intent = new Intent();
        intent.setClass(context, BookDetailActivity.class);
        intent.putExtra("bookid", "" + books.get(position).getBookId());
        // Scene transitions need API 21 or later, so older devices get a plain start; on newer
        // ones the cover image is shared under the name "bookImage".
        if (Build.VERSION.SDK_INT > 20) {
            ImageView ivShare = view.findViewById(R.id.book_brief_iv_portrait);
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(BookListFragment.this.getActivity(), ivShare, "bookImage");
            startActivity(intent, options.toBundle());
        } else {
            startActivity(intent);
        }
    }

    /**
     * Replaces the shown books with pendingBooks, or with nothing when it is null, then ends both
     * refresh indicators.
     */
    public void showPendingBooks() {
        books.clear();
        if (pendingBooks != null) {
            books.addAll(pendingBooks);
        }
        adapter.notifyDataSetChanged();
        stopLoading();
    }

    public void loadBooksByAction(int action, int page) {
        switch (action) {
            case 1:
                // Nothing is fetched only when both bookType and titleName are null or empty: type
                // null and title "" show the pending list and a toast, while type null and title
                // "x" still call getBooks(null, "x", page).
                if ( "".equals(bookType) || null == bookType) {
                    if ("".equals(titleName) || null == titleName) {
                        showPendingBooks();
                        MessageUtil.showToast("更新成功");
                        return;
                    }
                }
                viewModel.getBooks(bookType, titleName, page);
                break;
            case 2:
                viewModel.getBillBoardBooks(bookTag, page);
                break;
            // This action fetches nothing, so the indicator that autoRefresh started has to be
            // ended here.
            case 3:
                stopLoading();
                break;
            case 4:
                viewModel.getBooksByPenName(penName, page);
                break;
            // Any other value does nothing, including 0, which is what a Bundle without the action
            // key yields.
            default:
                break;
        }
    }

    /**
     * Keeps the list for showPendingBooks and appends it to the shown books; the adapter check
     * lets this run before onViewReady has built the adapter.
     */
    public void appendBooks(List<BookInfo> booksToAdd) {
        pendingBooks = booksToAdd;
        if (books != null) {
            books.addAll(booksToAdd);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view model receives this fragment as its view and must exist before bindViewModel is
        // given it.
        viewModel = new VMBooksInfo(context, this);

        binding = BookInfoBinding.inflate(inflater, container, false);
        return bindViewModel(binding, viewModel);
    }

    @Override
    public void onBooksLoaded(List<BookInfo> list, boolean hasMore) {
        // With hasMore false the new list replaces the shown books; otherwise page advances and
        // the list is appended. For example, on page 1 load-more asks for page 2, and a result
        // with hasMore true sets page to 2.
        if (!hasMore) {
            books.clear();
        } else {
            page++;
        }

        books.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void stopLoading() {
        // Both are ended because either pull-to-refresh or load-more may be the one running.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewReady() {
        super.onViewReady();
        bookList = binding.rvBookinfo;
        refreshLayout = binding.refreshLayout;
        loadingLayout = binding.loadingLayout;

        // A missing string reads as null and a missing int as 0, so each factory only has to store
        // the keys its action uses.
        titleName = getArguments().getString("titleName");
        gender = getArguments().getString("getder");
        bookType = getArguments().getString("type");
        bookTag = getArguments().getInt("bookTag");
        int action = getArguments().getInt("action");
        penName = getArguments().getString("penName");

        // The first callback asks for the next page, which becomes the current one when its books
        // arrive, and the second restarts at page 1. Both reuse the action captured above.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadBooksByAction(action, page + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                loadBooksByAction(action, page);
            }
        });
        // This is called after the listener is set, so the refresh it starts reaches onRefresh and
        // loads page 1.
        refreshLayout.autoRefresh();

        loadingLayout.setOnReloadListener(new LoadingLayout.OnReloadListener() {
            @Override
            public void onReload(View view) {
                // A retry from the loading layout restarts at page 1, the same as a
                // pull-to-refresh.
                page = 1;
                loadBooksByAction(action, page);
            }
        });

        // The adapter wraps books itself, which is why that list is only ever changed in place.
        adapter = new BookInfoAdapter(books);
        bookList.setLayoutManager(new LinearLayoutManager(context));
        adapter.openLoadAnimation(4);
        bookList.setAdapter(adapter);

        adapter.setOnItemClickListener((baseAdapter, view, position) -> BookListFragment.this.onBookClick(baseAdapter, view, position));
    }
}
