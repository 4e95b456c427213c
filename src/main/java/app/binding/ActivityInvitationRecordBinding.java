/*
 * Binds activity_invitation_record, a LinearLayout root holding a RecyclerView and a
 * SmartRefreshLayout, to typed fields. bind looks up the RecyclerView first and then the refresh
 * layout; the first one missing is named in a NullPointerException, otherwise both go to the
 * private constructor with the root.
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityInvitationRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rcBookRecord;

  /**
   * Holds the view with id refresh, typed as SmartRefreshLayout; a view of another type under that
   * id fails the cast in bind.
   */
  @NonNull
  public final SmartRefreshLayout refresh;

  private ActivityInvitationRecordBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rcBookRecord, @NonNull SmartRefreshLayout refresh) {
    this.rootView = rootView;
    this.rcBookRecord = rcBookRecord;
    this.refresh = refresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInvitationRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInvitationRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout root, and addView below attaches it only
    // when requested.
    View root = inflater.inflate(R.layout.activity_invitation_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInvitationRecordBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rc_book_record;
      RecyclerView rcBookRecord = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rcBookRecord == null) {
        break missingId;
      }

      // Checked second, so if both ids were absent the error would name rc_book_record, not
      // refresh.
      id = R.id.refresh;
      SmartRefreshLayout refresh = (SmartRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      return new ActivityInvitationRecordBinding((LinearLayout) rootView, rcBookRecord, refresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
