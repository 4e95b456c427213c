/*
 * Shows one book's details and lets the user rate it, comment on it, add it to or remove it from
 * the shelf, switch its source site and open the reader. onCreate takes either a search-result
 * BookInfo from the intent bundle, shown at once, or a numeric "bookid" extra that the view model
 * fetches; both paths end in showBookInfo, which merges the earlier source fields into the new
 * BookInfo and calls init to fill the views and wire the click listeners. The view model reports
 * back through the BookDetailView callbacks (showBookComment, showBookMark, onAddBookShelfSuccess,
 * loading). Shelf state lives in the collBookBean field and in the "加入书架"/"移除书架" label, which
 * onViewClicked reads to decide between adding and removing.
 */
package com.teldalio.weyue.view.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.teldalio.weyue.R;
import com.teldalio.weyue.book.BookInfo;
import com.teldalio.weyue.book.BookMarkDo;
import com.teldalio.weyue.common.cenum.BookFromTypeEnum;
import com.teldalio.weyue.db.entity.CollBookBean;
import com.teldalio.weyue.db.helper.BookUpdateChapterHelper;
import com.teldalio.weyue.db.helper.CollBookHelper;
import com.teldalio.weyue.model.BookCommentDo;
import com.teldalio.weyue.model.BookCommentMain;
import com.teldalio.weyue.spider.impl.BookSpiderServiceImpl;
import com.teldalio.weyue.utils.AppConstants;
import com.teldalio.weyue.utils.AppTextUtils;
import com.teldalio.weyue.utils.AppUtils;
import com.teldalio.weyue.utils.BeanCopyUtil;
import com.teldalio.weyue.utils.CollBookCache;
import com.teldalio.weyue.utils.ListUtils;
import com.teldalio.weyue.utils.LoadingDialogHelper;
import com.teldalio.weyue.utils.MessageUtil;
import com.teldalio.weyue.utils.SpUtils;
import com.teldalio.weyue.view.base.BaseActivity;
import com.teldalio.weyue.viewmodel.activity.VMBookDetailInfo;
import com.teldalio.weyue.widget.BookCoverDrawable;
import com.teldalio.weyue.widget.dialog.ChangeWebDialog;
import com.teldalio.weyue.widget.dialog.CommentDialog;
import com.teldalio.weyue.widget.theme.ColorRelativeLayout;
import com.teldalio.weyue.widget.theme.ColorTextView;
import com.umeng.analytics.MobclickAgent;

import app.adapter.BookCommentAdapter;
import app.binding.BookDetailBinding;
import contract.BookDetailView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 书籍详情
 */
public class BookDetailActivity extends BaseActivity implements BookDetailView {
    ImageView ivBookCover;
    TextView tvBookName;
    ColorTextView tvAuthor;
    TextView tvBookType;
    TextView tvUpdateInfo;
    ColorTextView tvMark;
    LinearLayout llBookReview;
    TextView tvCollectionNumb;
    TextView tvClickNumb;
    TextView tvBookStatus;
    TextView tvBookIntro;
    LinearLayout llFow;
    ColorRelativeLayout crlStartRead;
    TextView tvAddShelf;
    TextView tvShelfIcon;
    TextView tvMarkNumb;
    TextView tvBookTip;
    RelativeLayout rlComment;
    RecyclerView rvComment;
    TextView tvLastChapter;
    TextView tvCommentCount;
    LinearLayout llWriteComment;
    LinearLayout llMoreComment;
    TextView tvWebName;
    TextView tvChangeWeb;
    private CollBookBean collBookBean;
    private BookInfo bookInfo;
    private VMBookDetailInfo viewModel;
    /**
     * Server id of the book; null while a book opened from search has no id yet, which disables
     * rating, comments and the full comment list.
     */
    private Long currentBookId;
    private BookCommentAdapter commentAdapter;
    private List<BookCommentDo> commentList = new ArrayList<>();
    private int pageNum = 1;
    private CommentDialog commentDialog;
    private LinearLayout llCommentMark;
    private RatingBar rbCommentMark;
    private TextView tvCommentMark;
    /**
     * Score sent with a rating; twice the star value, and 0 until the user touches the rating bar.
     */
    private float markScore;
    private Button btCommentSendMark;
    private ChangeWebDialog changeWebDialog;
    private BookDetailBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new VMBookDetailInfo(mContext, this);
        binding = BookDetailBinding.inflate(getLayoutInflater());
        initContentView(binding, viewModel);
        bindViews();

        // A search bundle is shown first, and showBookInfo may fill currentBookId from it; that id
        // then wins over the "bookid" extra, which is used only when it is numeric.
        String bookid = getIntent().getStringExtra("bookid");
        String type = getIntent().getStringExtra("type");
        Bundle bundle = getIntent().getBundleExtra("SEARCH_BUNDLE");
        if (Objects.nonNull(bundle)) {
            BookInfo bookSearchResult = (BookInfo) bundle.get("SEARCH_BOOK_RESULT");
            showBookInfo(bookSearchResult);
        }
        if ((currentBookId != null) || (AppTextUtils.isNumeric(bookid))) {
            currentBookId = (currentBookId == null ? Long.valueOf(bookid) : currentBookId);
            // Reloads details from the server; showBookInfo keeps the search result's URL, source
            // and sub-book list on the reloaded BookInfo.
            viewModel.bookInfo(currentBookId, type);
        }

        // Comments need a book id; a search result without one is instead passed to the spider
        // service, together with this activity, to create the book.
        if (Objects.nonNull(currentBookId)) {
            initCommentList();
        } else if (Objects.nonNull(bundle)) {
            BookInfo bookSearchResult = (BookInfo) bundle.get("SEARCH_BOOK_RESULT");

            createBookFromSearch(bookSearchResult);
        }

        binding.llFow.setOnClickListener(view -> onViewClicked(view));
        binding.crlStartRead.setOnClickListener(view -> onViewClicked(view));
        binding.llLastChapter.setOnClickListener(view -> onViewClicked(view));

    }

    @Override
    protected void onResume() {
        // Runs on every resume, not only the first: when the local table holds no chapters of the
        // update type for this book, the view model loads the list again.
        if (bookInfo != null) {
            tvWebName.setText(AppTextUtils.isBlank(bookInfo.getWebName()) ? "闲趣" : bookInfo.getWebName());
            if (bookInfo.getBookId() != null) {
                // 如果要更新章节未空，则从服务器获取出要更新的章节列表，插入数据库
                if (ListUtils.isEmpty(BookUpdateChapterHelper.getsInstance().queryAllByBookIdAndType(bookInfo.getBookId(), BookUpdateChapterHelper.NEED_UPDATE_CHAPTER_TYPE))) {
                    viewModel.loadNeedUpdateChapterList(currentBookId);
                }
            }
        }

        super.onResume();
    }

    private void bindViews() {
        ivBookCover = binding.ivBookImage;
        tvBookName = binding.tvBookName;
        tvAuthor = binding.ctvBookAuthor;
        tvBookType = binding.tvBookClassify;
        tvUpdateInfo = binding.tvWordUpdatetime;
        tvMark = binding.ctvScore;
        llBookReview = binding.llShare;
        tvCollectionNumb = binding.tvFowNum;
        tvClickNumb = binding.tvGoodNum;
        tvBookStatus = binding.tvWordCount;
        tvBookIntro = binding.tvBookBrief;
        llFow = binding.llFow;
        crlStartRead = binding.crlStartRead;
        tvAddShelf = binding.ctvAddbook;
        tvShelfIcon = binding.tvShelfIcon;
        tvMarkNumb = binding.tvEvaluate;
        rvComment = binding.rvReadComment;
        tvLastChapter = binding.tvLastChapter;
        tvCommentCount = binding.tvCommentCount;
        llWriteComment = binding.llCreateComment;
        llMoreComment = binding.llShowAllComment;
        tvWebName = binding.tvFromWebName;
        tvChangeWeb = binding.tvChangeFromWeb;
    }

    /**
     * Does nothing when the bundle holds no search result.
     */
    private void createBookFromSearch(BookInfo bookSearchResult) {

        if (bookSearchResult == null) {
            return;
        }
        BookSpiderServiceImpl.getInstance().createBookInfo(bookSearchResult, this);

    }

    /**
     * isMarked is read once here, so the send button's listener keeps the value from when init
     * last ran; an already rated book hides the rating row.
     */
    private void initMarkViews(BookInfo info) {
        final boolean isMarked = "Y".equals(info.getIsMark());
        llCommentMark = findViewById(R.id.ll_comment_mark);
        rbCommentMark = findViewById(R.id.rb_comment_mark);
        tvCommentMark = findViewById(R.id.tv_comment_mark);
        btCommentSendMark = findViewById(R.id.bt_comment_send_mark);

        if (isMarked) {
            llCommentMark.setVisibility(View.GONE);
        } else {
            llCommentMark.setVisibility(View.VISIBLE);
        }

        rbCommentMark.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (fromUser) {
                    ratingBar.setRating(rating);
                    // The star value is doubled for display and submission, e.g. 3.5 stars gives
                    // markScore 7.0 and the label "7.0分".
                    markScore = rating * 2;
                    tvCommentMark.setText(markScore + "分");
                }
            }
        });

        btCommentSendMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Objects.isNull(currentBookId)) {
                    MessageUtil.showToast("此书暂时不支持推荐和评论！");
                    return;
                }
                commitBookMark(isMarked, currentBookId);
            }
        });
    }

    /**
     * Rejects a second rating and a rating with no stars chosen; markScore 0 can only mean the bar
     * was never touched by the user.
     */
    private void commitBookMark(boolean isMarked, Long bookId) {
        if (isMarked) {
            return;
        }
        if (markScore == 0.0f) {
            MessageUtil.showToast("请先动手指头点亮小星星呢！");
            return;
        }
        BookMarkDo bmd = new BookMarkDo();
        bmd.setBookId(bookId);
        bmd.setMark(markScore);
        bmd.setUserId(AppUtils.getUserId());
        viewModel.commitBookMark(bmd);
    }

    /**
     * Requires a book id and a login; the login check treats an empty stored access token or a
     * user id of 0 as logged out and offers to open LoginActivity.
     */
    private void showCommentDialog() {

        if (currentBookId == null) {
            MessageUtil.showToast("此书暂时不支持推荐和评论！");
            return;
        }
        String accessToken = SpUtils.getInstance().getStringPref("access_token", "");
        Long userId = AppUtils.getUserId();
        if ("".equals(accessToken) || userId == 0L) {
            new MaterialDialog.Builder(mContext)
                    .title("您未登录")
                    .content("您未登录，请先登录！是否需要跳转登录页面？")
                    .positiveText("是")
                    .negativeText("否")
                    .onPositive((dialog, action) -> {
                        openActivity(LoginActivity.class);
                        dialog.dismiss();
                    })
                    .onNegative((dialog, action) -> dialog.dismiss())
                    .show();
            return;
        }

        commentDialog.show();
    }

    /**
     * Binds the adapter to the shared commentList, so showBookComment and addComment only change
     * that list and notify the adapter.
     */
    private void initCommentList() {

        rvComment.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter = new BookCommentAdapter(commentList);
        rvComment.setAdapter(commentAdapter);

        viewModel.getBookBommentForMainShow(currentBookId);
    }

    /**
     * Sends an analytics event tagged with the book name, id, author and current user; the id and
     * user id are turned into strings by concatenation.
     */
    private void reportEvent(String eventId) {
        Map<String, String> map = new HashMap<>();
        map.put("Um_Key_NovelName", bookInfo.getBookName());
        map.put("Um_Key_NovelID", bookInfo.getBookId() + "");
        map.put("Um_Key_AuthorName", bookInfo.getPenName());
        map.put("Um_Key_UserID", AppUtils.getUserId() + "");

        // 上报友盟统计事件
        MobclickAgent.onEvent(this, eventId, map);
    }

    /**
     * Called from every showBookInfo, so it rebuilds all views and replaces commentDialog and
     * changeWebDialog with ones built from the current bookInfo.
     */
    private void init() {
        setToolbarTitle(bookInfo.getBookName());

        String baseUrl;

        // Cover paths of network-sourced books are used as they are; other books get the app's
        // base directory put in front. A blank cover path stays empty.
        if (BookFromTypeEnum.NET.matchesCode(bookInfo.getFromType())) {
            baseUrl = "";
        } else {
            baseUrl = AppConstants.baseDirWithSlash;
        }
        String coverUrl;
        if (AppTextUtils.isBlank(bookInfo.getBookHeaderUrl())) {
            coverUrl = "";
        } else {
            coverUrl = baseUrl + bookInfo.getBookHeaderUrl();
        }

        BookCoverDrawable.load(mContext, coverUrl, ivBookCover,
                bookInfo.getBookName(), bookInfo.getPenName(), bookInfo.getBookTypeName());
        tvBookName.setText(bookInfo.getBookName());
        tvAuthor.setText(bookInfo.getPenName());
        tvBookType.setText("  |  " + bookInfo.getBookTypeName());

        tvBookStatus.setText("未知");
        tvCollectionNumb.setText(bookInfo.getCollectionNumb() + "");
        tvClickNumb.setText(bookInfo.getClickNumb() + "");
        tvBookIntro.setText(bookInfo.getBookIntrodu());
        tvLastChapter.setText(bookInfo.getChapterTitle());
        tvMark.setText(bookInfo.getMark() + "");
        tvMarkNumb.setText(bookInfo.getMarkNumb() + "人评");
        tvWebName.setText(AppTextUtils.isBlank(bookInfo.getWebName()) ? "闲趣" : bookInfo.getWebName());

        // 给评分条设置控制
        initMarkViews(bookInfo);

        String contentNumb = "0万字";
        if (bookInfo.getContentNumb() != null) {
            // Counts of ten thousand or more are shown in units of 万 by integer division, e.g.
            // 123456 becomes "12万字" and 8000 stays "8000字".
            contentNumb = bookInfo.getContentNumb() / 10000 > 0 ? bookInfo.getContentNumb() / 10000 + "万字" : bookInfo.getContentNumb() + "字";
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // The update date is preferred over the create date; both are parsed as "yyyy-MM-dd
            // HH:mm:ss", and a parse failure leaves the update label unchanged.
            String updateTime = bookInfo.getUpdateDate() != null ? bookInfo.getUpdateDate() : bookInfo.getCreateDate();
            if (!AppTextUtils.isBlank(updateTime)) {
                Date passTime = simpleDateFormat.parse(updateTime);
                Date nowTime = new Date();
                int days = (int) ((nowTime.getTime() - passTime.getTime()) / (1000 * 3600 * 24));
                int hours = (int) ((nowTime.getTime() - passTime.getTime()) / (1000 * 3600));
                // Whole days are shown when at least one day has passed, otherwise hours, e.g. 50
                // hours ago gives "2天前" and 5 hours ago gives "5小时前".
                String daysAge = days > 0 ? days + "天前" : hours + "小时前";
                tvUpdateInfo.setText(contentNumb + "  |  " + daysAge);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String id = (bookInfo.getBookId() == null ? "" : (bookInfo.getBookId() + ""));
        String otherId = bookInfo.getBookName() + bookInfo.getPenName() + bookInfo.getWebCode();
        // The shelf lookup key is the book id as text, or, for a book without an id, the name, pen
        // name and web code joined together.
        String bookId = (bookInfo.getBookId() == null ? otherId : id);

        collBookBean = CollBookHelper.getsInstance().findBookById(bookId);
        boolean isInbookshelf = true;
        // A stored row means the book is already on the shelf, and the stored bean is used so its
        // saved state carries over.
        if (collBookBean == null) {
            // 数据库里没有，说明不在书架中，使用书籍信息里的书籍
            collBookBean = bookInfo.getCollBookBean();
            isInbookshelf = false;
        }
        tvWebName.setText(!AppTextUtils.isBlank(collBookBean.getWebName()) ? collBookBean.getWebName() : "闲趣");


        // The label text set here is also the shelf state that onViewClicked checks later.
        if (isInbookshelf) {
            tvAddShelf.setText("移除书架");
            tvShelfIcon.setBackground(getResources().getDrawable(R.drawable.ic_add_shelf_done_24dp));
        } else {
            tvAddShelf.setText("加入书架");
            tvShelfIcon.setBackground(getResources().getDrawable(R.drawable.ic_book_add_black_24dp));
        }

        tvAuthor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AuthorAllBookActivity.class);
                intent.putExtra("penName", bookInfo.getPenName());
                startActivity(intent);
            }
        });

        // 这里初始化评论dialog
        commentDialog = new CommentDialog(this, currentBookId, "Y".equals(bookInfo.getIsMark()));
        llWriteComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentDialog.setDialogType(1);
                showCommentDialog();
            }
        });

        llMoreComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a book id there is nothing to page through, so a toast replaces the full
                // comment list.
                if (Objects.isNull(currentBookId)) {
                    MessageUtil.showToast("无更多评论");
                    return;
                }
                Intent intent = new Intent(mContext, BookCommentMoreActivity.class);
                intent.putExtra("bookid", "" + currentBookId);
                startActivity(intent);
            }
        });

        llBookReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 2 opens the same dialog as the write-comment row, which uses type 1; both
                // still pass the id and login checks in showCommentDialog.
                commentDialog.setDialogType(2);
                showCommentDialog();
            }

        });
        changeWebDialog = new ChangeWebDialog(this, bookInfo, "0");
        tvChangeWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeWebDialog.show(bookInfo);
            }
        });

    }

    @Override
    public void showBookInfo(BookInfo bi) {

        // A result that arrives after the activity is destroyed only shows a toast, since init
        // would touch views that are no longer in use.
        if (isDestroyed()) {
            MessageUtil.showToast("系统繁忙，请重新进入此页面！");
            return;
        }
        if (bi == null) {
            return;
        }
        // Source fields from the BookInfo already shown are kept, so a details reload from the
        // server does not lose the chosen source site or sub-book list.
        if (this.bookInfo != null) {
            bi.setBookUrl(this.bookInfo.getBookUrl());
            bi.setFromWeb(this.bookInfo.getFromWeb());
            bi.setWebName(this.bookInfo.getWebName());
            bi.setWebCode(this.bookInfo.getWebCode());
            bi.setFromType(this.bookInfo.getFromType());
            bi.setSubBookList(this.bookInfo.getSubBookList());
        }
        this.bookInfo = bi;
        // An id passed in the intent or set by setBookId is not replaced by the one in the result.
        if (currentBookId == null) {
            currentBookId = bi.getBookId();
        }
        init();

        reportEvent("Um_Event_BookDetail");
    }

    @Override
    public void showBookMark(BookMarkDo bmd) {
        MessageUtil.showToast("小星星已经被点亮啦~~");
        // The rating row is hidden once the rating is accepted; commitBookMark's isMarked flag
        // keeps its old value until init runs again.
        llCommentMark.setVisibility(View.GONE);

    }


    @Override
    public void showBookComment(BookCommentMain bcm) {
        // A null count is treated as 0; the "more comments" row shows only when there are more
        // than three, e.g. 3 hides it and 4 shows it.
        long count = 0L;
        if (bcm.getCount() == null) {
            count = 0L;
        } else {
            count = bcm.getCount();
        }

        if (tvCommentCount != null) {
            tvCommentCount.setText("(" + count + "条)");
        }

        // The list is replaced only when the page is non-empty, so an empty or null page leaves
        // the comments already shown.
        if ((bcm.getBookCommentDos() != null) && (bcm.getBookCommentDos().size() > 0)) {
            commentList.clear();
            commentList.addAll(bcm.getBookCommentDos());
            commentAdapter.notifyDataSetChanged();
        }

        if (count > 3) {
            llMoreComment.setVisibility(View.VISIBLE);
        } else {
            llMoreComment.setVisibility(View.GONE);
        }
    }

    /**
     * Appends the new comment to the end of the list shown and closes the dialog even when no
     * comment comes back.
     */
    public void addComment(BookCommentDo bcd) {
        if (bcd != null) {
            commentList.add(bcd);
            commentAdapter.notifyDataSetChanged();
        }

        // 关闭评论框
        commentDialog.dismiss();
    }

    /**
     * Keeps the book id the same in its three holders (currentBookId, bookInfo and collBookBean's
     * _id); a null id is ignored.
     */
    public void setBookId(Long bookId) {
        if (bookId == null) {
            return;
        }
        this.currentBookId = bookId;
        if (bookInfo != null) {
            this.bookInfo.setBookId(bookId);
        }
        if (collBookBean != null) {
            this.collBookBean.set_id(String.valueOf(bookId));
        }
    }

    @Override
    public void onAddBookShelfSuccess() {
        // tvAddShelf is set in bindViews during onCreate, so this branch covers a callback that
        // finds the views not bound.
        if (tvAddShelf == null) {
            MessageUtil.showToast("加入书架失败，请重试~~");
            return;
        }
        if (tvAddShelf != null) {
            tvAddShelf.setText("移除书架");
        }
        if (tvShelfIcon != null) {
            tvShelfIcon.setBackground(getResources().getDrawable(R.drawable.ic_add_shelf_done_24dp));
        }

        // 友盟统计
        reportEvent("Um_Event_BookShelf");

    }

    /**
     * Switches to the source picked in the change-source dialog, stores the new bean in the
     * database without waiting, and opens the reader for it.
     */
    public void startReadWithWebInfo(BookInfo info) {
        changeWebDialog.dismiss();
        if (bookInfo != null) {
            // 更新为所选书源的信息
            bookInfo.setBookUrl(info.getBookUrl());
            bookInfo.setFromWeb(info.getFromWeb());
            bookInfo.setWebName(info.getWebName());
            bookInfo.setWebCode(info.getWebCode());
            bookInfo.setFromType(info.getFromType());
            bookInfo.setSubBookList(info.getSubBookList());
        }

        // The chosen source's bean replaces the current one, so later shelf actions on this screen
        // use the new source.
        this.collBookBean = info.getCollBookBean();
        // 去保存一次新书源的信息
        CollBookHelper.getsInstance().updateBookWithAsync(collBookBean);

        Bundle bdl = new Bundle();
        // ReadActivity receives only the bean's id in the bundle and looks the bean up in
        // CollBookCache, so the cache entry must be put before the activity opens.
        CollBookCache.putCollBook(collBookBean.get_id(), collBookBean);
        bdl.putSerializable("extra_coll_book", collBookBean.get_id());
        bdl.putBoolean("extra_is_collected", false);
        openActivity(ReadActivity.class, bdl);
    }

    /**
     * Uses the same login check as showCommentDialog; when logged in, the bean is saved locally
     * first and then sent to the server through the view model.
     */
    private void addToBookShelf() {
        String accessToken = SpUtils.getInstance().getStringPref("access_token", "");
        Long userId = AppUtils.getUserId();
        if ("".equals(accessToken) || userId == 0L) {
            new MaterialDialog.Builder(mContext)
                    .title("您未登录")
                    .content("您未登录，请先登录！是否需要跳转登录页面？")
                    .positiveText("是")
                    .negativeText("否")
                    .onPositive((dialog, action) -> {
                        openActivity(LoginActivity.class);
                        dialog.dismiss();
                    })
                    .onNegative((dialog, action) -> dialog.dismiss())
                    .show();
            return;
        }

        // 直接保存书籍进入数据库
        CollBookHelper.getsInstance().saveBookWithAsync(collBookBean);
        // 加入书架
        viewModel.addBookShelf(collBookBean);

    }

    @Override
    public void showBookCommentError() {

    }

    /**
     * Handles the shelf toggle and the two read buttons; all three listeners are set in onCreate,
     * so these views are clickable before any book data has loaded.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_fow:
                // The label text is the shelf state; removal updates the label and icon, deletes
                // the local row and tells the server without waiting for either to finish.
                if (tvAddShelf.getText().toString().equals("移除书架")) {

                    tvAddShelf.setText("加入书架");
                    tvShelfIcon.setBackground(getResources().getDrawable(R.drawable.ic_book_add_black_24dp));
                    // 移除书架
                    CollBookHelper.getsInstance().removeBookInRx2(collBookBean);
                    viewModel.deleteBookShelfToServer(collBookBean);
                    MessageUtil.showToast("移除成功");
                } else {
                    addToBookShelf();
                }
                break;
            case R.id.ll_lastChapter:
            case R.id.crl_start_read:
                if (Objects.isNull(collBookBean)) {
                    MessageUtil.showToast("书籍信息获取失败，请重新进入此页面！");
                    return;
                }
                Bundle bdl = new Bundle();
                // The reader gets a separate CollBookBean instance, not the bean this screen keeps
                // using.
                CollBookBean cbb = new CollBookBean();
                BeanCopyUtil.copyFields(collBookBean, cbb);
                CollBookCache.putCollBook(cbb.get_id(), cbb);
                bdl.putSerializable("extra_coll_book", cbb.get_id());
                bdl.putBoolean("extra_is_collected", false);
                openActivity(ReadActivity.class, bdl);
                break;
        }
    }

    @Override
    public void showLoading() {
        LoadingDialogHelper.getInstance().show(mContext);
    }

    @Override
    public void stopLoading() {
        LoadingDialogHelper.getInstance().dismiss();
    }
}
