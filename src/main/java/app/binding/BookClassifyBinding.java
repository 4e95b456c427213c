/*
 * Inflates fragment_book_classify and binds a NavigationTabStrip and a ViewPager under a
 * LinearLayout root. Callers go through the three-argument inflate, stating a parent and whether
 * to attach. bind checks the tab strip first, then the pager. It builds the binding only when both
 * are present and otherwise throws with the missing id's resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.gigamole.navigationtabstrip.NavigationTabStrip;
import com.teldalio.weyue.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BookClassifyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NavigationTabStrip ntsClassify;

  @NonNull
  public final ViewPager vpClassify;

  private BookClassifyBinding(@NonNull LinearLayout rootView,
      @NonNull NavigationTabStrip ntsClassify, @NonNull ViewPager vpClassify) {
    this.rootView = rootView;
    this.ntsClassify = ntsClassify;
    this.vpClassify = vpClassify;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookClassifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given for layout parameters but attach stays false, so the view is added at
    // most once, by the addView call when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_book_classify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookClassifyBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // If nts_classify is absent, the break skips the vp_classify lookup, so only the first gap is
    // reported even when both views are missing.
    missingId: {
      id = R.id.nts_classify;
      NavigationTabStrip ntsClassify = ViewBindings.findChildViewById(rootView, id);
      if (ntsClassify == null) {
        break missingId;
      }

      id = R.id.vp_classify;
      ViewPager vpClassify = ViewBindings.findChildViewById(rootView, id);
      if (vpClassify == null) {
        break missingId;
      }

      return new BookClassifyBinding((LinearLayout) rootView, ntsClassify, vpClassify);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
