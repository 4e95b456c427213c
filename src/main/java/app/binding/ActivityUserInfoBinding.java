/*
 * Ties the user-info layout to typed fields. inflate creates the view tree from the layout and
 * passes its root to bind. bind looks up 20 views by ID in a fixed sequence and, only when all are
 * found, hands them to the private constructor. A binding object therefore never exists with one
 * of its looked-up views missing; the first absent ID aborts with an exception naming it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.teldalio.weyue.R;
import com.teldalio.weyue.widget.MarqueTextView;
import com.zhy.view.flowlayout.TagFlowLayout;

/**
 * 用户信息界面
 *
 */
public final class ActivityUserInfoBinding implements ViewBinding {
  /**
   * The outer RelativeLayout passed to bind. clRoot is a separate CoordinatorLayout found by ID
   * below it, not this root.
   */
  private final RelativeLayout rootView;

  public final AppBarLayout appBar;

  public final Button btnConfirm;

  public final CoordinatorLayout clRoot;

  public final CardView cvLike;

  public final EditText etBrief;

  public final EditText etNickname;

  public final FloatingActionButton fabEditPassword;

  public final FloatingActionButton fabEditUserinfo;

  public final FloatingActionsMenu fabMenu;

  public final TagFlowLayout flBookName;

  public final TagFlowLayout flBookType;

  public final ImageView ivAvatar;

  public final LinearLayout llTip;

  public final Toolbar toolbar;

  public final CollapsingToolbarLayout toolbarLayout;

  public final TextView tvBookTags;

  public final TextView tvBooks;

  public final TextView tvBrief;

  public final MarqueTextView tvName;

  public final TextView tvNickname;

  /**
   * Private, so bind is the only way in. Each view argument has already passed a null check there;
   * the constructor itself checks nothing and simply stores the references.
   */
  private ActivityUserInfoBinding(RelativeLayout rootView, AppBarLayout appBar, Button btnConfirm,
      CoordinatorLayout clRoot, CardView cvLike, EditText etBrief, EditText etNickname,
      FloatingActionButton fabEditPassword, FloatingActionButton fabEditUserinfo,
      FloatingActionsMenu fabMenu, TagFlowLayout flBookName, TagFlowLayout flBookType,
      ImageView ivAvatar, LinearLayout llTip, Toolbar toolbar, CollapsingToolbarLayout toolbarLayout,
      TextView tvBookTags, TextView tvBooks, TextView tvBrief, MarqueTextView tvName,
      TextView tvNickname) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.btnConfirm = btnConfirm;
    this.clRoot = clRoot;
    this.cvLike = cvLike;
    this.etBrief = etBrief;
    this.etNickname = etNickname;
    this.fabEditPassword = fabEditPassword;
    this.fabEditUserinfo = fabEditUserinfo;
    this.fabMenu = fabMenu;
    this.flBookName = flBookName;
    this.flBookType = flBookType;
    this.ivAvatar = ivAvatar;
    this.llTip = llTip;
    this.toolbar = toolbar;
    this.toolbarLayout = toolbarLayout;
    this.tvBookTags = tvBookTags;
    this.tvBooks = tvBooks;
    this.tvBrief = tvBrief;
    this.tvName = tvName;
    this.tvNickname = tvNickname;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * ViewBindings.findChildViewById searches the root's children and their subtrees, not the root
   * view itself, so each ID must sit on a descendant. Example: if the layout lacked tv_brief, the
   * lookups before it succeed, tv_brief returns null, the block is left with id still set to
   * R.id.tv_brief, and the exception text names that resource.
   */
  public static ActivityUserInfoBinding bind(View rootView) {
    int id;
    // Every lookup that returns null does the same thing: it breaks out of the block. Code placed
    // after the block therefore runs only on failure, and id tells which lookup failed.
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.cl_root;
      CoordinatorLayout clRoot = ViewBindings.findChildViewById(rootView, id);
      if (clRoot == null) {
        break missingId;
      }

      id = R.id.cv_like;
      CardView cvLike = ViewBindings.findChildViewById(rootView, id);
      if (cvLike == null) {
        break missingId;
      }

      id = R.id.et_brief;
      EditText etBrief = ViewBindings.findChildViewById(rootView, id);
      if (etBrief == null) {
        break missingId;
      }

      id = R.id.et_nickname;
      EditText etNickname = ViewBindings.findChildViewById(rootView, id);
      if (etNickname == null) {
        break missingId;
      }

      id = R.id.fab_edit_password;
      FloatingActionButton fabEditPassword = ViewBindings.findChildViewById(rootView, id);
      if (fabEditPassword == null) {
        break missingId;
      }

      id = R.id.fab_edit_userinfo;
      FloatingActionButton fabEditUserinfo = ViewBindings.findChildViewById(rootView, id);
      if (fabEditUserinfo == null) {
        break missingId;
      }

      id = R.id.fab_menu;
      FloatingActionsMenu fabMenu = ViewBindings.findChildViewById(rootView, id);
      if (fabMenu == null) {
        break missingId;
      }

      id = R.id.fl_book_name;
      TagFlowLayout flBookName = ViewBindings.findChildViewById(rootView, id);
      if (flBookName == null) {
        break missingId;
      }

      id = R.id.fl_book_type;
      TagFlowLayout flBookType = ViewBindings.findChildViewById(rootView, id);
      if (flBookType == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ll_tip;
      LinearLayout llTip = ViewBindings.findChildViewById(rootView, id);
      if (llTip == null) {
        break missingId;
      }

      // toolbar and toolbar_layout are checked one after the other. If both are absent, only
      // toolbar is reported.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      CollapsingToolbarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.tv_book_tags;
      TextView tvBookTags = ViewBindings.findChildViewById(rootView, id);
      if (tvBookTags == null) {
        break missingId;
      }

      id = R.id.tv_books;
      TextView tvBooks = ViewBindings.findChildViewById(rootView, id);
      if (tvBooks == null) {
        break missingId;
      }

      id = R.id.tv_brief;
      TextView tvBrief = ViewBindings.findChildViewById(rootView, id);
      if (tvBrief == null) {
        break missingId;
      }

      id = R.id.tv_name;
      MarqueTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_nickname;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      // Reached only when all 20 lookups returned non-null. The root is cast to RelativeLayout
      // here, so a root of another type throws ClassCastException rather than the missing-view
      // NullPointerException.
      return new ActivityUserInfoBinding((RelativeLayout) rootView, appBar, btnConfirm, clRoot, cvLike, etBrief, etNickname, fabEditPassword, fabEditUserinfo, fabMenu, flBookName, flBookType, ivAvatar, llTip, toolbar, toolbarLayout, tvBookTags, tvBooks, tvBrief, tvName, tvNickname);
    }
    // getResourceName gives the full package:type/entry form of the ID. It throws
    // Resources.NotFoundException if the ID cannot be resolved in these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ActivityUserInfoBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated with attach false even when parent is given, so parent only shapes the
   * layout parameters. It is attached manually before bind, and bind sees the same root either
   * way.
   */
  public static ActivityUserInfoBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_user_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
