/*
 * Binds the library layout: a LinearLayout root holding a ViewPager, a LoadingLayout and a
 * ListView. inflate builds the tree with an optional parent and passes the root to bind. bind
 * resolves the three children in the order pager, loading layout, list, and throws with the name
 * of the first absent id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.teldalio.weyue.R;
import com.weavey.loading.lib.LoadingLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/** Binding for the store tab: the notice banner above the recommendation channels. */
public final class FragmentBookLibraryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager vpBanner;

  /**
   * Resolved by the loading_layout id, as a sibling lookup from the root. Being found does not
   * show whether the ListView sits inside it.
   */
  @NonNull
  public final LoadingLayout loadingLayout;

  @NonNull
  public final ListView lvLibrary;

  private FragmentBookLibraryBinding(@NonNull LinearLayout rootView, @NonNull ViewPager vpBanner,
      @NonNull LoadingLayout loadingLayout, @NonNull ListView lvLibrary) {
    this.rootView = rootView;
    this.vpBanner = vpBanner;
    this.loadingLayout = loadingLayout;
    this.lvLibrary = lvLibrary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookLibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still uses parent for layout params. The manual addView
    // runs only for a true attachToParent and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_book_library, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookLibraryBinding bind(@NonNull View rootView) {
    int id;
    // Each assignment to id comes before its lookup, so a break leaves id at the id that just
    // failed. For example, a missing lv_library is reported even when vp_banner and loading_layout
    // were found.
    missingId: {
      id = R.id.vp_banner;
      ViewPager vpBanner = ViewBindings.findChildViewById(rootView, id);
      if (vpBanner == null) {
        break missingId;
      }
      id = R.id.loading_layout;
      LoadingLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }
      id = R.id.lv_library;
      ListView lvLibrary = ViewBindings.findChildViewById(rootView, id);
      if (lvLibrary == null) {
        break missingId;
      }
      // Reached only when all three lookups succeed. The cast then requires the root to be a
      // LinearLayout.
      return new FragmentBookLibraryBinding((LinearLayout) rootView, vpBanner, loadingLayout, lvLibrary);
    }
    // Converts the failing integer id to its resource name so that the message names the view in
    // readable form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
