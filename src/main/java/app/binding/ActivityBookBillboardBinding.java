/*
 * Builds the view holder for the billboard screen. inflate creates the layout's view tree and
 * passes its root to bind, which finds the single required FrameLayout and stores it with the
 * root. The holder is only ever complete: a missing view ends in an exception instead.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teldalio.weyue.R;

public final class ActivityBookBillboardBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final FrameLayout flBookBillboard;

  private ActivityBookBillboardBinding(LinearLayout rootView, FrameLayout flBookBillboard) {
    this.rootView = rootView;
    this.flBookBillboard = flBookBillboard;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Searches below rootView for the frame's ID. If it is absent, the labeled block is left and the
   * ID's resource name goes into a NullPointerException. A root that is not a LinearLayout fails
   * the cast with ClassCastException.
   */
  public static ActivityBookBillboardBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.fl_book_billboard;
      FrameLayout flBookBillboard = ViewBindings.findChildViewById(rootView, id);
      if (flBookBillboard == null) {
        break missingId;
      }

      return new ActivityBookBillboardBinding((LinearLayout) rootView, flBookBillboard);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ActivityBookBillboardBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches by itself; parent only supplies layout parameters. attachToParent
   * true with a null parent throws NullPointerException at addView.
   */
  public static ActivityBookBillboardBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_book_billboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
