package com.teldalio.weyue.widget.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Simulation: the turning page folds along a vertical line. With the fold at f, the page lies flat
 * left of f, its right part [f, w] is folded over onto [2f - w, f] (the back of the paper, shown
 * mirrored and paler), and the page beneath shows right of f. Turning forward the current page
 * folds away (f from w to 0); turning back the previous page unfolds (f from 0 to w).
 */
public class SimulationPageAnim extends HorizonPageAnim {

    private final Paint mBackPaint = new Paint();
    private final GradientDrawable mShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
            new int[]{0x88000000, 0x00000000});

    public SimulationPageAnim(int w, int h, View view, OnPageChangeListener listener) {
        super(w, h, view, listener, false);
        mBackPaint.setColor(0x66FFFFFF);
    }

    @Override
    protected void drawMove(Canvas canvas) {
        float d = moved();
        if (mDirection == Direction.NEXT) {
            drawFold(canvas, mCurBitmap, mNextBitmap, mViewWidth + d);
        } else {
            drawFold(canvas, mNextBitmap, mCurBitmap, d);
        }
    }

    private void drawFold(Canvas canvas, Bitmap turning, Bitmap under, float f) {
        canvas.drawBitmap(under, 0, 0, null);
        mShadow.setBounds((int) f, 0, (int) f + 40, mViewHeight);
        mShadow.draw(canvas);
        canvas.save();
        canvas.clipRect(0, 0, f, mViewHeight);
        canvas.drawBitmap(turning, 0, 0, null);
        canvas.restore();
        float flapLeft = Math.max(0, 2 * f - mViewWidth);
        canvas.save();
        canvas.clipRect(flapLeft, 0, f, mViewHeight);
        canvas.translate(2 * f, 0);
        canvas.scale(-1, 1);
        canvas.drawBitmap(turning, 0, 0, null);
        canvas.restore();
        canvas.drawRect(flapLeft, 0, f, mViewHeight, mBackPaint);
    }
}
