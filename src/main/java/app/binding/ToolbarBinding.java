/*
 * Binds a Toolbar root that holds a menu TextView and a title TextView. inflate builds the tree
 * and calls bind. bind takes the toolbar itself from the root by cast and then resolves the two
 * text views, throwing with the name of the first id not found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teldalio.weyue.R;

/**
 * Binding for the toolbar layout. Bound from the include that carries it, so the root
 * has the include's id.
 */
public final class ToolbarBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  /**
   * The same object as rootView, not a separate child.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvToolbarMenu;

  @NonNull
  public final TextView tvToolbarTitle;

  private ToolbarBinding(@NonNull Toolbar rootView,
      @NonNull Toolbar toolbar,
      @NonNull TextView tvToolbarMenu,
      @NonNull TextView tvToolbarTitle) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.tvToolbarMenu = tvToolbarMenu;
    this.tvToolbarTitle = tvToolbarTitle;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is inflated with no parent, so it gets no layout params derived from a parent and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent contributes layout params only. It is attached afterward when attachToParent is
    // true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Cast rather than looked up, so a root of the wrong type throws ClassCastException before
      // either text view is checked.
      Toolbar toolbar = (Toolbar) rootView;

      id = R.id.tv_toolbar_menu;
      TextView tvToolbarMenu = ViewBindings.findChildViewById(rootView, id);
      if (tvToolbarMenu == null) {
        break missingId;
      }

      // Resolved by tv_toolbar_title, the same id that ActivityReadBinding binds to its titleView
      // field.
      id = R.id.tv_toolbar_title;
      TextView tvToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvToolbarTitle == null) {
        break missingId;
      }

      // Both rootView and toolbar receive the same Toolbar instance.
      return new ToolbarBinding((Toolbar) rootView, toolbar, tvToolbarMenu, tvToolbarTitle);
    }
    // Reached only by a break. It names whichever of the two text view ids failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
