/*
 * Binds the bill-more layout, whose root is a LoadingLayout. inflate creates the tree and calls
 * bind, which casts the root first, then finds the refresh layout and the list below it. The root
 * is exposed both as getRoot and as loadingLayout; a missing child ends in an exception naming its
 * ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teldalio.weyue.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.weavey.loading.lib.LoadingLayout;

/**
 * 书单更多
 *
 */
public final class FragmentBillMoreBinding implements ViewBinding {
  /**
   * Holds the same object as loadingLayout, because bind passes the cast root for both parameters.
   */
  private final LoadingLayout rootView;

  public final LoadingLayout loadingLayout;

  public final SmartRefreshLayout refresh;

  public final RecyclerView rvBillMore;

  private FragmentBillMoreBinding(LoadingLayout rootView, LoadingLayout loadingLayout,
      SmartRefreshLayout refresh, RecyclerView rvBillMore) {
    this.rootView = rootView;
    this.loadingLayout = loadingLayout;
    this.refresh = refresh;
    this.rvBillMore = rvBillMore;
  }

  @Override
  public LoadingLayout getRoot() {
    return rootView;
  }

  public static FragmentBillMoreBinding bind(View rootView) {
    // The cast runs before any lookup. A root that is not a LoadingLayout throws
    // ClassCastException here even when both children exist.
    LoadingLayout loadingLayout = (LoadingLayout) rootView;

    int id;
    // The lookups search beneath the root, so refresh and rv_bill_more must be descendants. The
    // first null leaves the block with id still pointing at it.
    missingId: {
      id = R.id.refresh;
      SmartRefreshLayout refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.rv_bill_more;
      RecyclerView rvBillMore = ViewBindings.findChildViewById(rootView, id);
      if (rvBillMore == null) {
        break missingId;
      }

      // The cast root is passed twice, filling rootView and loadingLayout with one instance.
      return new FragmentBillMoreBinding(loadingLayout, loadingLayout, refresh, rvBillMore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static FragmentBillMoreBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attaching is done by hand after an unattached inflate, and only when attachToParent is true. A
   * true flag with a null parent fails at addView.
   */
  public static FragmentBillMoreBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_bill_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
