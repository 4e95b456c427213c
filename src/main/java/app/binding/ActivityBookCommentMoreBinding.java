/*
 * Binds the more-comments layout. inflate creates the view tree, and bind fetches the
 * SmartRefreshLayout and the RecyclerView under the root and stores them with it. Lookups run in a
 * fixed order and stop at the first miss, so a returned binding has every view present.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teldalio.weyue.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * 更多评论内容
 *
 */
public final class ActivityBookCommentMoreBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final SmartRefreshLayout refresh;

  public final RecyclerView rvMore;

  private ActivityBookCommentMoreBinding(LinearLayout rootView, SmartRefreshLayout refresh,
      RecyclerView rvMore) {
    this.rootView = rootView;
    this.refresh = refresh;
    this.rvMore = rvMore;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityBookCommentMoreBinding bind(View rootView) {
    int id;
    // Order is refresh, then rv_more. If both are absent, the exception names only refresh,
    // because the block is left at the first null and id is not advanced.
    missingId: {
      id = R.id.refresh;
      SmartRefreshLayout refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.rv_more;
      RecyclerView rvMore = ViewBindings.findChildViewById(rootView, id);
      if (rvMore == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after both lookups succeed. A root of another type
      // therefore fails with ClassCastException, not with the missing-view message.
      return new ActivityBookCommentMoreBinding((LinearLayout) rootView, refresh, rvMore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ActivityBookCommentMoreBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent with attach set to false lets the inflater build matching layout parameters.
   * Adding the view by hand afterwards keeps the returned root equal to the inflated layout's
   * root.
   */
  public static ActivityBookCommentMoreBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_book_comment_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
