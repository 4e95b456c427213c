package app.base;

import android.content.Context;

import app.adapter.LocalFileAdapter;
import ai.chat.FileListCallback;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the local-file list tabs of the book import screen: the list adapter, the host's
 * listener (browse tab: mAdapter/mListener; scan tab: adapter/callback), and subscriptions that
 * end with the view.
 */
public class ListFragmentBase extends BaseFragment {

    /** What the browse tab tells its host. */
    public interface OnFileListener {
        void onFileSelected(boolean selected);

        void onDirectoryChanged();
    }

    protected LocalFileAdapter mAdapter;
    protected LocalFileAdapter adapter;
    protected OnFileListener mListener;
    protected FileListCallback callback;
    private final CompositeDisposable disposables = new CompositeDisposable();

    /** The host (the import screen's pager fragment) listens to both tabs. */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getParentFragment() instanceof OnFileListener) {
            mListener = (OnFileListener) getParentFragment();
        }
        if (getParentFragment() instanceof FileListCallback) {
            callback = (FileListCallback) getParentFragment();
        }
    }

    /** This tab's list adapter; null until its view is made. */
    public LocalFileAdapter getAdapter() {
        return mAdapter != null ? mAdapter : adapter;
    }

    protected void subscribe(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.clear();
    }
}
