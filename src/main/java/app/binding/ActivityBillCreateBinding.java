/*
 * Wraps the activity_bill_create layout so callers reach its inputs through typed fields instead
 * of repeated lookups. Both inflate overloads end in bind, and bind can also take a root that was
 * inflated elsewhere. bind resolves six required children by id in a fixed order and builds the
 * instance only after every one is found, so a constructed binding never holds a null view. The
 * first absent id stops the process with an exception that names it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teldalio.weyue.R;

public final class ActivityBillCreateBinding implements ViewBinding {
    /**
     * Root of the inflated layout; bind casts the given view to LinearLayout, so a root of any
     * other type fails there with a ClassCastException.
     */
    private final LinearLayout rootView;

    public final EditText etBillDesc;

    public final EditText etBillName;

    public final FrameLayout flBookBill;

    public final RadioButton rbBillTypeMan;

    public final RadioButton rbBillTypeWoman;

    public final RadioGroup rgBillType;

    private ActivityBillCreateBinding(LinearLayout rootView, EditText etBillDesc, EditText etBillName,
            FrameLayout flBookBill, RadioButton rbBillTypeMan, RadioButton rbBillTypeWoman,
            RadioGroup rgBillType) {
        this.rootView = rootView;
        this.etBillDesc = etBillDesc;
        this.etBillName = etBillName;
        this.flBookBill = flBookBill;
        this.rbBillTypeMan = rbBillTypeMan;
        this.rbBillTypeWoman = rbBillTypeWoman;
        this.rgBillType = rgBillType;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityBillCreateBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The layout is inflated with attachToParent false so the returned view is the layout's own
     * root rather than parent, which bind needs; parent still supplies layout params. When
     * attachToParent is true, parent must be non-null or addView throws.
     */
    public static ActivityBillCreateBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_bill_create, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * id is set before each lookup so that after a break it still holds the id that was not found;
     * for example, if et_bill_desc resolves but et_bill_name does not, the message names
     * et_bill_name and later ids are never checked.
     */
    public static ActivityBillCreateBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.et_bill_desc;
            EditText etBillDesc = ViewBindings.findChildViewById(rootView, id);
            if (etBillDesc == null) {
                break missingId;
            }
            id = R.id.et_bill_name;
            EditText etBillName = ViewBindings.findChildViewById(rootView, id);
            if (etBillName == null) {
                break missingId;
            }
            id = R.id.fl_book_bill;
            FrameLayout flBookBill = ViewBindings.findChildViewById(rootView, id);
            if (flBookBill == null) {
                break missingId;
            }
            id = R.id.rb_bill_type_man;
            RadioButton rbBillTypeMan = ViewBindings.findChildViewById(rootView, id);
            if (rbBillTypeMan == null) {
                break missingId;
            }
            id = R.id.rb_bill_type_woman;
            RadioButton rbBillTypeWoman = ViewBindings.findChildViewById(rootView, id);
            if (rbBillTypeWoman == null) {
                break missingId;
            }
            id = R.id.rg_bill_type;
            RadioGroup rgBillType = ViewBindings.findChildViewById(rootView, id);
            if (rgBillType == null) {
                break missingId;
            }
            return new ActivityBillCreateBinding((LinearLayout) rootView, etBillDesc, etBillName,
                    flBookBill, rbBillTypeMan, rbBillTypeWoman, rgBillType);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
