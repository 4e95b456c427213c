/*
 * Gives typed access to the views of the activity_bill_detail layout, including the included
 * title_up section wrapped as a ToolbarBinding. Both inflate overloads funnel into bind, which
 * looks up seven children in declaration order and constructs the binding only after every one is
 * found. The first absent id aborts binding with a NullPointerException naming it, so the fields
 * of a returned instance are never null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teldalio.weyue.R;

public final class ActivityBillDetailBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final ImageView ivBillIcon;

    public final RecyclerView rcBillboard;

    public final RelativeLayout rlBortal;

    /**
     * Held as a binding of the included layout rather than a raw View, so callers reach the
     * toolbar's own children through it.
     */
    public final ToolbarBinding titleUp;

    public final TextView tvBillCollect;

    public final TextView tvBillName;

    public final TextView tvBillUserName;

    private ActivityBillDetailBinding(LinearLayout rootView, ImageView ivBillIcon,
            RecyclerView rcBillboard, RelativeLayout rlBortal, ToolbarBinding titleUp,
            TextView tvBillCollect, TextView tvBillName, TextView tvBillUserName) {
        this.rootView = rootView;
        this.ivBillIcon = ivBillIcon;
        this.rcBillboard = rcBillboard;
        this.rlBortal = rlBortal;
        this.titleUp = titleUp;
        this.tvBillCollect = tvBillCollect;
        this.tvBillName = tvBillName;
        this.tvBillUserName = tvBillUserName;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityBillDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing parent with false lets the inflater use the parent's layout params while still
     * returning the inflated root itself; the attach, if requested, is done afterwards by addView.
     */
    public static ActivityBillDetailBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_bill_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityBillDetailBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.iv_bill_icon;
            ImageView ivBillIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivBillIcon == null) {
                break missingId;
            }
            id = R.id.rc_billboard;
            RecyclerView rcBillboard = ViewBindings.findChildViewById(rootView, id);
            if (rcBillboard == null) {
                break missingId;
            }
            id = R.id.rl_bortal;
            RelativeLayout rlBortal = ViewBindings.findChildViewById(rootView, id);
            if (rlBortal == null) {
                break missingId;
            }
            id = R.id.title_up;
            // Fetched as a plain View because only its role as the root of the included layout
            // matters here; its children are resolved by ToolbarBinding.bind, not by this method.
            View titleUp = ViewBindings.findChildViewById(rootView, id);
            if (titleUp == null) {
                break missingId;
            }
            // The nested binding is built as soon as its root is found, before tv_bill_collect is
            // checked, so it is created and then discarded if a later lookup fails.
            ToolbarBinding binding_titleUp = ToolbarBinding.bind(titleUp);
            id = R.id.tv_bill_collect;
            TextView tvBillCollect = ViewBindings.findChildViewById(rootView, id);
            if (tvBillCollect == null) {
                break missingId;
            }
            id = R.id.tv_bill_name;
            TextView tvBillName = ViewBindings.findChildViewById(rootView, id);
            if (tvBillName == null) {
                break missingId;
            }
            id = R.id.tv_bill_userName;
            TextView tvBillUserName = ViewBindings.findChildViewById(rootView, id);
            if (tvBillUserName == null) {
                break missingId;
            }
            return new ActivityBillDetailBinding((LinearLayout) rootView, ivBillIcon, rcBillboard,
                    rlBortal, binding_titleUp, tvBillCollect, tvBillName, tvBillUserName);
        }
        // getResourceName turns the numeric id left over from the failed step into its readable
        // resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
