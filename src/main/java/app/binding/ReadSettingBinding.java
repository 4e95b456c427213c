/*
 * Collects the views of the reading settings layout under a ScrollView root. These are the
 * background and font sections with their RecyclerViews, the voice section with a RadioGroup and
 * four RadioButtons, and a download row with a progress bar. Both inflate overloads create the
 * tree and call bind. bind resolves 15 children in declaration order, returning the binding or
 * throwing on the first id not found. Every field is final and fixed at construction.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.teldalio.weyue.R;

/**
 * Binding for the activity_read_setting layout.
 */
public final class ReadSettingBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Bound to the ll_bg_setting id. fontSettingLayout and voiceSettingLayout follow the same
   * pattern with ll_font_setting and ll_voice_setting.
   */
  @NonNull
  public final LinearLayout bgSettingLayout;

  /**
   * Typed as TextView, so any view with the btn_download id whose class extends TextView, Button
   * included, satisfies the lookup.
   */
  @NonNull
  public final TextView btnDownload;

  @NonNull
  public final Button btnHttpTts;

  @NonNull
  public final LinearLayout fontSettingLayout;

  @NonNull
  public final LinearLayout llDownload;

  @NonNull
  public final LinearLayout llVoiceOptions;

  /**
   * Bound to the npb_model_download id.
   */
  @NonNull
  public final NumberProgressBar npbDownload;

  @NonNull
  public final RadioButton rbVitsMelo;

  @NonNull
  public final RadioButton rbVoiceAi;

  @NonNull
  public final RadioButton rbVoiceOnline;

  @NonNull
  public final RadioButton rbVoiceSystem;

  /**
   * The four radio buttons are resolved separately from the root, not through this group. Whether
   * they are its children depends on the layout.
   */
  @NonNull
  public final RadioGroup rgVoice;

  @NonNull
  public final RecyclerView rvFont;

  @NonNull
  public final RecyclerView rvReadBg;

  @NonNull
  public final LinearLayout voiceSettingLayout;

  /**
   * The parameter order here defines the order that bind must pass views in. Several parameters
   * share the LinearLayout, RadioButton and RecyclerView types, so a swap would compile unnoticed.
   */
  private ReadSettingBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout bgSettingLayout,
      @NonNull TextView btnDownload,
      @NonNull Button btnHttpTts,
      @NonNull LinearLayout fontSettingLayout,
      @NonNull LinearLayout llDownload,
      @NonNull LinearLayout llVoiceOptions,
      @NonNull NumberProgressBar npbDownload,
      @NonNull RadioButton rbVitsMelo,
      @NonNull RadioButton rbVoiceAi,
      @NonNull RadioButton rbVoiceOnline,
      @NonNull RadioButton rbVoiceSystem,
      @NonNull RadioGroup rgVoice,
      @NonNull RecyclerView rvFont,
      @NonNull RecyclerView rvReadBg,
      @NonNull LinearLayout voiceSettingLayout) {
    this.rootView = rootView;
    this.bgSettingLayout = bgSettingLayout;
    this.btnDownload = btnDownload;
    this.btnHttpTts = btnHttpTts;
    this.fontSettingLayout = fontSettingLayout;
    this.llDownload = llDownload;
    this.llVoiceOptions = llVoiceOptions;
    this.npbDownload = npbDownload;
    this.rbVitsMelo = rbVitsMelo;
    this.rbVoiceAi = rbVoiceAi;
    this.rbVoiceOnline = rbVoiceOnline;
    this.rbVoiceSystem = rbVoiceSystem;
    this.rgVoice = rgVoice;
    this.rvFont = rvFont;
    this.rvReadBg = rvReadBg;
    this.voiceSettingLayout = voiceSettingLayout;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ReadSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used, so the ScrollView root has no layout params derived from a parent and is
    // not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReadSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation. Attaching happens afterward and
    // only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_read_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReadSettingBinding bind(@NonNull View rootView) {
    // id is assigned before each lookup. A break therefore leaves it holding the first id in field
    // order that was not found, and the exception below reports it.
    int id;
    missingId: {
      id = R.id.ll_bg_setting;
      LinearLayout bgSettingLayout = ViewBindings.findChildViewById(rootView, id);
      if (bgSettingLayout == null) {
        break missingId;
      }

      id = R.id.btn_download;
      // The generic lookup casts on assignment. A view with this id that is not a TextView throws
      // ClassCastException instead of the missing-view exception.
      TextView btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.btn_http_tts;
      Button btnHttpTts = ViewBindings.findChildViewById(rootView, id);
      if (btnHttpTts == null) {
        break missingId;
      }

      id = R.id.ll_font_setting;
      LinearLayout fontSettingLayout = ViewBindings.findChildViewById(rootView, id);
      if (fontSettingLayout == null) {
        break missingId;
      }

      id = R.id.ll_download;
      LinearLayout llDownload = ViewBindings.findChildViewById(rootView, id);
      if (llDownload == null) {
        break missingId;
      }

      id = R.id.ll_voice_options;
      LinearLayout llVoiceOptions = ViewBindings.findChildViewById(rootView, id);
      if (llVoiceOptions == null) {
        break missingId;
      }

      id = R.id.npb_model_download;
      // A view with this id that is not a NumberProgressBar fails here with ClassCastException.
      NumberProgressBar npbDownload = ViewBindings.findChildViewById(rootView, id);
      if (npbDownload == null) {
        break missingId;
      }

      id = R.id.rb_vits_melo;
      RadioButton rbVitsMelo = ViewBindings.findChildViewById(rootView, id);
      if (rbVitsMelo == null) {
        break missingId;
      }

      id = R.id.rb_voice_ai;
      RadioButton rbVoiceAi = ViewBindings.findChildViewById(rootView, id);
      if (rbVoiceAi == null) {
        break missingId;
      }

      id = R.id.rb_voice_online;
      RadioButton rbVoiceOnline = ViewBindings.findChildViewById(rootView, id);
      if (rbVoiceOnline == null) {
        break missingId;
      }

      id = R.id.rb_voice_system;
      RadioButton rbVoiceSystem = ViewBindings.findChildViewById(rootView, id);
      if (rbVoiceSystem == null) {
        break missingId;
      }

      id = R.id.rg_voice;
      RadioGroup rgVoice = ViewBindings.findChildViewById(rootView, id);
      if (rgVoice == null) {
        break missingId;
      }

      id = R.id.rv_font;
      RecyclerView rvFont = ViewBindings.findChildViewById(rootView, id);
      if (rvFont == null) {
        break missingId;
      }

      id = R.id.rv_read_bg;
      RecyclerView rvReadBg = ViewBindings.findChildViewById(rootView, id);
      if (rvReadBg == null) {
        break missingId;
      }

      id = R.id.ll_voice_setting;
      LinearLayout voiceSettingLayout = ViewBindings.findChildViewById(rootView, id);
      if (voiceSettingLayout == null) {
        break missingId;
      }

      // Runs only after all 15 lookups succeed. The cast then requires the root to be a
      // ScrollView.
      return new ReadSettingBinding((ScrollView) rootView, bgSettingLayout, btnDownload, btnHttpTts, fontSettingLayout, llDownload, llVoiceOptions, npbDownload, rbVitsMelo, rbVoiceAi, rbVoiceOnline, rbVoiceSystem, rgVoice, rvFont, rvReadBg, voiceSettingLayout);
    }
    // Converts the last assigned id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
