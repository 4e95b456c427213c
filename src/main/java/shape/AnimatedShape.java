/*
 * Base drawable for animated spinner shapes. Subclasses draw an untransformed shape in drawSelf,
 * and draw wraps that in the shape's scale, rotation and 3D tilt, all about a pivot point. A
 * bounds change resets the draw bounds and moves the pivot to their centre, so a pivot set earlier
 * with setPivotX or setPivotY is overwritten by the next bounds change. start builds the animator
 * lazily from createAnimator and stop ends it; a shape whose createAnimator returns null never
 * counts as running.
 */
package shape;

import android.animation.ValueAnimator;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * A drawable shape of the loading spinners. It draws itself inside its draw bounds, transformed by
 * its scale, rotations and alpha; createAnimator gives the ValueAnimator that changes those while
 * it runs (null when the shape does not move itself).
 */
public abstract class AnimatedShape extends Drawable implements Animatable {
    /**
     * scale multiplies both scaleX and scaleY, so each axis scales by the product; the pivot is
     * the point these transforms keep fixed.
     */
    private float scale = 1, scaleX = 1, scaleY = 1, pivotX, pivotY;
    private int rotate, rotateX, rotateY, alpha = 255, color = 0xFFFFFFFF;
    private int animationDelay;
    private Rect drawBounds = new Rect();
    private final Camera camera = new Camera();
    private final Matrix matrix = new Matrix();
    private ValueAnimator animator;

    public abstract ValueAnimator createAnimator();

    /** Draws the untransformed shape inside getDrawBounds(). */
    protected abstract void drawSelf(Canvas canvas);

    @Override
    public void draw(Canvas canvas) {
        // The canvas state is saved so the transform applies only to this shape; restoreToCount
        // undoes it for whatever is drawn next.
        int count = canvas.save();
        float px = pivotX, py = pivotY;
        // Example: scale 0.5 with scaleY 1 and pivot (50, 50) draws the shape at half size, shrunk
        // toward that point.
        canvas.scale(scale * scaleX, scale * scaleY, px, py);
        canvas.rotate(rotate, px, py);
        // The camera step is skipped when both tilts are zero, so flat shapes never take the 3D
        // path.
        if (rotateX != 0 || rotateY != 0) {
            camera.save();
            camera.rotateX(rotateX);
            camera.rotateY(rotateY);
            camera.getMatrix(matrix);
            camera.restore();
            // Camera.getMatrix rotates about the origin; translating by minus the pivot before and
            // plus the pivot after moves that rotation onto the pivot.
            matrix.preTranslate(-px, -py);
            matrix.postTranslate(px, py);
            canvas.concat(matrix);
        }
        drawSelf(canvas);
        canvas.restoreToCount(count);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        setDrawBounds(bounds);
    }

    /** The largest square centred in bounds. */
    public Rect squareBounds(Rect bounds) {
        int size = Math.min(bounds.width(), bounds.height());
        int cx = bounds.centerX(), cy = bounds.centerY();
        // Example: bounds (0, 0, 200, 120) give size 120, centre (100, 60) and the square (40, 0,
        // 160, 120); an odd size loses one pixel to integer halving.
        return new Rect(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
    }

    public void setDrawBounds(Rect drawBounds) {
        setDrawBounds(drawBounds.left, drawBounds.top, drawBounds.right, drawBounds.bottom);
    }

    public void setDrawBounds(int left, int top, int right, int bottom) {
        // A new Rect is made each time, so a Rect returned earlier by getDrawBounds keeps the old
        // values.
        drawBounds = new Rect(left, top, right, bottom);
        pivotX = drawBounds.exactCenterX();
        pivotY = drawBounds.exactCenterY();
    }

    public Rect getDrawBounds() {
        return drawBounds;
    }

    @Override
    public void start() {
        // The animator is created on the first start and reused; calling start on a shape already
        // started does nothing.
        if (animator == null) animator = createAnimator();
        if (animator != null && !animator.isStarted()) animator.start();
    }

    @Override
    public void stop() {
        if (animator != null) animator.end();
    }

    @Override
    public boolean isRunning() {
        return animator != null && animator.isStarted();
    }

    public void setAnimationDelay(int animationDelay) {
        this.animationDelay = animationDelay;
    }

    public int getAnimationDelay() {
        return animationDelay;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public void setRotateX(int rotateX) {
        this.rotateX = rotateX;
    }

    public void setRotateY(int rotateY) {
        this.rotateY = rotateY;
    }

    public void setPivotX(float pivotX) {
        this.pivotX = pivotX;
    }

    public void setPivotY(float pivotY) {
        this.pivotY = pivotY;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
