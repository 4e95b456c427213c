package com.teldalio.weyue.widget.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

/**
 * Base of the reader's page-turn effects. PageView hands it the touch events; the animation asks
 * its listener whether a previous or next page exists (which also makes PageLoader turn and draw
 * it), then moves the pages with a Scroller that PageView drives from computeScroll.
 */
public abstract class PageAnimation {

    public enum Direction {
        NONE, NEXT, PRE
    }

    public interface OnPageChangeListener {
        boolean hasPrev();

        boolean hasNext();

        void pageCancel();
    }

    protected final View mView;
    protected final OnPageChangeListener mListener;
    protected final Scroller mScroller;
    protected final int mViewWidth;
    protected final int mViewHeight;
    protected Direction mDirection = Direction.NONE;
    protected boolean isRunning = false;
    protected float mStartX, mStartY;
    protected float mTouchX, mTouchY;

    protected PageAnimation(int w, int h, View view, OnPageChangeListener listener) {
        mViewWidth = w;
        mViewHeight = h;
        mView = view;
        mListener = listener;
        mScroller = new Scroller(view.getContext(), new LinearInterpolator());
    }

    public boolean isRunning() {
        return isRunning;
    }

    public Direction getDirection() {
        return mDirection;
    }

    /** Moves the pages one step while the Scroller runs; called from the view's computeScroll. */
    public void scrollAnim() {
        if (mScroller.computeScrollOffset()) {
            mTouchX = mScroller.getCurrX();
            mTouchY = mScroller.getCurrY();
            if (mScroller.isFinished()) {
                finishAnim();
            }
            mView.postInvalidate();
        }
    }

    /** Ends a running turn at once, at its end position. */
    public void abortAnim() {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
            finishAnim();
            mView.postInvalidate();
        }
    }

    /**
     * Turns one page without a gesture (tap zone, volume key, auto reading).
     *
     * @return false when a turn is running or there is no page that way
     */
    public abstract boolean turn(Direction direction);

    public abstract boolean onTouchEvent(MotionEvent event);

    public abstract void draw(Canvas canvas);

    protected abstract void finishAnim();

    /** The bitmap PageLoader paints the header, footer and background into. */
    public abstract Bitmap getBgBitmap();

    /** The bitmap PageLoader paints the page shown at rest, or arriving during a turn, into. */
    public abstract Bitmap getNextBitmap();
}
