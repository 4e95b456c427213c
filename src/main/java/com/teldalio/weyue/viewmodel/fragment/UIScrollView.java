/*
 * Lays out exactly two children side by side, each one screen width wide, and lets the user drag
 * horizontally between them, then animates to a resting position on release. onInterceptTouchEvent
 * records the down point and claims the gesture once horizontal travel outweighs vertical travel.
 * onTouchEvent then scrolls by each finger delta through scorllView, which refuses moves past the
 * two bounds. On up or cancel, autoScroll picks a target from the fling velocity and starts the
 * Scroller, which computeScroll advances frame by frame. lastX is shared between interception and
 * touch handling.
 */
package com.teldalio.weyue.viewmodel.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

public class UIScrollView extends FrameLayout {
    private Scroller scroller;

    private VelocityTracker tracker;

    /**
     * lastX is first set on ACTION_DOWN during interception, then advanced on every move in
     * onTouchEvent; both values go back to 0 on up or cancel.
     */
    private float lastX = 0, lastY = 0;

    /**
     * Screen width in pixels, not this view's width; it is used both as each child's width and as
     * the distance a leftward fling travels.
     */
    private int width;

    /**
     * Stays 0 until setLeftMargin is called.
     */
    private int leftMargin;

    private Context context;


    /**
     * Serves twice: as the units for computeCurrentVelocity, so velocities are pixels per 100 ms,
     * and as the fling threshold in autoScroll.
     */
    private final int VELOCITY_DISTANCE = 100;

    public UIScrollView(Context context) {
        this(context, null);
    }

    public UIScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UIScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public UIScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        scroller = new Scroller(context);
        width = context.getResources().getDisplayMetrics().widthPixels;
    }

    private void scorllView(float moveX) {

        // Left edges of both children as seen on screen; for example, at scrollX -50 with child 0
        // laid out at 0, childScrollX is 50, so the first child is pulled right by 50 pixels.
        int childScrollX = getChildAt(0).getLeft() - getScrollX();
        int secondScrollX = getChildAt(1).getLeft() - getScrollX();
        // 向左滑滑到了底
        if (childScrollX >= leftMargin && moveX < 0) {
            return;
        }
        // 向右边滑到了底
        if (secondScrollX <= 0 && moveX > 0) {
            return;
        }
        scrollBy((int) moveX, 0);
    }


    private void autoScroll(int xVelocity) {
        // Defaults to settling at scrollX 0, with the first child aligned; a fast rightward fling
        // while pulled right settles at -leftMargin, and a fast leftward fling while scrolled
        // right settles at width. For example, scrollX 200 with width 1080 and velocity -150 gives
        // dx = -200 + 1080 = 880, ending at 1080.
        int dx = -getScrollX();
        if (getScrollX() < 0) {
            if (

                    xVelocity > VELOCITY_DISTANCE
            ) {
                dx -= leftMargin;
            }

        } else if (getScrollX() > 0) {
            if (

                    xVelocity < -VELOCITY_DISTANCE
            ) {
                dx += width;
            }
        }
        // Duration in milliseconds equals the distance, so longer settles take longer and dx 0
        // gives an empty animation.
        scroller.startScroll(getScrollX(), getScrollY(), dx, 0, Math.abs(dx));
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // Schedules the next frame, which calls computeScroll again until computeScrollOffset
            // reports the animation finished.
            postInvalidate();
        }
        super.computeScroll();
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Stops a running settle so the new gesture starts from the current position.
                scroller.abortAnimation();
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a move whose horizontal distance from the down point is strictly larger
                // than its vertical distance is taken from the children; ties and mostly vertical
                // drags stay with them.
                if (Math.abs(lastX - ev.getX()) > Math.abs(lastY - ev.getY())) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = 0;
                lastX = 0;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int count = getChildCount();
        // With any child count but two, the layout already done by super.onLayout is kept.
        if (count != 2) {
            Log.e("xianqu", "count!=2");
            return;
        }
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Child i spans width*i to width*(i+1); with width 1080 that is 0–1080 and 1080–2160,
            // each as tall as this view.
            child.layout(width * i, 0, width * (i + 1), b - t);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Obtained lazily for each gesture, then recycled and nulled on up or cancel, so the next
        // gesture starts with a fresh tracker.
        if (tracker == null) {
            tracker = VelocityTracker.obtain();
        }
        tracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The first delta is taken against the lastX recorded on ACTION_DOWN in
                // onInterceptTouchEvent.
                scorllView(lastX - event.getX());
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (tracker != null) {
                    tracker.computeCurrentVelocity(VELOCITY_DISTANCE);
                    autoScroll((int) tracker.getXVelocity());
                    tracker.recycle();
                    tracker = null;
                }
            // The up/cancel branch falls through here, which only breaks.
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Sets how far the first child may be pulled right before scorllView stops, and where a
     * rightward fling settles (scrollX -leftMargin).
     */
    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }
}
