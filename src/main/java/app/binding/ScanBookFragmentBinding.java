/*
 * Binds the fragment_scan_book layout: add and delete Buttons, a select-all CheckBox, a
 * NavigationTabStrip and a ViewPager. inflate inflates against the caller's parent, attaches only
 * on request and passes the root to bind. bind resolves five ids in order and either returns the
 * filled binding or throws with the resource name of the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.gigamole.navigationtabstrip.NavigationTabStrip;
import com.teldalio.weyue.R;

public final class ScanBookFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button fileSystemBtnAddBook;

  @NonNull
  public final Button fileSystemBtnDelete;

  @NonNull
  public final CheckBox fileSystemCbSelectedAll;

  @NonNull
  public final NavigationTabStrip ntsScan;

  @NonNull
  public final ViewPager vpScan;

  private ScanBookFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull Button fileSystemBtnAddBook, @NonNull Button fileSystemBtnDelete,
      @NonNull CheckBox fileSystemCbSelectedAll, @NonNull NavigationTabStrip ntsScan,
      @NonNull ViewPager vpScan) {
    this.rootView = rootView;
    this.fileSystemBtnAddBook = fileSystemBtnAddBook;
    this.fileSystemBtnDelete = fileSystemBtnDelete;
    this.fileSystemCbSelectedAll = fileSystemCbSelectedAll;
    this.ntsScan = ntsScan;
    this.vpScan = vpScan;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScanBookFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is supplied only so the root's layout params fit it; the view is not attached
    // here.
    View root = inflater.inflate(R.layout.fragment_scan_book, parent, false);
    // A true flag needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScanBookFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the exception below can name the missing view.
    int id;
    // Each null check leaves the block at once, so when nts_scan and vp_scan are both missing, id
    // is left at nts_scan and only that id is reported.
    missingId: {
      id = R.id.file_system_btn_add_book;
      Button fileSystemBtnAddBook = ViewBindings.findChildViewById(rootView, id);
      if (fileSystemBtnAddBook == null) {
        break missingId;
      }

      id = R.id.file_system_btn_delete;
      Button fileSystemBtnDelete = ViewBindings.findChildViewById(rootView, id);
      if (fileSystemBtnDelete == null) {
        break missingId;
      }

      id = R.id.file_system_cb_selected_all;
      CheckBox fileSystemCbSelectedAll = ViewBindings.findChildViewById(rootView, id);
      if (fileSystemCbSelectedAll == null) {
        break missingId;
      }

      id = R.id.nts_scan;
      NavigationTabStrip ntsScan = ViewBindings.findChildViewById(rootView, id);
      if (ntsScan == null) {
        break missingId;
      }

      id = R.id.vp_scan;
      ViewPager vpScan = ViewBindings.findChildViewById(rootView, id);
      if (vpScan == null) {
        break missingId;
      }

      // All five views were found. The cast requires the root to be a LinearLayout, or
      // ClassCastException is thrown.
      return new ScanBookFragmentBinding((LinearLayout) rootView, fileSystemBtnAddBook,
          fileSystemBtnDelete, fileSystemCbSelectedAll, ntsScan, vpScan);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
