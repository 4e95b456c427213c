/*
 * Binds the fragment_book_shelf layout and exposes its two TextViews, ColorRelativeLayout,
 * SmartRefreshLayout and RecyclerView through final fields. Its children and IDs are the same as
 * those of BookShelf2Binding, except that rv_book_shelf is read as a RecyclerView. inflate builds
 * the view tree and always ends in bind. bind searches for each ID in turn and throws a
 * NullPointerException naming the first absent one. A binding object therefore exists only when
 * the whole set was found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalio.weyue.R;
import com.teldalio.weyue.widget.theme.ColorRelativeLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for the fragment_book_shelf layout.
 */
public final class BookShelfBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btChangeLayout;

  @NonNull
  public final ColorRelativeLayout crlStartRead;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  /**
   * Cast to RecyclerView in bind. Using this binding on a layout where rv_book_shelf is a
   * ListView, as in fragment_book_shelf2, would fail with ClassCastException.
   */
  @NonNull
  public final RecyclerView rvBookShelf;

  @NonNull
  public final TextView tvCollectNumb;

  private BookShelfBinding(@NonNull LinearLayout rootView, @NonNull TextView btChangeLayout,
      @NonNull ColorRelativeLayout crlStartRead, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull RecyclerView rvBookShelf, @NonNull TextView tvCollectNumb) {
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
  public static BookShelfBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false and then calling addView keeps the bind step identical whether or not the root
    // is attached. parent may be null only when attachToParent is false.
    View root = inflater.inflate(R.layout.fragment_book_shelf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookShelfBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of the labeled block is the one failure path. It leaves id at the lookup that
    // returned null, and the code after the block turns that into the exception message.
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
      RecyclerView rvBookShelf = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvBookShelf == null) {
        break missingId;
      }

      id = R.id.tv_collect_numb;
      TextView tvCollectNumb = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCollectNumb == null) {
        break missingId;
      }

      // All five views are non-null at this point. The root is cast to LinearLayout, so a layout
      // with a different root type fails here with ClassCastException.
      return new BookShelfBinding((LinearLayout) rootView, btChangeLayout, crlStartRead,
          refreshLayout, rvBookShelf, tvCollectNumb);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
