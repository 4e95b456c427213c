/*
 * Runs a book search for the name passed as "searchName" and shows the results. When the first
 * search returns nothing, it gathers results from other sites and ranks them as they arrive.
 * VMBookSearchInfo performs the search and calls back onBooksFound, then addBookListForOtherWeb
 * for each site, plus onSearchProgress and onSearchPaused. Each batch from another site is capped
 * at ten books per source and merged with results that BookMatcher treats as the same book. The
 * rest are scored, sorted and inserted into books by descending mark, and the status line reports
 * the counts. Tapping a result stops the search and opens BookDetailActivity.
 */
package com.teldalio.weyue.view.activity.impl;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalio.weyue.R;
import com.teldalio.weyue.book.BookInfo;
import com.teldalio.weyue.spider.SiteQueryRecord;
import com.teldalio.weyue.spider.impl.BookSpiderServiceImpl;
import com.teldalio.weyue.utils.AppTextUtils;
import com.teldalio.weyue.utils.AppUtils;
import com.teldalio.weyue.utils.BookMatcher;
import com.teldalio.weyue.utils.ListUtils;
import com.teldalio.weyue.utils.SpUtils;
import com.teldalio.weyue.view.fragment.IBookSearchInfoAbstract;
import com.teldalio.weyue.viewmodel.activity.VMBookSearchInfo;
import com.teldalio.weyue.widget.dialog.SearchPauseDialogHelper;
import com.teldalio.weyue.widget.theme.ColorView;

import app.binding.BookSearchBinding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.adapter.BookInfoAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class BookSearchActivity extends IBookSearchInfoAbstract {

    ImageView ivBack;
    RecyclerView recyclerView;
    Button btnSearch;
    TextView tvTitle;
    ImageView ivClear;
    EditText etSearch;
    TextView tvSearchName;
    LinearLayout loadingLayout;
    TextView tvStatus;

    private VMBookSearchInfo viewModel;
    private BookInfoAdapter adapter;
    /**
     * Changed on the UI thread only: addBookListForOtherWeb posts its merging there.
     */
    List<BookInfo> books = Collections.synchronizedList(new ArrayList<>());
    private String searchName = "";
    /**
     * Counts the non-empty batches from other sites for the status text; onBooksFound resets it to
     * 0 when the first search finds nothing.
     */
    private int sourceCount = 0;
    private boolean noResult = false;
    private ColorView statusBar;
    private BookSearchBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.viewModel = new VMBookSearchInfo(context, this);
        searchName = getIntent().getStringExtra("searchName");
        binding = BookSearchBinding.inflate(getLayoutInflater());
        initBinding(binding, this.viewModel);
    }

    @Override
    protected void initView() {
        super.initView();
        initStatusBar();
        bindViews();

        ivClear.setVisibility(View.GONE);
        btnSearch.setVisibility(View.GONE);
        tvTitle.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        etSearch.setVisibility(View.GONE);
        tvSearchName.setVisibility(View.VISIBLE);

        tvSearchName.setText(searchName);
        // Records the search term before the search starts.
        saveSearchRecord();

        // The search starts before the adapter is attached, and the callbacks later fill books and
        // notify that adapter.
        viewModel.searchBooks(searchName);

        adapter = new BookInfoAdapter(books);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> onBookItemClick(baseQuickAdapter, view, position));
    }

    private void bindViews() {
        ivBack = binding.ivBack;
        recyclerView = binding.rvSearch;
        btnSearch = binding.btSearchName;
        tvTitle = binding.tvSearchRecord;
        ivClear = binding.ivClear;
        etSearch = binding.etSearch;
        tvSearchName = binding.tvSearch;
        loadingLayout = binding.llSearchNonResult;
        tvStatus = binding.tvSearchStatus;
        ivBack.setOnClickListener(this::onViewClicked);
        binding.rlSearch.setOnClickListener(this::onViewClicked);
    }

    /**
     * History is a single "|"-joined preference string, newest first. A repeated term is ignored.
     * When more than 20 terms are already stored, the oldest is dropped before the new one is
     * prepended. For example, "a|b" with search "c" becomes "c|a|b", and 21 stored terms become 20
     * plus the new one.
     */
    private void saveSearchRecord() {
        String preStr = SpUtils.getInstance().getStringPref("SEARCH_RECORD", "");
        if (AppTextUtils.isBlank(preStr)) {
            SpUtils.getInstance().putStringAsync("SEARCH_RECORD", searchName);
        } else {
            if (AppTextUtils.isBlank(preStr)) {
                return;
            }
            if (preStr.contains("|")) {
                String[] searchNames = preStr.split("\\|");
                List<String> tempSearchNames = new ArrayList<>(Arrays.asList(searchNames));

                if (tempSearchNames.contains(searchName)) {
                    return;
                }
                if (tempSearchNames.size() > 20) {
                    tempSearchNames.remove(tempSearchNames.size() - 1);
                    preStr = TextUtils.join("|", tempSearchNames);
                }
            } else {
                if (preStr.equals(searchName)) {
                    return;
                }
            }
            String newSearchNames = searchName + "|" + preStr;
            SpUtils.getInstance().putStringAsync("SEARCH_RECORD", newSearchNames);
        }
    }

    private void showEmptyState() {
        loadingLayout.setVisibility(View.VISIBLE);
        updateStatusText();
    }

    private void initStatusBar() {
        statusBar = (ColorView) findViewById(R.id.status_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBar.setVisibility(View.VISIBLE);
            // Sizes the colour view to the system status bar height, so content starts below the
            // status bar.
            statusBar.getLayoutParams().height = AppUtils.getStatusBarHeight(this);
            statusBar.setLayoutParams(statusBar.getLayoutParams());
        } else {
            statusBar.setVisibility(View.GONE);
        }
    }

    private void showSortingStatus() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
        if (tvStatus != null) {
            tvStatus.setVisibility(View.VISIBLE);
            // Shown while a batch is being merged and ranked; the empty-state layout is hidden so
            // the status line is visible.
            tvStatus.setText("\u2699\ufe0f 已获取" + sourceCount + "个网站的结果，正在智能排序中...");
        }
    }

    private void refreshResults() {
        adapter.notifyDataSetChanged();
        updateStatusText();
    }

    private void showSearchingStatus() {
        if (tvStatus != null) {
            tvStatus.setVisibility(View.VISIBLE);
            tvStatus.setText("\uD83D\uDD0D 正在从多个网站搜索中...");
        }
    }

    private void onBookItemClick(BaseQuickAdapter baseQuickAdapter, View clickedView, int position) {
        // The search is stopped before leaving, so no more batches change books while the detail
        // screen is open.
        BookSpiderServiceImpl.getInstance().stopSearch();
        Intent intent = new Intent();
        intent.setClass(context, BookDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("SEARCH_BOOK_RESULT", books.get(position));
        bundle.putString("type", "SEARCH");
        intent.putExtra("SEARCH_BUNDLE", bundle);
        intent.putExtra("type", "SEARCH");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, the tapped portrait is shared with the detail screen under
            // the transition name "bookImage".
            ImageView iv_portrait = (ImageView) clickedView.findViewById(R.id.book_brief_iv_portrait);
            ActivityOptions activityOptions = ActivityOptions
                    .makeSceneTransitionAnimation(this, iv_portrait, "bookImage");
            startActivity(intent, activityOptions.toBundle());
        } else {
            startActivity(intent);
        }
    }

    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.rl_search) {
            // Tapping the search bar goes back to the previous screen rather than editing the term
            // here.
            super.onBackPressed();
        }
    }

    /**
     * 与已有结果或本批结果中同名同作者的书合并为子书，其余作为新书返回
     */
    private List<BookInfo> mergeSimilarBooks(List<BookInfo> newBooks) {
        List<BookInfo> merged = new ArrayList<>();
        List<BookInfo> existing = new ArrayList<>(books);
        for (BookInfo newBook : newBooks) {
            boolean isDuplicate = false;
            for (BookInfo ex : existing) {
                if (BookMatcher.isSameBook(
                        newBook.getBookName(), newBook.getPenName(),
                        ex.getBookName(), ex.getPenName())) {
                    ex.getSubBookList().add(newBook);
                    isDuplicate = true;
                    break;
                }
            }
            if (!isDuplicate) {
                for (BookInfo m : merged) {
                    if (BookMatcher.isSameBook(
                            newBook.getBookName(), newBook.getPenName(),
                            m.getBookName(), m.getPenName())) {
                        m.getSubBookList().add(newBook);
                        isDuplicate = true;
                        break;
                    }
                }
            }
            if (!isDuplicate) {
                merged.add(newBook);
            }
        }
        return merged;
    }

    /** 每个网站最多保留10本 */
    private List<BookInfo> limitPerSource(List<BookInfo> newBooks) {
        // Books beyond the tenth for the same source key are dropped. HashMap iteration does not
        // keep the source order, but the batch is sorted by mark afterwards anyway.
        java.util.Map<String, List<BookInfo>> sourceGroups = new java.util.HashMap<>();
        for (BookInfo b : newBooks) {
            String source = getSourceKey(b);
            List<BookInfo> group = sourceGroups.get(source);
            if (group == null) {
                group = new ArrayList<>();
                sourceGroups.put(source, group);
            }
            if (group.size() < 10) {
                group.add(b);
            }
        }
        List<BookInfo> limited = new ArrayList<>();
        for (List<BookInfo> group : sourceGroups.values()) {
            limited.addAll(group);
        }
        return limited;
    }

    private String getSourceKey(BookInfo b) {
        // Falls back from webCode to fromWeb, then to "unknown", so books without either share one
        // ten-book cap.
        if (b.getWebCode() != null && !b.getWebCode().isEmpty()) return b.getWebCode();
        if (b.getFromWeb() != null) return String.valueOf(b.getFromWeb());
        return "unknown";
    }

    @Override
    public void addBookListForOtherWeb(List<BookInfo> bookList) {
        // An empty batch from one site only shows the empty state while nothing at all has been
        // found, since later sites may still return books.
        if (ListUtils.isEmpty(bookList)) {
            // 这个网站没搜到，但其他网站可能有结果
            if (books.size() <= 0) {
                runOnUiThread(this::showEmptyState);
            }
            return;
        }
        // Merging, scoring, inserting and notifying all happen together on the UI thread, so the
        // adapter never sees books half-changed.
        runOnUiThread(() -> {
            sourceCount++;
            showSortingStatus();
            // 每个网站限量后合并同名书
            List<BookInfo> uniqueBooks = mergeSimilarBooks(limitPerSource(bookList));
            // 打分
            for (BookInfo book : uniqueBooks) {
                double s = BookMatcher.matchScore(searchName, book.getBookName(), book.getPenName());
                book.setMark((float) s);
            }
            // Sorting the batch by descending mark first means the insertions below are made in
            // rank order.
            Collections.sort(uniqueBooks, (b1, b2) -> compareByMark(b1, b2));
            insertSorted(uniqueBooks);
            refreshResults();
        });
    }

    @Override
    public void onBooksFound(List<BookInfo> bookLists) {
        // An empty result from the first search sends the query on to the other sites; their
        // results then arrive through addBookListForOtherWeb.
        if (ListUtils.isEmpty(bookLists)) {
            // 本网站没搜到 → 发动其他网站搜索
            noResult = true;
            sourceCount = 0;
            runOnUiThread(this::showSearchingStatus);
            viewModel.searchBooksFromOtherWeb(searchName);
            return;
        }
        loadingLayout.setVisibility(View.GONE);
        // Results from the first search replace the list whole, unranked and unmerged.
        books.clear();
        books.addAll(bookLists);
        adapter.notifyDataSetChanged();
    }

    /**
     * Orders by descending mark, treating a missing mark as 0.
     */
    private static int compareByMark(BookInfo b1, BookInfo b2) {
        float s1 = b1.getMark() != null ? b1.getMark() : 0;
        float s2 = b2.getMark() != null ? b2.getMark() : 0;
        return Float.compare(s2, s1);
    }

    /**
     * Each book goes before the first existing row with a lower mark, so ties stay after earlier
     * rows. For example, with marks [0.9, 0.5], a new 0.7 lands at index 1, while a new 0.5 is
     * appended at index 2.
     */
    private void insertSorted(List<BookInfo> newBooks) {
        for (BookInfo nb : newBooks) {
            float nmScore = nb.getMark() != null ? nb.getMark() : 0;
            int idx = 0;
            while (idx < books.size()) {
                BookInfo ex = books.get(idx);
                float esScore = ex.getMark() != null ? ex.getMark() : 0;
                if (nmScore > esScore) break;
                idx++;
            }
            books.add(idx, nb);
        }
    }

    private void updateStatusText() {
        if (tvStatus == null) return;
        if (books.size() > 0) {
            tvStatus.setText("\u2705 已从" + sourceCount + "个网站获取到" + books.size() + "本书，排序完成");
            if (recyclerView != null) recyclerView.scrollToPosition(0);
            // Scrolls to the best match, and after 3 seconds hides the line, but only if books are
            // still present then.
            tvStatus.postDelayed(this::hideStatusText, 3000);
        } else {
            // With no books yet, the line keeps saying more sites are being searched instead of
            // reporting a count.
            tvStatus.setText("\uD83D\uDD0D 正在从更多网站搜索中...");
        }
    }

    private void hideStatusText() {
        if (tvStatus != null && books.size() > 0) tvStatus.setVisibility(View.GONE);
    }

    // === 搜索进度 ===

    @Override
    public void onSearchProgress(int totalSites, int completedSites, int successSites,
                                 int failedSites, List<SiteQueryRecord> records) {
        // The counts are shown on the UI thread; the per-site records are not used here.
        runOnUiThread(() -> updateSearchProgress(completedSites, totalSites, successSites, failedSites));
    }

    @Override
    public void onSearchPaused(List<SiteQueryRecord> records, Runnable onContinue, Runnable onStop) {
        // The helper decides between the continue and stop runnables, which come from the search.
        SearchPauseDialogHelper.show(this, records, onContinue, onStop);
    }

    private void updateSearchProgress(int completed, int total, int success, int failed) {
        if (tvStatus != null) {
            tvStatus.setVisibility(View.VISIBLE);
            // For example, 3 of 8 sites done with 2 successes and 1 failure reads "正在搜索 3/8 个网站 ·
            // 成功 2 · 失败 1".
            tvStatus.setText("\uD83D\uDD0D 正在搜索 " + completed + "/" + total
                    + " 个网站  \u00b7  成功 " + success + "  \u00b7  失败 " + failed);
        }
    }
}
