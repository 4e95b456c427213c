/*
 * Four quarter-square tiles each fade in, fold flat about one axis, hold, then fold away about the
 * other axis over a 2400 ms linear cycle, started 300 ms apart. onBoundsChange gives every tile
 * the same top-left quarter with its pivot at the square's centre, and drawChildren rotates the
 * canvas per tile to spread them round that centre.
 */
package app.spinner;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.view.animation.LinearInterpolator;

import animation.AnimatorBuilder;
import shape.AnimatedShape;
import shape.RectShape;
import shape.ShapeGroup;

/**
 * 四个方块依次翻折
 */
public class QuadSpinner extends ShapeGroup {

    /**
     * When true, onBoundsChange shrinks the square to its side divided by √2 and centres it; for
     * example 100 becomes 70, with 15 pixels trimmed from each side.
     */
    private boolean circular = false;

    @Override
    public void drawChildren(Canvas canvas) {
        Rect bounds = squareBounds(getBounds());
        for (int i = 0; i < getChildCount(); i++) {
            // Saving and restoring around each tile keeps the rotations from adding up, so the
            // tiles get exactly 45, 135, 225 and 315 degrees.
            int count = canvas.save();
            canvas.rotate(45 + i * 90, bounds.centerX(), bounds.centerY());
            getChild(i).draw(canvas);
            canvas.restoreToCount(count);

        }
    }

    @Override
    public AnimatedShape[] createChildren() {
        QuadSpinnerItem[] circles = new QuadSpinnerItem[4];
        for (int i = 0; i < circles.length; i++) {
            circles[i] = new QuadSpinnerItem();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                circles[i].setAnimationDelay(i * 300);
            } else {
                circles[i].setAnimationDelay(i*300-1200);
            }

        }
        return circles;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        Rect newBounds = squareBounds(bounds);
        int size = Math.min(newBounds.width(), newBounds.height());
        if (circular) {
            size = (int) Math.sqrt(size * size / 2);
            int dx = (newBounds.width() - size) / 2;
            int dy = (newBounds.height() - size) / 2;

            newBounds = new Rect(newBounds.left + dx, newBounds.top + dy,
                    newBounds.right - dx, newBounds.bottom - dy);
        }

        // For a 100-pixel square at (0,0) each tile gets bounds (0,0,51,51) and a pivot at
        // (51,51).
        int incCYPerLevel = size / 2;
        int incCXPerLevel = size / 2 ;
        int arcRight = newBounds.left + incCXPerLevel + 1;
        int arcBottom = newBounds.top + incCYPerLevel + 1;

        for (int i = 0; i < getChildCount(); i++) {
            AnimatedShape circle = getChild(i);
            circle.setDrawBounds(newBounds.left, newBounds.top, arcRight, arcBottom);
            circle.setPivotX(circle.getDrawBounds().right);
            circle.setPivotY(circle.getDrawBounds().bottom);
        }
    }


    private class QuadSpinnerItem extends RectShape {

        QuadSpinnerItem() {
            setAlpha(0);
            setRotateX(-180);
        }

        @Override
        public ValueAnimator createAnimator() {
            // At 2400 ms these keyframes fall at 0, 240, 600, 1800, 2160 and 2400 ms: hidden until
            // 240, fading in and folding on X from -180 to 0 by 600, holding to 1800, then fading
            // out and folding on Y to 180 by 2160. The constructor's values match the first frame.
            float[] keyframes = {0f, 0.1f, 0.25f, 0.75f, 0.9f, 1f};
            return new AnimatorBuilder(this)
                    .alpha(keyframes, 0, 0, 255, 255, 0, 0)
                    .rotateX(keyframes, -180, -180, 0, 0, 0, 0)
                    .rotateY(keyframes, 0, 0, 0, 0, 180, 180)
                    .duration(2400)
                    .interpolator(new LinearInterpolator())
                    .build();
        }
    }
}
