/*
 * Splits chapter text into pages that fit the view, tracks the current chapter and page, and
 * paints each page, with a header title, page counter, battery and clock, onto bitmaps supplied by
 * PageView. Subclasses provide the chapter list and loadPageList, which feeds a chapter reader
 * into loadPages. next and prev move within mCurPageList or swap in a neighbouring chapter: a
 * weakly held copy of the previous chapter, or a next chapter laid out ahead of time through an
 * RxJava subscription. Changes to text size, line spacing, display size or top inset lay out the
 * current chapter again and drop both cached neighbours. Text-to-speech reads the current page
 * from its speakLine, and each page turn restarts it.
 */
package com.teldalio.weyue.widget.page;

import android.content.Context;
import android.os.Looper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.speech.tts.TextToSpeech;
import android.text.TextPaint;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.allen.library.RxHttpUtils;
import com.teldalio.weyue.R;
import com.teldalio.weyue.WYApplication;
import com.teldalio.weyue.db.entity.BookChapterBean;
import com.teldalio.weyue.db.entity.BookRecordBean;
import com.teldalio.weyue.db.entity.CollBookBean;
import com.teldalio.weyue.db.helper.BookRecordHelper;
import com.teldalio.weyue.tts.TextProcessor;
import com.teldalio.weyue.tts.TtsManager;
import com.teldalio.weyue.utils.AppTextUtils;
import com.teldalio.weyue.utils.AppUtils;
import com.teldalio.weyue.utils.DisplayUtils;
import com.teldalio.weyue.utils.IoUtils;
import com.teldalio.weyue.utils.ListUtils;
import com.teldalio.weyue.utils.LogUtils;
import com.teldalio.weyue.utils.MessageUtil;
import com.teldalio.weyue.utils.ReadSettingManager;
import com.teldalio.weyue.utils.SpUtils;
import com.teldalio.weyue.utils.rxhelper.RxUtils;
import com.teldalio.weyue.view.activity.impl.LoginActivity;
import com.teldalio.weyue.widget.dialog.CommentDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Abstract base for the reader's page logic. Subclasses fill mChapterList and implement
 * setChapterList, deleteCurrentChapter and loadPageList; everything else, including navigation,
 * drawing and settings, lives here.
 */
public abstract class PageLoader {
    private static final String TAG = "PageLoader";

    // 页面状态
    public static final int STATUS_LOADING = 1;
    /**
     * STATUS_FINISH is the only state in which drawContent paints page text and the footer shows a
     * page counter. Every other value shows a centred message instead, and STATUS_LOADING and
     * STATUS_LOADING_CHAPTER also make checkStatus refuse page turns.
     */
    public static final int STATUS_FINISH = 2;
    public static final int STATUS_ERROR = 3;
    public static final int STATUS_EMPTY = 4;
    public static final int STATUS_PARSE = 5;
    public static final int STATUS_PARSE_ERROR = 6;
    public static final int STATUS_LOADING_CHAPTER = 7;
    public static final int STATUS_CHAPTER_NULL = 8;
    public static final int STATUS_CHANGE_WEB = 9;

    // 每章最多分页数（避免异常文档导致无限分页）
    private static final int MAX_PAGES_PER_CHAPTER = 500;
    // 书籍绘制
    private Paint mBgPaint;
    /**
     * Paint for the header title, page counter and clock. It shares the custom typeface with the
     * body paint.
     */
    private Paint mTipPaint;
    private Paint mTitlePaint;
    private TextPaint mTextPaint;
    private Paint mBatteryPaint;
    // 阅读器配置
    private ReadSettingManager mSettingManager;
    /**
     * Used only to start the login screen from createComment.
     */
    private Context context;
    /**
     * Source flag passed to every loadPageList call, including the next-chapter preload.
     * openChapter replaces it.
     */
    private Integer from_web;
    /**
     * Created only when the reader runs past the last chapter. nextChapter checks isShowing so
     * repeated calls do not stack dialogs.
     */
    private CommentDialog commentDialog;
    private TextProcessor textProcessor;
    // 上次推荐提示时间戳，10秒内不再重复提示
    private long lastCircleTipTime;
    // 电池的百分比
    private int mBatteryLevel;
    // 当前的状态
    protected int mStatus = STATUS_LOADING;
    // 当前章节列表
    protected List<TxtChapter> mChapterList;
    // 书籍绘制区域的宽高
    private int mDisplayWidth;
    private int mDisplayHeight;
    /**
     * Set in setDisplaySize as the display size minus both margins, with the top inset also taken
     * from the height. loadPages breaks lines at this width and fills each page down to this
     * height.
     */
    private int mVisibleWidth;
    private int mVisibleHeight;
    /**
     * Pushes both the header tip and the content down. It is subtracted from the visible height,
     * so a change here requires a new layout.
     */
    private int mContentTopInset = 0;
    // 当前章节的下标
    protected int mCurChapterPos = 0;
    // 存储阅读记录类
    private BookRecordBean mBookRecord;
    /**
     * Page shown before the last turn; pageCancel puts it back when a turn is abandoned.
     */
    private TxtPage mCancelPage;
    /**
     * Restored from the reading record by openBook and updateCollBook.
     */
    protected String mCurChapterTitle = "";
    /*配置参数*/
    // 当前的页面背景
    private int mPageBg;
    // 当前的文字颜色
    private int mTextColor;
    //当前背景ID
    private int mBgTheme;
    // 当前是否是夜间模式
    private boolean isNightMode;
    /**
     * Values in dp; initData converts them with DisplayUtils.dp2px before use.
     */
    static final int DEFAULT_MARGIN_HEIGHT = 28;
    static final int DEFAULT_MARGIN_WIDTH = 12;
    /**
     * Left margin for body text and the header and footer tips. The top margin is added above the
     * content except in page mode 4.
     */
    private int mMarginWidth;
    private int mMarginHeight;
    // 字体的大小
    private int mTextSize;
    //文本到文本的行距
    private int mTextInterval;
    //文本到段落的距离
    private int mTextPara;
    //标题大小
    private int mTitleSize;
    //标题比正文额外增加的字号
    private static final int EXTRA_TITLE_SIZE = 4;
    //标题的行距
    private int mTitleInterval;
    //标题到正文的距离
    private int mTitlePara;
    // 当前显示的页
    private TxtPage mCurPage;
    // 当前章节的页面列表
    private List<TxtPage> mCurPageList;
    //上一章的记录
    private WeakReference<List<TxtPage>> mWeakPrePageList;
    // 存储缓存好的Bitmap
    private Bitmap mNextBitmap;
    // 书本对应的 CollBook
    protected CollBookBean mCollBook;
    // 页面的翻页效果模式
    private int mPageMode;
    // 加载器对应的 View
    private PageView mPageView;
    //提示的文字大小
    private static final int DEFAULT_TIP_SIZE = 12;

    //书籍是否正在打开
    protected boolean isBookOpen = false;

    /**
     * Chapter index before the last page turn. pageCancel compares it with mCurChapterPos.
     */
    protected int mLastChapter = 0;

    /**
     * Subscription of the next-chapter layout that is still running. It is disposed before a new
     * preload starts and in skipToChapter, reloadPage and closeBook, so a stale result cannot land
     * in mNextPageList.
     */
    private Disposable mPreLoadDisp;

    // 页面变化监听
    protected OnPageChangeListener mPageChangeListener;

    /*****************tts阅读***********/
    protected TextToSpeech mSpeech = null;
    /**
     * Null until set from outside; closeAutoRead checks for that before calling it.
     */
    private OnAutoReadPageListener mAutoReadListener;
    /**
     * speakNovel does nothing unless this switch is on.
     */
    private boolean isSpeakNoval = false;
    /**
     * While true, restartSpeakNoval returns early and leaves the current speech running.
     * skipNextChapter, skipPreChapter and skipToChapter clear it.
     */
    private boolean preVoice = false;
    // 预加载的下一章页面列表
    private List<TxtPage> mNextPageList;
    /**
     * speakNovel skips when this is null, but stopSpeakNovel and restartSpeakNoval call it
     * directly, so it must be set before a page turn triggers them.
     */
    protected TtsManager ttsManager;
    /**
     * When true, saveRecord maps the chapter index back to its position before reverseChapterList
     * was applied.
     */
    protected boolean isReverseOrder = false;

    /**
     * The order matters. initData sets the colours and sizes that initPaint reads, and
     * initPageView pushes the page mode and background to the view.
     */
    public PageLoader(PageView pageView, Integer from_web, Context context) {
        this.mPageView = pageView;
        this.context = context;
        this.from_web = from_web;

        // 初始化配置、画笔与视图
        initData();
        // Must run after initData, because the paints take mTextColor, mTextSize, mTitleSize and
        // mPageBg from it.
        initPaint();
        initPageView();
    }

    /**
     * Loads all layout and colour settings from ReadSettingManager, once, at construction.
     */
    private void initData() {
        mSettingManager = ReadSettingManager.getInstance();
        // 设置文字大小
        mTextSize = mSettingManager.getTextSize();
        // The title is always the body size plus the sp2px value of EXTRA_TITLE_SIZE. setTextSize
        // and reloadPage keep the same rule.
        mTitleSize = mTextSize + DisplayUtils.sp2px(EXTRA_TITLE_SIZE);
        // 获取页面切换效果
        mPageMode = mSettingManager.getPageMode();
        // 获取日夜间模式
        isNightMode = mSettingManager.isNightMode();
        // 获取背景
        mBgTheme = mSettingManager.getBgTheme();
        // Night mode passes theme 5, which setBgColor takes as the night palette. While isBookOpen
        // is still false, setBgColor only sets the colour fields.
        if (isNightMode) {
            setBgColor(5);
        } else {
            setBgColor(mBgTheme);
        }
        // Pixel margins derived once from the dp defaults; setDisplaySize uses them to size the
        // visible area.
        mMarginWidth = DisplayUtils.dp2px(DEFAULT_MARGIN_WIDTH);
        mMarginHeight = DisplayUtils.dp2px(DEFAULT_MARGIN_HEIGHT);
        //未设置行距时，标题、正文默认均为字号的一半
        mTextInterval = mSettingManager.getTextInterval();
        // A stored interval of 0 means none was chosen. For example, text size 40 gives a line gap
        // of 20, and the title gets half its own size. Otherwise the title uses the stored gap.
        if (mTextInterval == 0) {
            mTextInterval = mTextSize / 2;
            mTitleInterval = mTitleSize / 2;
        } else {
            mTitleInterval = mTextInterval;
        }
        // The gap after a paragraph is one text height, and the gap around the title is one title
        // height.
        mTextPara = mTextSize;
        mTitlePara = mTitleSize;
    }

    /**
     * Pushes the current page mode and background colour to the view.
     */
    private void initPageView() {
        mPageView.setPageMode(mPageMode);
        mPageView.setBgColor(mPageBg);
    }

    /**
     * Builds new Paint objects on every call. setCommonView calls it again so that colour and
     * typeface changes reach all four text and battery paints.
     */
    private void initPaint() {
        // 绘制提示的画笔
        mTipPaint = new Paint();
        mTipPaint.setColor(mTextColor);
        mTipPaint.setTextAlign(Paint.Align.LEFT); // 绘制的起始点
        mTipPaint.setTextSize(DisplayUtils.sp2px(DEFAULT_TIP_SIZE)); // Tip默认的字体大小
        mTipPaint.setAntiAlias(true);
        mTipPaint.setSubpixelText(true);
        Typeface typeFace = getTypeFace();
        mTipPaint.setTypeface(typeFace);

        //绘制页面内容的画笔
        mTextPaint = new TextPaint();
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTypeface(typeFace);

        //绘制标题的画笔
        mTitlePaint = new TextPaint();
        mTitlePaint.setColor(mTextColor);
        mTitlePaint.setTextSize(mTitleSize);
        // FILL_AND_STROKE together with the default bold face makes title glyphs heavier than the
        // body.
        mTitlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mTitlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        mTitlePaint.setAntiAlias(true);

        // 绘制背景的画笔
        mBgPaint = new Paint();
        mBgPaint.setColor(mPageBg);

        // 绘制电池的画笔
        mBatteryPaint = new Paint();
        mBatteryPaint.setAntiAlias(true);
        mBatteryPaint.setDither(true);

        // The battery takes white on the night palette and black otherwise; setNightMode switches
        // it the same way.
        if (isNightMode) {
            mBatteryPaint.setColor(Color.WHITE);
        } else {
            mBatteryPaint.setColor(Color.BLACK);
        }
    }

    /**
     * 章节的目录
     *
     * @param chapterList
     */
    public abstract void setChapterList(List<BookChapterBean> chapterList);

    /**
     * 删除当前章节
     *
     * @param bookId
     * @param chapter
     */
    public abstract void deleteCurrentChapter(String bookId, BookChapterBean chapter);

    /**
     * 打开这本书
     */
    public void openBook(CollBookBean collBook) {
        // The status is set and the current page drawn first, so the loading message shows while
        // the record is read.
        setPageStatus(STATUS_LOADING);
        mPageView.drawCurPage(false);
        mCollBook = collBook;
        // The record is looked up by book id. When none exists, a new empty BookRecordBean is
        // used, so later getters do not hit null.
        mBookRecord = BookRecordHelper.getsInstance().findBookRecordById(mCollBook.get_id());
        if (mBookRecord == null) {
            mBookRecord = new BookRecordBean();
        }
        mCurChapterPos = mBookRecord.getChapter();
        mCurChapterTitle = mBookRecord.getChapterTitle();
        // Matching mLastChapter to the current chapter keeps pageCancel from treating the first
        // page as a chapter crossing.
        mLastChapter = mCurChapterPos;
    }

    /**
     * 更新书籍并读取它的阅读记录
     */
    public void updateCollBook(CollBookBean collBook) {
        // Same record restore as openBook, but without changing the status or redrawing.
        mCollBook = collBook;
        mBookRecord = BookRecordHelper.getsInstance().findBookRecordById(mCollBook.get_id());
        if (mBookRecord == null) {
            mBookRecord = new BookRecordBean();
        }
        mCurChapterPos = mBookRecord.getChapter();
        mCurChapterTitle = mBookRecord.getChapterTitle();
        mLastChapter = mCurChapterPos;
    }

    /**
     * Only runs once openChapter has marked the book open and set mCurPage, whose title and
     * position are saved.
     */
    public void saveRecord() {
        if (!isBookOpen) {
            return;
        }
        mBookRecord.setBookId(mCollBook.get_id());
        // Overwritten further down by the index that may have been mapped for reverse order.
        mBookRecord.setChapter(mCurChapterPos);
        mBookRecord.setChapterTitle(mCurPage.title);
        mBookRecord.setPagePos(mCurPage.position);
        // Stores local time as year-month-day, then 'T' and hours:minutes:seconds.
        mBookRecord.setLastRead(AppTextUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss"));
        mBookRecord.setBookName(mCollBook.getTitle());
        mBookRecord.setPenName(mCollBook.getAuthor());
        mBookRecord.setCover(mCollBook.getCover());
        mBookRecord.setBookUrl(mCollBook.getBookUrl());
        mBookRecord.setFromWeb(mCollBook.getFromWeb());
        mBookRecord.setWebName(mCollBook.getWebName());
        mBookRecord.setWebCode(mCollBook.getWebCode());
        int chapter = mCurChapterPos;
        // Under reverse order, the index is mapped back to the original order. For example, with
        // 100 chapters and mCurChapterPos 10, the record stores 89.
        if (isReverseOrder) {
            if (null != mChapterList && !mChapterList.isEmpty()) {
                chapter = mChapterList.size() - 1 - mCurChapterPos;
            }
        }
        mBookRecord.setChapter(chapter);
        BookRecordHelper.getsInstance().saveRecordBook(mBookRecord);
    }

    /**
     * 打开本书的指定章节
     */
    public void openChapter(Integer from_web) {
        // STATUS_LOADING blocks page turns until the chapter is laid out.
        mStatus = STATUS_LOADING;
        // Saved so that later loads and the preload use the same source.
        this.from_web = from_web;
        //如果章节目录没有准备好
        if (mChapterList == null || mChapterList.size() <= 0) {
            // With no chapter list there is nothing to lay out. The view is refreshed so the
            // message for this status appears.
            mStatus = STATUS_CHAPTER_NULL;
            if (mPageView != null) {
                mPageView.refreshPage();
            }
            return;
        }
        // 寻找章节
        mCurPageList = loadPageList(mCurChapterPos, from_web, true);
        //如果获取到的为空，则提示无内容
        if (mCurPageList == null) {
            // The subclass returned no pages for the chapter, so the no-content message is shown.
            mStatus = STATUS_CHAPTER_NULL;
            mPageView.refreshPage();
            return;
        }
        // 装载下一章数据
        preLoadNextChapter();
        // Set after preLoadNextChapter has started, so the preload runs while the current chapter
        // is drawn.
        mStatus = STATUS_FINISH;

        // 如果当前没有显示，那么就显示
        if (!isBookOpen) {
            // The saved page position is only restored on the first open. It is clamped to the
            // last page; for example, a saved 12 in a chapter now laid out as 10 pages gives 9.
            isBookOpen = true;
            int position = mBookRecord.getPagePos();
            // 如果上一次的记录大于当前的页面
            if (position >= mCurPageList.size()) {
                position = mCurPageList.size() - 1;
            }
            mCurPage = getCurPage(position);
            // Gives pageCancel a page to return to before any turn has happened.
            mCancelPage = mCurPage;

            // 通知章节变化
            if (mPageChangeListener != null) {
                mPageChangeListener.onChapterChange(mCurChapterPos);
            }
        } else {
            // Later calls, such as a source change, always start at the first page.
            mCurPage = getCurPage(0);
        }
        if (mPageView != null) {
            mPageView.drawCurPage(false);
        }
    }

    /**
     * 将TextChapter转化成为PageList
     *
     * @param chapter
     * @return
     */
    List<TxtPage> loadPages(TxtChapter chapter, BufferedReader chapterReader) {
        //生成的页面
        List<TxtPage> pages = new ArrayList<>();
        //使用流的形式读取
        BufferedReader reader = chapterReader;
        // The title is laid out first from this string, not read from the reader.
        String rHeader = chapter.getTitle();
        List<String> lines = new ArrayList<>();
        // Remaining height on the page being filled. Each line subtracts its text size plus a line
        // gap, and a new page starts once it would go negative.
        int rHeight = mVisibleHeight;// 当前页剩余的可用高度
        int titleLinesCount = 0;
        // Holds the break count of the last measured line; only the final partial page is given
        // this value.
        int wordCount = 0;
        // True only for the first pass, which lays out the title. After that, paragraphs come from
        // reader.readLine.
        boolean isTitle = true;// 当前处理的是否为标题
        String paragraph = rHeader;//默认展示标题
        // The finally block closes the reader even when layout stops on an exception or at the
        // page cap.
        try {
            // At the page cap the rest of the chapter is not read.
            while (pages.size() < MAX_PAGES_PER_CHAPTER) {
                // Each pass of the outer loop lays out exactly one paragraph, or the title on the
                // first pass.
                try {
                    if (!isTitle) {
                        // A null from readLine means the chapter is finished.
                        paragraph = reader.readLine();
                        if (paragraph == null) {
                            // 如果 lines 还有剩余内容，那么就生成一页
                            if (lines.size() != 0 && pages.size() < MAX_PAGES_PER_CHAPTER) {
                                // Any lines not yet placed on a page become the last page. This is
                                // the only page that gets wordCount.
                                TxtPage page = new TxtPage();
                                page.position = pages.size();
                                page.title = chapter.getTitle();
                                page.lines = new ArrayList<>(lines);
                                page.titleLines = titleLinesCount;
                                page.wordCount = wordCount;
                                pages.add(page);
                                lines.clear();
                            }
                            break;
                        }
                    }
                    // 重置段落
                    if (!isTitle) {
                        // Removes all whitespace, not just at the ends, so inner spaces vanish
                        // too. Lines that were blank become empty strings and are skipped without
                        // using any height.
                        paragraph = paragraph.replaceAll("\\s", "");
                        // 如果只有换行符，那么就不执行
                        if (paragraph.equals("")) continue;
                        //每一段的开头添加两个空格
                        paragraph = AppTextUtils.toFullWidth("  " + paragraph + "\n");
                    } else {
                        // The title gets mTitlePara of space above it, which matches drawContent
                        // adding mTitlePara before the first title line.
                        rHeight -= mTitlePara;
                    }

                    String subStr = "";
                    // Consumes the paragraph one screen line at a time until nothing is left.
                    while (paragraph.length() > 0) {
                        // 重置行高
                        rHeight -= isTitle ? mTitlePaint.getTextSize() : mTextPaint.getTextSize();
                        // 一页已经填充满了，创建 textPage
                        if (rHeight < 0) {
                            // Page full. The lines gathered so far become a page, and the same
                            // text is tried again on a fresh page, because continue skips the
                            // substring step.
                            try {
                                TxtPage page = new TxtPage();
                                page.position = pages.size();
                                page.title = chapter.getTitle();
                                // Copied because lines is cleared and reused for the next page.
                                page.lines = new ArrayList<>(lines);
                                // Tells drawContent how many leading lines to draw centred with
                                // the title paint. It is non-zero only on pages that hold title
                                // lines.
                                page.titleLines = titleLinesCount;
                                pages.add(page);
                                // 达到单章页数上限，不再继续拆分当前段落
                                if (pages.size() >= MAX_PAGES_PER_CHAPTER) {
                                    // At the cap, the inner loop stops, and the outer while
                                    // condition then ends layout. The rest of the paragraph is
                                    // dropped.
                                    lines.clear();
                                    break;
                                }
                                // 重置Lines
                                lines.clear();
                                // Resets for the new page; the title line count starts again at
                                // zero.
                                rHeight = mVisibleHeight;
                                titleLinesCount = 0;
                                continue;
                            } catch (Exception e) {
                                continue;
                            }
                        }
                        //测量一行占用的字节数
                        if (isTitle) {
                            // breakText returns how many characters, measured forward, fit in
                            // mVisibleWidth with the paint's current size and typeface.
                            wordCount = mTitlePaint.breakText(paragraph, true, mVisibleWidth, null);
                        } else {
                            wordCount = mTextPaint.breakText(paragraph, true, mVisibleWidth, null);
                        }
                        subStr = paragraph.substring(0, wordCount);
                        // A lone "\n" is the paragraph's trailing newline wrapped onto its own
                        // line. It is not stored and adds no gap, but the line height already
                        // subtracted for it stays spent.
                        if (!subStr.equals("\n")) {
                            //将一行字节，存储到lines中
                            lines.add(subStr);
                            //设置段落间距
                            if (isTitle) {
                                // Each title line is counted so that drawContent can tell title
                                // lines from body lines on the same page.
                                titleLinesCount += 1;
                                rHeight -= mTitleInterval;
                            } else {
                                rHeight -= mTextInterval;
                            }
                        }
                        // Drops the characters just placed; the loop ends when the paragraph is
                        // empty.
                        paragraph = paragraph.substring(wordCount);
                    }

                    //增加段落的间距
                    if (!isTitle && lines.size() != 0) {
                        // Swaps the last line gap for the paragraph gap. For example, with
                        // interval 20 and mTextPara 40, the net extra cost is 20, matching
                        // drawContent stepping mTextPara instead of mTextInterval after a line
                        // that ends in "\n".
                        rHeight = rHeight - mTextPara + mTextInterval;
                    }

                    if (isTitle) {
                        // Does the same for the title, then switches to reading body paragraphs
                        // from the reader.
                        rHeight = rHeight - mTitlePara + mTitleInterval;
                        isTitle = false;
                    }
                } catch (FileNotFoundException e) {
                    // FileNotFoundException is a subclass of IOException; both end layout and keep
                    // the pages built so far.
                    e.printStackTrace();
                    break;
                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                }
            }
        } finally {
            //关闭IO
            IoUtils.closeQuietly(reader);
        }

        //如果没有任何页面，添加一个空页面
        if (pages.size() == 0) {
            // A chapter that produced no pages gets one page with an empty line list. drawContent
            // then draws nothing, and speakNovel skips it.
            TxtPage txtPage = new TxtPage();
            txtPage.lines = new ArrayList<>(1);
            pages.add(txtPage);
            //设置状态：内容为空
            mStatus = STATUS_EMPTY;
        }
        // The next chapter's preload lays out on a worker thread; a chapter laid out earlier tells its count
        // when prevChapter or nextChapter takes it.
        if (mPageChangeListener != null && Looper.myLooper() == Looper.getMainLooper()) {
            // The count goes to the listener only on the main thread.
            mPageChangeListener.onPageCountChange(pages.size());
        }
        return pages;
    }

    /**
     * 提取出章节页，方便获取BufferedReader和预加载
     *
     * @param chapterPos
     * @param updateBook
     * @return
     */
    protected abstract List<TxtPage> loadPageList(int chapterPos, Integer updateBook, boolean open);

    /**
     * 在使用这个函数之前，必须要确保 mPageList 以及被初始化
     *
     * @param position
     * @return
     */
    TxtPage getCurPage(int position) {
        // The listener is told the requested index before any clamping, even when no page list
        // exists.
        if (mPageChangeListener != null) {
            mPageChangeListener.onPageChange(position);
        }
        if (mCurPageList == null) {
            return null;
        }
        if (mCurPageList.isEmpty()) return null;
        // The index is clamped to the list. For example, position 15 in a 10-page chapter returns
        // the page at index 9, and a negative position returns the first page.
        if (position < 0) {
            position = 0;
        }
        if (mCurPageList.size() <= position) {
            return mCurPageList.get(mCurPageList.size() - 1);
        }
        return mCurPageList.get(position);
    }

    /**
     * 获取上一个章节的最后一页
     *
     * @return
     */
    private TxtPage getPrevLastPage() {
        // Called after prevChapter has swapped mCurPageList, so the last page of the current list
        // is the previous chapter's final page.
        if (mCurPageList == null || mCurPageList.isEmpty()) {
            return null;
        }
        int position = mCurPageList.size() - 1;
        return mCurPageList.get(position);
    }

    /**
     * 滑动中的页面
     *
     * @return
     */
    private TxtPage getNextPage() {
        // With no current page, a new empty TxtPage is returned instead of null, so next() shows
        // it rather than moving to the next chapter.
        if (mCurPage == null) {
            return new TxtPage();
        }
        int position = mCurPage.position + 1;
        // 如果没有下一页了
        if (mCurPageList == null || position >= mCurPageList.size()) {
            return null;
        } else {
            // 加载下一页
            if (mPageChangeListener != null) {
                mPageChangeListener.onPageChange(position);
            }
            return mCurPageList.get(position);
        }
    }

    private TxtPage getNextPageForVoice() {
        if (mCurPage == null) {
            return new TxtPage();
        }
        int position = mCurPage.position + 1;
        // 如果没有下一页了
        if (mCurPageList == null || position >= mCurPageList.size()) {
            return null;
        } else {
            return mCurPageList.get(position);
        }
    }

    /**
     * 滑动中的页面
     *
     * @return
     */
    private TxtPage getPrevPage() {
        // With no current page, the position is 0, which is then looked up as an in-chapter page,
        // not a chapter crossing.
        int position = mCurPage != null ? mCurPage.position - 1 : 0;
        if (position < 0 || null == mCurPageList) {
            return null;
        } else {
            if (mPageChangeListener != null) {
                mPageChangeListener.onPageChange(position);
            }
            // Clamps to the last page when the list is shorter than the position.
            if (mCurPageList.size() <= position) {
                position = mCurPageList.size() - 1;
            }
            return mCurPageList.get(position);
        }
    }

    /**
     * 跳转到上一页，在跳转之前我们需要获取上一页的内容用于判断是否为空。
     *
     * @return
     */
    boolean prev() {
        // checkStatus may show a toast, or turn an error into a retry, and in both cases refuses
        // the turn.
        if (!checkStatus()) return false;

        TxtPage prevPage = getPrevPage();
        if (prevPage != null) {
            // Records the chapter before the turn so pageCancel can tell whether the turn crossed
            // chapters.
            mLastChapter = mCurChapterPos;
            mCancelPage = mCurPage;
            mCurPage = prevPage;
            if (mPageView != null) {
                mPageView.drawNextPage();
            }
            restartSpeakNoval();
            return true;
        } else {
            // prevChapter swaps in the previous chapter's pages and updates both chapter indexes.
            // On failure the page stays as it was.
            if (!prevChapter()) {
                return false;
            }
            mCancelPage = mCurPage;
            // Going back into the previous chapter lands on its last page.
            mCurPage = getPrevLastPage();
            if (mPageView != null) {
                mPageView.drawNextPage();
            }
            // Speech restarts from the new page unless preVoice is set.
            restartSpeakNoval();
            return true;
        }
    }

    /**
     * 跳转到下一页
     *
     * @return
     */
    boolean next() {
        // Same checks as prev: turns are refused while loading or on error.
        if (!checkStatus()) return false;

        TxtPage nextPage = getNextPage();
        if (nextPage != null) {
            // Remembers the chapter before a same-chapter turn, so pageCancel sees no crossing.
            mLastChapter = mCurChapterPos;
            mCancelPage = mCurPage;
            mCurPage = nextPage;
            if (mPageView != null) {
                mPageView.drawNextPage();
            }
            restartSpeakNoval();
            return true;
        } else {
            // When this is the last page, the turn only goes ahead if nextChapter succeeds. At the
            // book's end it returns false after starting the comment flow.
            if (!nextChapter()) {
                return false;
            }
            mCancelPage = mCurPage;
            // Going forward into a chapter always lands on its first page.
            mCurPage = getCurPage(0);
            // 绘制
            if (mPageView != null) {
                mPageView.drawNextPage();
            }
            restartSpeakNoval();
            return true;
        }
    }

    /**
     * Undoes a turn whose page animation was abandoned, including a turn that crossed into another
     * chapter.
     */
    void pageCancel() {
        if (mCurPage == null || mCancelPage == null) {
            return;
        }
        // Page 0 of the chapter after mLastChapter means the cancelled turn went forward across a
        // chapter. For example, mLastChapter 4 and current chapter 5 lead prevChapter back to 4.
        if (mCurPage.position == 0 && mCurChapterPos == mLastChapter + 1) {
            prevChapter();
        } else if (mCurPageList != null && !mCurPageList.isEmpty() && mCurPage.position == mCurPageList.size() - 1 && mCurChapterPos == mLastChapter - 1) {
            nextChapter();
        }
        // In both cases the page shown before the turn becomes current again.
        mCurPage = mCancelPage;
    }

    /**
     * 跳转到上一章
     */
    boolean prevChapter() {

        // No list-size check is needed going backward; only index 0 is a limit.
        int prevChapter = mCurChapterPos - 1;
        if (prevChapter < 0) {
            MessageUtil.showToast("已经没有上一章了");
            return false;
        }

        // The chapter being left becomes the next chapter, so turning forward again reuses its
        // pages without a new layout.
        mNextPageList = mCurPageList;

        // 优先使用缓存的上一章数据
        if (mWeakPrePageList != null && mWeakPrePageList.get() != null) {
            // The weak copy is used only once and then cleared. If the garbage collector has taken
            // it, the chapter is laid out again below.
            mCurPageList = mWeakPrePageList.get();
            mWeakPrePageList = null;
            // A reused list is never passed through loadPages on this move, so its page count is
            // reported here.
            if (mPageChangeListener != null) mPageChangeListener.onPageCountChange(mCurPageList.size());
        } else {
            // Synchronous layout through the subclass; the result may be null.
            mCurPageList = loadPageList(prevChapter, from_web, false);
        }

        // mLastChapter keeps the chapter being left, for pageCancel.
        mLastChapter = mCurChapterPos;
        mCurChapterPos = prevChapter;
        if (mCurPageList != null) {
            mStatus = STATUS_FINISH;
        } else {
            // With no pages, the status returns to loading. The current page object's position is
            // reset so the counter and the next lookup start from the first page.
            mStatus = STATUS_LOADING;
            if (null != mCurPage) {
                mCurPage.position = 0;
            }
            if (mPageView != null) {
                mPageView.drawNextPage();
            }
        }
        // Every successful move reports the new chapter index, even when its pages are still
        // missing.
        if (mPageChangeListener != null) {
            mPageChangeListener.onChapterChange(mCurChapterPos);
        }
        return true;
    }

    /**
     * Returns true once the index has moved, even if the new chapter has no pages yet.
     */
    boolean nextChapter() {
        if (null == mChapterList || 0 == mChapterList.size()) {
            MessageUtil.showToast("本站点没有具体内容，请切换其他站点~~");
            return false;
        }

        // Past the last chapter, the user is offered a comment or recommendation dialog instead of
        // a move.
        if (mCurChapterPos + 1 >= mChapterList.size()) {
            try {
                //避免nextChapter多次调用时重复弹出评论框
                if (null != commentDialog && commentDialog.isShowing()) {
                    return false;
                }
                // A book id that does not parse as a number throws here, and the empty catch turns
                // that into a plain false.
                Long bookId = Long.valueOf(mCollBook.get_id());
                //判断1个小时内是否推荐过
                if (CommentDialog.recommendedWithinHour(bookId)) {
                    // The toast is limited to once per 10 seconds. For example, calls at 0 s and 5
                    // s give one toast, and a call at 11 s gives another.
                    if (System.currentTimeMillis() - lastCircleTipTime > 10 * 1000) {
                        lastCircleTipTime = System.currentTimeMillis();
                        MessageUtil.showToast("一小时内只能推荐一次这本书");
                    }
                    return false;
                }
                //弹出评分框
                commentDialog = new CommentDialog(mPageView, bookId);
                // Dialog type 3 is set before createComment decides whether to show the dialog or
                // ask the user to log in.
                commentDialog.setDialogType(3);
                createComment();
                MessageUtil.showToast("已经没有下一章了");
            } catch (Exception e) {
            }
            // Always false at the end of the book, so callers keep the current page.
            return false;
        }

        // 缓存当前章节，作为上一章
        if (mCurPageList != null) {
            // The copy is held weakly, so memory pressure can drop it; prevChapter then falls back
            // to loadPageList.
            mWeakPrePageList = new WeakReference<>(new ArrayList(mCurPageList));
        }
        // 获取下一章节的 index
        int nextChapter = mCurChapterPos + 1;

        //判断是否预加载了下一章
        if (mNextPageList != null) {
            // Reads the first page of the preloaded list, so that list must not be empty;
            // loadPages always returns at least one page.
            LogUtils.info("mnext is not null:" + mNextPageList.size() + "   line is :" + mNextPageList.get(0).lines.size());
            // The preloaded list is taken once and cleared, so a stale preload cannot be reused
            // for a later chapter.
            mCurPageList = mNextPageList;
            mNextPageList = null;
            if (mPageChangeListener != null) mPageChangeListener.onPageCountChange(mCurPageList.size());
        } else {
            LogUtils.info("mNext is null");
            // With no preload ready, the next chapter is laid out synchronously on the calling
            // thread.
            mCurPageList = loadPageList(nextChapter, from_web, false);
        }

        // mLastChapter now holds the chapter just left, which pageCancel compares against.
        mLastChapter = mCurChapterPos;
        mCurChapterPos = nextChapter;
        if (mCurPageList != null) {
            mStatus = STATUS_FINISH;
            // 再预加载下一章
            preLoadNextChapter();
        } else {
            // Unlike prevChapter, this branch uses mCurPage and mPageView directly, so both must
            // be set when a next chapter yields no pages.
            mStatus = STATUS_LOADING;
            mCurPage.position = 0;
            mPageView.drawNextPage();
        }

        // Reported after the status is set, so a listener that reads the status sees the new one.
        if (mPageChangeListener != null) {
            mPageChangeListener.onChapterChange(mCurChapterPos);
        }
        return true;
    }

    /**
     * Redraws through the view; needs a live mPageView, which closeBook clears.
     */
    public void refreshPage() {
        mPageView.refreshPage();
    }

    /**
     * Needs mChapterList to be non-null. Only one preload is kept at a time.
     */
    private void preLoadNextChapter() {
        // 如果不存在下一章，则不进行加载。
        if (mCurChapterPos + 1 >= mChapterList.size()) {
            return;
        }
        // Captured by the anonymous subscriber, so the chapter to lay out is fixed when the
        // preload starts.
        int nextChapter = mCurChapterPos + 1;

        // 如果之前正在加载则取消
        if (mPreLoadDisp != null) {
            // Disposes the older preload so its result cannot replace the one requested now.
            mPreLoadDisp.dispose();
        }
        //异步加载下一章的页面
        Observable.create(new ObservableOnSubscribe<List<TxtPage>>() {
            @Override
            public void subscribe(ObservableEmitter<List<TxtPage>> e) {
                // 将要预加载的章节
                List<TxtPage> txtPages = loadPageList(nextChapter, from_web, false);
                // The laid-out pages are emitted, then picked up in onNext.
                e.onNext(txtPages);
            }
        }).compose(RxUtils::toSimpleSingle).subscribe(new Observer<List<TxtPage>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Kept so that later calls and closeBook can dispose this subscription.
                mPreLoadDisp = d;
            }

            @Override
            public void onNext(List<TxtPage> txtPages) {
                // Stored for nextChapter to take. The page count is reported only when nextChapter
                // switches to this list.
                mNextPageList = txtPages;
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * The background and tips go onto the view's background bitmap. Page text goes onto the given
     * bitmap only when isUpdate is false; isUpdate true is the partial redraw for the clock and
     * battery.
     */
    void onDraw(Bitmap bitmap, boolean isUpdate) {
        if (bitmap == null) {
            return;
        }
        drawBackground(mPageView.getBgBitmap(), isUpdate);

        if (!isUpdate) {
            drawContent(bitmap);
        }

        // The view is asked to redraw after every onDraw, including partial updates.
        mPageView.invalidate();
    }

    private void cacheNextBitmap() {
    }

    /**
     * 绘制背景
     */
    void drawBackground(Bitmap bitmap, boolean isUpdate) {
        // A full draw (isUpdate false) paints the background colour, header title and page
        // counter. A partial draw only clears the bottom-right corner. Both then draw the battery
        // and clock.
        if (bitmap == null) {
            return;
        }

        Canvas canvas = new Canvas(bitmap);
        // A fixed 3 dp gap separates the header and footer tips from the screen edges.
        int tipMarginHeight = DisplayUtils.dp2px(3);

        if (!isUpdate) {
            // 绘制背景
            canvas.drawColor(mPageBg);
            // fontMetrics.top is negative, so subtracting it sets the baseline to place the top of
            // the text 3 dp below the content inset.
            float tipTop = mContentTopInset + tipMarginHeight - mTipPaint.getFontMetrics().top;
            // 绘制书籍页首提示
            if (mStatus != STATUS_FINISH) {
                // Until the chapter is laid out, the header shows its title from the chapter list.
                // An index past the end uses the last chapter's title.
                if (mChapterList != null && mChapterList.size() != 0) {
                    String remainPageTitle;
                    if (mChapterList.size() <= mCurChapterPos) {
                        remainPageTitle = mChapterList.get(mChapterList.size() - 1).getTitle();
                    } else {
                        remainPageTitle = mChapterList.get(mCurChapterPos).getTitle();
                    }
                    canvas.drawText(remainPageTitle, mMarginWidth, tipTop, mTipPaint);
                }
            } else {
                // Once laid out, the header shows the current page's title, or nothing when there
                // is none.
                canvas.drawText(mCurPage != null && mCurPage.title != null ? mCurPage.title : "", mMarginWidth, tipTop, mTipPaint);
            }

            // 绘制书籍页尾提示
            float bottomY = mDisplayHeight - mTipPaint.getFontMetrics().bottom - tipMarginHeight;
            // The counter is 1-based. For example, page position 2 in a 10-page chapter shows
            // "3/10", and "0/0" shows when no page is available.
            if (mStatus == STATUS_FINISH) {
                String percent = "0/0";
                if (mCurPage != null && mCurPageList != null && !mCurPageList.isEmpty()) {
                    percent = (mCurPage.position + 1) + "/" + mCurPageList.size();
                }
                //书籍页码
                canvas.drawText(percent, mMarginWidth, bottomY, mTipPaint);
            }
        } else {
            // 只擦除右下角的电池与时间区域
            mBgPaint.setColor(mPageBg);
            // Clears the right half of the footer strip, from 2 dp below the bottom margin's top
            // edge down to the screen bottom, so the new battery and time do not draw over the old
            // ones.
            canvas.drawRect(mDisplayWidth / 2, mDisplayHeight - mMarginHeight + DisplayUtils.dp2px(2), mDisplayWidth, mDisplayHeight, mBgPaint);
        }

        //绘制电池
        int visibleRight = mDisplayWidth - mMarginWidth;
        // Bottom of the footer area, 3 dp above the screen edge; the battery frame and clock line
        // up on it.
        int tipEndPos = mDisplayHeight - tipMarginHeight;
        // The frame is as wide as "xxx" in the tip paint and as tall as the tip text size, so it
        // scales with the tip font.
        int outFrameWidth = (int) mTipPaint.measureText("xxx");
        int outFrameHeight = (int) mTipPaint.getTextSize();
        int polarHeight = DisplayUtils.dp2px(6);
        int polarWidth = DisplayUtils.dp2px(2);
        int border = 1;

        // 电池正极
        int polarLeft = visibleRight - polarWidth;
        // The knob runs from this top to 4 dp lower. Its centre is then at tipEndPos minus half of
        // (frame height plus 2 dp), the same as the frame's centre, so the knob sits at the
        // frame's mid height.
        int polarTop = tipEndPos - (outFrameHeight + polarHeight) / 2;
        Rect mBatteryPolar = new Rect(polarLeft, polarTop, visibleRight, polarTop + polarHeight - DisplayUtils.dp2px(2));
        mBatteryPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(mBatteryPolar, mBatteryPaint);

        // 电池外框
        int outFrameLeft = polarLeft - outFrameWidth;
        int outFrameTop = tipEndPos - outFrameHeight;
        int outFrameBottom = tipEndPos - DisplayUtils.dp2px(2);
        // The frame ends 2 dp above tipEndPos and meets the knob at polarLeft.
        Rect mFrame = new Rect(outFrameLeft, outFrameTop, polarLeft, outFrameBottom);
        mBatteryPaint.setStyle(Paint.Style.STROKE);
        mBatteryPaint.setStrokeWidth(border);
        canvas.drawRect(mFrame, mBatteryPaint);

        // 电池电量，与外框之间留 1px 间隙
        float percent = mBatteryLevel / 100.0F;
        // The fill width scales with the level. For example, a 30 px frame at 50% gives (30 − 2 −
        // 1) × 0.5 = 13.5 px, starting 2 px inside the frame's left edge.
        float innerWidth = (mFrame.width() - border * 2 - 1) * percent;
        float innerLeft = outFrameLeft + border + 1;
        RectF mBatteryLevelRect = new RectF(innerLeft, outFrameTop + border + 1,
                innerLeft + innerWidth, outFrameBottom - border - 1);
        mBatteryPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(mBatteryLevelRect, mBatteryPaint);

        // 绘制当前时间
        float baseLineY = mDisplayHeight - mTipPaint.getFontMetrics().bottom - tipMarginHeight;
        String time = AppTextUtils.formatDate(System.currentTimeMillis(), "HH:mm");
        // The clock is right-aligned to end 4 dp left of the battery frame.
        float x = outFrameLeft - mTipPaint.measureText(time) - DisplayUtils.dp2px(4);
        canvas.drawText(time, x, baseLineY, mTipPaint);
    }

    /**
     * 绘制内容
     *
     * @param bitmap
     */
    void drawContent(Bitmap bitmap) {
        // Draws either the page lines or a centred status message onto the given bitmap.
        Canvas canvas = new Canvas(bitmap);
        // Only page mode 4 fills this bitmap with the page colour here, and only it leaves out the
        // top margin when placing the first line.
        if (mPageMode == 4) {
            //绘制背景
            canvas.drawColor(mPageBg);
        }

        if (mStatus == STATUS_FINISH) {
            float top;
            if (mPageMode == 4) {
                top = mContentTopInset - mTextPaint.getFontMetrics().top;
            } else {
                top = mContentTopInset + mMarginHeight - mTextPaint.getFontMetrics().top;
            }
            // 行间距与段落间距
            int contentExtra = mTextInterval + (int) mTextPaint.getTextSize();
            int paraExtra = mTextPara + (int) mTextPaint.getTextSize();
            int titleHigh = mTitleInterval + (int) mTitlePaint.getTextSize();
            // After the last title line the step is mTitlePara plus the body text size, because
            // body text follows.
            int titleExtra = mTitlePara + (int) mTextPaint.getTextSize();

            // mCurPage must be set whenever the status is STATUS_FINISH; the first titleLines
            // entries are drawn as title.
            for (int i = 0; i < mCurPage.titleLines; ++i) {
                String line = mCurPage.lines.get(i);
                if (i == 0) {
                    // The space above the title matches the mTitlePara that loadPages subtracted
                    // before the title.
                    top += mTitlePara;
                }
                int X = (int) (mDisplayWidth - mTitlePaint.measureText(line)) / 2;
                canvas.drawText(line, X, top, mTitlePaint);

                //设置顶部间距
                if (i != mCurPage.titleLines - 1) {
                    top += titleHigh;
                } else {
                    top += titleExtra;
                }
            }

            // Body lines start after the title lines and are drawn from the left margin.
            for (int i = mCurPage.titleLines; i < mCurPage.lines.size(); ++i) {
                String line = mCurPage.lines.get(i);
                canvas.drawText(line, mMarginWidth, top, mTextPaint);

                //设置段落间距
                if (line.endsWith("\n")) {
                    top += paraExtra;
                } else {
                    top += contentExtra;
                }
            }
            return;
        }

        // 绘制状态提示
        String str;
        // Each status other than STATUS_FINISH maps to a fixed message; an unknown value draws an
        // empty string.
        switch (mStatus) {
        case STATUS_LOADING:
            str = "目录完成，正在解析章节...";
            break;
        case STATUS_ERROR:
            str = "加载失败(点击边缘重试或切换来源)";
            break;
        case STATUS_EMPTY:
            str = "文章内容为空";
            break;
        case STATUS_PARSE:
            str = "正在排版请等待...";
            break;
        case STATUS_PARSE_ERROR:
            str = "文件解析错误";
            break;
        case STATUS_LOADING_CHAPTER:
            str = "正在加载目录...";
            break;
        case STATUS_CHAPTER_NULL:
            str = "此站点无具体内容，请更换其他来源阅读…";
            break;
        case STATUS_CHANGE_WEB:
            str = "正在切换来源，请稍后…";
            break;
        default:
            str = "";
            break;
        }
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        // top minus bottom is negative, so pivotY falls below the centre. For example, height 2000
        // with top −40 and bottom 10 gives a baseline at 1025.
        float textHeight = fontMetrics.top - fontMetrics.bottom;
        float textWidth = mTextPaint.measureText(str);
        // Centred horizontally on the full display width, not the margin-adjusted width.
        float pivotX = (mDisplayWidth - textWidth) / 2;
        float pivotY = (mDisplayHeight - textHeight) / 2;
        canvas.drawText(str, pivotX, pivotY, mTextPaint);
    }

    /**
     * An empty access token or a user id of 0 counts as logged out, and brings up a dialog
     * offering to open the login screen. Otherwise the comment dialog built by nextChapter is
     * shown.
     */
    private void createComment() {
        String token = SpUtils.getInstance().getStringPref("access_token", "");
        Long userId = AppUtils.getUserId();
        if ("".equals(token) || userId == 0L) {
            new MaterialDialog.Builder(mPageView.getContext())
                    .title("您未登录")
                    .content("您未登录，请先登录！是否需要跳转登录页面？")
                    .positiveText("是")
                    .negativeText("否")
                    .onPositive((dialog, which) -> {
                        // Starts the login screen with the context passed to the constructor.
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                        dialog.dismiss();
                    })
                    .onNegative((dialog, which) -> dialog.dismiss())
                    .show();

        } else {
            // commentDialog was assigned in nextChapter just before this call.
            commentDialog.show();
        }
    }

    /**
     * The next tap that reaches checkStatus turns STATUS_ERROR into a retry by switching to
     * loading and redrawing.
     */
    public void chapterError() {
        mStatus = STATUS_ERROR;
        // 显示当前页
        if (mPageView != null) {
            mPageView.drawCurPage(false);
        }
    }

    /**
     * mPageView is null afterwards, so methods that call it without a check must not run after
     * closing. The preload is disposed so it cannot write into a closed loader.
     */
    public void closeBook() {
        isBookOpen = false;
        mPageView = null;
        if (mPreLoadDisp != null) {
            mPreLoadDisp.dispose();
        }
    }

    /**
     * Stops the view's timer first, then tells the listener, if any, with the mode and speed
     * given.
     */
    public void closeAutoRead(boolean isAutoRead, String speed) {
        mPageView.stopTimer();
        // The listener is set once the setting dialog has been shown; listening may end a book before that.
        if (mAutoReadListener != null) mAutoReadListener.closeAutoReadPage(isAutoRead, speed);
    }

    /**
     * Refused until openChapter has marked the book open; otherwise the view decides.
     */
    public boolean autoNextPage() {
        if (!isBookOpen) {
            return false;
        }
        return mPageView.autoNextPage();
    }

    public boolean autoPrevPage() {
        if (!isBookOpen) {
            return false;
        }
        return mPageView.autoPrevPage();
    }

    /**
     * Needs commentDialog to exist, which only happens after nextChapter reaches the end of the
     * book.
     */
    public void dissDialog() {
        commentDialog.dismiss();
    }

    /**
     * 跳转到下一章
     */
    public int skipNextChapter() {
        // When the book is not open, the unchanged chapter index is returned.
        if (!isBookOpen) {
            return mCurChapterPos;
        }
        // Clearing preVoice lets the next restartSpeakNoval stop and restart speech for the new
        // chapter.
        setPreAiVoiceFlag(false);
        // Lands on the first page only if nextChapter moved. The return value is the new index, or
        // the old one when the move failed.
        if (nextChapter()) {
            mCurPage = getCurPage(0);
            mPageView.refreshPage();
        }
        return mCurChapterPos;
    }

    /**
     * 跳转到上一章
     */
    public int skipPreChapter() {
        if (!isBookOpen) {
            return mCurChapterPos;
        }
        setPreAiVoiceFlag(false);
        // Unlike a backward page turn, skipping back a chapter opens it at its first page.
        if (prevChapter()) {
            mCurPage = getCurPage(0);
            mPageView.refreshPage();
        }
        return mCurChapterPos;
    }

    /**
     * 跳转到指定章节
     */
    public void skipToChapter(int chapterPos) {
        // No pages are laid out here. The status stays STATUS_LOADING, so checkStatus refuses page
        // turns until the status changes.
        mStatus = STATUS_LOADING;
        mCurChapterPos = chapterPos;
        // Equal chapter indexes keep pageCancel from treating the jump as a crossing.
        mLastChapter = chapterPos;
        // The cached neighbours and any running preload belong to the old position, so all are
        // dropped.
        mWeakPrePageList = null;
        if (mPreLoadDisp != null) {
            mPreLoadDisp.dispose();
        }
        mNextPageList = null;
        if (mPageChangeListener != null) {
            mPageChangeListener.onChapterChange(mCurChapterPos);
        }
        if (mCurPage != null) {
            // Resets the position on the current page object so the next lookup in the new chapter
            // starts at page 0.
            mCurPage.position = 0;
        }
        setPreAiVoiceFlag(false);
        mPageView.refreshPage();
    }

    /**
     * 跳转到指定页
     */
    public void skipToPage(int pos) {
        // getCurPage clamps pos into range and tells the listener the requested position.
        mCurPage = getCurPage(pos);
        mPageView.refreshPage();
    }

    /**
     * 刷新加载了数据后的信息
     */
    public void reloadPage() {
        // Title size and both gaps are recomputed from mTextSize with the same rules as initData,
        // then pushed to the paints before layout.
        mTextPara = mTextSize;
        mTitleSize = mTextSize + DisplayUtils.sp2px(EXTRA_TITLE_SIZE);
        mTitlePara = mTitleSize;

        mTextPaint.setTextSize(mTextSize);
        mTitlePaint.setTextSize(mTitleSize);

        // Cached neighbours were laid out with the old metrics, so they are discarded along with
        // any running preload.
        if (mPreLoadDisp != null) {
            mPreLoadDisp.dispose();
        }
        mWeakPrePageList = null;
        mNextPageList = null;

        // Only a chapter that was already laid out gets a new layout.
        if (mStatus == STATUS_FINISH) {
            mCurPageList = loadPageList(mCurChapterPos, from_web, false);
            if (mCurPage == null || mCurPageList == null || mCurPageList.isEmpty()) {
                return;
            }
            // The old page index is clamped to the new page count. For example, page 30 when the
            // chapter now has 25 pages becomes 24, and getCurPage then fetches that page from the
            // new list.
            if (mCurPage.position >= mCurPageList.size()) {
                mCurPage.position = mCurPageList.size() - 1;
            }
        }
        if (mCurPage != null) {
            mCurPage = getCurPage(mCurPage.position);
            mPageView.refreshPage();
        } else {
            return;
        }
    }

    /**
     * 设置页面样式
     */
    public void setPageMode(int pageMode) {
        // Persisted, pushed to the view and redrawn; no new layout is needed.
        mPageMode = pageMode;
        mPageView.setPageMode(mPageMode);
        mSettingManager.setPageMode(mPageMode);
        //重新绘制当前页
        mPageView.drawCurPage(false);
    }

    /**
     * 设置文字相关参数
     */
    public void setTextSize(int textSize) {
        // Ignored until a book is open. The new size is saved to settings before reloadPage lays
        // out the chapter.
        if (!isBookOpen) {
            return;
        }
        // 调整字体大小
        mTextSize = textSize;
        mTitleSize = mTextSize + DisplayUtils.sp2px(EXTRA_TITLE_SIZE);
        // Line gaps are derived again from the stored interval, so an unset interval follows the
        // new text size.
        mTextInterval = mSettingManager.getTextInterval();
        if (mTextInterval == 0) {
            mTextInterval = mTextSize / 2;
            mTitleInterval = mTitleSize / 2;
        } else {
            mTitleInterval = mTextInterval;
        }
        mSettingManager.setTextSize(mTextSize);
        reloadPage();
    }

    /**
     * Lays out the current chapter again with the current paints, when a book is open.
     */
    public void setFontSize(int fontSize) {
        if (!isBookOpen) {
            return;
        }
        reloadPage();
    }

    /**
     * Applies lineSize as a change to the stored interval. For example, stored 0 with text size 40
     * gives a base of 20, and +5 saves 25.
     */
    public void setLineSize(int lineSize) {

        if (!isBookOpen) {
            return;
        }
        // 调整行距
        mTextInterval = mSettingManager.getTextInterval();
        if (mTextInterval == 0) {
            mTextInterval = mTextSize / 2;
        }
        mTextInterval += lineSize;

        // 最多80，且需大于0
        if (mTextInterval > 80 || mTextInterval <= 0) {
            mTextInterval -= lineSize;
            return;
        }
        mSettingManager.setLineInterval(mTextInterval);
        reloadPage();
    }

    /**
     * 设置内容距离顶部的位置
     */
    public void setContentTopInset(int topInset) {
        // Negative insets become 0, and an unchanged value does nothing. Layout only runs again
        // once a display size is known.
        int nextTopInset = Math.max(0, topInset);
        if (mContentTopInset == nextTopInset) {
            return;
        }
        mContentTopInset = nextTopInset;
        if (mDisplayWidth > 0 && mDisplayHeight > 0) {
            setDisplaySize(mDisplayWidth, mDisplayHeight);
        }
    }

    /**
     * 设置绘制区域的宽高，并重新分页
     */
    void setDisplaySize(int displayWidth, int displayHeight) {
        // A zero or negative size is logged and ignored, keeping the previous size and layout.
        if (displayWidth <= 0 || displayHeight <= 0) {
            LogUtils.warn("setDisplaySize ignored invalid size: " + displayWidth + "x" + displayHeight);
            return;
        }
        mDisplayWidth = displayWidth;
        mDisplayHeight = displayHeight;
        // For example, a 1080 × 2000 display with 36 px side margins, 84 px vertical margins and
        // no inset gives 1008 × 1832. The height is floored at 0.
        mVisibleWidth = mDisplayWidth - mMarginWidth * 2;
        mVisibleHeight = mDisplayHeight - mContentTopInset - mMarginHeight * 2;
        if (mVisibleHeight < 0) {
            mVisibleHeight = 0;
        }
        mNextBitmap = Bitmap.createBitmap(mDisplayWidth, mDisplayHeight, Bitmap.Config.RGB_565);
        // Only a laid-out chapter is laid out again. The page keeps its index, clamped by
        // getCurPage.
        if (mStatus == STATUS_FINISH) {
            mCurPageList = loadPageList(mCurChapterPos, from_web, false);
            if (mCurPage != null) {
                mCurPage = getCurPage(mCurPage.position);
            }
            // Neighbour pages laid out for the old size are dropped and the next chapter laid out again.
            mWeakPrePageList = null;
            mNextPageList = null;
            preLoadNextChapter();
        }
        if (mPageView != null) {
            // Redraws with the new size even when no layout took place.
            mPageView.drawCurPage(false);
        }
    }

    /**
     * 设置夜间模式
     */
    public void setNightMode(boolean isNightMode) {
        // Switches the battery colour and the palette; theme 5 under night mode selects the night
        // colours. The choice is persisted.
        this.isNightMode = isNightMode;
        if (this.isNightMode) {
            mBatteryPaint.setColor(Color.WHITE);
            setBgColor(5);
        } else {
            mBatteryPaint.setColor(Color.BLACK);
            setBgColor(mBgTheme);
        }
        mSettingManager.setNightMode(isNightMode);
    }

    /**
     * 设置背景theme
     */
    public void setBgColor(int bgTheme) {
        // Night mode with theme 5 sets the night colours without saving a theme. Night mode with
        // another theme only saves it and keeps the night colours. Day mode saves the theme and
        // maps 0 to 4 and 6 to a colour pair; any other value leaves the colours unchanged.
        if (isNightMode && bgTheme == 5) {
            mTextColor = ContextCompat.getColor(WYApplication.getAppContext(), R.color.color_fff_99);
            mPageBg = ContextCompat.getColor(WYApplication.getAppContext(), R.color.black);
        } else if (isNightMode) {
            mBgTheme = bgTheme;
            mSettingManager.setBgTheme(mBgTheme);
        } else {
            mBgTheme = bgTheme;
            mSettingManager.setBgTheme(bgTheme);
            switch (bgTheme) {
            case 0:
                mTextColor = ContextCompat.getColor(WYApplication.getAppContext(), R.color.color_2c);
                mPageBg = ContextCompat.getColor(WYApplication.getAppContext(), R.color.color_cec29c);
                break;
            case 1:
                mTextColor = ContextCompat.getColor(WYApplication.getAppContext(), R.color.color_2f332d);
                mPageBg = ContextCompat.getColor(WYApplication.getAppContext(), R.color.color_ccebcc);
                break;
            case 2:
                mTextColor = ContextCompat.getColor(WYApplication.getAppContext(), R.color.color_92918c);
                mPageBg = ContextCompat.getColor(WYApplication.getAppContext(), R.color.color_aaa);
                break;
            case 3:
                mTextColor = ContextCompat.getColor(WYApplication.getAppContext(), R.color.color_684822);
                mPageBg = ContextCompat.getColor(WYApplication.getAppContext(), R.color.color_e7caa6);
                break;
            case 4:
                mTextColor = ContextCompat.getColor(WYApplication.getAppContext(), R.color.color_627176);
                mPageBg = ContextCompat.getColor(WYApplication.getAppContext(), R.color.color_001c27);
                break;
            case 6:
                mTextColor = ContextCompat.getColor(WYApplication.getAppContext(), R.color.color_2c);
                mPageBg = ContextCompat.getColor(WYApplication.getAppContext(), R.color.color_e1e0db);
                break;
            }
        }
        // Only the background and the body text paint are updated here. The tip and title paints
        // keep their old colours until initPaint runs, as in setCommonView.
        if (isBookOpen) {
            mPageView.setBgColor(mPageBg);
            mTextPaint.setColor(mTextColor);
            mPageView.refreshPage();
        }
    }

    /**
     * Applies the default theme, then rebuilds every paint so the title, tips and font also pick
     * up the new colours.
     */
    public void setCommonView() {
        setBgColor(mSettingManager.getDefaultBgTheme());
        initPaint();
        mPageView.refreshPage();
    }

    /**
     * @return 当前设置的字体
     */
    protected Typeface getTypeFace() {
        // The stored value is a file name under the app's external files directory. An empty
        // value, "DEFULT", a missing file or a load failure all fall back to Typeface.DEFAULT.
        String fontPath = SpUtils.getInstance().getStringPref("FONT_TYPE", "");
        if ("".equals(fontPath) || "DEFULT".equals(fontPath)) {
            return Typeface.DEFAULT;
        }
        final String FONT_ROOT_PATH = RxHttpUtils.getContext().getExternalFilesDir(null) + File.separator;
        if (!new File(FONT_ROOT_PATH + fontPath).exists()) {
            return Typeface.DEFAULT;
        }
        try {
            return Typeface.createFromFile(FONT_ROOT_PATH + fontPath);
        } catch (RuntimeException e) {
            LogUtils.error("加载自定义字体失败，回退默认字体", e);
            return Typeface.DEFAULT;
        }
    }

    public int getPageStatus() {
        return mStatus;
    }

    /**
     * Only stores the status; the caller must redraw for it to show.
     */
    public void setPageStatus(int status) {
        mStatus = status;
    }

    /**
     * Builds text for ttsManager from the current page, starting at speakLine. Nothing happens
     * when the switch is off, no manager is set, or the page has no lines.
     */
    public void speakNovel(){
        if (!isSpeakNoval){
            return;
        }
        if (ttsManager != null && null != mCurPage && !ListUtils.isEmpty(mCurPage.lines)) {
            int speakLine = mCurPage.speakLine;
            if (speakLine < 0) speakLine = 0;
            StringBuilder sb = new StringBuilder();
            // Lines gather until one contains "\n", then go to speak with that line's index as the
            // id. The last line is always sent with id "end". For example, five lines with a
            // paragraph ending at index 2 give "0–2" as id "2" and "3–4" as id "end".
            for (int i = speakLine; i < mCurPage.lines.size(); i++) {
                if (i == mCurPage.lines.size() - 1) {
                    sb.append(mCurPage.lines.get(i));
                    ttsManager.speak(sb.toString(), 1, null, "end");
                    sb = new StringBuilder();
                } else {
                    String line = mCurPage.lines.get(i);
                    if (line.contains("\n")){
                        sb.append(line);
                        ttsManager.speak(sb.toString(), 1, null, i+"");
                        sb = new StringBuilder();
                    }else {
                        sb.append(line);
                    }
                }
            }
        }
    }

    /**
     * Calls ttsManager directly, so it must be set.
     */
    public void stopSpeakNovel(){
        ttsManager.stop();
    }

    public void setSpeakNovalSwtich(boolean speakNovalSwitch) {
        this.isSpeakNoval = speakNovalSwitch;
    }

    public void setOnAutoReadPageListener(OnAutoReadPageListener autoReadListener) {
        mAutoReadListener = autoReadListener;
    }

    public void setOnPageChangeListener(OnPageChangeListener pageChangeListener) {
        mPageChangeListener = pageChangeListener;
    }

    /**
     * The index follows the current list order, which is reversed after reverseChapterList.
     */
    public int getChapterPos() {
        return mCurChapterPos;
    }

    /**
     * Returns 0 when no page is current.
     */
    public int getPagePos() {
        if (mCurPage == null) {
            return 0;
        }
        return mCurPage.position;
    }

    public boolean getPreAiVoiceFlag() {
        return preVoice;
    }

    public void setPreAiVoiceFlag(boolean preVoice) {
        this.preVoice = preVoice;
    }

    /**
     * Only changes how saveRecord stores the chapter index; reverseChapterList does the actual
     * reordering.
     */
    public void setReverseOrder(boolean reverseOrder) {
        isReverseOrder = reverseOrder;
    }

    /**
     * onPageChange comes from the page lookups during turns and jumps. onPageCountChange comes
     * from loadPages on the main thread and from chapter swaps that reuse cached lists.
     */
    public interface OnPageChangeListener {
        /**
         * 章节切换
         *
         * @param pos
         */
        void onChapterChange(int pos);

        /**
         * 请求加载章节
         *
         * @param requestChapters
         */
        void onLoadChapter(List<TxtChapter> requestChapters, int pos);

        /**
         * 分类信息获取完成
         *
         * @param chapters
         */
        void onCategoryFinish(List<TxtChapter> chapters);

        /**
         * 页码切换
         *
         * @param pos
         */
        void onPageChange(int pos);

        /**
         * 页面数量变化
         *
         * @param count
         */
        void onPageCountChange(int count);

    }

    /**
     * Receives the mode and speed given to closeAutoRead.
     */
    public interface OnAutoReadPageListener {
        /** 自动阅读的关闭*/
        void closeAutoReadPage(boolean isAutoRead, String speed);
    }

    /**
     * Sets where the next speakNovel call starts on this page; mCurPage must be set.
     */
    public void setCurPageSpeakLine(Integer line) {
        mCurPage.speakLine = line;
    }

    /**
     * 预加载下一页第一行的语音
     */
    private void preLoadNexPageFirstLineVoice() {
        TxtPage nextPage = getNextPageForVoice();
        if (null != nextPage && !ListUtils.isEmpty(nextPage.lines)) {
            String firstLine = nextPage.lines.get(0);

            // 第一个标点符号的索引
            int index = -1;
            // 常见标点符号列表
            String[] punctuations = {"。", "！", "？", "；", "，", "、", ".", "!", "?", ";", ",", " "};

            // 查找第一个标点符号的位置
            for (String punc : punctuations) {
                int puncIndex = firstLine.indexOf(punc);
                if (puncIndex > 0) {
                    if (index == -1 || puncIndex < index) {
                        index = puncIndex;
                    }
                }
            }

            // 如果找到了标点符号，只播放到标点符号处（包含标点符号）
            if (index > 0 && index < firstLine.length() - 1) {
                String speakText = firstLine.substring(0, index + 1);
                LogUtils.info("预加载下一页首段: " + speakText + " (原文长度:" + firstLine.length() + ")");
                ttsManager.speak(speakText, 1, null, "0");
            } else {
                // 没有标点符号，播放整个首行
                LogUtils.info("预加载下一页首行（无标点）: " + firstLine);
                ttsManager.speak(firstLine, 1, null, "0");
            }
        }
    }

    /**
     * Called after every page turn. With preVoice set it returns without touching the speech;
     * otherwise it stops the speech and speaks the new page.
     */
    public void restartSpeakNoval() {
        if (preVoice) {
            return;
        }
        stopSpeakNovel();
        LogUtils.info("语音：触发重新开始");
        speakNovel();
    }

    /**
     * Reverses the shared chapter list in place and maps the index to match. For example, with 100
     * chapters, index 10 becomes 89, and mLastChapter gets the same value.
     */
    public void reverseChapterList() {
        if (null != mChapterList && !mChapterList.isEmpty()) {
            // 顺序倒转
            Collections.reverse(mChapterList);
            // 记录当前章节的值
            mLastChapter = mCurChapterPos = mChapterList.size() - 1 - mCurChapterPos;
            // The cached neighbours are the chapters on either side in the old order.
            mWeakPrePageList = null;
            // The cached neighbours were the chapters beside the current one in the old order, so
            // both are dropped and the new next chapter is preloaded.
            mNextPageList = null;
            preLoadNextChapter();
        }
    }

    /**
     * 检查书籍的状态，主要用于过滤点击事件。
     *
     * @return The book is prepared.
     */
    private boolean checkStatus() {
        // Filters taps: page turns are refused while a chapter or the chapter list is loading.
        if (mStatus == STATUS_LOADING || mStatus == STATUS_LOADING_CHAPTER) {
            MessageUtil.showToast("正在加载中，请稍等");
            return false;
        }

        // 加载失败时，点击重新加载
        if (mStatus == STATUS_ERROR) {
            // A tap on an error page is taken as a retry request: the status goes to loading and
            // the page is redrawn, but no turn happens.
            mStatus = STATUS_LOADING;
            mPageView.drawCurPage(false);
            return false;
        }

        return true;
    }

    /**
     * Partial redraw of the clock; it is skipped while the view is not ready or an animation is
     * running.
     */
    public void updateTime() {
        if (mPageView.isPrepare()) {
            if (!mPageView.isRunning()) {
                mPageView.drawCurPage(true);
            }
        }
    }

    /**
     * The level is always stored, so the next full or partial draw shows it even if this redraw is
     * skipped.
     */
    public void updateBattery(int level) {
        mBatteryLevel = level;
        if (mPageView.isPrepare()) {
            if (!mPageView.isRunning()) {
                mPageView.drawCurPage(true);
            }
        }
    }

}
