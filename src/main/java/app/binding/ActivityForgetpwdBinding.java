/*
 * Gives typed access to the thirteen required views of the activity_forgetpwd layout, held in
 * public final fields beside a private LinearLayout root. inflate builds the view tree and passes
 * its root to bind, which finds each child by id in a fixed order and hands them all to the
 * private constructor. If any lookup fails, bind stops at that view and throws a
 * NullPointerException naming its id, so no instance is ever built with a null field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.teldalio.weyue.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityForgetpwdBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; it is the very view bind received, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is final and set once in the constructor from a lookup that succeeded, so
   * code holding a binding can use any of them without a null check.
   */
  @NonNull
  public final AutoCompleteTextView actvUsername;

  @NonNull
  public final Button btGetCode;

  @NonNull
  public final Button btLastStep;

  @NonNull
  public final Button btNextStep;

  @NonNull
  public final Button btnForgetSubmit;

  @NonNull
  public final EditText etAuthCode;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etPassword2;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final RelativeLayout rlFab;

  @NonNull
  public final TextInputLayout tlAuthCode;

  @NonNull
  public final TextInputLayout tlPassword;

  @NonNull
  public final TextInputLayout tlPassword2;

  /**
   * Private so instances come only from bind, directly or through inflate, which checks every
   * argument before calling it.
   */
  private ActivityForgetpwdBinding(@NonNull LinearLayout rootView,
      @NonNull AutoCompleteTextView actvUsername, @NonNull Button btGetCode,
      @NonNull Button btLastStep, @NonNull Button btNextStep, @NonNull Button btnForgetSubmit,
      @NonNull EditText etAuthCode, @NonNull EditText etPassword, @NonNull EditText etPassword2,
      @NonNull FloatingActionButton fab, @NonNull RelativeLayout rlFab,
      @NonNull TextInputLayout tlAuthCode, @NonNull TextInputLayout tlPassword,
      @NonNull TextInputLayout tlPassword2) {
    this.rootView = rootView;
    this.actvUsername = actvUsername;
    this.btGetCode = btGetCode;
    this.btLastStep = btLastStep;
    this.btNextStep = btNextStep;
    this.btnForgetSubmit = btnForgetSubmit;
    this.etAuthCode = etAuthCode;
    this.etPassword = etPassword;
    this.etPassword2 = etPassword2;
    this.fab = fab;
    this.rlFab = rlFab;
    this.tlAuthCode = tlAuthCode;
    this.tlPassword = tlPassword;
    this.tlPassword2 = tlPassword2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityForgetpwdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityForgetpwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can create layout params of the right type for the
    // root, while attaching is left to the step below.
    View root = inflater.inflate(R.layout.activity_forgetpwd, parent, false);
    // When attachToParent is true, parent must be non-null despite @Nullable, or addView throws a
    // NullPointerException; the view is added before bind, so it stays attached even if bind then
    // throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityForgetpwdBinding bind(@NonNull View rootView) {
    // Set before every lookup, so after a break it still holds the id of the first view that was
    // not found.
    int id;
    // A break from this labeled block skips the return and falls through to the exception code
    // after it.
    missingId: {
      id = R.id.actv_username;
      // findChildViewById searches the descendants of rootView, not rootView itself; the cast is
      // unchecked, so a view with this id but another type raises a ClassCastException rather than
      // the missing-view error.
      AutoCompleteTextView actvUsername = (AutoCompleteTextView) ViewBindings.findChildViewById(rootView, id);
      if (actvUsername == null) {
        break missingId;
      }

      id = R.id.bt_getCode;
      Button btGetCode = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btGetCode == null) {
        break missingId;
      }

      id = R.id.bt_last_step;
      Button btLastStep = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btLastStep == null) {
        break missingId;
      }

      id = R.id.bt_next_step;
      Button btNextStep = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btNextStep == null) {
        break missingId;
      }

      id = R.id.btn_forget_submit;
      Button btnForgetSubmit = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnForgetSubmit == null) {
        break missingId;
      }

      id = R.id.et_authCode;
      EditText etAuthCode = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etAuthCode == null) {
        break missingId;
      }

      // Order decides the message: if both et_password and fab were absent, the error would name
      // et_password, since it is checked first.
      id = R.id.et_password;
      EditText etPassword = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.et_password2;
      EditText etPassword2 = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etPassword2 == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.rl_fab;
      RelativeLayout rlFab = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rlFab == null) {
        break missingId;
      }

      id = R.id.tl_authCode;
      TextInputLayout tlAuthCode = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (tlAuthCode == null) {
        break missingId;
      }

      id = R.id.tl_password;
      TextInputLayout tlPassword = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (tlPassword == null) {
        break missingId;
      }

      id = R.id.tl_password2;
      TextInputLayout tlPassword2 = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (tlPassword2 == null) {
        break missingId;
      }

      // All lookups passed; the root cast still throws ClassCastException if the layout's top
      // element is not a LinearLayout.
      return new ActivityForgetpwdBinding((LinearLayout) rootView, actvUsername, btGetCode,
          btLastStep, btNextStep, btnForgetSubmit, etAuthCode, etPassword, etPassword2, fab, rlFab,
          tlAuthCode, tlPassword, tlPassword2);
    }
    // The message carries the resource name rather than the number, e.g.
    // "com.teldalio.weyue:id/bt_getCode".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
