/*
 * Binds the activity_select_bill layout, whose root is a RelativeLayout, exposing the included
 * ly_toolbar section as a ToolbarBinding plus a RecyclerView and a TextView. Both inflate
 * overloads end in bind, which resolves the three children in order and returns a binding only
 * once all are found, throwing a NullPointerException with the missing id's name otherwise.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teldalio.weyue.R;

public final class ActivitySelectBillBinding implements ViewBinding {
    /**
     * Unlike the LinearLayout-rooted bindings in this package, this root is typed RelativeLayout,
     * and getRoot returns that type.
     */
    private final RelativeLayout rootView;

    public final ToolbarBinding lyToolbar;

    public final RecyclerView rvSelectBill;

    public final TextView tvSelectBill;

    private ActivitySelectBillBinding(RelativeLayout rootView, ToolbarBinding lyToolbar,
            RecyclerView rvSelectBill, TextView tvSelectBill) {
        this.rootView = rootView;
        this.lyToolbar = lyToolbar;
        this.rvSelectBill = rvSelectBill;
        this.tvSelectBill = tvSelectBill;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static ActivitySelectBillBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivitySelectBillBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating with false returns the layout's own root for bind; when attachToParent is true
        // the caller must supply a non-null parent.
        View root = inflater.inflate(R.layout.activity_select_bill, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivitySelectBillBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.ly_toolbar;
            View lyToolbar = ViewBindings.findChildViewById(rootView, id);
            if (lyToolbar == null) {
                break missingId;
            }
            // The toolbar binding is created as soon as its root is found, before rv_selectBill is
            // checked, so it is simply dropped if a later lookup fails.
            ToolbarBinding binding_lyToolbar = ToolbarBinding.bind(lyToolbar);
            id = R.id.rv_selectBill;
            RecyclerView rvSelectBill = ViewBindings.findChildViewById(rootView, id);
            if (rvSelectBill == null) {
                break missingId;
            }
            id = R.id.tv_select_bill;
            TextView tvSelectBill = ViewBindings.findChildViewById(rootView, id);
            if (tvSelectBill == null) {
                break missingId;
            }
            // The cast fails with a ClassCastException if the layout root is not a RelativeLayout.
            return new ActivitySelectBillBinding((RelativeLayout) rootView, binding_lyToolbar,
                    rvSelectBill, tvSelectBill);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
