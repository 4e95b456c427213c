/*
 * Maps the reading-settings layout onto typed fields. inflate builds the view tree and calls bind
 * on its root. bind makes 22 ID lookups in order and aliases the root as contentLayout, then hands
 * everything to the private constructor. The first missing ID stops the process with an exception
 * naming that ID, so no partially bound object escapes.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teldalio.weyue.R;

/**
 * 设置界面
 *
 */
public final class DialogReadSettingBinding implements ViewBinding {
  /**
   * The root LinearLayout. contentLayout below holds this same object.
   */
  private final LinearLayout rootView;

  public final TextView llMoreSetting;

  public final CheckBox cbBrightnessAuto;

  public final CheckBox cbFontDefault;

  public final CheckBox cbStartAuto;

  public final CheckBox cbVioPage;

  public final ImageView ivBrightnessMinus;

  public final ImageView ivBrightnessPlus;

  /**
   * Not found by ID: bind fills it with the cast root, so contentLayout == rootView for every
   * instance.
   */
  public final LinearLayout contentLayout;

  public final RadioButton rbCover;

  public final RadioButton rbNone;

  public final RadioButton rbScroll;

  public final RadioButton rbSimulation;

  public final RadioButton rbSlide;

  /**
   * The page-mode group is looked up after its five radio buttons. A layout missing the group is
   * reported as such only when all five buttons were found first.
   */
  public final RadioGroup rgPageMode;

  public final SeekBar sbBrightness;

  public final TextView tvAddSpeed;

  public final TextView tvDelSpeed;

  public final TextView tvFont;

  public final TextView tvFontMinus;

  public final TextView tvFontPlus;

  public final TextView tvLineAdd;

  public final TextView tvLineMinus;

  public final TextView tvSpeedValue;

  private DialogReadSettingBinding(LinearLayout rootView, TextView llMoreSetting,
      CheckBox cbBrightnessAuto, CheckBox cbFontDefault, CheckBox cbStartAuto, CheckBox cbVioPage,
      ImageView ivBrightnessMinus, ImageView ivBrightnessPlus, LinearLayout contentLayout,
      RadioButton rbCover, RadioButton rbNone, RadioButton rbScroll, RadioButton rbSimulation,
      RadioButton rbSlide, RadioGroup rgPageMode, SeekBar sbBrightness, TextView tvAddSpeed,
      TextView tvDelSpeed, TextView tvFont, TextView tvFontMinus, TextView tvFontPlus,
      TextView tvLineAdd, TextView tvLineMinus, TextView tvSpeedValue) {
    this.rootView = rootView;
    this.llMoreSetting = llMoreSetting;
    this.cbBrightnessAuto = cbBrightnessAuto;
    this.cbFontDefault = cbFontDefault;
    this.cbStartAuto = cbStartAuto;
    this.cbVioPage = cbVioPage;
    this.ivBrightnessMinus = ivBrightnessMinus;
    this.ivBrightnessPlus = ivBrightnessPlus;
    this.contentLayout = contentLayout;
    this.rbCover = rbCover;
    this.rbNone = rbNone;
    this.rbScroll = rbScroll;
    this.rbSimulation = rbSimulation;
    this.rbSlide = rbSlide;
    this.rgPageMode = rgPageMode;
    this.sbBrightness = sbBrightness;
    this.tvAddSpeed = tvAddSpeed;
    this.tvDelSpeed = tvDelSpeed;
    this.tvFont = tvFont;
    this.tvFontMinus = tvFontMinus;
    this.tvFontPlus = tvFontPlus;
    this.tvLineAdd = tvLineAdd;
    this.tvLineMinus = tvLineMinus;
    this.tvSpeedValue = tvSpeedValue;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups search the root's descendants, never the root itself, which is why contentLayout is
   * taken by casting rather than by an ID lookup. Example: with the brightness SeekBar absent, the
   * twelve lookups before it succeed, read_setting_sb_brightness returns null, and the exception
   * names that ID.
   */
  public static DialogReadSettingBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.ll_more_setting;
      TextView llMoreSetting = ViewBindings.findChildViewById(rootView, id);
      if (llMoreSetting == null) {
        break missingId;
      }

      id = R.id.read_setting_cb_brightness_auto;
      CheckBox cbBrightnessAuto = ViewBindings.findChildViewById(rootView, id);
      if (cbBrightnessAuto == null) {
        break missingId;
      }

      id = R.id.read_setting_cb_font_default;
      CheckBox cbFontDefault = ViewBindings.findChildViewById(rootView, id);
      if (cbFontDefault == null) {
        break missingId;
      }

      id = R.id.read_setting_cb_start_auto;
      CheckBox cbStartAuto = ViewBindings.findChildViewById(rootView, id);
      if (cbStartAuto == null) {
        break missingId;
      }

      id = R.id.read_setting_cb_vio_page;
      CheckBox cbVioPage = ViewBindings.findChildViewById(rootView, id);
      if (cbVioPage == null) {
        break missingId;
      }

      id = R.id.read_setting_iv_brightness_minus;
      ImageView ivBrightnessMinus = ViewBindings.findChildViewById(rootView, id);
      if (ivBrightnessMinus == null) {
        break missingId;
      }

      id = R.id.read_setting_iv_brightness_plus;
      ImageView ivBrightnessPlus = ViewBindings.findChildViewById(rootView, id);
      if (ivBrightnessPlus == null) {
        break missingId;
      }

      // The cast sits between lookups but performs no search. A root that is not a LinearLayout
      // throws ClassCastException here, before the radio buttons are checked.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.read_setting_rb_cover;
      RadioButton rbCover = ViewBindings.findChildViewById(rootView, id);
      if (rbCover == null) {
        break missingId;
      }

      id = R.id.read_setting_rb_none;
      RadioButton rbNone = ViewBindings.findChildViewById(rootView, id);
      if (rbNone == null) {
        break missingId;
      }

      id = R.id.read_setting_rb_scroll;
      RadioButton rbScroll = ViewBindings.findChildViewById(rootView, id);
      if (rbScroll == null) {
        break missingId;
      }

      id = R.id.read_setting_rb_simulation;
      RadioButton rbSimulation = ViewBindings.findChildViewById(rootView, id);
      if (rbSimulation == null) {
        break missingId;
      }

      id = R.id.read_setting_rb_slide;
      RadioButton rbSlide = ViewBindings.findChildViewById(rootView, id);
      if (rbSlide == null) {
        break missingId;
      }

      id = R.id.read_setting_rg_page_mode;
      RadioGroup rgPageMode = ViewBindings.findChildViewById(rootView, id);
      if (rgPageMode == null) {
        break missingId;
      }

      id = R.id.read_setting_sb_brightness;
      SeekBar sbBrightness = ViewBindings.findChildViewById(rootView, id);
      if (sbBrightness == null) {
        break missingId;
      }

      id = R.id.read_setting_tv_add_speed;
      TextView tvAddSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvAddSpeed == null) {
        break missingId;
      }

      id = R.id.read_setting_tv_del_speed;
      TextView tvDelSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvDelSpeed == null) {
        break missingId;
      }

      id = R.id.read_setting_tv_font;
      TextView tvFont = ViewBindings.findChildViewById(rootView, id);
      if (tvFont == null) {
        break missingId;
      }

      id = R.id.read_setting_tv_font_minus;
      TextView tvFontMinus = ViewBindings.findChildViewById(rootView, id);
      if (tvFontMinus == null) {
        break missingId;
      }

      id = R.id.read_setting_tv_font_plus;
      TextView tvFontPlus = ViewBindings.findChildViewById(rootView, id);
      if (tvFontPlus == null) {
        break missingId;
      }

      id = R.id.read_setting_tv_line_add;
      TextView tvLineAdd = ViewBindings.findChildViewById(rootView, id);
      if (tvLineAdd == null) {
        break missingId;
      }

      id = R.id.read_setting_tv_line_minus;
      TextView tvLineMinus = ViewBindings.findChildViewById(rootView, id);
      if (tvLineMinus == null) {
        break missingId;
      }

      id = R.id.read_setting_tv_speed_value;
      TextView tvSpeedValue = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeedValue == null) {
        break missingId;
      }

      // Reached only after every lookup returned non-null. The root is cast again here for the
      // rootView argument, giving the same object as contentLayout.
      return new DialogReadSettingBinding((LinearLayout) rootView, llMoreSetting, cbBrightnessAuto, cbFontDefault, cbStartAuto, cbVioPage, ivBrightnessMinus, ivBrightnessPlus, contentLayout, rbCover, rbNone, rbScroll, rbSimulation, rbSlide, rgPageMode, sbBrightness, tvAddSpeed, tvDelSpeed, tvFont, tvFontMinus, tvFontPlus, tvLineAdd, tvLineMinus, tvSpeedValue);
    }
    // id still holds the ID whose lookup failed, because each step assigns id before searching and
    // breaks right after a null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static DialogReadSettingBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is used for layout parameters during inflation but not for attaching. Attaching
   * happens by hand only when requested, and both paths end in bind.
   */
  public static DialogReadSettingBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_read_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
