/*
 * Inflates the fragment_book_bill layout and holds direct references to its root LinearLayout, two
 * child LinearLayouts, a RecyclerView and a SmartRefreshLayout. Both inflate overloads end in
 * bind. bind looks up each child by id in a fixed order and builds the binding only when every
 * lookup succeeds. Otherwise it throws an exception that names the first id it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalio.weyue.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BookBillBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llBillMan;

  @NonNull
  public final LinearLayout llBillWoman;

  @NonNull
  public final RecyclerView rcBookBill;

  @NonNull
  public final SmartRefreshLayout refresh;

  /**
   * Private, so instances come only from bind, after it has checked each child view for null.
   */
  private BookBillBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llBillMan,
      @NonNull LinearLayout llBillWoman, @NonNull RecyclerView rcBookBill,
      @NonNull SmartRefreshLayout refresh) {
    this.rootView = rootView;
    this.llBillMan = llBillMan;
    this.llBillWoman = llBillWoman;
    this.rcBookBill = rcBookBill;
    this.refresh = refresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookBillBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookBillBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attach to false lets the root take LayoutParams from parent
    // without being added to it. addView then attaches it only when the caller asked, and bind
    // runs in both cases.
    View root = inflater.inflate(R.layout.fragment_book_bill, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookBillBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // A break leaves this block with id still holding the id that failed. For example, if
    // ll_bill_woman is absent, the rc_book_bill and refresh lookups never run and the error names
    // ll_bill_woman.
    missingId: {
      id = R.id.ll_bill_man;
      LinearLayout llBillMan = ViewBindings.findChildViewById(rootView, id);
      if (llBillMan == null) {
        break missingId;
      }

      id = R.id.ll_bill_woman;
      LinearLayout llBillWoman = ViewBindings.findChildViewById(rootView, id);
      if (llBillWoman == null) {
        break missingId;
      }

      id = R.id.rc_book_bill;
      RecyclerView rcBookBill = ViewBindings.findChildViewById(rootView, id);
      if (rcBookBill == null) {
        break missingId;
      }

      id = R.id.refresh;
      SmartRefreshLayout refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      return new BookBillBinding((LinearLayout) rootView, llBillMan, llBillWoman, rcBookBill,
          refresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
