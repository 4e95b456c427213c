package app.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

import com.teldalio.weyue.viewmodel.BaseViewModel;

/**
 * Base of the app's fragments. onCreateView hands its binding (and view model) to bindViewModel,
 * which runs initView(), initViews() and onViewReady() and returns the root view. context and
 * mContext are the host activity, set on attach, so they can be used in onCreateView.
 */
public class BaseFragment extends Fragment {

    protected Context context;
    protected Context mContext;
    protected BaseViewModel mViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.mContext = context;
    }

    public View bindViewModel(ViewBinding binding, BaseViewModel viewModel) {
        this.mViewModel = viewModel;
        initView();
        initViews();
        onViewReady();
        return binding.getRoot();
    }

    public View bindView(ViewBinding binding, BaseViewModel viewModel) {
        return bindViewModel(binding, viewModel);
    }

    public void initView() {
    }

    public void initViews() {
    }

    public void onViewReady() {
    }

    public void showLoading() {
    }

    public void stopLoading() {
    }

    /** Called by the host when the fragment's data should be fetched again. */
    public void onRefreshData() {
    }

    public void openActivity(Class<?> target) {
        startActivity(new Intent(context, target));
    }

    public void openActivityWithExtras(Class<?> target, Bundle extras) {
        startActivity(new Intent(context, target).putExtras(extras));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mViewModel != null) {
            mViewModel.onDestroy();
        }
    }
}
