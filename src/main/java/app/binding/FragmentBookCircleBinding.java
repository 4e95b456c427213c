/*
 * Binds the book-circle layout, whose root is a SmartRefreshLayout holding the RecyclerView
 * rv_book_circle. The only inflate overload requires a parent argument, which may be null. It
 * forwards the new root to bind, which resolves the list or throws naming its id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.teldalio.weyue.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/** Binding for the book circle tab; its root is the SmartRefreshLayout, also exposed as refresh. */
public final class FragmentBookCircleBinding implements ViewBinding {
  @NonNull
  private final SmartRefreshLayout rootView;

  @NonNull
  public final SmartRefreshLayout refresh;

  @NonNull
  public final RecyclerView rvBookCircle;

  private FragmentBookCircleBinding(@NonNull SmartRefreshLayout rootView,
      @NonNull RecyclerView rvBookCircle) {
    this.rootView = rootView;
    // The refresh field is the root itself, so no id lookup is needed for it, and it cannot be
    // reported missing.
    this.refresh = rootView;
    this.rvBookCircle = rvBookCircle;
  }

  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookCircleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. The root is added to the parent afterward when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_book_circle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookCircleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // rv_book_circle is the only id looked up, so any NullPointerException thrown here always
      // names it.
      id = R.id.rv_book_circle;
      RecyclerView rvBookCircle = ViewBindings.findChildViewById(rootView, id);
      if (rvBookCircle == null) {
        break missingId;
      }
      // The cast throws ClassCastException when the root is not a SmartRefreshLayout.
      return new FragmentBookCircleBinding((SmartRefreshLayout) rootView, rvBookCircle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
