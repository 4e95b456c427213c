/*
 * Binds the activity_book_source_favorite layout: a LinearLayout root with an EditText, a
 * RecyclerView, a Material TabLayout and a TextView. The one-argument inflate forwards to the
 * three-argument form with no parent. That form inflates the resource and passes the root to bind.
 * bind finds the four children in a fixed order, and either returns a complete binding or throws
 * with the resource name of the first child not found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.teldalio.weyue.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for the activity_book_source_favorite layout.
 */
public final class BookSourceFavoriteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etBookSourceSearch;

  @NonNull
  public final RecyclerView rvBookSource;

  /**
   * TabLayout comes from the Material Components library. The view under tab_book_source must be
   * that class or a subclass, or the cast in bind fails.
   */
  @NonNull
  public final TabLayout tabBookSource;

  @NonNull
  public final TextView tvBookSourceEmpty;

  private BookSourceFavoriteBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etBookSourceSearch, @NonNull RecyclerView rvBookSource,
      @NonNull TabLayout tabBookSource, @NonNull TextView tvBookSourceEmpty) {
    this.rootView = rootView;
    this.etBookSourceSearch = etBookSourceSearch;
    this.rvBookSource = rvBookSource;
    this.tabBookSource = tabBookSource;
    this.tvBookSourceEmpty = tvBookSourceEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookSourceFavoriteBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false). The root is neither attached nor given
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookSourceFavoriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly. When attachToParent is true, addView does it below and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_book_source_favorite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookSourceFavoriteBinding bind(@NonNull View rootView) {
    int id;
    // Each child lookup first records its ID in id. For example, if only tv_book_source_empty is
    // missing, three lookups pass, and the fourth breaks with id at R.id.tv_book_source_empty.
    missingId: {
      id = R.id.et_book_source_search;
      EditText etBookSourceSearch = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etBookSourceSearch == null) {
        break missingId;
      }

      id = R.id.rv_book_source;
      RecyclerView rvBookSource = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvBookSource == null) {
        break missingId;
      }

      id = R.id.tab_book_source;
      TabLayout tabBookSource = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabBookSource == null) {
        break missingId;
      }

      id = R.id.tv_book_source_empty;
      TextView tvBookSourceEmpty = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvBookSourceEmpty == null) {
        break missingId;
      }

      // Reached only after all four lookups returned views. Argument order follows the
      // constructor's parameter list.
      return new BookSourceFavoriteBinding((LinearLayout) rootView, etBookSourceSearch,
          rvBookSource, tabBookSource, tvBookSourceEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
