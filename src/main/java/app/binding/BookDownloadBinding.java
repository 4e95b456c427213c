/*
 * Inflates activity_book_download and exposes its RecyclerView beside the root LinearLayout. Both
 * inflate overloads end in bind, which looks up rv_book_download. If that id is absent, bind
 * throws with the id's resource name, so a returned binding never holds a null list.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalio.weyue.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BookDownloadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvBookDownload;

  private BookDownloadBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvBookDownload) {
    this.rootView = rootView;
    this.rvBookDownload = rvBookDownload;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false). With no parent, the root's layout attributes from
    // the XML are not turned into LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here even when attachToParent is true, so the view is added exactly once, by
    // addView, and only on request.
    View root = inflater.inflate(R.layout.activity_book_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookDownloadBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.rv_book_download;
      RecyclerView rvBookDownload = ViewBindings.findChildViewById(rootView, id);
      if (rvBookDownload == null) {
        break missingId;
      }

      // The root is cast after the child lookup succeeds, so a root of another type fails with
      // ClassCastException instead of the missing-id message.
      return new BookDownloadBinding((LinearLayout) rootView, rvBookDownload);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
