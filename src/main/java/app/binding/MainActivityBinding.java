/*
 * Binds the activity_main layout, whose root is a ResideLayout, to typed fields for its top and
 * bottom menu sections, avatar, description, setting and theme labels, the content FrameLayout and
 * the menu RecyclerView. The two included layouts, title_up and title_bottum, are found as plain
 * views and wrapped in nested ToolbarBinding and TitleBottomBinding objects, so their inner views
 * are reached through those fields. inflate feeds the inflated root to bind. bind resolves every
 * id in order and either builds the instance or throws, naming the first id that is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teldalio.weyue.R;
import com.teldalio.weyue.widget.MarqueTextView;
import com.teldalio.weyue.widget.ResideLayout;
import com.teldalio.weyue.widget.theme.ColorRelativeLayout;

public final class MainActivityBinding implements ViewBinding {
  @NonNull
  private final ResideLayout rootView;

  @NonNull
  public final LinearLayout bottomMenu;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ColorRelativeLayout menu;

  @NonNull
  public final ResideLayout drawerLayout;

  @NonNull
  public final RecyclerView rvMenu;

  @NonNull
  public final TitleBottomBinding titleBottumBinding;

  @NonNull
  public final ToolbarBinding titleUpBinding;

  @NonNull
  public final LinearLayout topMenu;

  @NonNull
  public final MarqueTextView tvDesc;

  @NonNull
  public final TextView tvSetting;

  @NonNull
  public final TextView tvTheme;

  private MainActivityBinding(@NonNull ResideLayout rootView, @NonNull LinearLayout bottomMenu,
      @NonNull FrameLayout container, @NonNull ImageView ivAvatar,
      @NonNull ColorRelativeLayout menu, @NonNull ResideLayout drawerLayout,
      @NonNull RecyclerView rvMenu, @NonNull TitleBottomBinding titleBottumBinding,
      @NonNull ToolbarBinding titleUpBinding, @NonNull LinearLayout topMenu,
      @NonNull MarqueTextView tvDesc, @NonNull TextView tvSetting, @NonNull TextView tvTheme) {
    this.rootView = rootView;
    this.bottomMenu = bottomMenu;
    this.container = container;
    this.ivAvatar = ivAvatar;
    this.menu = menu;
    this.drawerLayout = drawerLayout;
    this.rvMenu = rvMenu;
    this.titleBottumBinding = titleBottumBinding;
    this.titleUpBinding = titleUpBinding;
    this.topMenu = topMenu;
    this.tvDesc = tvDesc;
    this.tvSetting = tvSetting;
    this.tvTheme = tvTheme;
  }

  @Override
  @NonNull
  public ResideLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, root-level attributes that need a parent are not applied, and the root comes
    // back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching sizes the root's layout params for that parent.
    // addView below then attaches it only on request, and it needs a non-null parent when the flag
    // is true.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the exception below can name the missing view.
    int id;
    missingId: {
      id = R.id.bottom_menu;
      LinearLayout bottomMenu = ViewBindings.findChildViewById(rootView, id);
      if (bottomMenu == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.menu;
      ColorRelativeLayout menu = ViewBindings.findChildViewById(rootView, id);
      if (menu == null) {
        break missingId;
      }

      // Not looked up: the root itself is cast to ResideLayout. This step can never trigger the
      // missing-view exception, but a root of another type fails here with ClassCastException
      // before the later lookups run.
      ResideLayout drawerLayout = (ResideLayout) rootView;

      id = R.id.rv_menu;
      RecyclerView rvMenu = ViewBindings.findChildViewById(rootView, id);
      if (rvMenu == null) {
        break missingId;
      }

      id = R.id.title_bottum;
      // The included layout is fetched as a plain View and is wrapped by the nested bind on the
      // next line only after this null check passes, so that bind is never handed null.
      View titleBottumBinding = ViewBindings.findChildViewById(rootView, id);
      if (titleBottumBinding == null) {
        break missingId;
      }
      TitleBottomBinding binding_titleBottumBinding = TitleBottomBinding.bind(titleBottumBinding);

      id = R.id.title_up;
      View titleUpBinding = ViewBindings.findChildViewById(rootView, id);
      if (titleUpBinding == null) {
        break missingId;
      }
      ToolbarBinding binding_titleUpBinding = ToolbarBinding.bind(titleUpBinding);

      id = R.id.top_menu;
      LinearLayout topMenu = ViewBindings.findChildViewById(rootView, id);
      if (topMenu == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      MarqueTextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_setting;
      TextView tvSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvSetting == null) {
        break missingId;
      }

      id = R.id.tv_theme;
      TextView tvTheme = ViewBindings.findChildViewById(rootView, id);
      if (tvTheme == null) {
        break missingId;
      }

      // drawerLayout is passed twice, once as the root and once as the public drawerLayout field,
      // so getRoot() and drawerLayout return the same instance.
      return new MainActivityBinding(drawerLayout, bottomMenu, container, ivAvatar, menu,
          drawerLayout, rvMenu, binding_titleBottumBinding, binding_titleUpBinding, topMenu, tvDesc,
          tvSetting, tvTheme);
    }
    // When the break fires, id still holds the failing lookup's id. For example, a missing
    // tv_theme after every earlier view was found gives a message ending in id/tv_theme.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
