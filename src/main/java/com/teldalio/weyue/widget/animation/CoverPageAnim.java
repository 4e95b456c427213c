/*
 * Draws the cover turn: one page is drawn fixed at the origin while the other moves by moved()
 * over it, and a 30-pixel dark-to-clear gradient is drawn at the moving page's right edge.
 */
package com.teldalio.weyue.widget.animation;

import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/** Cover: the upper page slides off (next) or back on (previous) over a page that stays put, casting a shadow. */
public class CoverPageAnim extends HorizonPageAnim {

    private final GradientDrawable mShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
            new int[]{0x66000000, 0x00000000});

    public CoverPageAnim(int w, int h, View view, OnPageChangeListener listener) {
        super(w, h, view, listener, false);
    }

    @Override
    protected void drawMove(Canvas canvas) {
        float d = moved();
        float edge;
        if (mDirection == Direction.NEXT) {
            canvas.drawBitmap(mNextBitmap, 0, 0, null);
            canvas.drawBitmap(mCurBitmap, d, 0, null);
            // Next: the shadow sits at the leaving page's right edge; with width 1080 and d = -270
            // it starts at 810.
            edge = mViewWidth + d;
        } else {
            canvas.drawBitmap(mCurBitmap, 0, 0, null);
            canvas.drawBitmap(mNextBitmap, d - mViewWidth, 0, null);
            // Previous: the arriving page is drawn from d - width, so its right edge is at d.
            edge = d;
        }
        mShadow.setBounds((int) edge, 0, (int) edge + 30, mViewHeight);
        mShadow.draw(canvas);
    }
}
