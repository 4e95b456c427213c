/*
 * Lists the books for one pen name. The penName extra becomes the title and is handed to a single
 * BookListFragment, which is shown in a ViewPager through TabPagerAdapter.
 */
package com.teldalio.weyue.view.activity.impl;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.teldalio.weyue.view.base.BaseActivity;
import com.teldalio.weyue.viewmodel.BaseViewModel;

import app.binding.BookLibraryMoreBinding;

import ai.chat.BookListFragment;

import app.pager.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class AuthorAllBookActivity extends BaseActivity {
    private BookLibraryMoreBinding binding;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private FragmentManager fragmentManager;

    @Override
    protected void initViews() {
        super.initViews();
        viewPager = binding.rcLibraryMore;
        // The extra is read as Serializable and cast. A non-String value would throw
        // ClassCastException here.
        String authorName = (String) getIntent().getSerializableExtra("penName");
        setTitleText(authorName);
        //获得Fragment管理器
        fragmentManager = this.getSupportFragmentManager();
        BookListFragment authorMoreBook = BookListFragment.newPenNameInstance(authorName);
        fragments = new ArrayList<>();
        fragments.add(authorMoreBook);
        // The title array has one null entry, matching the one fragment.
        TabPagerAdapter mPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), new String[1], fragments);
        viewPager.setAdapter(mPagerAdapter);
        viewPager.setOffscreenPageLimit(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // binding is inflated before initBinding because initViews reads binding.rcLibraryMore.
        binding = BookLibraryMoreBinding.inflate(getLayoutInflater());

        initBinding(binding, new BaseViewModel(this));
    }
}
