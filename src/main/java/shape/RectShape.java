package shape;

import android.graphics.Canvas;
import android.graphics.Paint;

/** A filled rectangle over its draw bounds, in its colour and alpha. */
public abstract class RectShape extends AnimatedShape {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    protected void drawSelf(Canvas canvas) {
        paint.setColor(getColor());
        paint.setAlpha(getAlpha());
        canvas.drawRect(getDrawBounds(), paint);
    }
}
