/*
 * Collects typed references to the views of the fragment_chatgpt layout beneath a FrameLayout
 * root. inflate creates the view tree and passes its root to bind, which looks up each child id in
 * a fixed order and, once all are found, hands them to the private constructor. Field types follow
 * the views rather than the names: btnHistory, btnMode, btnNewChat and btnPlus are TextViews,
 * btnPickImage is a LinearLayout, and only contactChaptgpt and send are Buttons. Callers reach the
 * tree through getRoot and the public final fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalio.weyue.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for the chat fragment layout. All twenty-one views are required. Removing any of them from
 * the layout, or renaming its id, makes bind throw instead of returning a partial binding.
 */
public final class FragmentChatgptBinding implements ViewBinding {
  /**
   * Typed FrameLayout because bind casts the received root to that type; getRoot returns it
   * unchanged.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView attachHint;

  @NonNull
  public final LinearLayout attachPanel;

  @NonNull
  public final ImageView attachPreview;

  @NonNull
  public final TextView attachRemove;

  @NonNull
  public final TextView btnHistory;

  @NonNull
  public final TextView btnMode;

  @NonNull
  public final TextView btnNewChat;

  /**
   * Being a LinearLayout, it offers only View and ViewGroup methods, so click handling has to be
   * set on the layout itself.
   */
  @NonNull
  public final LinearLayout btnPickImage;

  @NonNull
  public final TextView btnPlus;

  @NonNull
  public final Button contactChaptgpt;

  @NonNull
  public final RecyclerView historyList;

  @NonNull
  public final LinearLayout historyPanel;

  @NonNull
  public final EditText inputText;

  @NonNull
  public final LinearLayout llAiQuickPrompts;

  @NonNull
  public final TextView modeChip;

  /**
   * msgRecyclerView and historyList are separate views with separate ids; nothing in this class
   * shares an adapter or layout manager between them.
   */
  @NonNull
  public final RecyclerView msgRecyclerView;

  @NonNull
  public final Button send;

  /**
   * The four tvPrompt fields map to tv_prompt_1 through tv_prompt_4; another prompt view added to
   * the layout stays unbound until it gets a field, a constructor argument and a lookup here.
   */
  @NonNull
  public final TextView tvPrompt1;

  @NonNull
  public final TextView tvPrompt2;

  @NonNull
  public final TextView tvPrompt3;

  @NonNull
  public final TextView tvPrompt4;

  /**
   * Parameter order mirrors the field order and the lookup order in bind; many parameters share
   * the TextView type, so a swap would compile and quietly bind a field to the wrong view.
   */
  private FragmentChatgptBinding(@NonNull FrameLayout rootView, @NonNull TextView attachHint,
      @NonNull LinearLayout attachPanel, @NonNull ImageView attachPreview,
      @NonNull TextView attachRemove, @NonNull TextView btnHistory, @NonNull TextView btnMode,
      @NonNull TextView btnNewChat, @NonNull LinearLayout btnPickImage, @NonNull TextView btnPlus,
      @NonNull Button contactChaptgpt,
      @NonNull RecyclerView historyList, @NonNull LinearLayout historyPanel,
      @NonNull EditText inputText, @NonNull LinearLayout llAiQuickPrompts,
      @NonNull TextView modeChip, @NonNull RecyclerView msgRecyclerView, @NonNull Button send,
      @NonNull TextView tvPrompt1, @NonNull TextView tvPrompt2, @NonNull TextView tvPrompt3,
      @NonNull TextView tvPrompt4) {
    this.rootView = rootView;
    this.attachHint = attachHint;
    this.attachPanel = attachPanel;
    this.attachPreview = attachPreview;
    this.attachRemove = attachRemove;
    this.btnHistory = btnHistory;
    this.btnMode = btnMode;
    this.btnNewChat = btnNewChat;
    this.btnPickImage = btnPickImage;
    this.btnPlus = btnPlus;
    this.contactChaptgpt = contactChaptgpt;
    this.historyList = historyList;
    this.historyPanel = historyPanel;
    this.inputText = inputText;
    this.llAiQuickPrompts = llAiQuickPrompts;
    this.modeChip = modeChip;
    this.msgRecyclerView = msgRecyclerView;
    this.send = send;
    this.tvPrompt1 = tvPrompt1;
    this.tvPrompt2 = tvPrompt2;
    this.tvPrompt3 = tvPrompt3;
    this.tvPrompt4 = tvPrompt4;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * This class has only this three-argument inflate, so a detached root is made with
   * inflate(inflater, null, false).
   */
  @NonNull
  public static FragmentChatgptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here so the inflater returns the layout root itself, which is what
    // bind must receive; the parent only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_chatgpt, parent, false);
    // A true attachToParent with a null parent makes addView throw a NullPointerException; the
    // view is attached before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatgptBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookup order decides which id the error names: with attach_preview and send both gone,
      // attach_preview is reported because it is checked third and send seventeenth.
      id = R.id.attach_hint;
      // Like every lookup below, this searches only the descendants of rootView and casts without
      // a type check, so a mistyped view raises ClassCastException instead.
      TextView attachHint = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (attachHint == null) {
        break missingId;
      }

      id = R.id.attach_panel;
      LinearLayout attachPanel = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (attachPanel == null) {
        break missingId;
      }

      id = R.id.attach_preview;
      ImageView attachPreview = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (attachPreview == null) {
        break missingId;
      }

      id = R.id.attach_remove;
      TextView attachRemove = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (attachRemove == null) {
        break missingId;
      }

      id = R.id.btn_history;
      TextView btnHistory = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnHistory == null) {
        break missingId;
      }

      id = R.id.btn_mode;
      TextView btnMode = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnMode == null) {
        break missingId;
      }

      id = R.id.btn_new_chat;
      TextView btnNewChat = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnNewChat == null) {
        break missingId;
      }

      id = R.id.btn_pick_image;
      LinearLayout btnPickImage = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnPickImage == null) {
        break missingId;
      }

      id = R.id.btn_plus;
      TextView btnPlus = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnPlus == null) {
        break missingId;
      }

      id = R.id.contact_chaptgpt;
      Button contactChaptgpt = (Button) ViewBindings.findChildViewById(rootView, id);
      if (contactChaptgpt == null) {
        break missingId;
      }

      id = R.id.history_list;
      RecyclerView historyList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (historyList == null) {
        break missingId;
      }

      id = R.id.history_panel;
      LinearLayout historyPanel = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (historyPanel == null) {
        break missingId;
      }

      // inputText is the sole EditText; whatever view carries input_text must be an EditText or a
      // subclass, or the cast fails.
      id = R.id.input_text;
      EditText inputText = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (inputText == null) {
        break missingId;
      }

      id = R.id.ll_ai_quick_prompts;
      LinearLayout llAiQuickPrompts = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llAiQuickPrompts == null) {
        break missingId;
      }

      id = R.id.mode_chip;
      TextView modeChip = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (modeChip == null) {
        break missingId;
      }

      id = R.id.msg_recycler_view;
      RecyclerView msgRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (msgRecyclerView == null) {
        break missingId;
      }

      id = R.id.send;
      Button send = (Button) ViewBindings.findChildViewById(rootView, id);
      if (send == null) {
        break missingId;
      }

      id = R.id.tv_prompt_1;
      TextView tvPrompt1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPrompt1 == null) {
        break missingId;
      }

      id = R.id.tv_prompt_2;
      TextView tvPrompt2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPrompt2 == null) {
        break missingId;
      }

      id = R.id.tv_prompt_3;
      TextView tvPrompt3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPrompt3 == null) {
        break missingId;
      }

      id = R.id.tv_prompt_4;
      TextView tvPrompt4 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPrompt4 == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top element is not a FrameLayout.
      return new FragmentChatgptBinding((FrameLayout) rootView, attachHint, attachPanel,
          attachPreview, attachRemove, btnHistory, btnMode, btnNewChat, btnPickImage, btnPlus,
          contactChaptgpt, historyList, historyPanel, inputText, llAiQuickPrompts, modeChip,
          msgRecyclerView, send, tvPrompt1, tvPrompt2, tvPrompt3, tvPrompt4);
    }
    // getResourceName turns the numeric id left in id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
