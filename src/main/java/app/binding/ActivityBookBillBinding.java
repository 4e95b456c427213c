/*
 * Binds the activity_book_bill layout, which has just two required children: the fl_bookbills
 * FrameLayout and the included title_up section. bind checks them in that order, wraps title_up in
 * a ToolbarBinding, and returns the binding only when both exist; otherwise it throws with the
 * missing id's name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teldalio.weyue.R;

public final class ActivityBookBillBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final FrameLayout flBookbills;

    public final ToolbarBinding titleUp;

    private ActivityBookBillBinding(LinearLayout rootView, FrameLayout flBookbills,
            ToolbarBinding titleUp) {
        this.rootView = rootView;
        this.flBookbills = flBookbills;
        this.titleUp = titleUp;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityBookBillBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityBookBillBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating without attaching makes inflate return the layout's root rather than parent,
        // which is what bind must receive.
        View root = inflater.inflate(R.layout.activity_book_bill, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * If fl_bookbills is absent, binding fails on it before title_up is even looked up, so the
     * message always names the first missing child in this order.
     */
    public static ActivityBookBillBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.fl_bookbills;
            FrameLayout flBookbills = ViewBindings.findChildViewById(rootView, id);
            if (flBookbills == null) {
                break missingId;
            }
            id = R.id.title_up;
            View titleUp = ViewBindings.findChildViewById(rootView, id);
            if (titleUp == null) {
                break missingId;
            }
            ToolbarBinding binding_titleUp = ToolbarBinding.bind(titleUp);
            return new ActivityBookBillBinding((LinearLayout) rootView, flBookbills,
                    binding_titleUp);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
