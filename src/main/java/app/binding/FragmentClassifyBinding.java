/*
 * Binds fragment_classify, whose root is a LoadingLayout and whose one looked-up child is the
 * RecyclerView rv_classify. bind exposes the root twice, as rootView and as the public
 * loadingLayout, and throws a NullPointerException naming rv_classify if it is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalio.weyue.R;
import com.weavey.loading.lib.LoadingLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentClassifyBinding implements ViewBinding {
  @NonNull
  private final LoadingLayout rootView;

  @NonNull
  public final LoadingLayout loadingLayout;

  @NonNull
  public final RecyclerView rvClassify;

  private FragmentClassifyBinding(@NonNull LoadingLayout rootView,
      @NonNull LoadingLayout loadingLayout, @NonNull RecyclerView rvClassify) {
    this.rootView = rootView;
    this.loadingLayout = loadingLayout;
    this.rvClassify = rvClassify;
  }

  @Override
  @NonNull
  public LoadingLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentClassifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_classify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentClassifyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root itself serves as loadingLayout without any id lookup; findChildViewById only
      // searches below the root, so a lookup could not find it. Any other root type fails here
      // with a ClassCastException.
      LoadingLayout loadingLayout = (LoadingLayout) rootView;

      id = R.id.rv_classify;
      RecyclerView rvClassify = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvClassify == null) {
        break missingId;
      }

      // loadingLayout and rootView are the same object.
      return new FragmentClassifyBinding((LoadingLayout) rootView, loadingLayout, rvClassify);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
