/*
 * Inflates activity_book_detail and gathers its RelativeLayout root plus many child views:
 * buttons, themed ColorTextViews, layouts, a RatingBar, two RecyclerViews, an ExpandTextView and
 * plain TextViews. The inflate overloads produce the root view and pass it to bind. bind finds
 * every child in one fixed sequence and passes them, in the same sequence, to the private
 * constructor. One absent child aborts the whole binding with a NullPointerException naming that
 * id, so a returned binding never holds a null field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lcodecore.extextview.ExpandTextView;
import com.teldalio.weyue.R;
import com.teldalio.weyue.widget.theme.ColorRelativeLayout;
import com.teldalio.weyue.widget.theme.ColorTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Every field is final and set once in the private constructor, so a binding always points at the
 * views of the one hierarchy it was bound to.
 */
public final class BookDetailBinding implements ViewBinding {
  /**
   * The outermost view of the layout, returned by getRoot. bind casts it to RelativeLayout, so a
   * root of any other type fails there with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btCommentSendMark;

  @NonNull
  public final ColorRelativeLayout crlStartRead;

  /**
   * This field and the next three are typed ColorTextView rather than TextView. The layout entries
   * for ctv_addbook, ctv_book_author, ctv_score and ctv_share must therefore be that class or a
   * subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ColorTextView ctvAddbook;

  @NonNull
  public final ColorTextView ctvBookAuthor;

  @NonNull
  public final ColorTextView ctvScore;

  @NonNull
  public final ColorTextView ctvShare;

  /**
   * bind loads no image into this view; it shows whatever the layout declares until a caller sets
   * its content.
   */
  @NonNull
  public final ImageView ivBookImage;

  /**
   * Typed RelativeLayout despite the ll prefix. bind assigns the lookup result to a
   * RelativeLayout, so the view at ll_book_copyright must be a RelativeLayout or subclass.
   */
  @NonNull
  public final RelativeLayout llBookCopyright;

  @NonNull
  public final LinearLayout llCommentMark;

  @NonNull
  public final LinearLayout llCreateComment;

  @NonNull
  public final LinearLayout llFow;

  @NonNull
  public final LinearLayout llLastChapter;

  @NonNull
  public final LinearLayout llShare;

  @NonNull
  public final LinearLayout llShowAllComment;

  /**
   * Returned as found, with its rating and step left as the layout sets them; bind configures
   * nothing on it.
   */
  @NonNull
  public final RatingBar rbCommentMark;

  /**
   * A child found by id rl_rootview. It is a separate object from rootView because the lookup
   * searches beneath the root rather than matching the root itself.
   */
  @NonNull
  public final RelativeLayout rlRootview;

  /**
   * rvReadComment and rvReadSameBook are two independent RecyclerViews. bind only locates them and
   * sets no adapter or layout manager, so callers must supply both before anything shows.
   */
  @NonNull
  public final RecyclerView rvReadComment;

  @NonNull
  public final RecyclerView rvReadSameBook;

  /**
   * The only field whose type comes from the extextview library. A plain TextView at tv_book_brief
   * in the layout would fail the assignment in bind.
   */
  @NonNull
  public final ExpandTextView tvBookBrief;

  @NonNull
  public final TextView tvBookClassify;

  @NonNull
  public final TextView tvBookName;

  @NonNull
  public final TextView tvChangeFromWeb;

  @NonNull
  public final TextView tvCommentCount;

  @NonNull
  public final TextView tvCommentMark;

  @NonNull
  public final TextView tvEvaluate;

  @NonNull
  public final TextView tvFowNum;

  @NonNull
  public final TextView tvFromWebName;

  @NonNull
  public final TextView tvGoodNum;

  @NonNull
  public final TextView tvLastChapter;

  @NonNull
  public final TextView tvRead;

  @NonNull
  public final TextView tvShelfIcon;

  @NonNull
  public final TextView tvWordCount;

  @NonNull
  public final TextView tvWordUpdatetime;

  /**
   * Takes the root plus 33 child views in the order bind finds them. The argument order in bind's
   * return must match this parameter list, because many parameters share a type and a swapped pair
   * would still compile.
   */
  private BookDetailBinding(@NonNull RelativeLayout rootView, @NonNull Button btCommentSendMark,
      @NonNull ColorRelativeLayout crlStartRead, @NonNull ColorTextView ctvAddbook,
      @NonNull ColorTextView ctvBookAuthor, @NonNull ColorTextView ctvScore,
      @NonNull ColorTextView ctvShare, @NonNull ImageView ivBookImage,
      @NonNull RelativeLayout llBookCopyright, @NonNull LinearLayout llCommentMark,
      @NonNull LinearLayout llCreateComment, @NonNull LinearLayout llFow,
      @NonNull LinearLayout llLastChapter, @NonNull LinearLayout llShare,
      @NonNull LinearLayout llShowAllComment, @NonNull RatingBar rbCommentMark,
      @NonNull RelativeLayout rlRootview, @NonNull RecyclerView rvReadComment,
      @NonNull RecyclerView rvReadSameBook, @NonNull ExpandTextView tvBookBrief,
      @NonNull TextView tvBookClassify, @NonNull TextView tvBookName,
      @NonNull TextView tvChangeFromWeb, @NonNull TextView tvCommentCount,
      @NonNull TextView tvCommentMark, @NonNull TextView tvEvaluate, @NonNull TextView tvFowNum,
      @NonNull TextView tvFromWebName, @NonNull TextView tvGoodNum, @NonNull TextView tvLastChapter,
      @NonNull TextView tvRead, @NonNull TextView tvShelfIcon, @NonNull TextView tvWordCount,
      @NonNull TextView tvWordUpdatetime) {
    this.rootView = rootView;
    this.btCommentSendMark = btCommentSendMark;
    this.crlStartRead = crlStartRead;
    this.ctvAddbook = ctvAddbook;
    this.ctvBookAuthor = ctvBookAuthor;
    this.ctvScore = ctvScore;
    this.ctvShare = ctvShare;
    this.ivBookImage = ivBookImage;
    this.llBookCopyright = llBookCopyright;
    this.llCommentMark = llCommentMark;
    this.llCreateComment = llCreateComment;
    this.llFow = llFow;
    this.llLastChapter = llLastChapter;
    this.llShare = llShare;
    this.llShowAllComment = llShowAllComment;
    this.rbCommentMark = rbCommentMark;
    this.rlRootview = rlRootview;
    this.rvReadComment = rvReadComment;
    this.rvReadSameBook = rvReadSameBook;
    this.tvBookBrief = tvBookBrief;
    this.tvBookClassify = tvBookClassify;
    this.tvBookName = tvBookName;
    this.tvChangeFromWeb = tvChangeFromWeb;
    this.tvCommentCount = tvCommentCount;
    this.tvCommentMark = tvCommentMark;
    this.tvEvaluate = tvEvaluate;
    this.tvFowNum = tvFowNum;
    this.tvFromWebName = tvFromWebName;
    this.tvGoodNum = tvGoodNum;
    this.tvLastChapter = tvLastChapter;
    this.tvRead = tvRead;
    this.tvShelfIcon = tvShelfIcon;
    this.tvWordCount = tvWordCount;
    this.tvWordUpdatetime = tvWordUpdatetime;
  }

  /**
   * Narrows ViewBinding's View return type to RelativeLayout, so callers can use layout-specific
   * methods without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot build LayoutParams from the root's layout attributes,
    // and nothing attaches the view here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root's layout attributes become LayoutParams. Attaching is left
    // to the addView call below, which runs only when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_book_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // The lookups run in the order below, and the first null breaks out with id set to that view's
    // id. For example, a layout that lacks tv_read but has everything before it reports tv_read,
    // and tv_shelf_icon onward are never looked up.
    missingId: {
      id = R.id.bt_comment_send_mark;
      Button btCommentSendMark = ViewBindings.findChildViewById(rootView, id);
      if (btCommentSendMark == null) {
        break missingId;
      }

      id = R.id.crl_start_read;
      ColorRelativeLayout crlStartRead = ViewBindings.findChildViewById(rootView, id);
      if (crlStartRead == null) {
        break missingId;
      }

      id = R.id.ctv_addbook;
      ColorTextView ctvAddbook = ViewBindings.findChildViewById(rootView, id);
      if (ctvAddbook == null) {
        break missingId;
      }

      id = R.id.ctv_book_author;
      ColorTextView ctvBookAuthor = ViewBindings.findChildViewById(rootView, id);
      if (ctvBookAuthor == null) {
        break missingId;
      }

      id = R.id.ctv_score;
      ColorTextView ctvScore = ViewBindings.findChildViewById(rootView, id);
      if (ctvScore == null) {
        break missingId;
      }

      id = R.id.ctv_share;
      ColorTextView ctvShare = ViewBindings.findChildViewById(rootView, id);
      if (ctvShare == null) {
        break missingId;
      }

      id = R.id.iv_book_image;
      ImageView ivBookImage = ViewBindings.findChildViewById(rootView, id);
      if (ivBookImage == null) {
        break missingId;
      }

      id = R.id.ll_book_copyright;
      RelativeLayout llBookCopyright = ViewBindings.findChildViewById(rootView, id);
      if (llBookCopyright == null) {
        break missingId;
      }

      id = R.id.ll_comment_mark;
      LinearLayout llCommentMark = ViewBindings.findChildViewById(rootView, id);
      if (llCommentMark == null) {
        break missingId;
      }

      id = R.id.ll_create_comment;
      LinearLayout llCreateComment = ViewBindings.findChildViewById(rootView, id);
      if (llCreateComment == null) {
        break missingId;
      }

      id = R.id.ll_fow;
      LinearLayout llFow = ViewBindings.findChildViewById(rootView, id);
      if (llFow == null) {
        break missingId;
      }

      id = R.id.ll_lastChapter;
      LinearLayout llLastChapter = ViewBindings.findChildViewById(rootView, id);
      if (llLastChapter == null) {
        break missingId;
      }

      id = R.id.ll_share;
      LinearLayout llShare = ViewBindings.findChildViewById(rootView, id);
      if (llShare == null) {
        break missingId;
      }

      id = R.id.ll_show_all_comment;
      LinearLayout llShowAllComment = ViewBindings.findChildViewById(rootView, id);
      if (llShowAllComment == null) {
        break missingId;
      }

      id = R.id.rb_comment_mark;
      RatingBar rbCommentMark = ViewBindings.findChildViewById(rootView, id);
      if (rbCommentMark == null) {
        break missingId;
      }

      id = R.id.rl_rootview;
      RelativeLayout rlRootview = ViewBindings.findChildViewById(rootView, id);
      if (rlRootview == null) {
        break missingId;
      }

      id = R.id.rv_read_comment;
      RecyclerView rvReadComment = ViewBindings.findChildViewById(rootView, id);
      if (rvReadComment == null) {
        break missingId;
      }

      id = R.id.rv_read_same_book;
      RecyclerView rvReadSameBook = ViewBindings.findChildViewById(rootView, id);
      if (rvReadSameBook == null) {
        break missingId;
      }

      id = R.id.tv_book_brief;
      ExpandTextView tvBookBrief = ViewBindings.findChildViewById(rootView, id);
      if (tvBookBrief == null) {
        break missingId;
      }

      id = R.id.tv_book_classify;
      TextView tvBookClassify = ViewBindings.findChildViewById(rootView, id);
      if (tvBookClassify == null) {
        break missingId;
      }

      id = R.id.tv_book_name;
      TextView tvBookName = ViewBindings.findChildViewById(rootView, id);
      if (tvBookName == null) {
        break missingId;
      }

      id = R.id.tv_change_from_web;
      TextView tvChangeFromWeb = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeFromWeb == null) {
        break missingId;
      }

      id = R.id.tv_comment_count;
      TextView tvCommentCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentCount == null) {
        break missingId;
      }

      id = R.id.tv_comment_mark;
      TextView tvCommentMark = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentMark == null) {
        break missingId;
      }

      id = R.id.tv_evaluate;
      TextView tvEvaluate = ViewBindings.findChildViewById(rootView, id);
      if (tvEvaluate == null) {
        break missingId;
      }

      id = R.id.tv_fow_num;
      TextView tvFowNum = ViewBindings.findChildViewById(rootView, id);
      if (tvFowNum == null) {
        break missingId;
      }

      id = R.id.tv_from_web_name;
      TextView tvFromWebName = ViewBindings.findChildViewById(rootView, id);
      if (tvFromWebName == null) {
        break missingId;
      }

      id = R.id.tv_good_num;
      TextView tvGoodNum = ViewBindings.findChildViewById(rootView, id);
      if (tvGoodNum == null) {
        break missingId;
      }

      id = R.id.tv_lastChapter;
      TextView tvLastChapter = ViewBindings.findChildViewById(rootView, id);
      if (tvLastChapter == null) {
        break missingId;
      }

      id = R.id.tv_read;
      TextView tvRead = ViewBindings.findChildViewById(rootView, id);
      if (tvRead == null) {
        break missingId;
      }

      id = R.id.tv_shelf_icon;
      TextView tvShelfIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvShelfIcon == null) {
        break missingId;
      }

      id = R.id.tv_word_count;
      TextView tvWordCount = ViewBindings.findChildViewById(rootView, id);
      if (tvWordCount == null) {
        break missingId;
      }

      id = R.id.tv_word_updatetime;
      TextView tvWordUpdatetime = ViewBindings.findChildViewById(rootView, id);
      if (tvWordUpdatetime == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order. The root is cast only here, after all
      // children are found, so a wrongly typed root surfaces as ClassCastException rather than the
      // missing-id message.
      return new BookDetailBinding((RelativeLayout) rootView, btCommentSendMark, crlStartRead,
          ctvAddbook, ctvBookAuthor, ctvScore, ctvShare, ivBookImage, llBookCopyright,
          llCommentMark, llCreateComment, llFow, llLastChapter, llShare, llShowAllComment,
          rbCommentMark, rlRootview, rvReadComment, rvReadSameBook, tvBookBrief, tvBookClassify,
          tvBookName, tvChangeFromWeb, tvCommentCount, tvCommentMark, tvEvaluate, tvFowNum,
          tvFromWebName, tvGoodNum, tvLastChapter, tvRead, tvShelfIcon, tvWordCount,
          tvWordUpdatetime);
    }
    // Reached only by a break. getResourceName turns the stored integer into package:id/name form,
    // so the message names the layout id that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
