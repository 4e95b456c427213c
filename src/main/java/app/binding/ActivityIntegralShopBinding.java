/*
 * Binds the activity_integral_shop layout, whose only required child is a FrameLayout, to typed
 * fields. inflate creates the tree and passes its root to bind, which looks up that FrameLayout by
 * id and either returns a binding or throws a NullPointerException naming the missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.teldalio.weyue.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityIntegralShopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flIntegralShop;

  private ActivityIntegralShopBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flIntegralShop) {
    this.rootView = rootView;
    this.flIntegralShop = flIntegralShop;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIntegralShopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIntegralShopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach false gives the root layout params matching the parent,
    // while the separate addView below does the attaching.
    View root = inflater.inflate(R.layout.activity_integral_shop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIntegralShopBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fl_integral_shop;
      FrameLayout flIntegralShop = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flIntegralShop == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with a ClassCastException.
      return new ActivityIntegralShopBinding((LinearLayout) rootView, flIntegralShop);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
