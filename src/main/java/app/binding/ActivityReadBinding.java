/*
 * Holds every view of the reading screen that other code touches. These include the page view, the
 * chapter list with its fast scroller, the top app bar, the bottom menu with its progress seek bar
 * and toggles, and the speaking panel with its speed controls and voice buttons. inflate creates
 * the tree and hands its root to bind. bind resolves 26 children by id in declaration order and
 * throws on the first one that is absent. The root must be a DrawerLayout, and it doubles as the
 * drawerLayout field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.futuremind.recyclerviewfastscroll.FastScroller;
import com.google.android.material.appbar.AppBarLayout;
import com.teldalio.weyue.R;
import com.teldalio.weyue.widget.page.PageView;

/**
 * Binding for the activity_read layout. The root DrawerLayout is also the drawerLayout field.
 */
public final class ActivityReadBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final TextView aiVoiceBtn;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final TextView bottomTitleText;

  /**
   * Bound to the read_tv_from_web id.
   */
  @NonNull
  public final TextView changeSourceText;

  /**
   * Bound to the read_rv_category id. The fastScroller field is looked up separately, so any link
   * between the two views is made by other code.
   */
  @NonNull
  public final RecyclerView chapterList;

  /**
   * Bound to the read_tv_page_tip id.
   */
  @NonNull
  public final TextView chapterProgressText;

  /**
   * The same object as rootView and getRoot, not a separate child looked up by id.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FastScroller fastScroller;

  /**
   * Bound to the read_tv_pre_chapter id. Search layouts by that id, not by this field's name.
   */
  @NonNull
  public final TextView fromWebText;

  /**
   * Bound to the read_tv_next_chapter id.
   */
  @NonNull
  public final TextView listenSettingsText;

  @NonNull
  public final TextView listenTimerText;

  @NonNull
  public final TextView nightModeText;

  @NonNull
  public final TextView onlineVoiceBtn;

  @NonNull
  public final TextView orderToggleText;

  @NonNull
  public final PageView pageView;

  @NonNull
  public final TextView playPauseText;

  @NonNull
  public final SeekBar progressSeekBar;

  @NonNull
  public final TextView settingText;

  /**
   * Bound to the read_tv_decre_voice id. speakingIncreSpeed is bound to read_tv_incre_voice the
   * same way.
   */
  @NonNull
  public final TextView speakingDecreSpeed;

  @NonNull
  public final TextView speakingIncreSpeed;

  @NonNull
  public final LinearLayout speakingPanel;

  @NonNull
  public final SeekBar speedSeekBar;

  @NonNull
  public final TextView sysVoiceBtn;

  /**
   * Looked up by tv_toolbar_title anywhere below the root, the same id that ToolbarBinding
   * resolves for its title.
   */
  @NonNull
  public final TextView titleView;

  /**
   * Bound to the read_tv_back_main id.
   */
  @NonNull
  public final TextView ttsButton;

  /**
   * Takes views already resolved by bind. Both rootView and drawerLayout receive the same
   * DrawerLayout instance.
   */
  private ActivityReadBinding(@NonNull DrawerLayout rootView,
      @NonNull TextView aiVoiceBtn,
      @NonNull AppBarLayout appBar,
      @NonNull LinearLayout bottomLayout,
      @NonNull TextView bottomTitleText,
      @NonNull TextView changeSourceText,
      @NonNull RecyclerView chapterList,
      @NonNull TextView chapterProgressText,
      @NonNull DrawerLayout drawerLayout,
      @NonNull FastScroller fastScroller,
      @NonNull TextView fromWebText,
      @NonNull TextView listenSettingsText,
      @NonNull TextView listenTimerText,
      @NonNull TextView nightModeText,
      @NonNull TextView onlineVoiceBtn,
      @NonNull TextView orderToggleText,
      @NonNull PageView pageView,
      @NonNull TextView playPauseText,
      @NonNull SeekBar progressSeekBar,
      @NonNull TextView settingText,
      @NonNull TextView speakingDecreSpeed,
      @NonNull TextView speakingIncreSpeed,
      @NonNull LinearLayout speakingPanel,
      @NonNull SeekBar speedSeekBar,
      @NonNull TextView sysVoiceBtn,
      @NonNull TextView titleView,
      @NonNull TextView ttsButton) {
    this.rootView = rootView;
    this.aiVoiceBtn = aiVoiceBtn;
    this.appBar = appBar;
    this.bottomLayout = bottomLayout;
    this.bottomTitleText = bottomTitleText;
    this.changeSourceText = changeSourceText;
    this.chapterList = chapterList;
    this.chapterProgressText = chapterProgressText;
    this.drawerLayout = drawerLayout;
    this.fastScroller = fastScroller;
    this.fromWebText = fromWebText;
    this.listenSettingsText = listenSettingsText;
    this.listenTimerText = listenTimerText;
    this.nightModeText = nightModeText;
    this.onlineVoiceBtn = onlineVoiceBtn;
    this.orderToggleText = orderToggleText;
    this.pageView = pageView;
    this.playPauseText = playPauseText;
    this.progressSeekBar = progressSeekBar;
    this.settingText = settingText;
    this.speakingDecreSpeed = speakingDecreSpeed;
    this.speakingIncreSpeed = speakingIncreSpeed;
    this.speakingPanel = speakingPanel;
    this.speedSeekBar = speedSeekBar;
    this.sysVoiceBtn = sysVoiceBtn;
    this.titleView = titleView;
    this.ttsButton = ttsButton;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReadBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent. The root is created without layout params
    // derived from a parent and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so that layout params can be generated for the root. It is attached
    // afterward and only if attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_read, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReadBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress. Any break leaves it at the first missing id in field
    // order. For example, if read_tv_voice_ai and read_pv_page are both absent, the message names
    // read_tv_voice_ai.
    int id;
    missingId: {
      id = R.id.read_tv_voice_ai;
      TextView aiVoiceBtn = ViewBindings.findChildViewById(rootView, id);
      if (aiVoiceBtn == null) {
        break missingId;
      }

      id = R.id.read_abl_top_menu;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.read_ll_bottom_menu;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.read_tv_category;
      TextView bottomTitleText = ViewBindings.findChildViewById(rootView, id);
      if (bottomTitleText == null) {
        break missingId;
      }

      id = R.id.read_tv_from_web;
      TextView changeSourceText = ViewBindings.findChildViewById(rootView, id);
      if (changeSourceText == null) {
        break missingId;
      }

      id = R.id.read_rv_category;
      RecyclerView chapterList = ViewBindings.findChildViewById(rootView, id);
      if (chapterList == null) {
        break missingId;
      }

      id = R.id.read_tv_page_tip;
      TextView chapterProgressText = ViewBindings.findChildViewById(rootView, id);
      if (chapterProgressText == null) {
        break missingId;
      }

      // Obtained by casting the root instead of by a lookup, so it can never be missing. The cast
      // runs before the remaining lookups. A root that is not a DrawerLayout therefore fails here
      // with ClassCastException, before read_fast_scroller and later ids are checked.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.read_fast_scroller;
      FastScroller fastScroller = ViewBindings.findChildViewById(rootView, id);
      if (fastScroller == null) {
        break missingId;
      }

      id = R.id.read_tv_pre_chapter;
      TextView fromWebText = ViewBindings.findChildViewById(rootView, id);
      if (fromWebText == null) {
        break missingId;
      }

      id = R.id.read_tv_next_chapter;
      TextView listenSettingsText = ViewBindings.findChildViewById(rootView, id);
      if (listenSettingsText == null) {
        break missingId;
      }

      id = R.id.read_tv_listen_timer;
      TextView listenTimerText = ViewBindings.findChildViewById(rootView, id);
      if (listenTimerText == null) {
        break missingId;
      }

      id = R.id.read_tv_night_mode;
      TextView nightModeText = ViewBindings.findChildViewById(rootView, id);
      if (nightModeText == null) {
        break missingId;
      }

      id = R.id.read_tv_voice_online;
      TextView onlineVoiceBtn = ViewBindings.findChildViewById(rootView, id);
      if (onlineVoiceBtn == null) {
        break missingId;
      }

      id = R.id.read_tv_order_toggle;
      TextView orderToggleText = ViewBindings.findChildViewById(rootView, id);
      if (orderToggleText == null) {
        break missingId;
      }

      id = R.id.read_pv_page;
      // The lookup is generic. A view found with this id but of a type other than PageView fails
      // with ClassCastException on assignment, not with the missing-view exception.
      PageView pageView = ViewBindings.findChildViewById(rootView, id);
      if (pageView == null) {
        break missingId;
      }

      id = R.id.read_tv_listen_play;
      TextView playPauseText = ViewBindings.findChildViewById(rootView, id);
      if (playPauseText == null) {
        break missingId;
      }

      id = R.id.read_sb_chapter_progress;
      SeekBar progressSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (progressSeekBar == null) {
        break missingId;
      }

      id = R.id.read_tv_setting;
      TextView settingText = ViewBindings.findChildViewById(rootView, id);
      if (settingText == null) {
        break missingId;
      }

      id = R.id.read_tv_decre_voice;
      TextView speakingDecreSpeed = ViewBindings.findChildViewById(rootView, id);
      if (speakingDecreSpeed == null) {
        break missingId;
      }

      id = R.id.read_tv_incre_voice;
      TextView speakingIncreSpeed = ViewBindings.findChildViewById(rootView, id);
      if (speakingIncreSpeed == null) {
        break missingId;
      }

      id = R.id.read_ll_speaking;
      LinearLayout speakingPanel = ViewBindings.findChildViewById(rootView, id);
      if (speakingPanel == null) {
        break missingId;
      }

      id = R.id.read_sb_voice_speed;
      SeekBar speedSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (speedSeekBar == null) {
        break missingId;
      }

      id = R.id.read_tv_voice_system;
      TextView sysVoiceBtn = ViewBindings.findChildViewById(rootView, id);
      if (sysVoiceBtn == null) {
        break missingId;
      }

      id = R.id.tv_toolbar_title;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.read_tv_back_main;
      TextView ttsButton = ViewBindings.findChildViewById(rootView, id);
      if (ttsButton == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter list exactly. Many parameters
      // share the TextView type, so swapping two of them would still compile but bind the wrong
      // view.
      return new ActivityReadBinding((DrawerLayout) rootView, aiVoiceBtn, appBar, bottomLayout, bottomTitleText, changeSourceText, chapterList, chapterProgressText, drawerLayout, fastScroller, fromWebText, listenSettingsText, listenTimerText, nightModeText, onlineVoiceBtn, orderToggleText, pageView, playPauseText, progressSeekBar, settingText, speakingDecreSpeed, speakingIncreSpeed, speakingPanel, speedSeekBar, sysVoiceBtn, titleView, ttsButton);
    }
    // Reached only through a break. It converts the remembered integer id into its package, type
    // and entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
