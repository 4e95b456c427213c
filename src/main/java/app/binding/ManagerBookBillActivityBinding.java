/*
 * Binds the activity_manager_book_bill layout: a FrameLayout host, two TextView labels and an
 * included toolbar wrapped as a ToolbarBinding. inflate produces the view tree and passes it to
 * bind. bind checks four child ids in turn and either returns the binding or throws, naming the
 * first id it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teldalio.weyue.R;

public final class ManagerBookBillActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flBookbills;

  @NonNull
  public final ToolbarBinding titleUpBinding;

  @NonNull
  public final TextView tvBillCollect;

  @NonNull
  public final TextView tvBillMy;

  private ManagerBookBillActivityBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flBookbills, @NonNull ToolbarBinding titleUpBinding,
      @NonNull TextView tvBillCollect, @NonNull TextView tvBillMy) {
    this.rootView = rootView;
    this.flBookbills = flBookbills;
    this.titleUpBinding = titleUpBinding;
    this.tvBillCollect = tvBillCollect;
    this.tvBillMy = tvBillMy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ManagerBookBillActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment, so the inflated root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ManagerBookBillActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and calling addView only when attachToParent is true
    // keeps sizing and attaching separate. A true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_manager_book_bill, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ManagerBookBillActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the exception below can name the missing view.
    int id;
    missingId: {
      id = R.id.fl_bookbills;
      FrameLayout flBookbills = ViewBindings.findChildViewById(rootView, id);
      if (flBookbills == null) {
        break missingId;
      }

      id = R.id.title_up;
      // The included toolbar is looked up as a plain View and wrapped only after the null check,
      // so a missing title_up is reported here under its own id and ToolbarBinding.bind never
      // receives null.
      View titleUpBinding = ViewBindings.findChildViewById(rootView, id);
      if (titleUpBinding == null) {
        break missingId;
      }
      ToolbarBinding binding_titleUpBinding = ToolbarBinding.bind(titleUpBinding);

      id = R.id.tv_bill_collect;
      TextView tvBillCollect = ViewBindings.findChildViewById(rootView, id);
      if (tvBillCollect == null) {
        break missingId;
      }

      id = R.id.tv_bill_my;
      TextView tvBillMy = ViewBindings.findChildViewById(rootView, id);
      if (tvBillMy == null) {
        break missingId;
      }

      // Every lookup has succeeded by this point. The cast requires the root to be a LinearLayout.
      return new ManagerBookBillActivityBinding((LinearLayout) rootView, flBookbills,
          binding_titleUpBinding, tvBillCollect, tvBillMy);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
