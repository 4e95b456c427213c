// Stand-in for NavigationTabStrip (com.gigamole.navigationtabstrip.NavigationTabStrip), written from
// the app's callers: only the members the app calls.
package com.gigamole.navigationtabstrip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** A row of equal-width titles; the current page's title is underlined and a tap opens its page. */
public class NavigationTabStrip extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] titles = new String[0];
    private ViewPager viewPager;
    private int index;

    public NavigationTabStrip(Context context) {
        this(context, null);
    }

    public NavigationTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // The text size, colours and underline are fixed here and no XML attributes are read,
        // unlike NavigationTabStrip, which takes its titles, colours and sizes from its own
        // attributes and animates the underline between tabs.
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTitles(String... titles) {
        this.titles = titles;
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        index = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                index = position;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && titles.length > 0) {
            int tapped = Math.min(titles.length - 1, (int) (event.getX() * titles.length / getWidth()));
            index = tapped;
            if (viewPager != null) viewPager.setCurrentItem(tapped);
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titles.length == 0) return;
        float w = (float) getWidth() / titles.length;
        float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
        for (int i = 0; i < titles.length; i++) {
            paint.setColor(i == index ? Color.BLACK : Color.GRAY);
            canvas.drawText(titles[i], w * i + w / 2, y, paint);
        }
        paint.setColor(Color.BLACK);
        canvas.drawRect(w * index, getHeight() - 4, w * (index + 1), getHeight(), paint);
    }
}
