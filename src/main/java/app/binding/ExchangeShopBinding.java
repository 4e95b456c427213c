/*
 * Binds the activity_exchange_shop layout, exposing an AutoCompleteTextView, two Buttons, an
 * EditText, an ImageView and a TextView under a LinearLayout root. inflate, with or without a
 * parent, produces the view tree and passes it to bind. bind resolves six children by ID in
 * declaration order. Reaching the constructor means every child exists, and otherwise bind throws
 * with the name of the first missing ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.teldalio.weyue.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for the activity_exchange_shop layout.
 */
public final class ExchangeShopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Cast to AutoCompleteTextView in bind. A plain EditText or TextView under actv_phone would fail
   * that cast.
   */
  @NonNull
  public final AutoCompleteTextView actvPhone;

  @NonNull
  public final Button btExchangeShop;

  @NonNull
  public final EditText etAuthcode;

  /**
   * Filled from the view with ID R.id.et_getauthcode and cast to Button. Despite the et prefix on
   * the ID, the view in the layout must be a Button.
   */
  @NonNull
  public final Button btGetAuthcode;

  @NonNull
  public final ImageView ivIntegralShop;

  @NonNull
  public final TextView tvIntegralShop;

  private ExchangeShopBinding(@NonNull LinearLayout rootView,
      @NonNull AutoCompleteTextView actvPhone, @NonNull Button btExchangeShop,
      @NonNull EditText etAuthcode, @NonNull Button btGetAuthcode, @NonNull ImageView ivIntegralShop,
      @NonNull TextView tvIntegralShop) {
    this.rootView = rootView;
    this.actvPhone = actvPhone;
    this.btExchangeShop = btExchangeShop;
    this.etAuthcode = etAuthcode;
    this.btGetAuthcode = btGetAuthcode;
    this.ivIntegralShop = ivIntegralShop;
    this.tvIntegralShop = tvIntegralShop;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExchangeShopBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflate with a null parent and no attachment. The root gets no container
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExchangeShopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the root is always returned by inflate itself. When
    // attachToParent is true, the manual addView needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_exchange_shop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExchangeShopBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order is actv_phone, bt_exchange_shop, et_authcode, et_getauthcode,
    // iv_integral_shop, tv_integral_shop. If et_authcode and iv_integral_shop are both missing,
    // only et_authcode is reported, because the break comes at the first failure.
    missingId: {
      id = R.id.actv_phone;
      AutoCompleteTextView actvPhone =
          (AutoCompleteTextView) ViewBindings.findChildViewById(rootView, id);
      if (actvPhone == null) {
        break missingId;
      }

      id = R.id.bt_exchange_shop;
      Button btExchangeShop = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btExchangeShop == null) {
        break missingId;
      }

      id = R.id.et_authcode;
      EditText etAuthcode = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etAuthcode == null) {
        break missingId;
      }

      // The field btGetAuthcode is bound from ID et_getauthcode. Searching the layout for
      // bt_getauthcode would find nothing.
      id = R.id.et_getauthcode;
      Button btGetAuthcode = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btGetAuthcode == null) {
        break missingId;
      }

      id = R.id.iv_integral_shop;
      ImageView ivIntegralShop = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivIntegralShop == null) {
        break missingId;
      }

      id = R.id.tv_integral_shop;
      TextView tvIntegralShop = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvIntegralShop == null) {
        break missingId;
      }

      // etAuthcode (an EditText) and btGetAuthcode (a Button) sit next to each other here and in
      // the constructor, so the argument order must match the parameter order.
      return new ExchangeShopBinding((LinearLayout) rootView, actvPhone, btExchangeShop, etAuthcode,
          btGetAuthcode, ivIntegralShop, tvIntegralShop);
    }
    // The numeric ID left in id is turned into a resource name for the message. That keeps the
    // error readable when the lookup failed on, say, tv_integral_shop.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
