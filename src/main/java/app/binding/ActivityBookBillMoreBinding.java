/*
 * Binds the activity_book_bill_more layout, exposing the fl_book_bill_more FrameLayout and the
 * included title_up section as a nested ToolbarBinding. Both inflate overloads hand the inflated
 * root to bind, which looks up the two children in order and throws a NullPointerException naming
 * the first one it cannot find.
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

public final class ActivityBookBillMoreBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final FrameLayout flBookBillMore;

    public final ToolbarBinding titleUp;

    private ActivityBookBillMoreBinding(LinearLayout rootView, FrameLayout flBookBillMore,
            ToolbarBinding titleUp) {
        this.rootView = rootView;
        this.flBookBillMore = flBookBillMore;
        this.titleUp = titleUp;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityBookBillMoreBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityBookBillMoreBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // false keeps the returned view as the layout's root; with attachToParent true, parent has
        // to be non-null for addView to succeed.
        View root = inflater.inflate(R.layout.activity_book_bill_more, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The labelled block lets any failed lookup jump straight to the shared error path below, with
     * id still holding the id that was not found.
     */
    public static ActivityBookBillMoreBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.fl_book_bill_more;
            FrameLayout flBookBillMore = ViewBindings.findChildViewById(rootView, id);
            if (flBookBillMore == null) {
                break missingId;
            }
            id = R.id.title_up;
            View titleUp = ViewBindings.findChildViewById(rootView, id);
            if (titleUp == null) {
                break missingId;
            }
            // The included layout's root is wrapped in its own binding, and that binding, not the
            // raw view, is stored in titleUp.
            ToolbarBinding binding_titleUp = ToolbarBinding.bind(titleUp);
            return new ActivityBookBillMoreBinding((LinearLayout) rootView, flBookBillMore,
                    binding_titleUp);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
