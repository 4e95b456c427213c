/*
 * Binds a LinearLayout root holding five tab TextViews: ai, circle, library, mine and shelf.
 * inflate creates the row and forwards it to bind. bind resolves the tabs in alphabetical field
 * order and throws with the name of the first one not found. Each tab is a separate final field,
 * and this class keeps no record of which tab is selected.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teldalio.weyue.R;

/**
 * Binding for the title_bottom layout. The bottom tab bar of activity_main.
 */
public final class TitleBottomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound to tv_tab_ai. The four other tab fields map to tv_tab_circle, tv_tab_library,
   * tv_tab_mine and tv_tab_shelf in the same way.
   */
  @NonNull
  public final TextView tvTabAi;

  @NonNull
  public final TextView tvTabCircle;

  @NonNull
  public final TextView tvTabLibrary;

  @NonNull
  public final TextView tvTabMine;

  @NonNull
  public final TextView tvTabShelf;

  /**
   * Called only from bind, after every tab lookup returned non-null.
   */
  private TitleBottomBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvTabAi,
      @NonNull TextView tvTabCircle,
      @NonNull TextView tvTabLibrary,
      @NonNull TextView tvTabMine,
      @NonNull TextView tvTabShelf) {
    this.rootView = rootView;
    this.tvTabAi = tvTabAi;
    this.tvTabCircle = tvTabCircle;
    this.tvTabLibrary = tvTabLibrary;
    this.tvTabMine = tvTabMine;
    this.tvTabShelf = tvTabShelf;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleBottomBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is created without a parent, so it has no layout params derived from a parent and
    // is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TitleBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only. The root is added by hand when attachToParent is
    // true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.title_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TitleBottomBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress, so a break reports that tab. For example,
    // if only tv_tab_mine is absent, the message names tv_tab_mine.
    int id;
    missingId: {
      id = R.id.tv_tab_ai;
      TextView tvTabAi = ViewBindings.findChildViewById(rootView, id);
      if (tvTabAi == null) {
        break missingId;
      }

      id = R.id.tv_tab_circle;
      TextView tvTabCircle = ViewBindings.findChildViewById(rootView, id);
      if (tvTabCircle == null) {
        break missingId;
      }

      id = R.id.tv_tab_library;
      TextView tvTabLibrary = ViewBindings.findChildViewById(rootView, id);
      if (tvTabLibrary == null) {
        break missingId;
      }

      id = R.id.tv_tab_mine;
      TextView tvTabMine = ViewBindings.findChildViewById(rootView, id);
      if (tvTabMine == null) {
        break missingId;
      }

      id = R.id.tv_tab_shelf;
      TextView tvTabShelf = ViewBindings.findChildViewById(rootView, id);
      if (tvTabShelf == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a LinearLayout.
      return new TitleBottomBinding((LinearLayout) rootView, tvTabAi, tvTabCircle, tvTabLibrary, tvTabMine, tvTabShelf);
    }
    // Converts the failing id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
