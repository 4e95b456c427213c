// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout),
// written from the app's callers: only the members the app calls.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Holds one content view. Dragging down while the content is at its top, or up while it is at its
 * end, moves the content; letting go past the trigger distance starts a refresh or a load-more
 * and the content stays moved until finishRefresh / finishLoadMore.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;
    private final float trigger = 64 * getResources().getDisplayMetrics().density;
    private OnRefreshLoadMoreListener listener;
    private boolean enableLoadMore;
    private boolean manualLoadMore;
    private int state = IDLE;
    private float downY;
    private float offset;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null || state != IDLE) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            return (dy > 0 && !content.canScrollVertically(-1))
                    || (dy < 0 && enableLoadMore && !content.canScrollVertically(1));
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null || state != IDLE) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                offset = dy > 0 ? dy / 2 : (enableLoadMore ? dy / 2 : 0);
                // Only the content child is moved and no header or footer view is added or drawn,
                // unlike SmartRefreshLayout, which shows a refresh header above the content and a
                // load-more footer below it while they are pulled into view.
                content.setTranslationY(offset);
                return true;
            case MotionEvent.ACTION_UP:
                if (offset >= trigger) {
                    startRefresh();
                } else if (-offset >= trigger && enableLoadMore) {
                    state = LOADING;
                    content.setTranslationY(-trigger);
                    if (listener != null) listener.onLoadMore(this);
                } else {
                    reset();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                reset();
                return true;
        }
        return false;
    }

    private void startRefresh() {
        state = REFRESHING;
        if (content() != null) content().setTranslationY(trigger);
        if (listener != null) listener.onRefresh(this);
    }

    private void reset() {
        state = IDLE;
        offset = 0;
        if (content() != null) content().setTranslationY(0);
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (state == REFRESHING) reset();
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (state == LOADING) reset();
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        manualLoadMore = true;
        enableLoadMore = enabled;
        return this;
    }

    /** Setting a listener also turns load-more on, unless setEnableLoadMore decided it. */
    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.listener = listener;
        if (!manualLoadMore && listener != null) enableLoadMore = true;
        return this;
    }

    /** Starts a refresh as if the user had pulled, on the next frame; false when one is running. */
    @Override
    public boolean autoRefresh() {
        if (state != IDLE) return false;
        post(() -> {
            if (state == IDLE) startRefresh();
        });
        return true;
    }
}
