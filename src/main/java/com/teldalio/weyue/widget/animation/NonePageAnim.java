package com.teldalio.weyue.widget.animation;

import android.graphics.Canvas;
import android.view.View;

/** No effect: the page stays while the finger moves and is replaced at once on release. */
public class NonePageAnim extends HorizonPageAnim {

    public NonePageAnim(int w, int h, View view, OnPageChangeListener listener) {
        super(w, h, view, listener, false);
    }

    @Override
    protected void startAnim() {
        finishAnim();
        mView.postInvalidate();
    }

    @Override
    protected void drawMove(Canvas canvas) {
        canvas.drawBitmap(mCurBitmap, 0, 0, null);
    }
}
