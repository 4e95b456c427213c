package com.teldalio.weyue.widget.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Scroll: pages move up (next) or down (previous) between a fixed header and footer. PageLoader
 * paints header and footer into a separate background bitmap in this mode and the page content
 * (with its own background) from the top of the page bitmaps, which are shown below the header.
 */
public class ScrollPageAnim extends HorizonPageAnim {

    private final Bitmap mBgBitmap;
    private final int mMargin;

    public ScrollPageAnim(int w, int h, int margin, View view, OnPageChangeListener listener) {
        super(w, h, view, listener, true);
        mMargin = margin;
        mBgBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(mBgBitmap, 0, 0, null);
        canvas.save();
        canvas.clipRect(0, mMargin, mViewWidth, mViewHeight - mMargin);
        canvas.translate(0, mMargin);
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void drawMove(Canvas canvas) {
        float d = moved();
        if (mDirection == Direction.NEXT) {
            canvas.drawBitmap(mCurBitmap, 0, d, null);
            canvas.drawBitmap(mNextBitmap, 0, mViewHeight + d, null);
        } else {
            canvas.drawBitmap(mNextBitmap, 0, d - mViewHeight, null);
            canvas.drawBitmap(mCurBitmap, 0, d, null);
        }
    }

    @Override
    public Bitmap getBgBitmap() {
        return mBgBitmap;
    }
}
