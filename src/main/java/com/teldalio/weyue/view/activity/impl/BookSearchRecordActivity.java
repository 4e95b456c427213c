/*
 * Lets the user look up book names. While the input is empty it lists local history from the
 * SEARCH_RECORD preference; as the user types it asks the view model for matching names, which
 * arrive through showSearchNames and replace the same list. Tapping a row or the search button
 * opens BookSearchActivity with that name. The web-search button hands the current query to the
 * view model, and the onSearchBooksFromAllWeb callback prepends it to the SEARCH_ALL_RECORD
 * history before opening BookSearchActivity. currentQuery, updated on every text change, is the
 * state shared by the text watcher, the web-search button and the save step.
 */
package com.teldalio.weyue.view.activity.impl;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalio.weyue.R;
import com.teldalio.weyue.utils.AppTextUtils;
import com.teldalio.weyue.utils.AppUtils;
import com.teldalio.weyue.utils.MessageUtil;
import com.teldalio.weyue.utils.SpUtils;
import com.teldalio.weyue.view.fragment.IBookSearchInfoAbstract;
import com.teldalio.weyue.viewmodel.activity.VMBookSearchInfo;
import com.teldalio.weyue.widget.theme.ColorView;

import app.binding.BookSearchBinding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.adapter.SearchRecordAdapter2;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class BookSearchRecordActivity extends IBookSearchInfoAbstract {
    ImageView backButton;
    private ColorView statusBar;
    TextView emptyHint;
    RecyclerView recordList;
    Button searchButton;
    TextView clearRecordsText;
    LinearLayout emptyLayout;
    Button searchWebButton;
    EditText searchInput;
    /**
     * One list holds either the saved history or the live name suggestions; each is written into
     * it in place and the adapter is then notified.
     */
    List<String> records = new ArrayList<>();
    private SearchRecordAdapter2 recordAdapter;
    /**
     * Holds the latest input text; it starts empty, so the web-search button refuses to run before
     * anything is typed.
     */
    private String currentQuery = "";
    BookSearchBinding binding;

    private VMBookSearchInfo viewModel;

    /**
     * 渲染按输入内容查询到的书名
     *
     * @param infos 查询结果
     */
    @Override
    public void showSearchNames(List<String> infos) {
        // 隐藏历史记录的标题和清除按钮
        emptyHint.setVisibility(View.GONE);
        // Suggestion mode hides the history title and clear action; the text watcher shows them
        // again once the input is empty.
        clearRecordsText.setVisibility(View.GONE);
        // 搜索框里面切换成搜索到的信息
        if (infos != null && infos.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            // A null or empty result becomes an empty list, so the rows are cleared and the empty
            // layout is shown instead.
            infos = new ArrayList<>();
            emptyLayout.setVisibility(View.VISIBLE);
        }
        records.clear();
        records.addAll(infos);
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * 全网查询书籍开始后的回调
     * @param name 书名
     */
    @Override
    public void onSearchBooksFromAllWeb(String name) {
        MessageUtil.showToast("已经在查找中，即将为您跳转搜索详情页");
        // 保存这一条搜索记录
        saveSearchRecord();

        Intent intent = new Intent();
        intent.setClass(context, BookSearchActivity.class);
        // The extra comes from currentQuery, not from the name argument.
        intent.putExtra("searchName", currentQuery);
        startActivity(intent);
    }

    /**
     * 保存这一条查询记录
     */
    private void saveSearchRecord() {
        // Stored as a pipe-joined string with the newest name first;
        // BookSearchInfoActivity.loadSearchNames reads the same key.
        String search = SpUtils.getInstance().getStringPref("SEARCH_ALL_RECORD", "");
        if (AppTextUtils.isBlank(search)) {
            // With no history yet, the query is stored alone and nothing else runs.
            SpUtils.getInstance().putStringAsync("SEARCH_ALL_RECORD", currentQuery);
            return;
        }
        if (AppTextUtils.isBlank(search)) {
            return;
        }
        List<String> sum = null;
        if (search.contains("|")) {
            String[] searchArray = search.split("\\|");
            sum = new ArrayList<>(Arrays.asList(searchArray));
            // An exact duplicate is neither moved nor added again; the stored string is left as it
            // was.
            if (sum.contains(currentQuery)) {
                return;
            } else {
                // At most one entry is dropped per save: with 31 stored names the last is removed
                // and the new one prepended, leaving 31.
                if (sum.size() > 30) {
                    sum.remove(sum.size() - 1);
                }
            }
        } else {
            // A single stored name equal to the query is left alone; otherwise, for stored "a" and
            // query "b", the result below is "b|a".
            if (search.equals(currentQuery)) {
                return;
            }
        }
        // The query goes first; sum is null only on the single-name branch, where the raw stored
        // string is appended after it.
        String result = currentQuery + "|" + (sum != null ? TextUtils.join("|", sum) : search);
        SpUtils.getInstance().putStringAsync("SEARCH_ALL_RECORD", result);
    }

    /**
     * 将状态栏占位视图的高度设置为状态栏的高度
     */
    private void initStatusBar() {
        statusBar = (ColorView) findViewById(R.id.status_bar);// 沉浸式状态栏
        // The placeholder gets the real status bar height only on API 19 and above; on older
        // versions it is hidden.
        if (Build.VERSION.SDK_INT >= 19) {
            statusBar.setVisibility(View.VISIBLE);
            statusBar.getLayoutParams().height = AppUtils.getStatusBarHeight(this);
            // Setting the params back makes the view request a new layout with the changed height;
            // editing the height field alone does not.
            statusBar.setLayoutParams(statusBar.getLayoutParams());
        } else {
            statusBar.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定界面中的元素
     */
    private void bindViews() {
        backButton = binding.ivBack;
        emptyHint = binding.tvSearchRecord;
        recordList = binding.rvSearchRecord;
        searchButton = binding.btSearchName;
        clearRecordsText = binding.tvClearRecord;
        emptyLayout = binding.llAllSearch;
        searchWebButton = binding.btAllSearch;
        searchInput = binding.etSearch;
        // Both buttons go to onViewClicked, which branches on the view id.
        backButton.setOnClickListener(this::onViewClicked);
        binding.ivClear.setOnClickListener(this::onViewClicked);
    }

    /**
     * 加载搜索记录
     */
    private void loadRecords() {
        records.clear();
        // 读取历史搜索纪录
        String searchRecords = SpUtils.getInstance().getStringPref("SEARCH_RECORD", "");
        if (AppTextUtils.isBlank(searchRecords)) {
            return;
        }
        if (searchRecords.contains("|")) {
            // The pipe is escaped for the regex; "a|b" gives two rows.
            String[] searchArray = searchRecords.split("\\|");
            records.addAll(Arrays.asList(searchArray));
        } else {
            records.add(searchRecords);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // 绑定ui
        bindViews();
        // 隐藏空白布局
        emptyLayout.setVisibility(View.GONE);
        // 设置状态栏
        initStatusBar();
        // 加载搜索记录
        loadRecords();
        // 创建搜索记录的适配器
        recordAdapter = new SearchRecordAdapter2(records);
        // 设置搜索记录的线性布局
        recordList.setLayoutManager(new LinearLayoutManager(context));
        // 设置搜索记录的适配器
        recordList.setAdapter(recordAdapter);
        // 点击搜索记录中的内容，就跳转到搜索详情界面
        recordAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                intent.setClass(context, BookSearchActivity.class);
                // position indexes records, which holds history or suggestions depending on what
                // was last shown, so the opened name is the visible row.
                intent.putExtra("searchName", records.get(position));
                startActivity(intent);
            }
        });
        // 文本的监听器，按照搜索框的文字实时查询书名
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Each non-empty change sends one name query, so one per keystroke; results come
                // back through showSearchNames.
                if (!TextUtils.isEmpty(charSequence)) {
                    // 按输入内容查询对应的书名
                    viewModel.searchNames(charSequence.toString());
                } else {
                    // 不用查询，直接显示在缓存记录中的搜索
                    emptyHint.setVisibility(View.VISIBLE);
                    clearRecordsText.setVisibility(View.VISIBLE);
                    // Clearing the input brings history back by rereading preferences, because the
                    // suggestions overwrote the list.
                    loadRecords();
                    recordAdapter.notifyDataSetChanged();
                }
                // Set after either branch, so currentQuery always matches the input, including ""
                // after clearing.
                currentQuery = charSequence.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // 搜索按钮的点击回调事件，点击后跳转到搜索出来的详情的界面
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the box directly, not currentQuery; blank text does nothing, and this path
                // saves no history.
                String text = searchInput.getText().toString();
                if (AppTextUtils.isBlank(text)) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(context, BookSearchActivity.class);
                intent.putExtra("searchName", text);
                startActivity(intent);
            }
        });
        // 清除记录按钮
        clearRecordsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes an empty string and reloads; loadRecords returns early on blank, leaving
                // the list empty.
                SpUtils.getInstance().putStringAsync("SEARCH_RECORD", "");
                loadRecords();
                recordAdapter.notifyDataSetChanged();
            }
        });
        // 从全网查资料的回调按钮
        searchWebButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank includes the initial "", so the toast shows until the user types.
                if (AppTextUtils.isBlank(currentQuery)) {
                    MessageUtil.showToast("请先输入您要搜索的书名！");
                    return;
                }
                viewModel.searchBooksFromAllWeb(currentQuery);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model and binding are created before initBinding, since initView reads both.
        viewModel = new VMBookSearchInfo(context, this);
        binding = BookSearchBinding.inflate(getLayoutInflater());
        initBinding(binding, viewModel);
    }

    public void onViewClicked(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_clear) {
            // Setting empty text fires onTextChanged with empty input, which switches the list
            // back to history.
            searchInput.setText("");
        }
    }
}
