/*
 * Binds the activity_book_search layout to typed fields for its fifteen children: buttons, a text
 * input, two image views, layouts, two RecyclerViews, a ColorView and four TextViews. inflate
 * turns the layout resource into a view tree and delegates to bind. bind resolves each child by ID
 * in a fixed order and builds the instance only when every lookup succeeds. A caller that already
 * holds the inflated root can call bind directly. The root itself must be a LinearLayout, because
 * bind casts it to that type.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalio.weyue.R;
import com.teldalio.weyue.widget.theme.ColorView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for the activity_book_search layout.
 */
public final class BookSearchBinding implements ViewBinding {
  /**
   * The top-level view of the layout, returned by getRoot. bind casts whatever view it receives to
   * LinearLayout, so a root of any other type raises ClassCastException before any field is set.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btAllSearch;

  @NonNull
  public final Button btSearchName;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final LinearLayout llAllSearch;

  @NonNull
  public final LinearLayout llSearchNonResult;

  @NonNull
  public final RelativeLayout rlSearch;

  @NonNull
  public final RecyclerView rvSearch;

  @NonNull
  public final RecyclerView rvSearchRecord;

  @NonNull
  public final ColorView statusBar;

  @NonNull
  public final TextView tvClearRecord;

  @NonNull
  public final TextView tvSearch;

  @NonNull
  public final TextView tvSearchRecord;

  @NonNull
  public final TextView tvSearchStatus;

  /**
   * Private, so instances only come from bind, and bind reaches this call only after every
   * argument was found in the view tree.
   */
  private BookSearchBinding(@NonNull LinearLayout rootView, @NonNull Button btAllSearch,
      @NonNull Button btSearchName, @NonNull EditText etSearch, @NonNull ImageView ivBack,
      @NonNull ImageView ivClear, @NonNull LinearLayout llAllSearch,
      @NonNull LinearLayout llSearchNonResult, @NonNull RelativeLayout rlSearch,
      @NonNull RecyclerView rvSearch, @NonNull RecyclerView rvSearchRecord,
      @NonNull ColorView statusBar, @NonNull TextView tvClearRecord, @NonNull TextView tvSearch,
      @NonNull TextView tvSearchRecord, @NonNull TextView tvSearchStatus) {
    this.rootView = rootView;
    this.btAllSearch = btAllSearch;
    this.btSearchName = btSearchName;
    this.etSearch = etSearch;
    this.ivBack = ivBack;
    this.ivClear = ivClear;
    this.llAllSearch = llAllSearch;
    this.llSearchNonResult = llSearchNonResult;
    this.rlSearch = rlSearch;
    this.rvSearch = rvSearch;
    this.rvSearchRecord = rvSearchRecord;
    this.statusBar = statusBar;
    this.tvClearRecord = tvClearRecord;
    this.tvSearch = tvSearch;
    this.tvSearchRecord = tvSearchRecord;
    this.tvSearchStatus = tvSearchStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent. The root gets no layout params from a container and is attached
    // nowhere, so the caller must place it in a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, while the parent still lets the inflater create matching
    // layout params. Attaching happens afterwards through addView, so a null parent combined with
    // attachToParent true ends in NullPointerException.
    View root = inflater.inflate(R.layout.activity_book_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookSearchBinding bind(@NonNull View rootView) {
    int id;
    // missingId labels the block that a failed lookup breaks out of, skipping the constructor
    // call. ViewBindings.findChildViewById searches the descendants of rootView, not rootView
    // itself. It returns null when no descendant has the ID.
    missingId: {
      id = R.id.bt_all_search;
      Button btAllSearch = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btAllSearch == null) {
        break missingId;
      }

      id = R.id.bt_search_name;
      Button btSearchName = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btSearchName == null) {
        break missingId;
      }

      id = R.id.et_search;
      EditText etSearch = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      ImageView ivClear = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.ll_all_search;
      LinearLayout llAllSearch = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llAllSearch == null) {
        break missingId;
      }

      id = R.id.ll_search_non_result;
      LinearLayout llSearchNonResult = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llSearchNonResult == null) {
        break missingId;
      }

      id = R.id.rl_search;
      RelativeLayout rlSearch = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rlSearch == null) {
        break missingId;
      }

      id = R.id.rv_search;
      RecyclerView rvSearch = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvSearch == null) {
        break missingId;
      }

      id = R.id.rv_search_record;
      RecyclerView rvSearchRecord = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvSearchRecord == null) {
        break missingId;
      }

      // The result is cast to ColorView. A view of another type under status_bar raises
      // ClassCastException rather than taking the missing-ID path.
      id = R.id.status_bar;
      ColorView statusBar = (ColorView) ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.tv_clear_record;
      TextView tvClearRecord = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvClearRecord == null) {
        break missingId;
      }

      id = R.id.tv_search;
      TextView tvSearch = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      id = R.id.tv_search_record;
      TextView tvSearchRecord = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSearchRecord == null) {
        break missingId;
      }

      id = R.id.tv_search_status;
      TextView tvSearchStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSearchStatus == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded. The argument order must match the
      // constructor exactly: several arguments share a type, such as the two Buttons, the two
      // RecyclerViews and the four TextViews, and a swap among them would still compile.
      return new BookSearchBinding((LinearLayout) rootView, btAllSearch, btSearchName, etSearch,
          ivBack, ivClear, llAllSearch, llSearchNonResult, rlSearch, rvSearch, rvSearchRecord,
          statusBar, tvClearRecord, tvSearch, tvSearchRecord, tvSearchStatus);
    }
    // getResourceName turns the numeric ID left in id into a readable resource name for the
    // message. If only tv_search_status is absent, every earlier check passes and that is the name
    // reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
