/*
 * Inflates fragment_book_info, whose root is a LoadingLayout, and binds a SmartRefreshLayout and a
 * RecyclerView inside it. bind uses the root for two fields, rootView and loadingLayout. It then
 * looks up the refresh layout and the list in that order and throws naming the first one it cannot
 * find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalio.weyue.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.weavey.loading.lib.LoadingLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BookInfoBinding implements ViewBinding {
  @NonNull
  private final LoadingLayout rootView;

  @NonNull
  public final LoadingLayout loadingLayout;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rvBookinfo;

  /**
   * bind passes the same object as rootView and loadingLayout, so getRoot() and loadingLayout
   * refer to one view.
   */
  private BookInfoBinding(@NonNull LoadingLayout rootView, @NonNull LoadingLayout loadingLayout,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull RecyclerView rvBookinfo) {
    this.rootView = rootView;
    this.loadingLayout = loadingLayout;
    this.refreshLayout = refreshLayout;
    this.rvBookinfo = rvBookinfo;
  }

  @Override
  @NonNull
  public LoadingLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_book_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookInfoBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      // The root itself serves as loadingLayout, so there is no lookup and no id to record for it.
      // This cast runs before any child lookup, so a root that is not a LoadingLayout fails with
      // ClassCastException first.
      LoadingLayout loadingLayout = (LoadingLayout) rootView;

      // The refreshLayout field is bound from the id named refresh.
      id = R.id.refresh;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rv_bookinfo;
      RecyclerView rvBookinfo = ViewBindings.findChildViewById(rootView, id);
      if (rvBookinfo == null) {
        break missingId;
      }

      return new BookInfoBinding((LoadingLayout) rootView, loadingLayout, refreshLayout, rvBookinfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
