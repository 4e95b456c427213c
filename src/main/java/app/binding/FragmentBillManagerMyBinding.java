/*
 * Binds the personal bill-manager layout. inflate builds the tree and passes the root to bind,
 * which finds the create button, the list and the empty-state layout in that order and stores them
 * with the root. All three are required: the first one missing aborts with an exception carrying
 * its resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teldalio.weyue.R;

/**
 * 我的
 *
 */
public final class FragmentBillManagerMyBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final Button btCreateBill;

  public final RecyclerView rcBillboard;

  /**
   * The layout found by rl_null_bill. It is bound together with the list, so both are always
   * present on any instance.
   */
  public final RelativeLayout rlNullBill;

  private FragmentBillManagerMyBinding(LinearLayout rootView, Button btCreateBill,
      RecyclerView rcBillboard, RelativeLayout rlNullBill) {
    this.rootView = rootView;
    this.btCreateBill = btCreateBill;
    this.rcBillboard = rcBillboard;
    this.rlNullBill = rlNullBill;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The check order is bt_createBill, rc_billboard, rl_null_bill. Example: if both the list and
   * the empty-state layout are absent, the exception names only rc_billboard, since the search
   * stops there.
   */
  public static FragmentBillManagerMyBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.bt_createBill;
      Button btCreateBill = ViewBindings.findChildViewById(rootView, id);
      if (btCreateBill == null) {
        break missingId;
      }

      id = R.id.rc_billboard;
      RecyclerView rcBillboard = ViewBindings.findChildViewById(rootView, id);
      if (rcBillboard == null) {
        break missingId;
      }

      id = R.id.rl_null_bill;
      RelativeLayout rlNullBill = ViewBindings.findChildViewById(rootView, id);
      if (rlNullBill == null) {
        break missingId;
      }

      // The LinearLayout cast happens only after all three lookups pass, so a wrong root type
      // shows up as ClassCastException, not as a missing view.
      return new FragmentBillManagerMyBinding((LinearLayout) rootView, btCreateBill, rcBillboard, rlNullBill);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static FragmentBillManagerMyBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating with attach false and adding manually keeps the returned view the layout's own root,
   * which bind needs in order to cast it to LinearLayout.
   */
  public static FragmentBillManagerMyBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_bill_manager_my, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
