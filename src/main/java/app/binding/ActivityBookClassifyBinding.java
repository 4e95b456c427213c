/*
 * Holds the views of the classify screen. inflate builds the layout and hands the root to bind,
 * which finds the required FrameLayout by ID and keeps it beside the root. contentLayout is not
 * looked up at all: it is the root LinearLayout itself, so rootView and contentLayout are one
 * object.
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

/**
 * 分类页面
 *
 */
public final class ActivityBookClassifyBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final FrameLayout flLibraryClassify;

  /**
   * The very instance stored in rootView, taken from the cast root in bind, so changes made
   * through either field reach the same view.
   */
  public final LinearLayout contentLayout;

  private ActivityBookClassifyBinding(LinearLayout rootView, FrameLayout flLibraryClassify,
      LinearLayout contentLayout) {
    this.rootView = rootView;
    this.flLibraryClassify = flLibraryClassify;
    this.contentLayout = contentLayout;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityBookClassifyBinding bind(View rootView) {
    int id;
    // id holds the ID last tried, so when the block is left it names the view that was not found,
    // and getResourceName can turn it into readable text.
    missingId: {
      id = R.id.fl_library_classify;
      FrameLayout flLibraryClassify = ViewBindings.findChildViewById(rootView, id);
      if (flLibraryClassify == null) {
        break missingId;
      }

      LinearLayout contentLayout = (LinearLayout) rootView;

      return new ActivityBookClassifyBinding((LinearLayout) rootView, flLibraryClassify, contentLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ActivityBookClassifyBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated unattached so that parent can still shape its layout parameters. It is
   * added to parent only when attachToParent is true, and the result always goes through bind.
   */
  public static ActivityBookClassifyBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_book_classify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
