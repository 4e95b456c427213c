// Stand-in for recyclerview-fastscroll (com.futuremind.recyclerviewfastscroll.FastScroller), written
// from the app's callers: only the members the app calls.
package com.futuremind.recyclerviewfastscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical track beside a RecyclerView. Its handle follows the list's scroll; dragging it scrolls
 * the list to the matching position and, when the adapter is a SectionTitleProvider, shows that
 * position's section title next to the handle.
 */
public class FastScroller extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RecyclerView recyclerView;
    private float fraction;
    private String title;

    public FastScroller(Context context) {
        this(context, null);
    }

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                int range = rv.computeVerticalScrollRange() - rv.computeVerticalScrollExtent();
                fraction = range <= 0 ? 0 : (float) rv.computeVerticalScrollOffset() / range;
                invalidate();
            }
        });
    }

    /**
     * A touch anywhere on this view scrolls the list, where the library reacts to drags on its
     * handle.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (recyclerView == null || recyclerView.getAdapter() == null) return false;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            title = null;
        } else {
            fraction = Math.max(0, Math.min(1, event.getY() / Math.max(1, getHeight())));
            int count = recyclerView.getAdapter().getItemCount();
            int position = Math.min(count - 1, (int) (fraction * count));
            if (position >= 0) {
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                } else {
                    recyclerView.scrollToPosition(position);
                }
                if (recyclerView.getAdapter() instanceof SectionTitleProvider) {
                    title = ((SectionTitleProvider) recyclerView.getAdapter()).getSectionTitle(position);
                }
            }
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The library lays out its handle and title bubble as child views; this stub instead
        // paints a gray bar at least 24 px high and the title as plain black text.
        float handle = Math.max(24, getHeight() / 10f);
        float top = fraction * (getHeight() - handle);
        paint.setColor(Color.GRAY);
        canvas.drawRect(getWidth() - 12, top, getWidth(), top + handle, paint);
        if (title != null) {
            paint.setColor(Color.BLACK);
            canvas.drawText(title, 0, top + handle / 2, paint);
        }
    }
}
