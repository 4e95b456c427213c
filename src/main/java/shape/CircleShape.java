package shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/** A filled circle in the middle of its draw bounds, in its colour and alpha. */
public abstract class CircleShape extends AnimatedShape {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    protected void drawSelf(Canvas canvas) {
        Rect b = getDrawBounds();
        paint.setColor(getColor());
        paint.setAlpha(getAlpha());
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), Math.min(b.width(), b.height()) / 2f, paint);
    }
}
