/*
 * Binds the activity_login layout to typed fields: the username, password and auth-code inputs
 * with their TextInputLayout wrappers, the submit and get-code buttons, three ColorTextView links,
 * a FloatingActionButton, the llLoginCard LinearLayout and a feedback TextView. Either inflate
 * overload builds the view tree and hands its root to bind, and bind can also be called directly
 * on a tree that is already inflated. bind resolves thirteen child ids in a fixed order and
 * returns an instance only when all of them are present; otherwise it throws. The object only
 * stores these views and never changes after it is built.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.teldalio.weyue.R;
import com.teldalio.weyue.widget.theme.ColorTextView;

public final class LoginActivityBinding implements ViewBinding {
  /**
   * This is the top of the whole tree, a RelativeLayout, and getRoot returns it so the caller can
   * display or attach the entire layout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AutoCompleteTextView actvUsername;

  @NonNull
  public final Button btGetCode;

  @NonNull
  public final Button btnLoginSubmit;

  @NonNull
  public final ColorTextView ctvForgetpwd;

  @NonNull
  public final ColorTextView ctvPhoneLogin;

  @NonNull
  public final ColorTextView ctvRegister;

  @NonNull
  public final EditText etAuthCode;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final LinearLayout llLoginCard;

  @NonNull
  public final TextInputLayout tlAuthCode;

  @NonNull
  public final TextInputLayout tlPassword;

  @NonNull
  public final TextView tvGoFeedback;

  private LoginActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull AutoCompleteTextView actvUsername, @NonNull Button btGetCode,
      @NonNull Button btnLoginSubmit, @NonNull ColorTextView ctvForgetpwd,
      @NonNull ColorTextView ctvPhoneLogin, @NonNull ColorTextView ctvRegister,
      @NonNull EditText etAuthCode, @NonNull EditText etPassword,
      @NonNull FloatingActionButton fab, @NonNull LinearLayout llLoginCard,
      @NonNull TextInputLayout tlAuthCode, @NonNull TextInputLayout tlPassword,
      @NonNull TextView tvGoFeedback) {
    this.rootView = rootView;
    this.actvUsername = actvUsername;
    this.btGetCode = btGetCode;
    this.btnLoginSubmit = btnLoginSubmit;
    this.ctvForgetpwd = ctvForgetpwd;
    this.ctvPhoneLogin = ctvPhoneLogin;
    this.ctvRegister = ctvRegister;
    this.etAuthCode = etAuthCode;
    this.etPassword = etPassword;
    this.fab = fab;
    this.llLoginCard = llLoginCard;
    this.tlAuthCode = tlAuthCode;
    this.tlPassword = tlPassword;
    this.tvGoFeedback = tvGoFeedback;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, root-level layout attributes that depend on a parent are not turned into
    // layout params, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the root's layout params match it; attaching is done separately
    // below, so the returned root is detached unless attachToParent is true.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the exception below can name the missing view.
    int id;
    // The lookups run top to bottom and stop at the first null, so only the earliest missing view
    // in this order is reported. For example, if both et_password and fab are absent, id still
    // holds et_password when the block is left.
    missingId: {
      id = R.id.actv_username;
      AutoCompleteTextView actvUsername = ViewBindings.findChildViewById(rootView, id);
      if (actvUsername == null) {
        break missingId;
      }

      id = R.id.bt_getCode;
      Button btGetCode = ViewBindings.findChildViewById(rootView, id);
      if (btGetCode == null) {
        break missingId;
      }

      id = R.id.btn_login_submit;
      Button btnLoginSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginSubmit == null) {
        break missingId;
      }

      id = R.id.ctv_forgetpwd;
      ColorTextView ctvForgetpwd = ViewBindings.findChildViewById(rootView, id);
      if (ctvForgetpwd == null) {
        break missingId;
      }

      id = R.id.ctv_phone_login;
      ColorTextView ctvPhoneLogin = ViewBindings.findChildViewById(rootView, id);
      if (ctvPhoneLogin == null) {
        break missingId;
      }

      id = R.id.ctv_register;
      ColorTextView ctvRegister = ViewBindings.findChildViewById(rootView, id);
      if (ctvRegister == null) {
        break missingId;
      }

      id = R.id.et_authCode;
      EditText etAuthCode = ViewBindings.findChildViewById(rootView, id);
      if (etAuthCode == null) {
        break missingId;
      }

      id = R.id.et_password;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.ll_login_card;
      LinearLayout llLoginCard = ViewBindings.findChildViewById(rootView, id);
      if (llLoginCard == null) {
        break missingId;
      }

      id = R.id.tl_authCode;
      TextInputLayout tlAuthCode = ViewBindings.findChildViewById(rootView, id);
      if (tlAuthCode == null) {
        break missingId;
      }

      id = R.id.tl_password;
      TextInputLayout tlPassword = ViewBindings.findChildViewById(rootView, id);
      if (tlPassword == null) {
        break missingId;
      }

      id = R.id.tv_go_feedback;
      TextView tvGoFeedback = ViewBindings.findChildViewById(rootView, id);
      if (tvGoFeedback == null) {
        break missingId;
      }

      // Reaching this return means all thirteen lookups succeeded. The cast assumes the root is a
      // RelativeLayout and throws ClassCastException otherwise.
      return new LoginActivityBinding((RelativeLayout) rootView, actvUsername, btGetCode,
          btnLoginSubmit, ctvForgetpwd, ctvPhoneLogin, ctvRegister, etAuthCode, etPassword, fab,
          llLoginCard, tlAuthCode, tlPassword, tvGoFeedback);
    }
    // id holds the lookup that broke out, and getResourceName expands it to a package:type/entry
    // name, so a missing tv_go_feedback gives a message ending in id/tv_go_feedback.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
