/*
 * The three tab pages are built by hand in initView. Each page is a binding with its own
 * ClassifyAdapter and LoadingLayout, kept in two parallel lists, pages and adapters, whose index i
 * matches TITLES and GENDERS. A small PagerAdapter puts these prebuilt roots into the ViewPager.
 * One VMBookClassify request feeds all three tabs. The status callbacks set every page's
 * LoadingLayout together, and showBookClassify splits the answer by index into male, female and
 * press.
 */
package fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;

import com.teldalio.weyue.model.BookClassifyBean;
import com.teldalio.weyue.view.activity.impl.BookListActivity;
import com.teldalio.weyue.viewmodel.fragment.VMBookClassify;
import com.weavey.loading.lib.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

import app.adapter.ClassifyAdapter;
import app.base.BaseFragment;
import app.binding.BookClassifyBinding;
import app.binding.FragmentClassifyBinding;
import fragmentview.IBookClassify;

/**
 * The categories in three tabs (male, female, press), each a grid of categories; a category opens
 * its book lists.
 */
public class ClassifyFragment extends BaseFragment implements IBookClassify {

    /**
     * Parallel arrays: index i gives tab i's title and the gender that its category clicks send to
     * BookListActivity.
     */
    private static final String[] TITLES = {"男生", "女生", "出版"};
    private static final String[] GENDERS = {"male", "female", "press"};

    private BookClassifyBinding binding;
    private VMBookClassify viewModel;
    /**
     * Filled once in initView, one entry per tab in TITLES order.
     */
    private final List<FragmentClassifyBinding> pages = new ArrayList<>();
    private final List<ClassifyAdapter> adapters = new ArrayList<>();

    public static ClassifyFragment newInstance() {
        return new ClassifyFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewModel = new VMBookClassify(context, this);
        binding = BookClassifyBinding.inflate(inflater, container, false);
        return bindViewModel(binding, viewModel);
    }

    @Override
    public void initView() {
        for (int i = 0; i < TITLES.length; i++) {
            // Not attached to the parent here, because instantiateItem adds the root itself.
            FragmentClassifyBinding page = FragmentClassifyBinding.inflate(getLayoutInflater(), binding.vpClassify, false);
            ClassifyAdapter adapter = new ClassifyAdapter(new ArrayList<>());
            // Copied into a local variable so that each tab's click lambda captures its own
            // gender; the loop variable i cannot be captured.
            String gender = GENDERS[i];
            adapter.setOnItemClickListener((a, view, position) -> startActivity(new Intent(context, BookListActivity.class)
                    .putExtra("titleName", adapter.getItem(position).getName())
                    .putExtra("getder", gender)));
            // Three categories per row.
            page.rvClassify.setLayoutManager(new GridLayoutManager(context, 3));
            page.rvClassify.setAdapter(adapter);
            // A reload on any page reloads all three, since one request feeds them all.
            page.loadingLayout.setOnReloadListener(v -> load());
            pages.add(page);
            adapters.add(adapter);
        }
        binding.vpClassify.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page root itself, so a plain identity comparison is
                // enough.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // The same prebuilt root is added each time; destroyItem removes it, so it is
                // never attached to two parents at once.
                container.addView(pages.get(position).getRoot());
                return pages.get(position).getRoot();
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // Keeps all three pages attached, so switching tabs never removes a page and its list
        // keeps its state.
        binding.vpClassify.setOffscreenPageLimit(TITLES.length);
        binding.ntsClassify.setTitles(TITLES);
        binding.ntsClassify.setViewPager(binding.vpClassify);
    }

    @Override
    public void onViewReady() {
        load();
    }

    private void load() {
        // Every tab shows loading, since one request serves them all.
        setStatus(LoadingLayout.Loading);
        viewModel.bookClassify();
    }

    private void setStatus(int status) {
        for (FragmentClassifyBinding page : pages) {
            page.loadingLayout.setStatus(status);
        }
    }

    @Override
    public void showNoNetwork() {
        setStatus(LoadingLayout.No_Network);
    }

    @Override
    public void stopLoading() {
        // Marks all three pages as loaded.
        setStatus(LoadingLayout.Success);
    }

    @Override
    public void showEmpty() {
        setStatus(LoadingLayout.Empty);
    }

    @Override
    public void showError(String errorMsg) {
        setStatus(LoadingLayout.Error);
    }

    @Override
    public void showBookClassify(BookClassifyBean bookClassifyBean) {
        // The order must match TITLES and GENDERS: male, female, press.
        List<List<BookClassifyBean.ClassifyBean>> lists = new ArrayList<>();
        lists.add(bookClassifyBean.getMale());
        lists.add(bookClassifyBean.getFemale());
        lists.add(bookClassifyBean.getPress());
        for (int i = 0; i < adapters.size(); i++) {
            // A missing list counts as empty; for example, a null press list shows the Empty state
            // on the press tab while the other two tabs fill.
            List<BookClassifyBean.ClassifyBean> list = lists.get(i) == null ? new ArrayList<>() : lists.get(i);
            adapters.get(i).setNewData(list);
            if (list.isEmpty()) {
                pages.get(i).loadingLayout.setStatus(LoadingLayout.Empty);
            }
        }
    }
}
