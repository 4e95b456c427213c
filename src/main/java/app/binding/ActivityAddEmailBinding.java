/*
 * Wraps the add-email screen's view tree: a LinearLayout root plus an auth-code text field, an
 * email autocomplete field, a get-code button and a floating action button, each kept in a final
 * public field. Both inflate overloads build the tree and pass its root to bind. bind looks up
 * each child by id in a fixed order and either returns a binding or throws, naming the first id it
 * could not find. Callers then use getRoot as the content view and reach the widgets through the
 * fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.teldalio.weyue.R;

/**
 * Binding for the activity_add_email layout.
 */
public final class ActivityAddEmailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etAuthCode;

  @NonNull
  public final AutoCompleteTextView etEmail;

  @NonNull
  public final Button etGetauthcode;

  @NonNull
  public final FloatingActionButton fab;

  /**
   * Private, so instances come only from bind, which passes every view only after its lookup
   * returned non-null.
   */
  private ActivityAddEmailBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etAuthCode,
      @NonNull AutoCompleteTextView etEmail,
      @NonNull Button etGetauthcode,
      @NonNull FloatingActionButton fab) {
    this.rootView = rootView;
    this.etAuthCode = etAuthCode;
    this.etEmail = etEmail;
    this.etGetauthcode = etGetauthcode;
    this.fab = fab;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddEmailBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params derived from a parent and stays detached
    // until the caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach set to false lets parent supply layout params without
    // adding the view. The root is added by hand only when asked. A true attachToParent therefore
    // needs a non-null parent, because addView is called on it.
    View root = inflater.inflate(R.layout.activity_add_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddEmailBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup. A break out of this labeled block therefore leaves id holding
    // the first id that was not found, and the lines after the block turn it into the exception
    // message.
    missingId: {
      id = R.id.et_authCode;
      EditText etAuthCode = ViewBindings.findChildViewById(rootView, id);
      if (etAuthCode == null) {
        break missingId;
      }

      id = R.id.et_email;
      AutoCompleteTextView etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.et_getauthcode;
      Button etGetauthcode = ViewBindings.findChildViewById(rootView, id);
      if (etGetauthcode == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the given root is not a LinearLayout. That failure
      // is separate from the missing-view exception below.
      return new ActivityAddEmailBinding((LinearLayout) rootView, etAuthCode, etEmail, etGetauthcode, fab);
    }
    // getResourceName gives the package, type and entry name of the id, so the message shows the
    // readable id rather than its integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
