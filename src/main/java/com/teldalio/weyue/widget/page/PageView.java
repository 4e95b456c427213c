/*
 * Hosts the reader page: the page-turn effect chosen by mode owns the bitmaps and is rebuilt on
 * each size change, PageLoader paints pages into them, and onDraw shows them. Touches reach the
 * effect only after TouchListener.onTouch allows the gesture, and a still tap in the centre zone
 * goes to center instead. A turn by drag, tap, volume key or the auto-read timer asks
 * mPageAnimListener for a page, which consults TouchListener before PageLoader. computeScroll then
 * steps the effect's Scroller until the turn ends.
 */
package com.teldalio.weyue.widget.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.teldalio.weyue.tts.TtsManager;
import com.teldalio.weyue.utils.DisplayUtils;
import com.teldalio.weyue.utils.ReadSettingManager;
import com.teldalio.weyue.widget.animation.CoverPageAnim;
import com.teldalio.weyue.widget.animation.HorizonPageAnim;
import com.teldalio.weyue.widget.animation.NonePageAnim;
import com.teldalio.weyue.widget.animation.PageAnimation;
import com.teldalio.weyue.widget.animation.ScrollPageAnim;
import com.teldalio.weyue.widget.animation.SimulationPageAnim;
import com.teldalio.weyue.widget.animation.SlidePageAnim;

/**
 * The reader's page. PageLoader paints pages into the current animation's bitmaps; this view shows
 * them, sends drags and taps to the animation (a tap in the centre opens the menu instead), turns
 * pages by volume key and by a timer when auto reading, and tells the TouchListener about touches.
 */
public class PageView extends View {

    /**
     * Message handed to closeAutoRead when the timer finds no next page.
     */
    private static final String NO_MORE = "没有更多内容了！";

    private int mViewWidth;
    private int mViewHeight;
    private int mBgColor = 0xFFCEC29C;
    /** 0 simulation, 1 cover, 2 slide, 3 none, 4 scroll. */
    private int mPageMode = 0;
    /**
     * True only once the view has a positive width and height; until then no effect is built and
     * drawCurPage, drawNextPage and startPageAnim return at once.
     */
    private boolean isPrepare;
    /**
     * Decided at each ACTION_DOWN by TouchListener.onTouch; false drops the rest of that gesture.
     */
    private boolean canTouch = true;
    /**
     * The view's own tap-or-drag test, kept apart from the effect's; a gesture still within the
     * slop on release counts as a tap.
     */
    private boolean isMove;
    private float mStartX, mStartY;
    private final int mSlop;
    private PageAnimation mPageAnim;
    private PageLoader mPageLoader;
    private TouchListener mTouchListener;

    /**
     * Each query asks the TouchListener first and, through the short-circuit &&, calls
     * PageLoader.prev or next only when the listener allows the turn.
     */
    private final PageAnimation.OnPageChangeListener mPageAnimListener = new PageAnimation.OnPageChangeListener() {
        @Override
        public boolean hasPrev() {
            return (mTouchListener == null || mTouchListener.prePage()) && mPageLoader.prev();
        }

        @Override
        public boolean hasNext() {
            return (mTouchListener == null || mTouchListener.nextPage()) && mPageLoader.next();
        }

        @Override
        public void pageCancel() {
            if (mTouchListener != null) {
                mTouchListener.cancel();
            }
            mPageLoader.pageCancel();
        }
    };

    /**
     * After a successful forward turn the step posts itself again after the speed in seconds; when
     * turn returns false it ends auto reading with NO_MORE.
     */
    private final Runnable mAutoTurn = new Runnable() {
        @Override
        public void run() {
            if (startPageAnim(PageAnimation.Direction.NEXT)) {
                postDelayed(this, ReadSettingManager.getInstance().getSpeedValue() * 1000L);
            } else if (mPageLoader != null) {
                mPageLoader.closeAutoRead(false, NO_MORE);
            }
        }
    };

    public PageView(Context context) {
        this(context, null);
    }

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHeight = h;
        // The effect's bitmaps are made at the view size, so the effect is rebuilt on every size
        // change and the loader is given the new size.
        isPrepare = w > 0 && h > 0;
        setPageMode(mPageMode);
        if (mPageLoader != null) {
            mPageLoader.setDisplaySize(w, h);
        }
    }

    /** Builds the page-turn effect for the mode (same numbers as ReadSettingDialog). */
    public void setPageMode(int pageMode) {
        mPageMode = pageMode;
        // Before the first size is known the mode is only stored; onSizeChanged builds it.
        if (!isPrepare) {
            return;
        }
        switch (pageMode) {
            case 1:
                mPageAnim = new CoverPageAnim(mViewWidth, mViewHeight, this, mPageAnimListener);
                break;
            case 2:
                mPageAnim = new SlidePageAnim(mViewWidth, mViewHeight, this, mPageAnimListener);
                break;
            case 3:
                mPageAnim = new NonePageAnim(mViewWidth, mViewHeight, this, mPageAnimListener);
                break;
            // Scroll keeps a band of dp2px(DEFAULT_MARGIN_HEIGHT) at top and bottom for the fixed
            // header and footer.
            case 4:
                mPageAnim = new ScrollPageAnim(mViewWidth, mViewHeight,
                        DisplayUtils.dp2px(PageLoader.DEFAULT_MARGIN_HEIGHT), this, mPageAnimListener);
                break;
            // Mode 0 and any unknown value give simulation.
            default:
                mPageAnim = new SimulationPageAnim(mViewWidth, mViewHeight, this, mPageAnimListener);
                break;
        }
    }

    public void setBgColor(int color) {
        mBgColor = color;
    }

    public Bitmap getBgBitmap() {
        return mPageAnim == null ? null : mPageAnim.getBgBitmap();
    }

    Bitmap getNextBitmap() {
        return mPageAnim == null ? null : mPageAnim.getNextBitmap();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Filled with mBgColor first, which is all that shows while no effect exists yet.
        canvas.drawColor(mBgColor);
        if (mPageAnim != null) {
            mPageAnim.draw(canvas);
        }
    }

    @Override
    public void computeScroll() {
        if (mPageAnim != null) {
            // Advances the Scroller and posts another invalidate while it runs, so drawing and
            // computeScroll repeat until the turn finishes.
            mPageAnim.scrollAnim();
        }
        super.computeScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (mPageAnim == null || mPageLoader == null) {
            // The event is still consumed, so the view keeps receiving the gesture.
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = x;
                mStartY = y;
                isMove = false;
                canTouch = mTouchListener == null || mTouchListener.onTouch();
                if (canTouch) {
                    // DOWN reaches the effect even for a tap: it ends any running turn and records
                    // the start point used by the effect's own slop test.
                    mPageAnim.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!canTouch) {
                    break;
                }
                if (!isMove) {
                    // Moves within the slop are held back; both tests use the same start and slop,
                    // so the first forwarded move is the one that fixes the effect's direction.
                    isMove = Math.abs(x - mStartX) > mSlop || Math.abs(y - mStartY) > mSlop;
                }
                if (isMove) {
                    mPageAnim.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!canTouch) {
                    break;
                }
                // A tap in the middle fifth across and third down opens the menu.
                if (!isMove && x > mViewWidth / 5f && x < mViewWidth * 4 / 5f
                        && y > mViewHeight / 3f && y < mViewHeight * 2 / 3f) {
                    // With a 1080 by 1920 view the zone is x 216 to 864 and y 640 to 1280; such a
                    // tap never reaches the effect, so no page turns.
                    if (mTouchListener != null) {
                        mTouchListener.center();
                    }
                    break;
                }
                // Other taps and drag ends go to the effect: a tap turns back on the left half and
                // forward on the right, and a drag end runs the page on to the end or back.
                mPageAnim.onTouchEvent(event);
                break;
        }
        return true;
    }

    /** Turns one page as a tap at that side would. */
    public boolean startPageAnim(PageAnimation.Direction direction) {
        if (!isPrepare || mPageLoader == null || mPageAnim == null) {
            return false;
        }
        // False while a turn runs or when there is no page that way.
        return mPageAnim.turn(direction);
    }

    /** Starts auto reading: a page forward every ReadSettingManager.getSpeedValue() seconds. */
    public boolean autoNextPage() {
        // Clears a pending step first so only one timer chain runs; the first turn waits a full
        // interval, e.g. speed 5 gives 5000 ms.
        stopTimer();
        if (!isPrepare) {
            return false;
        }
        postDelayed(mAutoTurn, ReadSettingManager.getInstance().getSpeedValue() * 1000L);
        return true;
    }

    public boolean autoPrevPage() {
        return startPageAnim(PageAnimation.Direction.PRE);
    }

    public void stopTimer() {
        removeCallbacks(mAutoTurn);
    }

    /** Volume up turns back, volume down forward. */
    public boolean onKeyOption(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            startPageAnim(PageAnimation.Direction.PRE);
            // Both volume keys report handled even when no page turned.
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            startPageAnim(PageAnimation.Direction.NEXT);
            return true;
        }
        return false;
    }

    public boolean isPrepare() {
        return isPrepare;
    }

    public boolean isRunning() {
        return mPageAnim != null && mPageAnim.isRunning();
    }

    public void setTouchListener(TouchListener touchListener) {
        mTouchListener = touchListener;
    }

    /** Redraws the page shown (isUpdate: only the time and battery strip). */
    public void drawCurPage(boolean isUpdate) {
        if (!isPrepare || mPageLoader == null) {
            return;
        }
        // At rest the shown page is the effect's next bitmap, so painting it repaints what is on
        // screen.
        mPageLoader.onDraw(getNextBitmap(), isUpdate);
    }

    /** Draws the page a turn brings in; the page shown so far becomes the leaving one. */
    public void drawNextPage() {
        if (!isPrepare) {
            return;
        }
        // Must come before painting: the swap keeps the shown page as the leaving bitmap, which
        // the arriving page would otherwise overwrite; changePage swaps once per turn, so repeat
        // calls only repaint.
        if (mPageAnim instanceof HorizonPageAnim) {
            ((HorizonPageAnim) mPageAnim).changePage();
        }
        mPageLoader.onDraw(getNextBitmap(), false);
    }

    /** Stops a running turn and redraws the current page. */
    public void refreshPage() {
        if (!isPrepare) {
            return;
        }
        if (mPageAnim != null) {
            // A running turn jumps to its end through finishAnim, which swaps back a cancelled
            // turn, before the current page is repainted.
            mPageAnim.abortAnim();
        }
        drawCurPage(false);
    }

    /** The loader of this view, made on first call (the book's source may be set again later through openChapter). */
    public PageLoader getPageLoader(boolean isLocal, Integer fromWeb, TtsManager ttsManager) {
        // Built once; later calls return the same loader whatever isLocal says.
        if (mPageLoader == null) {
            mPageLoader = isLocal ? new LocalPageLoader(this, fromWeb, getContext(), ttsManager)
                    : new NetPageLoader(this, fromWeb, getContext(), ttsManager);
            // If the view is not measured yet, onSizeChanged passes the size later.
            if (mViewWidth > 0 && mViewHeight > 0) {
                mPageLoader.setDisplaySize(mViewWidth, mViewHeight);
            }
        }
        return mPageLoader;
    }

    public void dissDialog() {
        mPageLoader.dissDialog();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the auto-read chain and any running Scroller once the view leaves the window.
        stopTimer();
        if (mPageAnim != null) {
            mPageAnim.abortAnim();
        }
    }

    /**
     * prePage and nextPage can refuse a turn before PageLoader is asked, and cancel runs before
     * PageLoader.pageCancel when a drag is released backwards.
     */
    public interface TouchListener {
        /** A touch begins; false ignores the gesture (the tap closed a menu). */
        boolean onTouch();

        void center();

        boolean prePage();

        boolean nextPage();

        void cancel();
    }
}
