/*
 * Slide turn: the two pages are drawn one view width apart, both shifted by moved(), so they move
 * side by side.
 */
package com.teldalio.weyue.widget.animation;

import android.graphics.Canvas;
import android.view.View;

/** Slide: the leaving page and the arriving page move side by side. */
public class SlidePageAnim extends HorizonPageAnim {

    public SlidePageAnim(int w, int h, View view, OnPageChangeListener listener) {
        super(w, h, view, listener, false);
    }

    @Override
    protected void drawMove(Canvas canvas) {
        float d = moved();
        if (mDirection == Direction.NEXT) {
            canvas.drawBitmap(mCurBitmap, d, 0, null);
            // The arriving page follows the leaving page's right edge; with width 1080 and d =
            // -400 it starts at x 680.
            canvas.drawBitmap(mNextBitmap, mViewWidth + d, 0, null);
        } else {
            canvas.drawBitmap(mNextBitmap, d - mViewWidth, 0, null);
            canvas.drawBitmap(mCurBitmap, d, 0, null);
        }
    }
}
