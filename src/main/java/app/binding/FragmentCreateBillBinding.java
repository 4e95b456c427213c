/*
 * Binds fragment_create_bill, a RelativeLayout root with one required RecyclerView,
 * rv_create_bill. inflate builds the tree and calls bind, which returns a binding holding both
 * views or throws a NullPointerException naming rv_create_bill when the layout lacks it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalio.weyue.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentCreateBillBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView rvCreateBill;

  private FragmentCreateBillBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView rvCreateBill) {
    this.rootView = rootView;
    this.rvCreateBill = rvCreateBill;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreateBillBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false means the returned view is always the layout root, which bind
    // expects; attaching, if asked, happens in the next step.
    View root = inflater.inflate(R.layout.fragment_create_bill, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreateBillBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rv_create_bill;
      RecyclerView rvCreateBill = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvCreateBill == null) {
        break missingId;
      }

      // A root other than RelativeLayout fails this cast with a ClassCastException.
      return new FragmentCreateBillBinding((RelativeLayout) rootView, rvCreateBill);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
