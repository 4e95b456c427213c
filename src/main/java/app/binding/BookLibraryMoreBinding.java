/*
 * Inflates activity_book_library_more and exposes a ViewPager under the root LinearLayout. The
 * field is named rcLibraryMore but holds a ViewPager bound from id rc_library_more. bind throws
 * with that id's resource name when the view is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.teldalio.weyue.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BookLibraryMoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager rcLibraryMore;

  private BookLibraryMoreBinding(@NonNull LinearLayout rootView,
      @NonNull ViewPager rcLibraryMore) {
    this.rootView = rootView;
    this.rcLibraryMore = rcLibraryMore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookLibraryMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookLibraryMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here. Attaching happens solely through addView when
    // attachToParent is true, and bind then runs on the same root either way.
    View root = inflater.inflate(R.layout.activity_book_library_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookLibraryMoreBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      // This is the only lookup, so any failure report names rc_library_more. A view of another
      // class at that id fails the assignment with ClassCastException.
      id = R.id.rc_library_more;
      ViewPager rcLibraryMore = ViewBindings.findChildViewById(rootView, id);
      if (rcLibraryMore == null) {
        break missingId;
      }

      return new BookLibraryMoreBinding((LinearLayout) rootView, rcLibraryMore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
