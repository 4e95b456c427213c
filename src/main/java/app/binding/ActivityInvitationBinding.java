/*
 * Gives typed access to the fifteen required views of the activity_invitation layout: one Button,
 * four LinearLayouts and ten TextViews. bind finds each in a fixed order beneath the given root
 * and hands them, with the root cast to LinearLayout, to the private constructor. The first lookup
 * that fails ends the search and becomes a NullPointerException whose message carries that view's
 * resource name. The inflate overloads build the tree and delegate to bind, attaching it to a
 * parent only when asked.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.teldalio.weyue.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityInvitationBinding implements ViewBinding {
  /**
   * The root is also a LinearLayout, like four of the public fields, but it is never looked up by
   * id; it is whatever view bind was given.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btInvitationRule;

  /**
   * Fields whose names differ only by a trailing 2, such as llInvitationCode2 or
   * tvInvitationCode2, are bound to their own ids and are separate views from their counterparts.
   */
  @NonNull
  public final LinearLayout llActivityInfo;

  @NonNull
  public final LinearLayout llGoLogin;

  @NonNull
  public final LinearLayout llInvitationCode2;

  @NonNull
  public final LinearLayout llShowCode;

  @NonNull
  public final TextView tvCopyDownUrl;

  @NonNull
  public final TextView tvCopyInvitationCode;

  @NonNull
  public final TextView tvCopyInvitationCode2;

  @NonNull
  public final TextView tvDownUrl;

  @NonNull
  public final TextView tvGoInvitationRecord;

  @NonNull
  public final TextView tvInvitationCode;

  @NonNull
  public final TextView tvInvitationCode2;

  @NonNull
  public final TextView tvInvitationCurrentRoundCount;

  @NonNull
  public final TextView tvInvitationMsg;

  @NonNull
  public final TextView tvInvitationTitle;

  /**
   * Only bind calls this constructor, and argument order must match the field list; swapping two
   * same-typed TextView arguments would compile but bind each field to the wrong view.
   */
  private ActivityInvitationBinding(@NonNull LinearLayout rootView, @NonNull Button btInvitationRule,
      @NonNull LinearLayout llActivityInfo, @NonNull LinearLayout llGoLogin,
      @NonNull LinearLayout llInvitationCode2, @NonNull LinearLayout llShowCode,
      @NonNull TextView tvCopyDownUrl, @NonNull TextView tvCopyInvitationCode,
      @NonNull TextView tvCopyInvitationCode2, @NonNull TextView tvDownUrl,
      @NonNull TextView tvGoInvitationRecord, @NonNull TextView tvInvitationCode,
      @NonNull TextView tvInvitationCode2, @NonNull TextView tvInvitationCurrentRoundCount,
      @NonNull TextView tvInvitationMsg, @NonNull TextView tvInvitationTitle) {
    this.rootView = rootView;
    this.btInvitationRule = btInvitationRule;
    this.llActivityInfo = llActivityInfo;
    this.llGoLogin = llGoLogin;
    this.llInvitationCode2 = llInvitationCode2;
    this.llShowCode = llShowCode;
    this.tvCopyDownUrl = tvCopyDownUrl;
    this.tvCopyInvitationCode = tvCopyInvitationCode;
    this.tvCopyInvitationCode2 = tvCopyInvitationCode2;
    this.tvDownUrl = tvDownUrl;
    this.tvGoInvitationRecord = tvGoInvitationRecord;
    this.tvInvitationCode = tvInvitationCode;
    this.tvInvitationCode2 = tvInvitationCode2;
    this.tvInvitationCurrentRoundCount = tvInvitationCurrentRoundCount;
    this.tvInvitationMsg = tvInvitationMsg;
    this.tvInvitationTitle = tvInvitationTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): with no parent the inflater has nothing to derive
   * layout params from, so the root is created detached and its own layout attributes are not
   * applied.
   */
  @NonNull
  public static ActivityInvitationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInvitationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater; with false the inflater returns the
    // layout's own root rather than the parent, which is what bind needs.
    View root = inflater.inflate(R.layout.activity_invitation, parent, false);
    // A true attachToParent requires a non-null parent, otherwise addView throws a
    // NullPointerException before bind is reached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInvitationBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so it is still in scope for the error message after a
    // break.
    int id;
    missingId: {
      // Lookups run top to bottom; for example, with both ll_go_login and tv_down_url absent, the
      // exception names ll_go_login because its check comes first.
      id = R.id.bt_invitation_rule;
      Button btInvitationRule = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btInvitationRule == null) {
        break missingId;
      }

      id = R.id.ll_activity_info;
      // Only the id and the expected type matter here; whether the LinearLayout is visible or has
      // children does not affect bind.
      LinearLayout llActivityInfo = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llActivityInfo == null) {
        break missingId;
      }

      id = R.id.ll_go_login;
      LinearLayout llGoLogin = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llGoLogin == null) {
        break missingId;
      }

      id = R.id.ll_invitation_code2;
      LinearLayout llInvitationCode2 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llInvitationCode2 == null) {
        break missingId;
      }

      id = R.id.ll_show_code;
      LinearLayout llShowCode = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llShowCode == null) {
        break missingId;
      }

      id = R.id.tv_copy_down_url;
      TextView tvCopyDownUrl = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCopyDownUrl == null) {
        break missingId;
      }

      id = R.id.tv_copy_invitation_code;
      TextView tvCopyInvitationCode = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCopyInvitationCode == null) {
        break missingId;
      }

      id = R.id.tv_copy_invitation_code2;
      TextView tvCopyInvitationCode2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCopyInvitationCode2 == null) {
        break missingId;
      }

      id = R.id.tv_down_url;
      TextView tvDownUrl = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDownUrl == null) {
        break missingId;
      }

      id = R.id.tv_go_invitation_record;
      TextView tvGoInvitationRecord = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvGoInvitationRecord == null) {
        break missingId;
      }

      id = R.id.tv_invitation_code;
      TextView tvInvitationCode = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvInvitationCode == null) {
        break missingId;
      }

      id = R.id.tv_invitation_code2;
      TextView tvInvitationCode2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvInvitationCode2 == null) {
        break missingId;
      }

      id = R.id.tv_invitation_current_round_count;
      TextView tvInvitationCurrentRoundCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvInvitationCurrentRoundCount == null) {
        break missingId;
      }

      id = R.id.tv_invitation_msg;
      TextView tvInvitationMsg = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvInvitationMsg == null) {
        break missingId;
      }

      id = R.id.tv_invitation_title;
      TextView tvInvitationTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvInvitationTitle == null) {
        break missingId;
      }

      // Reaching this return means all fifteen lookups succeeded; the root cast still throws
      // ClassCastException if the layout's top element is not a LinearLayout.
      return new ActivityInvitationBinding((LinearLayout) rootView, btInvitationRule, llActivityInfo,
          llGoLogin, llInvitationCode2, llShowCode, tvCopyDownUrl, tvCopyInvitationCode,
          tvCopyInvitationCode2, tvDownUrl, tvGoInvitationRecord, tvInvitationCode,
          tvInvitationCode2, tvInvitationCurrentRoundCount, tvInvitationMsg, tvInvitationTitle);
    }
    // The numeric id becomes a readable name such as "com.teldalio.weyue:id/tv_invitation_code".
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null is what keeps every @NonNull field above true for any
    // binding that exists.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
