/*
 * Lists books for a category or a billboard named in the intent. onCreate inflates the binding,
 * and initView reads the pager and tab strip from it, then builds either one billboard
 * BookListFragment with the tab strip hidden, or one BookListFragment per key in tabKeys, shown
 * under the tabTitles strip. The "isBillBoard" extra picks between the two layouts, and
 * "titleName" titles the toolbar.
 */
package com.teldalio.weyue.view.activity.impl;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.gigamole.navigationtabstrip.NavigationTabStrip;
import com.teldalio.weyue.R;
import com.teldalio.weyue.view.base.BaseActivity;
import com.teldalio.weyue.viewmodel.BaseViewModel;

import app.binding.BookListBinding;

import java.util.ArrayList;
import java.util.List;

import ai.chat.BookListFragment;
import app.pager.TabPagerAdapter;

public class BookListActivity extends BaseActivity {

    ViewPager viewPager;
    NavigationTabStrip tabStrip;

    private List<Fragment> fragments;

    private String titleName;

    private String authorName;
    private boolean isBillboard;
    private BookListBinding binding;

    /**
     * Parallel to tabKeys: the same index gives a tab's title and its sort key, so both arrays
     * must keep the same length and order.
     */
    String[] tabTitles = new String[]{"热门", "新书", "收藏", "完结"};

    String[] tabKeys = new String[]{"hot", "new", "reputation", "over"};

    @Override
    protected void initView() {
        super.initView();
        viewPager = binding.viewPager;
        tabStrip = (NavigationTabStrip) binding.getRoot().findViewById(R.id.tabStrip);

        // -1 when the intent carries no "bookTag"; the value is used only by the billboard
        // fragment.
        int bookTag = getIntent().getIntExtra("bookTag", -1);
        titleName = getIntent().getStringExtra("titleName");
        // The author is read from the extra named "getder", and only the tabbed layout passes it
        // on.
        authorName = getIntent().getStringExtra("getder");

        isBillboard = getIntent().getBooleanExtra("isBillBoard", false);
        setToolbarTitle(titleName);

        // 填充各个ViewPager的界面
        fragments = new ArrayList<>();
        if (isBillboard) {

            fragments.add(BookListFragment.newBillboardInstance(titleName, isBillboard, bookTag));
            // new String[1] supplies one null title for the single billboard page, which is why
            // the tab strip is hidden below.
            viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), new String[1], fragments));
            viewPager.setOffscreenPageLimit(1);
            tabStrip.setVisibility(View.GONE);
        } else {
            for (String type : tabKeys) {
                fragments.add(BookListFragment.newBooksInstance(titleName, authorName, type));
            }
            viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), tabTitles, fragments));
            // A limit of 4 keeps the neighbouring pages alive, so all four tabs keep their loaded
            // lists while the user swipes between them.
            viewPager.setOffscreenPageLimit(4);
            tabStrip.setTitles(tabTitles);
            // Titles are set before the strip is attached, so it can label each page of the pager
            // it follows.
            tabStrip.setViewPager(viewPager);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = BookListBinding.inflate(getLayoutInflater());
        initBinding(binding, new BaseViewModel(context));
    }
}
