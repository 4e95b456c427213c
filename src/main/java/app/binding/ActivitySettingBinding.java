/*
 * Binds the activity_setting layout, exposing a button, three RelativeLayout rows, two
 * SwitchCompat toggles and a version TextView as typed fields. Both inflate overloads funnel into
 * bind, which resolves the seven children in the order of the constructor parameters and builds
 * the binding only when every one is present. The first missing id ends the process with a
 * NullPointerException naming it, so callers may use any field without null checks.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teldalio.weyue.R;

public final class ActivitySettingBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final Button btnOut;

    public final RelativeLayout rlAiChat;

    public final RelativeLayout rlReadStatusBar;

    public final RelativeLayout rlVersion;

    /**
     * SwitchCompat comes from androidx.appcompat, so the views with ids sw_ai_chat and
     * sw_read_status_bar must be that class or a subclass of it.
     */
    public final SwitchCompat swAiChat;

    public final SwitchCompat swReadStatusBar;

    public final TextView tvVersion;

    private ActivitySettingBinding(LinearLayout rootView, Button btnOut, RelativeLayout rlAiChat,
            RelativeLayout rlReadStatusBar, RelativeLayout rlVersion, SwitchCompat swAiChat,
            SwitchCompat swReadStatusBar, TextView tvVersion) {
        this.rootView = rootView;
        this.btnOut = btnOut;
        this.rlAiChat = rlAiChat;
        this.rlReadStatusBar = rlReadStatusBar;
        this.rlVersion = rlVersion;
        this.swAiChat = swAiChat;
        this.swReadStatusBar = swReadStatusBar;
        this.tvVersion = tvVersion;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivitySettingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * false makes the inflater return the layout root rather than parent, while parent still
     * drives layout params; attaching is done afterwards by addView, which needs a non-null
     * parent.
     */
    public static ActivitySettingBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups follow the field order; for example, with btn_out and rl_ai_chat present but
     * rl_read_status_bar missing, the method breaks out with id set to rl_read_status_bar and the
     * four later lookups are skipped.
     */
    public static ActivitySettingBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.btn_out;
            Button btnOut = ViewBindings.findChildViewById(rootView, id);
            if (btnOut == null) {
                break missingId;
            }
            id = R.id.rl_ai_chat;
            RelativeLayout rlAiChat = ViewBindings.findChildViewById(rootView, id);
            if (rlAiChat == null) {
                break missingId;
            }
            id = R.id.rl_read_status_bar;
            RelativeLayout rlReadStatusBar = ViewBindings.findChildViewById(rootView, id);
            if (rlReadStatusBar == null) {
                break missingId;
            }
            id = R.id.rl_version;
            RelativeLayout rlVersion = ViewBindings.findChildViewById(rootView, id);
            if (rlVersion == null) {
                break missingId;
            }
            id = R.id.sw_ai_chat;
            SwitchCompat swAiChat = ViewBindings.findChildViewById(rootView, id);
            if (swAiChat == null) {
                break missingId;
            }
            id = R.id.sw_read_status_bar;
            SwitchCompat swReadStatusBar = ViewBindings.findChildViewById(rootView, id);
            if (swReadStatusBar == null) {
                break missingId;
            }
            id = R.id.tv_version;
            TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
            if (tvVersion == null) {
                break missingId;
            }
            // The three RelativeLayout and two SwitchCompat parameters sit next to each other, so
            // a reordering here would compile but put views in the wrong fields.
            return new ActivitySettingBinding((LinearLayout) rootView, btnOut, rlAiChat, rlReadStatusBar, rlVersion, swAiChat, swReadStatusBar, tvVersion);
        }
        // The id still set from the failed lookup is turned into its resource name so the message
        // shows which view the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
