package com.teldalio.weyue.widget.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Common part of the effects that move whole pages along one axis (across, or down for scroll).
 * Two bitmaps: mNextBitmap is the page shown at rest and the arriving page during a turn;
 * mCurBitmap is the page leaving. A drag decides the direction on its first move (against the axis
 * = next); a tap turns back on the left half and forward on the right half. Moving back against
 * the direction during a drag cancels the turn on release.
 */
public abstract class HorizonPageAnim extends PageAnimation {

    protected Bitmap mCurBitmap;
    protected Bitmap mNextBitmap;
    private final boolean vertical;
    private final int mSlop;
    private boolean isMove;
    private boolean noTurn;
    protected boolean isCancel;
    /** The shown page was already made the leaving one in this turn. */
    private boolean mChanged;

    protected HorizonPageAnim(int w, int h, View view, OnPageChangeListener listener, boolean vertical) {
        super(w, h, view, listener);
        this.vertical = vertical;
        mCurBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        mNextBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        mSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
    }

    /** Before PageLoader draws the arriving page: the shown page becomes the leaving one (once per turn). */
    public void changePage() {
        if (mChanged) {
            return;
        }
        swap();
        mChanged = true;
    }

    private void swap() {
        Bitmap tmp = mCurBitmap;
        mCurBitmap = mNextBitmap;
        mNextBitmap = tmp;
    }

    protected int length() {
        return vertical ? mViewHeight : mViewWidth;
    }

    /** How far the turn has gone, 0..-length for next and 0..length for previous. */
    protected float moved() {
        float d = vertical ? mTouchY - mStartY : mTouchX - mStartX;
        return mDirection == Direction.NEXT ? Math.max(-length(), Math.min(0, d)) : Math.max(0, Math.min(length(), d));
    }

    private boolean begin(Direction direction) {
        mChanged = false;
        isCancel = false;
        mDirection = direction;
        boolean has = direction == Direction.NEXT ? mListener.hasNext() : mListener.hasPrev();
        if (!has) {
            mDirection = Direction.NONE;
        }
        return has;
    }

    @Override
    public boolean turn(Direction direction) {
        if (isRunning || direction == Direction.NONE) {
            return false;
        }
        mStartX = mTouchX = direction == Direction.NEXT ? mViewWidth : 0;
        mStartY = mTouchY = direction == Direction.NEXT ? mViewHeight : 0;
        if (!begin(direction)) {
            return false;
        }
        startAnim();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                abortAnim();
                mStartX = mTouchX = x;
                mStartY = mTouchY = y;
                mDirection = Direction.NONE;
                isMove = false;
                noTurn = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isMove) {
                    isMove = Math.abs(x - mStartX) > mSlop || Math.abs(y - mStartY) > mSlop;
                    if (!isMove) {
                        break;
                    }
                    float d = vertical ? y - mStartY : x - mStartX;
                    noTurn = !begin(d < 0 ? Direction.NEXT : Direction.PRE);
                }
                if (noTurn) {
                    break;
                }
                float last = vertical ? mTouchY : mTouchX;
                float now = vertical ? y : x;
                if (now != last) {
                    isCancel = (mDirection == Direction.NEXT) == (now > last);
                }
                mTouchX = x;
                mTouchY = y;
                isRunning = true;
                mView.invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!isMove) {
                    turn(x < mViewWidth / 2f ? Direction.PRE : Direction.NEXT);
                } else if (!noTurn) {
                    if (isCancel) {
                        mListener.pageCancel();
                    }
                    startAnim();
                }
                break;
        }
        return true;
    }

    /** Runs the pages from where the finger left them to the end (or back, when cancelled). */
    protected void startAnim() {
        float from = moved();
        float to = isCancel ? 0 : (mDirection == Direction.NEXT ? -length() : length());
        int dist = (int) (to - from);
        int duration = Math.max(1, 400 * Math.abs(dist) / length());
        isRunning = true;
        if (vertical) {
            mScroller.startScroll((int) mTouchX, (int) (mStartY + from), 0, dist, duration);
        } else {
            mScroller.startScroll((int) (mStartX + from), (int) mTouchY, dist, 0, duration);
        }
        mView.postInvalidate();
    }

    @Override
    protected void finishAnim() {
        isRunning = false;
        if (isCancel && mChanged) {
            swap();
        }
        mChanged = false;
        isCancel = false;
        mDirection = Direction.NONE;
    }

    @Override
    public void draw(Canvas canvas) {
        if (isRunning && mDirection != Direction.NONE) {
            drawMove(canvas);
        } else {
            canvas.drawBitmap(mNextBitmap, 0, 0, null);
        }
    }

    protected abstract void drawMove(Canvas canvas);

    @Override
    public Bitmap getBgBitmap() {
        return mNextBitmap;
    }

    @Override
    public Bitmap getNextBitmap() {
        return mNextBitmap;
    }
}
