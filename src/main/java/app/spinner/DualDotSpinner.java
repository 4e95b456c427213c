/*
 * Two dots sit in the top-right and bottom-right corners of a square while the whole group turns
 * once every 2000 ms. Each dot grows and shrinks over the same 2000 ms, the second half a cycle
 * behind the first.
 */
package app.spinner;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.os.Build;
import android.view.animation.LinearInterpolator;

import animation.AnimatorBuilder;
import shape.AnimatedShape;
import shape.CircleShape;
import shape.ShapeGroup;

/**
 * 双点旋转效果
 */

public class DualDotSpinner extends ShapeGroup {

    @Override
    public void onChildrenCreated(AnimatedShape... node) {
        super.onChildrenCreated(node);
        // 1000 ms is half of the dots' 2000 ms cycle; the -1000 used below N is that same offset
        // less one full cycle, so the phase is the same.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            node[1].setAnimationDelay(1000);
        } else {
            node[1].setAnimationDelay(-1000);
        }

    }

    @Override
    public AnimatedShape[] createChildren() {
        return new AnimatedShape[]{new DotPulse(), new DotPulse()};
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        Rect newBounds = squareBounds(bounds);
        // Each dot is 60% of the square's side; if squareBounds yields (0,0,100,100), the dots get
        // (40,0,100,60) and (40,40,100,100), overlapping by 20 pixels.
        int size = (int) (newBounds.width() * 0.6f);
        AnimatedShape circle;
        circle = getChild(0);
        circle.setDrawBounds(newBounds.right - size, newBounds.top,
                newBounds.right, newBounds.top + size);
        circle = getChild(1);
        circle.setDrawBounds(newBounds.right - size, newBounds.bottom - size,
                newBounds.right, newBounds.bottom);
    }

    @Override
    public ValueAnimator createAnimator() {
        float[] keyframes = {0f, 1f};

        return new AnimatorBuilder(this)
                .rotate(keyframes, 0, 360)
                .duration(2000)
                .interpolator(new LinearInterpolator())
                .build();
    }

    private class DotPulse extends CircleShape {
        DotPulse() {
            setScale(0);
        }


        @Override
        public ValueAnimator createAnimator() {
            float[] keyframes = {0f, 0.5f, 1f};
            return new AnimatorBuilder(this)
                    .scale(keyframes, 0f, 1f, 0f)
                    .duration(2000)
                    .easeInOut(keyframes)
                    .build();
        }
    }
}
