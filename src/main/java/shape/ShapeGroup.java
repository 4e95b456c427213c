/*
 * Composes child shapes into one drawable. The children come from createChildren during
 * construction and route their invalidations to the group, which invalidates itself. Bounds,
 * start, stop and colour pass from the group to each child, and the group counts as running while
 * any child or its own animator runs.
 */
package shape;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A shape made of child shapes, created once by createChildren. The group's own transform (and
 * animator, if any) applies to all children; drawChildren draws them in order.
 */
public abstract class ShapeGroup extends AnimatedShape implements Drawable.Callback {
    private final AnimatedShape[] children;

    public ShapeGroup() {
        // Called from the constructor, so a subclass's createChildren runs before that subclass's
        // own fields are initialised and must not depend on them.
        children = createChildren();
        for (AnimatedShape child : children) {
            // Each child invalidates through this group, whose invalidateDrawable turns that into
            // an invalidation of the group itself.
            child.setCallback(this);
        }
        onChildrenCreated(children);
    }

    public abstract AnimatedShape[] createChildren();

    public void onChildrenCreated(AnimatedShape... children) {
    }

    public int getChildCount() {
        return children.length;
    }

    public AnimatedShape getChild(int index) {
        return children[index];
    }

    @Override
    protected void drawSelf(Canvas canvas) {
        drawChildren(canvas);
    }

    public void drawChildren(Canvas canvas) {
        for (AnimatedShape child : children) {
            int count = canvas.save();
            child.draw(canvas);
            canvas.restoreToCount(count);
        }
    }

    /** Groups move only through their children unless a subclass gives an animator. */
    @Override
    public android.animation.ValueAnimator createAnimator() {
        return null;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        for (AnimatedShape child : children) {
            // Every child gets the group's full bounds; subclasses such as CircleShapeGroup then
            // narrow each child's draw bounds after this call.
            child.setBounds(bounds);
        }
    }

    @Override
    public void start() {
        super.start();
        for (AnimatedShape child : children) child.start();
    }

    @Override
    public void stop() {
        super.stop();
        for (AnimatedShape child : children) child.stop();
    }

    @Override
    public boolean isRunning() {
        for (AnimatedShape child : children) {
            if (child.isRunning()) return true;
        }
        // The children are checked first; the group's own animator counts only when none of them
        // is running.
        return super.isRunning();
    }

    @Override
    public void setColor(int color) {
        super.setColor(color);
        for (AnimatedShape child : children) child.setColor(color);
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
    }
}
