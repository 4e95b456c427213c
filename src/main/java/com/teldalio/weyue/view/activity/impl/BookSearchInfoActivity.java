/*
 * Shows the results of a global book search. It reads the saved global search names from
 * preferences into a three-column grid, then asks the view model about one name at a time: either
 * the name passed in the launching intent or a tapped grid item. The view model answers through
 * showSearchInfos, which reads only the first returned entry to fill the result header, pick a
 * status hint and fill the linear result list. onCreate must assign the view model and binding
 * before initView runs, because initView reads both.
 */
package com.teldalio.weyue.view.activity.impl;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalio.weyue.model.SearchInfo;
import com.teldalio.weyue.model.SearchInfoOut;
import com.teldalio.weyue.utils.AppTextUtils;
import com.teldalio.weyue.utils.SpUtils;
import com.teldalio.weyue.view.fragment.IBookSearchInfoAbstract;
import com.teldalio.weyue.viewmodel.activity.VMBookSearchInfo;

import app.binding.ActivitySearchInfoBinding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.adapter.SearchRecordAdapter;
import app.adapter.SingleTextAdapter;

public class BookSearchInfoActivity extends IBookSearchInfoAbstract {
    RecyclerView searchNameList;
    RecyclerView searchInfoList;
    // 显示结果的布局
    LinearLayout resultLayout;
    TextView resultTitle;
    TextView resultHint;
    // 网格布局
    private GridLayoutManager gridLayoutManager;
    // 搜索历史纪录的适配器
    private SingleTextAdapter searchNameAdapter;
    /**
     * Backing list for the history grid adapter; loadSearchNames refills it in place.
     */
    private List<String> searchNames = new ArrayList<>();
    // 搜索结果的适配器
    private SearchRecordAdapter searchInfoAdapter;
    /**
     * Backing list for the result adapter; showSearchInfos clears and refills this same list
     * instead of replacing it.
     */
    private List<SearchInfo> searchInfos = new ArrayList<>();
    // 传递过来的书名
    String searchName;
    // 绑定
    ActivitySearchInfoBinding binding;

    VMBookSearchInfo viewModel = null;

    /**
     * 加载全局搜索记录
     */
    private void loadSearchNames() {
        searchNames.clear();
        // 读取历史搜索纪录
        String records = SpUtils.getInstance().getStringPref("SEARCH_ALL_RECORD", "");
        // A blank or missing value leaves the list empty.
        if (AppTextUtils.isBlank(records)) {
            return;
        }
        if (records.contains("|")) {
            // The pipe is escaped because split takes a regex; "a|b" gives ["a", "b"], and split
            // drops trailing empty pieces.
            String[] searchArray = records.split("\\|");
            searchNames.addAll(Arrays.asList(searchArray));
        } else {
            // A value without a pipe is one name and is added whole.
            searchNames.add(records);
        }
    }

    /**
     * 绑定界面中的元素
     */
    private void bindViews() {
        searchNameList = binding.lvSearchInfoRecord;
        searchInfoList = binding.rvSearchInfo;
        resultLayout = binding.llAllSearchTitle;
        resultTitle = binding.tvSearchName;
        resultHint = binding.tvSearchRemark;
    }

    /**
     * 渲染查询信息
     *
     * @param searchInfos 查询信息
     */
    @Override
    public void showSearchInfos(List<SearchInfoOut> searchInfos) {
        this.searchInfos.clear();
        // Clearing and notifying first removes stale results even when the new response is null or
        // empty; in that case the header keeps its previous visibility and text.
        searchInfoAdapter.notifyDataSetChanged();
        if (searchInfos != null && searchInfos.size() > 0) {
            // Only the first entry is read; every call made from this activity sends a single-name
            // list.
            SearchInfoOut searchInfo = searchInfos.get(0);
            resultLayout.setVisibility(View.VISIBLE);
            resultTitle.setText(searchInfo.getSearchName());
            // Status 1 and 3 are checked before the list, so their hints show even when a list is
            // present; a null list with any other status gets the same not-found text as status 3.
            if (1 == searchInfo.getStatus()) {
                resultHint.setText("请稍等片刻，后台正在努力的搜索中……");
            } else if (3 == searchInfo.getStatus()) {
                resultHint.setText("很抱歉，所收录的网站里面没有搜索到这本书，我们已经将此书记录在后台，管理员会尽快收录上！");
            } else if ((searchInfo.getSearchInfoList() == null)) {
                resultHint.setText("很抱歉，所收录的网站里面没有搜索到这本书，我们已经将此书记录在后台，管理员会尽快收录上！");
            } else {
                resultHint.setText("根据您的搜索内容，我们总共查到如下记录（温馨提示：下面的搜索记录为已经加入到收录任务中，并不代表已经实际完成收录，实际收录时间因为网络等因素，会存在5到30分钟的延迟，请您在十分钟或半个小时后再次在顶部的搜索栏中搜索关键字查看！）：");
                // Results are added only on this last branch, so the list stays empty in every
                // other case.
                this.searchInfos.addAll(searchInfo.getSearchInfoList());
                searchInfoAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setToolbarTitle("全局搜索记录");
        // 绑定元素到控件
        bindViews();
        // 获取传递过来的书籍名称 searchName
        searchName = getIntent().getStringExtra("searchName");
        // 加载适配器信息
        loadSearchNames();
        // 创建网格布局的布局格式，设置网格布局列数
        gridLayoutManager = new GridLayoutManager(this, 3);
        // 设置网格布局的方向
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The grid shows three names per row and scrolls vertically.
        searchNameList.setLayoutManager(gridLayoutManager);
        searchNameAdapter = new SingleTextAdapter(searchNames);
        searchNameList.setAdapter(searchNameAdapter);
        searchNameAdapter.notifyDataSetChanged();

        searchInfoAdapter = new SearchRecordAdapter(searchInfos);
        searchInfoList.setLayoutManager(new LinearLayoutManager(context));
        searchInfoList.setAdapter(searchInfoAdapter);

        // 有传入书名时直接查询
        if (AppTextUtils.hasContent(searchName)) {
            List<String> names = new ArrayList<>();
            names.add(searchName);
            viewModel.getSearchInfoBySearchNames(names);
        }
        // 设置item的点击回调处理问题
        searchNameAdapter.setOnMyItemClickListener(new SingleTextAdapter.TextClickListener() {
            @Override
            public void onItemClick(String searchName, View view) {
                // The parameter shadows the searchName field, so the tapped text is queried, not
                // the intent extra.
                List<String> names = new ArrayList<>();
                names.add(searchName);
                viewModel.getSearchInfoBySearchNames(names);
            }

            @Override
            public void onItemLongClick(String searchName) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new VMBookSearchInfo(context, this);
        binding = ActivitySearchInfoBinding.inflate(getLayoutInflater());
        initBinding(binding, viewModel);
    }
}
