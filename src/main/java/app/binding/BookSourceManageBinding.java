/*
 * Binds the fragment_book_source_manage layout, whose root is a ConstraintLayout rather than a
 * LinearLayout. Its ten children are five Buttons, a CardView, a RecyclerView, a
 * SmartRefreshLayout, a Spinner and an EditText. Only the three-argument inflate exists; it
 * inflates the layout and hands the root to bind. bind resolves the ten IDs one after another,
 * breaks out on the first null, and reports that ID in a NullPointerException. A returned instance
 * therefore always has all ten fields set.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalio.weyue.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for the fragment_book_source_manage layout.
 */
public final class BookSourceManageBinding implements ViewBinding {
  /**
   * getRoot returns this as a ConstraintLayout. bind casts the given root to that type, so the
   * layout's top element must be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnSourceResultDeleteFail;

  @NonNull
  public final Button btnSourceResultUpload;

  @NonNull
  public final Button btnSourceTest;

  /**
   * Filled from the view with ID R.id.btn_source_test_wating. The field name and the ID spelling
   * differ, so searches by one name will not find the other.
   */
  @NonNull
  public final Button btnSourceTestWaiting;

  @NonNull
  public final Button btnUploadToServer;

  @NonNull
  public final CardView cardFunctionArea;

  @NonNull
  public final RecyclerView rcBookSourceManage;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final Spinner spinnerFilterStatus;

  /**
   * Although named like a TextView, this field is typed and cast as EditText. The view under
   * tv_book_name must be an EditText or a subclass.
   */
  @NonNull
  public final EditText tvBookName;

  /**
   * Five consecutive parameters are Buttons. Callers must pass them in exactly this order, since a
   * swap would compile and bind the wrong view to a field.
   */
  private BookSourceManageBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnSourceResultDeleteFail, @NonNull Button btnSourceResultUpload,
      @NonNull Button btnSourceTest, @NonNull Button btnSourceTestWaiting,
      @NonNull Button btnUploadToServer, @NonNull CardView cardFunctionArea,
      @NonNull RecyclerView rcBookSourceManage, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull Spinner spinnerFilterStatus, @NonNull EditText tvBookName) {
    this.rootView = rootView;
    this.btnSourceResultDeleteFail = btnSourceResultDeleteFail;
    this.btnSourceResultUpload = btnSourceResultUpload;
    this.btnSourceTest = btnSourceTest;
    this.btnSourceTestWaiting = btnSourceTestWaiting;
    this.btnUploadToServer = btnUploadToServer;
    this.cardFunctionArea = cardFunctionArea;
    this.rcBookSourceManage = rcBookSourceManage;
    this.refreshLayout = refreshLayout;
    this.spinnerFilterStatus = spinnerFilterStatus;
    this.tvBookName = tvBookName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookSourceManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching is done separately by addView when
    // attachToParent is true, and that case requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_book_source_manage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookSourceManageBinding bind(@NonNull View rootView) {
    int id;
    // missingId marks the block that any failed lookup leaves. id always holds the ID of the
    // lookup just attempted, which is what the code after the block reports.
    missingId: {
      id = R.id.btn_source_result_delete_fail;
      Button btnSourceResultDeleteFail = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnSourceResultDeleteFail == null) {
        break missingId;
      }

      id = R.id.btn_source_result_upload;
      Button btnSourceResultUpload = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnSourceResultUpload == null) {
        break missingId;
      }

      id = R.id.btn_source_test;
      Button btnSourceTest = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnSourceTest == null) {
        break missingId;
      }

      // The ID looked up here is btn_source_test_wating, even though the local variable and field
      // are named btnSourceTestWaiting.
      id = R.id.btn_source_test_wating;
      Button btnSourceTestWaiting = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnSourceTestWaiting == null) {
        break missingId;
      }

      id = R.id.btn_upload_to_server;
      Button btnUploadToServer = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnUploadToServer == null) {
        break missingId;
      }

      id = R.id.card_function_area;
      CardView cardFunctionArea = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cardFunctionArea == null) {
        break missingId;
      }

      id = R.id.rc_book_source_manage;
      RecyclerView rcBookSourceManage = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rcBookSourceManage == null) {
        break missingId;
      }

      // R.id.refresh is also the ID used by the record and shelf bindings. Each binding searches
      // only under its own root, so sharing the ID does not mix up views.
      id = R.id.refresh;
      SmartRefreshLayout refreshLayout =
          (SmartRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.spinner_filter_status;
      Spinner spinnerFilterStatus = (Spinner) ViewBindings.findChildViewById(rootView, id);
      if (spinnerFilterStatus == null) {
        break missingId;
      }

      id = R.id.tv_book_name;
      EditText tvBookName = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (tvBookName == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded. The root is cast to ConstraintLayout here.
      return new BookSourceManageBinding((ConstraintLayout) rootView, btnSourceResultDeleteFail,
          btnSourceResultUpload, btnSourceTest, btnSourceTestWaiting, btnUploadToServer,
          cardFunctionArea, rcBookSourceManage, refreshLayout, spinnerFilterStatus, tvBookName);
    }
    // If only tv_book_name is missing, the nine earlier checks pass, and this resolves
    // R.id.tv_book_name to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
