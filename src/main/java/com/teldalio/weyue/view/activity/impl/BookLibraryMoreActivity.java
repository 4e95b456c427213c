/*
 * Shows the books of an AdviceBook passed in the intent under "adviceBook", skipping the first
 * nine, on a single-page ViewPager that holds one BookListFragment. initView reads the extra, puts
 * its title in the toolbar, fills an empty fragment with the remaining books and gives it to a
 * TabPagerAdapter with one blank title.
 */
package com.teldalio.weyue.view.activity.impl;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.teldalio.weyue.R;
import com.teldalio.weyue.book.BookInfo;
import com.teldalio.weyue.model.AdviceBook;
import com.teldalio.weyue.view.base.BaseActivity;
import com.teldalio.weyue.viewmodel.BaseViewModel;

import app.binding.BookLibraryMoreBinding;

import java.util.ArrayList;
import java.util.List;

import ai.chat.BookListFragment;
import app.pager.TabPagerAdapter;

public class BookLibraryMoreActivity extends BaseActivity {


    private ViewPager viewPager;
    private FragmentManager fragmentManager;
    private List<Fragment> fragments;
    private AdviceBook adviceBook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBinding(BookLibraryMoreBinding.inflate(getLayoutInflater()), new BaseViewModel(this));
    }

    @Override
    protected void initView() {
        super.initView();
        viewPager = (ViewPager) findViewById(R.id.rc_library_more);
        // The extra is required: if it is missing, the next line fails on a null adviceBook.
        adviceBook = (AdviceBook) getIntent().getSerializableExtra("adviceBook");
        setToolbarTitle(adviceBook.getAdviceTitle());

        fragmentManager = getSupportFragmentManager();
        BookListFragment fragment = BookListFragment.newEmptyInstance();
        fragments = new ArrayList<>();
        fragments.add(fragment);
        fragment.appendBooks(getRemainingBooks(adviceBook));
        // new String[1] gives the pager a single title slot, holding null, to match the single
        // fragment.
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), new String[1], fragments));
        viewPager.setOffscreenPageLimit(1);
    }

    /**
     * Keeps the entries from index 9 onward, in order. For example, 12 books give indexes 9, 10
     * and 11, so 3 books are returned; 9 or fewer books give an empty list.
     */
    private List<BookInfo> getRemainingBooks(AdviceBook adviceBook) {
        final List<BookInfo> ret = new ArrayList<>();
        for (int i = 0; i < adviceBook.getAdviceBooks().size(); i++) {
            if (i >= 9) {
                ret.add(adviceBook.getAdviceBooks().get(i));
            }
        }
        return ret;
    }

}
