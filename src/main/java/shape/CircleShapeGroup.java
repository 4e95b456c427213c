package shape;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Children placed evenly around a circle: each is a small dot at the top of the square bounds,
 * drawn turned about the centre by its share of 360 degrees.
 */
public abstract class CircleShapeGroup extends ShapeGroup {

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        Rect square = squareBounds(bounds);
        // A dot is a sixth of the side; e.g. side 120 gives 20 px dots on a 100 px ring.
        int size = square.width() / 6;
        int left = square.centerX() - size / 2;
        for (int i = 0; i < getChildCount(); i++) {
            getChild(i).setDrawBounds(left, square.top, left + size, square.top + size);
        }
    }

    @Override
    public void drawChildren(Canvas canvas) {
        Rect square = squareBounds(getBounds());
        for (int i = 0; i < getChildCount(); i++) {
            int count = canvas.save();
            canvas.rotate(i * 360f / getChildCount(), square.exactCenterX(), square.exactCenterY());
            getChild(i).draw(canvas);
            canvas.restoreToCount(count);
        }
    }
}
