/*
 * Binds the fragment_myself layout to typed fields: the invitation-code input and submit button,
 * an icon, level and username labels, login and sign buttons, sign-in day and integral labels, two
 * LinearLayout sections and a RecyclerView list. inflate, the only inflating entry point in this
 * class, inflates against the given parent and hands the root to bind. bind resolves twelve ids
 * one by one and returns a binding only when all of them are found. The first missing id stops the
 * search and appears in the thrown exception's message.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teldalio.weyue.R;

public final class MyselfFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btSubmitInvitationCode;

  @NonNull
  public final EditText etInvitationCode;

  @NonNull
  public final ImageView ivMyselfIcn;

  @NonNull
  public final LinearLayout llShowInvitationCode;

  @NonNull
  public final LinearLayout llSignIntegral;

  @NonNull
  public final RecyclerView rcMyList;

  @NonNull
  public final TextView tvMyselfLev;

  /**
   * This field is typed as Button despite its prefix, as is tvMyselfSign, so the views under those
   * ids must be Buttons or subclasses or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final Button tvMyselfLogin;

  @NonNull
  public final Button tvMyselfSign;

  @NonNull
  public final TextView tvMyselfUsername;

  @NonNull
  public final TextView tvSignDay;

  @NonNull
  public final TextView tvSignIntegral;

  private MyselfFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull Button btSubmitInvitationCode, @NonNull EditText etInvitationCode,
      @NonNull ImageView ivMyselfIcn, @NonNull LinearLayout llShowInvitationCode,
      @NonNull LinearLayout llSignIntegral, @NonNull RecyclerView rcMyList,
      @NonNull TextView tvMyselfLev, @NonNull Button tvMyselfLogin, @NonNull Button tvMyselfSign,
      @NonNull TextView tvMyselfUsername, @NonNull TextView tvSignDay,
      @NonNull TextView tvSignIntegral) {
    this.rootView = rootView;
    this.btSubmitInvitationCode = btSubmitInvitationCode;
    this.etInvitationCode = etInvitationCode;
    this.ivMyselfIcn = ivMyselfIcn;
    this.llShowInvitationCode = llShowInvitationCode;
    this.llSignIntegral = llSignIntegral;
    this.rcMyList = rcMyList;
    this.tvMyselfLev = tvMyselfLev;
    this.tvMyselfLogin = tvMyselfLogin;
    this.tvMyselfSign = tvMyselfSign;
    this.tvMyselfUsername = tvMyselfUsername;
    this.tvSignDay = tvSignDay;
    this.tvSignIntegral = tvSignIntegral;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyselfFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent with attach set to false sizes the root's layout params for the fragment's
    // container without adding it. Adding is left to the caller or to the next step.
    View root = inflater.inflate(R.layout.fragment_myself, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyselfFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the exception below can name the missing view.
    int id;
    // Lookups follow the order of the fields, and the first null ends the block. For example, if
    // rc_my_list and tv_sign_day are both absent, id is left at rc_my_list and only that name is
    // reported.
    missingId: {
      id = R.id.bt_submit_invitation_code;
      Button btSubmitInvitationCode = ViewBindings.findChildViewById(rootView, id);
      if (btSubmitInvitationCode == null) {
        break missingId;
      }

      id = R.id.et_invitation_code;
      EditText etInvitationCode = ViewBindings.findChildViewById(rootView, id);
      if (etInvitationCode == null) {
        break missingId;
      }

      id = R.id.iv_myself_icn;
      ImageView ivMyselfIcn = ViewBindings.findChildViewById(rootView, id);
      if (ivMyselfIcn == null) {
        break missingId;
      }

      id = R.id.ll_show_invitationo_code;
      LinearLayout llShowInvitationCode = ViewBindings.findChildViewById(rootView, id);
      if (llShowInvitationCode == null) {
        break missingId;
      }

      id = R.id.ll_sign_integral;
      LinearLayout llSignIntegral = ViewBindings.findChildViewById(rootView, id);
      if (llSignIntegral == null) {
        break missingId;
      }

      id = R.id.rc_my_list;
      RecyclerView rcMyList = ViewBindings.findChildViewById(rootView, id);
      if (rcMyList == null) {
        break missingId;
      }

      id = R.id.tv_myself_lev;
      TextView tvMyselfLev = ViewBindings.findChildViewById(rootView, id);
      if (tvMyselfLev == null) {
        break missingId;
      }

      id = R.id.tv_myself_login;
      Button tvMyselfLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvMyselfLogin == null) {
        break missingId;
      }

      id = R.id.tv_myself_sign;
      Button tvMyselfSign = ViewBindings.findChildViewById(rootView, id);
      if (tvMyselfSign == null) {
        break missingId;
      }

      id = R.id.tv_myself_username;
      TextView tvMyselfUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvMyselfUsername == null) {
        break missingId;
      }

      id = R.id.tv_sign_day;
      TextView tvSignDay = ViewBindings.findChildViewById(rootView, id);
      if (tvSignDay == null) {
        break missingId;
      }

      id = R.id.tv_sign_integral;
      TextView tvSignIntegral = ViewBindings.findChildViewById(rootView, id);
      if (tvSignIntegral == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeed. The cast requires the root to be a
      // LinearLayout.
      return new MyselfFragmentBinding((LinearLayout) rootView, btSubmitInvitationCode,
          etInvitationCode, ivMyselfIcn, llShowInvitationCode, llSignIntegral, rcMyList,
          tvMyselfLev, tvMyselfLogin, tvMyselfSign, tvMyselfUsername, tvSignDay, tvSignIntegral);
    }
    // getResourceName expands the saved id to its package:type/entry form, which becomes the
    // suffix of the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
