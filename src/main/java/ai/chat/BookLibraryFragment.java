/*
 * Shows the store tab: a ViewPager banner of notices above a list of recommendation groups, with a
 * LoadingLayout showing the list's loading, empty, error or content state. onViewReady asks the
 * view model for the banner and the recommendations. Results come back through showBanner,
 * showAdviceBooks and the status methods, since the view model is given this fragment. The banners
 * list is filled by showBanner and read by the inner BannerAdapter, which builds one image page
 * per notice. toMoreAdvice and openBookDetail start the more-books and detail activities.
 */
package ai.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.teldalio.weyue.model.AdviceBook;
import com.teldalio.weyue.model.NoticeDo;
import com.teldalio.weyue.utils.AppConstants;
import com.teldalio.weyue.view.activity.impl.BookDetailActivity;
import com.teldalio.weyue.view.activity.impl.BookLibraryMoreActivity;
import com.teldalio.weyue.viewmodel.fragment.VMBookLibrary;
import com.teldalio.weyue.widget.BookCoverDrawable;
import com.weavey.loading.lib.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

import app.adapter.AdviceAdapter;
import app.base.BaseFragment;
import app.binding.FragmentBookLibraryBinding;
import fragmentview.IBookLibrary;

/**
 * The store tab: a banner of notices (types 5 and 6) over the recommendation channels. A book opens
 * its detail; a channel's "more" opens the rest of its books.
 */
public class BookLibraryFragment extends BaseFragment implements IBookLibrary {

    private FragmentBookLibraryBinding binding;
    private VMBookLibrary viewModel;
    private AdviceAdapter adviceAdapter;
    private final List<NoticeDo> banners = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewModel = new VMBookLibrary(context, this);
        binding = FragmentBookLibraryBinding.inflate(inflater, container, false);
        return bindViewModel(binding, viewModel);
    }

    @Override
    public void initView() {
        adviceAdapter = new AdviceAdapter(context, viewModel);
        binding.lvLibrary.setAdapter(adviceAdapter);
        binding.vpBanner.setAdapter(new BannerAdapter());
        // Retrying from the error state reloads only the recommendations, not the banner.
        binding.loadingLayout.setOnReloadListener(v -> viewModel.getAdviceBooks());
    }

    @Override
    public void onViewReady() {
        viewModel.getBannerDataFromService();
        viewModel.getAdviceBooks();
    }

    @Override
    public void showLoading() {
        binding.loadingLayout.setStatus(LoadingLayout.Loading);
    }

    @Override
    public void stopLoading() {
        binding.loadingLayout.setStatus(LoadingLayout.Success);
    }

    @Override
    public void showEmpty() {
        binding.loadingLayout.setStatus(LoadingLayout.Empty);
    }

    @Override
    public void showError(String errorMsg) {
        // errorMsg is not shown; only the layout's error state is.
        binding.loadingLayout.setStatus(LoadingLayout.Error);
    }

    @Override
    public void showAdviceBooks(List<AdviceBook> adviceBooks) {
        adviceAdapter.setAdvices(adviceBooks);
        adviceAdapter.notifyDataSetChanged();
    }

    @Override
    public void showBanner(List<NoticeDo> notices) {
        banners.clear();
        // notices is copied into banners, so it must not be null.
        banners.addAll(notices);
        // Because getItemPosition returns POSITION_NONE, this rebuilds every page rather than
        // keeping the old ones.
        binding.vpBanner.getAdapter().notifyDataSetChanged();
        // An empty notice list hides the pager entirely.
        binding.vpBanner.setVisibility(banners.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void toMoreAdvice(AdviceBook adviceBook) {
        startActivity(new Intent(context, BookLibraryMoreActivity.class).putExtra("adviceBook", adviceBook));
    }

    @Override
    public void openBookDetail(Long bookId) {
        // The detail screen gets the id as a string, e.g. 7L becomes "7".
        startActivity(new Intent(context, BookDetailActivity.class).putExtra("bookid", "" + bookId));
    }

    /** One page per notice: its picture (or a drawn cover with its title); a notice of a book opens it. */
    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the ImageView itself as the page key, so a page matches its
            // key only by identity.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            NoticeDo notice = banners.get(position);
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A null or empty image path gives an empty URL. Otherwise the path is prefixed with
            // AppConstants.baseDirWithSlash. Either value is passed to BookCoverDrawable along
            // with the notice title.
            String url = notice.getImgUrl() == null || notice.getImgUrl().isEmpty() ? "" : AppConstants.baseDirWithSlash + notice.getImgUrl();
            BookCoverDrawable.load(context, url, image, notice.getNoticeTitle(), "", "公告");
            // Notices without a book id get no click listener.
            if (notice.getBookId() != null) {
                image.setOnClickListener(v -> openBookDetail(notice.getBookId()));
            }
            // The pager needs the page added to the container here; destroyItem removes it again.
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Reporting that no page keeps its position makes notifyDataSetChanged in showBanner
            // drop and recreate every page, so changed notices are shown.
            return POSITION_NONE;
        }
    }
}
