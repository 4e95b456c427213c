/*
 * Binds the activity_my_more layout: an exchange Button, a FrameLayout container, the llReadTime
 * LinearLayout, four read-time TextViews, and an included toolbar exposed as a nested
 * ToolbarBinding under lyToolbar. Either inflate overload builds the view tree and delegates to
 * bind, which looks up eight child ids in a fixed order. All eight must be present for bind to
 * return; the first missing one stops the rest and is named in the thrown exception.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teldalio.weyue.R;

public final class MyMoreActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btExchangeIntegral;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final LinearLayout llReadTime;

  /**
   * This holds a ToolbarBinding, not a view, so the toolbar's own views are reached through that
   * object rather than through a direct reference here.
   */
  @NonNull
  public final ToolbarBinding lyToolbar;

  @NonNull
  public final TextView tvReadTime;

  @NonNull
  public final TextView tvReadTimeLabel;

  @NonNull
  public final TextView tvReadTimeMore;

  @NonNull
  public final TextView tvReadTimeUsed;

  private MyMoreActivityBinding(@NonNull LinearLayout rootView,
      @NonNull Button btExchangeIntegral, @NonNull FrameLayout container,
      @NonNull LinearLayout llReadTime, @NonNull ToolbarBinding lyToolbar,
      @NonNull TextView tvReadTime, @NonNull TextView tvReadTimeLabel,
      @NonNull TextView tvReadTimeMore, @NonNull TextView tvReadTimeUsed) {
    this.rootView = rootView;
    this.btExchangeIntegral = btExchangeIntegral;
    this.container = container;
    this.llReadTime = llReadTime;
    this.lyToolbar = lyToolbar;
    this.tvReadTime = tvReadTime;
    this.tvReadTimeLabel = tvReadTimeLabel;
    this.tvReadTimeMore = tvReadTimeMore;
    this.tvReadTimeUsed = tvReadTimeUsed;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyMoreActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent with no attachment, so parent-dependent root attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyMoreActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; attaching happens below, and only when
    // attachToParent is true, which then needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_my_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyMoreActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the exception below can name the missing view.
    int id;
    missingId: {
      id = R.id.bt_exchange_integral;
      Button btExchangeIntegral = ViewBindings.findChildViewById(rootView, id);
      if (btExchangeIntegral == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.ll_read_time;
      LinearLayout llReadTime = ViewBindings.findChildViewById(rootView, id);
      if (llReadTime == null) {
        break missingId;
      }

      id = R.id.ly_toolbar;
      // The include's root is found as a plain View, and ToolbarBinding.bind runs only once it is
      // known to exist, so a missing ly_toolbar is reported under that id.
      View lyToolbar = ViewBindings.findChildViewById(rootView, id);
      if (lyToolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_lyToolbar = ToolbarBinding.bind(lyToolbar);

      id = R.id.tv_read_time;
      TextView tvReadTime = ViewBindings.findChildViewById(rootView, id);
      if (tvReadTime == null) {
        break missingId;
      }

      id = R.id.tv_read_time_label;
      TextView tvReadTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvReadTimeLabel == null) {
        break missingId;
      }

      id = R.id.tv_read_time_more;
      TextView tvReadTimeMore = ViewBindings.findChildViewById(rootView, id);
      if (tvReadTimeMore == null) {
        break missingId;
      }

      id = R.id.tv_read_time_used;
      TextView tvReadTimeUsed = ViewBindings.findChildViewById(rootView, id);
      if (tvReadTimeUsed == null) {
        break missingId;
      }

      // All eight lookups passed. The cast throws ClassCastException if the root is not a
      // LinearLayout.
      return new MyMoreActivityBinding((LinearLayout) rootView, btExchangeIntegral, container,
          llReadTime, binding_lyToolbar, tvReadTime, tvReadTimeLabel, tvReadTimeMore,
          tvReadTimeUsed);
    }
    // For example, if tv_read_time_label is missing, id was last set to it before the break, so
    // the message names id/tv_read_time_label even if later views are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
