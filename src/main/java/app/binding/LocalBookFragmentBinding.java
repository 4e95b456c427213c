/*
 * Gives typed access to the scan button, the LoadingLayout and the file RecyclerView of the
 * fragment_local_book layout. inflate builds the view tree and hands its root to bind. bind looks
 * up each child by id and either returns a filled instance or throws, naming the first id it could
 * not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teldalio.weyue.R;
import com.teldalio.weyue.widget.theme.ColorButton;
import com.weavey.loading.lib.LoadingLayout;

public final class LocalBookFragmentBinding implements ViewBinding {
  /**
   * This is the view passed to bind, cast to LinearLayout, so a root of any other type makes bind
   * fail with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ColorButton btnScan;

  @NonNull
  public final LoadingLayout loadingLayout;

  @NonNull
  public final RecyclerView rvFiles;

  private LocalBookFragmentBinding(@NonNull LinearLayout rootView, @NonNull ColorButton btnScan,
      @NonNull LoadingLayout loadingLayout, @NonNull RecyclerView rvFiles) {
    this.rootView = rootView;
    this.btnScan = btnScan;
    this.loadingLayout = loadingLayout;
    this.rvFiles = rvFiles;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LocalBookFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attach is false lets the inflater build the root's layout params for
    // that parent without adding it. Adding happens on the next lines only when asked, and then
    // parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_local_book, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocalBookFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the exception below can name the missing view.
    int id;
    missingId: {
      id = R.id.btn_scan;
      ColorButton btnScan = ViewBindings.findChildViewById(rootView, id);
      if (btnScan == null) {
        break missingId;
      }

      id = R.id.loadlayout;
      LoadingLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.rv_files;
      RecyclerView rvFiles = ViewBindings.findChildViewById(rootView, id);
      if (rvFiles == null) {
        break missingId;
      }

      return new LocalBookFragmentBinding((LinearLayout) rootView, btnScan, loadingLayout, rvFiles);
    }
    // getResourceName turns the id left by the failed lookup into its full package:type/entry
    // name, so an absent list gives a message ending in id/rv_files.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
