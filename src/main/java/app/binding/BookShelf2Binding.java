/*
 * Binds the fragment_book_shelf2 layout, whose LinearLayout root holds two TextViews, a
 * ColorRelativeLayout, a SmartRefreshLayout and a ListView. Only the three-argument inflate
 * exists, so callers always supply a parent and an attach flag. inflate inflates the layout and
 * passes the root to bind. bind resolves five children by ID and throws if any is missing, so a
 * returned binding never holds a null view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.teldalio.weyue.R;
import com.teldalio.weyue.widget.theme.ColorRelativeLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for the fragment_book_shelf2 layout.
 */
public final class BookShelf2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btChangeLayout;

  @NonNull
  public final ColorRelativeLayout crlStartRead;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  /**
   * Typed as ListView, although BookShelfBinding binds a RecyclerView under the same rv_book_shelf
   * ID. bind casts to ListView, so in this layout that ID must belong to a ListView or its
   * subclass.
   */
  @NonNull
  public final ListView rvBookShelf;

  @NonNull
  public final TextView tvCollectNumb;

  private BookShelf2Binding(@NonNull LinearLayout rootView, @NonNull TextView btChangeLayout,
      @NonNull ColorRelativeLayout crlStartRead, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull ListView rvBookShelf, @NonNull TextView tvCollectNumb) {
    this.rootView = rootView;
    this.btChangeLayout = btChangeLayout;
    this.crlStartRead = crlStartRead;
    this.refreshLayout = refreshLayout;
    this.rvBookShelf = rvBookShelf;
    this.tvCollectNumb = tvCollectNumb;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookShelf2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater uses the parent only to derive layout params. The manual addView below attaches
    // the root when requested, which needs a non-null parent in that case.
    View root = inflater.inflate(R.layout.fragment_book_shelf2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookShelf2Binding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order and stop at the first failure. If crl_start_read is absent,
    // id stays at R.id.crl_start_read, and the refresh, rv_book_shelf and tv_collect_numb lookups
    // never run.
    missingId: {
      id = R.id.bt_change_layout;
      TextView btChangeLayout = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btChangeLayout == null) {
        break missingId;
      }

      id = R.id.crl_start_read;
      ColorRelativeLayout crlStartRead =
          (ColorRelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (crlStartRead == null) {
        break missingId;
      }

      id = R.id.refresh;
      SmartRefreshLayout refreshLayout =
          (SmartRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rv_book_shelf;
      ListView rvBookShelf = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (rvBookShelf == null) {
        break missingId;
      }

      id = R.id.tv_collect_numb;
      TextView tvCollectNumb = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCollectNumb == null) {
        break missingId;
      }

      // The root cast to LinearLayout happens only here, after every child was found. A missing
      // child is therefore reported before a wrong root type would be.
      return new BookShelf2Binding((LinearLayout) rootView, btChangeLayout, crlStartRead,
          refreshLayout, rvBookShelf, tvCollectNumb);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
