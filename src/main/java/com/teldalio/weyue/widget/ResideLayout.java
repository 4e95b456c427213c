/*
 * The pane's state is the open flag together with the content's translationX. openPane and
 * closePane change both and animate for 200 ms. onInterceptTouchEvent decides whether a gesture
 * belongs to the layout and records the down point, and onTouchEvent compares the release against
 * that point. The menu is laid out at three quarters of the width.
 */
package com.teldalio.weyue.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A side menu: the first child is the menu, lying behind; the second is the content, which slides
 * right to reveal the menu. A swipe right opens it, a swipe left or a tap on the content closes it.
 */
public class ResideLayout extends FrameLayout {

    private static final float MENU_WIDTH_RATIO = 0.75f;
    /**
     * Scaled minimum movement in pixels before a finger motion counts as a swipe rather than a
     * tap.
     */
    private final int touchSlop;
    private boolean open;
    private float downX;
    private float downY;

    public ResideLayout(Context context) {
        this(context, null);
    }

    public ResideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The menu starts hidden; openPane shows it and the end of closePane hides it again.
        menu().setVisibility(INVISIBLE);
    }

    private View menu() {
        return getChildAt(0);
    }

    private View content() {
        return getChildAt(1);
    }

    public boolean isOpen() {
        return open;
    }

    public void openPane() {
        open = true;
        menu().setVisibility(VISIBLE);
        // The content moves by the menu's width, e.g. a 1080 px wide layout moves it 810 px.
        content().animate().translationX(getWidth() * MENU_WIDTH_RATIO).setDuration(200).start();
    }

    public void closePane() {
        open = false;
        // Visibility is chosen when the animation ends, from open at that moment, so an openPane
        // during the close keeps the menu shown.
        content().animate().translationX(0).setDuration(200)
                .withEndAction(() -> menu().setVisibility(open ? VISIBLE : INVISIBLE)).start();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View menu = menu();
        // Needs at least two children, since the menu and content are read at indexes 0 and 1; the
        // menu is placed at the left, full height.
        menu.layout(0, 0, (int) ((right - left) * MENU_WIDTH_RATIO), bottom - top);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // a touch on the content beside the open menu closes it
                return open && downX > content().getTranslationX();
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Only horizontal moves past the slop that change the state are taken: right when
                // closed, left when open; e.g. dx 30, dy 5, slop 16, closed gives true.
                return Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY) && (dx > 0) != open;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            float dx = ev.getX() - downX;
            // When open, a left swipe or a tap-sized move closes; when closed, only a right swipe
            // past the slop opens.
            if (open && (dx < -touchSlop || Math.abs(dx) <= touchSlop)) {
                closePane();
            } else if (!open && dx > touchSlop) {
                openPane();
            }
        }
        // Consumes every event so the rest of the gesture keeps arriving here until release.
        return true;
    }
}
