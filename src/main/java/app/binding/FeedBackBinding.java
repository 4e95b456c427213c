/*
 * Binds the activity_feed_back layout: a LinearLayout root with one Button and two EditTexts,
 * exposed as final fields. inflate creates the view tree and always finishes through bind. bind
 * looks up btn_commit, et_feedback and et_qq in that order. It throws a NullPointerException
 * naming the first ID not found, so a returned binding has all three views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.teldalio.weyue.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for the activity_feed_back layout.
 */
public final class FeedBackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCommit;

  @NonNull
  public final EditText etFeedback;

  /**
   * Bound from R.id.et_qq and cast to EditText in bind.
   */
  @NonNull
  public final EditText etQq;

  private FeedBackBinding(@NonNull LinearLayout rootView, @NonNull Button btnCommit,
      @NonNull EditText etFeedback, @NonNull EditText etQq) {
    this.rootView = rootView;
    this.btnCommit = btnCommit;
    this.etFeedback = etFeedback;
    this.etQq = etQq;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedBackBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false). The caller must attach the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only shapes the root's layout params. Attachment is done below by
    // addView, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_feed_back, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedBackBinding bind(@NonNull View rootView) {
    int id;
    // If et_feedback is absent, the btn_commit check passes, id is left at R.id.et_feedback, and
    // the break skips the et_qq lookup and the constructor.
    missingId: {
      id = R.id.btn_commit;
      Button btnCommit = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnCommit == null) {
        break missingId;
      }

      id = R.id.et_feedback;
      EditText etFeedback = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etFeedback == null) {
        break missingId;
      }

      id = R.id.et_qq;
      EditText etQq = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etQq == null) {
        break missingId;
      }

      // The two EditText arguments share a type. etFeedback must come before etQq to match the
      // constructor, or each field would hold the other's view.
      return new FeedBackBinding((LinearLayout) rootView, btnCommit, etFeedback, etQq);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
