/*
 * Gives typed access to the fifteen required views of the activity_register layout: text inputs,
 * buttons, radio controls, a floating action button and two text views. Both inflate overloads end
 * in bind, which looks up each child in the order of the constructor parameters and builds the
 * binding only once all of them are found. The first id that cannot be resolved ends the process
 * with a NullPointerException naming it, so a returned instance has no null fields. Some field
 * names differ from their ids; bind shows the pairing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.teldalio.weyue.R;

public final class ActivityRegisterBinding implements ViewBinding {
    /**
     * Root of the layout; bind casts it to LinearLayout, so a differently typed root fails with a
     * ClassCastException after all lookups pass.
     */
    private final LinearLayout rootView;

    public final AutoCompleteTextView actvUsername;

    public final Button btnRegisterSubmit;

    public final EditText etAuthcode;

    /**
     * Filled from the view with id et_getauthcode and typed as Button, so that view must be a
     * Button or a subclass.
     */
    public final Button btnGetAuthcode;

    public final EditText etInvitationCode;

    public final EditText etNickName;

    public final EditText etPassword;

    public final EditText etPasswordConfirm;

    public final FloatingActionButton fab;

    public final LinearLayout llInvitationCode;

    /**
     * rbOne, rbTwo and rgOne are filled from the ids rb_1, rb_2 and rg_1.
     */
    public final RadioButton rbOne;

    public final RadioButton rbTwo;

    public final RadioGroup rgOne;

    public final TextView tvGoFeedback;

    public final TextView tvInvitationTips;

    private ActivityRegisterBinding(LinearLayout rootView, AutoCompleteTextView actvUsername,
            Button btnRegisterSubmit, EditText etAuthcode, Button btnGetAuthcode,
            EditText etInvitationCode, EditText etNickName, EditText etPassword,
            EditText etPasswordConfirm, FloatingActionButton fab, LinearLayout llInvitationCode,
            RadioButton rbOne, RadioButton rbTwo, RadioGroup rgOne, TextView tvGoFeedback,
            TextView tvInvitationTips) {
        this.rootView = rootView;
        this.actvUsername = actvUsername;
        this.btnRegisterSubmit = btnRegisterSubmit;
        this.etAuthcode = etAuthcode;
        this.btnGetAuthcode = btnGetAuthcode;
        this.etInvitationCode = etInvitationCode;
        this.etNickName = etNickName;
        this.etPassword = etPassword;
        this.etPasswordConfirm = etPasswordConfirm;
        this.fab = fab;
        this.llInvitationCode = llInvitationCode;
        this.rbOne = rbOne;
        this.rbTwo = rbTwo;
        this.rgOne = rgOne;
        this.tvGoFeedback = tvGoFeedback;
        this.tvInvitationTips = tvInvitationTips;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityRegisterBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The view is inflated with attachToParent false so that inflate returns the layout's root
     * instead of parent; attaching, when asked for, is a separate addView call, which requires a
     * non-null parent.
     */
    public static ActivityRegisterBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_register, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup first stores its id in id, so the error path below reports exactly the step that
     * failed; for example, if et_password is absent, the message names et_password and none of the
     * later ids such as fab are looked up.
     */
    public static ActivityRegisterBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.actv_username;
            AutoCompleteTextView actvUsername = ViewBindings.findChildViewById(rootView, id);
            if (actvUsername == null) {
                break missingId;
            }
            id = R.id.btn_register_submit;
            Button btnRegisterSubmit = ViewBindings.findChildViewById(rootView, id);
            if (btnRegisterSubmit == null) {
                break missingId;
            }
            id = R.id.et_authcode;
            EditText etAuthcode = ViewBindings.findChildViewById(rootView, id);
            if (etAuthcode == null) {
                break missingId;
            }
            // The id here is et_getauthcode even though the field is btnGetAuthcode; renaming
            // either one must keep this pairing.
            id = R.id.et_getauthcode;
            Button btnGetAuthcode = ViewBindings.findChildViewById(rootView, id);
            if (btnGetAuthcode == null) {
                break missingId;
            }
            id = R.id.et_invitation_code;
            EditText etInvitationCode = ViewBindings.findChildViewById(rootView, id);
            if (etInvitationCode == null) {
                break missingId;
            }
            id = R.id.et_nick_name;
            EditText etNickName = ViewBindings.findChildViewById(rootView, id);
            if (etNickName == null) {
                break missingId;
            }
            id = R.id.et_password;
            EditText etPassword = ViewBindings.findChildViewById(rootView, id);
            if (etPassword == null) {
                break missingId;
            }
            id = R.id.et_password_confirm;
            EditText etPasswordConfirm = ViewBindings.findChildViewById(rootView, id);
            if (etPasswordConfirm == null) {
                break missingId;
            }
            id = R.id.fab;
            FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
            if (fab == null) {
                break missingId;
            }
            id = R.id.ll_invitation_code;
            LinearLayout llInvitationCode = ViewBindings.findChildViewById(rootView, id);
            if (llInvitationCode == null) {
                break missingId;
            }
            // The numbered ids rb_1, rb_2 and rg_1 map onto the fields rbOne, rbTwo and rgOne.
            id = R.id.rb_1;
            RadioButton rbOne = ViewBindings.findChildViewById(rootView, id);
            if (rbOne == null) {
                break missingId;
            }
            id = R.id.rb_2;
            RadioButton rbTwo = ViewBindings.findChildViewById(rootView, id);
            if (rbTwo == null) {
                break missingId;
            }
            id = R.id.rg_1;
            RadioGroup rgOne = ViewBindings.findChildViewById(rootView, id);
            if (rgOne == null) {
                break missingId;
            }
            id = R.id.tv_go_feedback;
            TextView tvGoFeedback = ViewBindings.findChildViewById(rootView, id);
            if (tvGoFeedback == null) {
                break missingId;
            }
            id = R.id.tv_invitation_tips;
            TextView tvInvitationTips = ViewBindings.findChildViewById(rootView, id);
            if (tvInvitationTips == null) {
                break missingId;
            }
            // Reached only when all fifteen lookups succeed; the argument order must match the
            // constructor's parameter list exactly, since several neighbouring parameters share a
            // type and a swap would still compile.
            return new ActivityRegisterBinding((LinearLayout) rootView, actvUsername,
                    btnRegisterSubmit, etAuthcode, btnGetAuthcode, etInvitationCode, etNickName,
                    etPassword, etPasswordConfirm, fab, llInvitationCode, rbOne, rbTwo, rgOne,
                    tvGoFeedback, tvInvitationTips);
        }
        // Resolves the failed id to its readable resource name, which is appended to the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
