/*
 * Holds typed references to the four required views of the about screen's layout, whose root is a
 * LinearLayout. inflate builds the view tree without attaching it, adds it to the parent only when
 * asked, and passes it to bind. bind looks up each child by id and throws with the resource name
 * of the first id it cannot find. A layout missing any of these views therefore fails at binding
 * rather than on later use.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teldalio.weyue.R;

/**
 * Binding for the activity_about_mine layout.
 */
public final class ActivityAboutMineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCopy;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final TextView tvDownloadUrl;

  @NonNull
  public final TextView tvVersion;

  private ActivityAboutMineBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnCopy,
      @NonNull ImageView ivAvatar,
      @NonNull TextView tvDownloadUrl,
      @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.btnCopy = btnCopy;
    this.ivAvatar = ivAvatar;
    this.tvDownloadUrl = tvDownloadUrl;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutMineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attachToParent false, so the returned view is the layout root rather
    // than the parent; attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_about_mine, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutMineBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup, so leaving this block early leaves id naming the
    // view that was missing.
    missingId: {
      id = R.id.btn_copy;
      Button btnCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnCopy == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.tv_download_url;
      TextView tvDownloadUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadUrl == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so the layout's top element must be one.
      return new ActivityAboutMineBinding((LinearLayout) rootView, btnCopy, ivAvatar, tvDownloadUrl, tvVersion);
    }
    // Example: if the version text is absent, id is R.id.tv_version, and the message ends with its
    // full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
