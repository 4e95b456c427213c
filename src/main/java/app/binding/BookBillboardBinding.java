/*
 * Inflates fragment_book_billboard and exposes its single ListView alongside the root
 * LinearLayout. The one-argument inflate delegates with no parent, and the three-argument one
 * inflates and optionally attaches. Both hand the view to bind, which fails fast if the list is
 * not found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.teldalio.weyue.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BookBillboardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView lvBillboard;

  private BookBillboardBinding(@NonNull LinearLayout rootView, @NonNull ListView lvBillboard) {
    this.rootView = rootView;
    this.lvBillboard = lvBillboard;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookBillboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookBillboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false here, so parent only supplies layout parameters; the explicit
    // addView below is the only step that attaches the view.
    View root = inflater.inflate(R.layout.fragment_book_billboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookBillboardBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.lv_billboard;
      ListView lvBillboard = ViewBindings.findChildViewById(rootView, id);
      if (lvBillboard == null) {
        break missingId;
      }

      return new BookBillboardBinding((LinearLayout) rootView, lvBillboard);
    }
    // Reached only through the break, so id is lv_billboard. getResourceName turns the integer
    // into a readable package:id/name string for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
