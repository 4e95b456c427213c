/*
 * Binds fragment_file_category, a LinearLayout root holding two TextViews and a RecyclerView, to
 * typed fields. bind looks up file_category_tv_back_last, file_category_tv_path and
 * rv_file_category in that order, passing all three with the root to the private constructor. The
 * first one not found stops the search and is named in a NullPointerException.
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

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentFileCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView fileCategoryTvBackLast;

  @NonNull
  public final TextView fileCategoryTvPath;

  @NonNull
  public final RecyclerView rvFileCategory;

  /**
   * Constructor argument order follows the lookup order in bind; the two TextView parameters are
   * adjacent, so swapping them would compile and bind each field to the other's view.
   */
  private FragmentFileCategoryBinding(@NonNull LinearLayout rootView,
      @NonNull TextView fileCategoryTvBackLast, @NonNull TextView fileCategoryTvPath,
      @NonNull RecyclerView rvFileCategory) {
    this.rootView = rootView;
    this.fileCategoryTvBackLast = fileCategoryTvBackLast;
    this.fileCategoryTvPath = fileCategoryTvPath;
    this.rvFileCategory = rvFileCategory;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFileCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_file_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFileCategoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.file_category_tv_back_last;
      TextView fileCategoryTvBackLast = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (fileCategoryTvBackLast == null) {
        break missingId;
      }

      id = R.id.file_category_tv_path;
      TextView fileCategoryTvPath = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (fileCategoryTvPath == null) {
        break missingId;
      }

      // Checked last: if this and file_category_tv_path were both missing, the error would name
      // file_category_tv_path.
      id = R.id.rv_file_category;
      RecyclerView rvFileCategory = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvFileCategory == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top element is not a LinearLayout.
      return new FragmentFileCategoryBinding((LinearLayout) rootView, fileCategoryTvBackLast,
          fileCategoryTvPath, rvFileCategory);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
