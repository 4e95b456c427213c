/*
 * Two semi-transparent dots scale from 0 to full size and back over 2000 ms, the second starting
 * half a cycle after the first so that one grows while the other shrinks.
 */
package app.spinner;

import android.animation.ValueAnimator;
import android.os.Build;

import animation.AnimatorBuilder;
import shape.AnimatedShape;
import shape.CircleShape;
import shape.ShapeGroup;

/**
 *  脉冲点
 */
public class PulseDots extends ShapeGroup {

    @Override
    public void onChildrenCreated(AnimatedShape... node) {
        super.onChildrenCreated(node);
        // The -1000 used below N lies one 2000 ms cycle before 1000 ms, so both branches give the
        // same phase offset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            node[1].setAnimationDelay(1000);
        } else {
            node[1].setAnimationDelay(-1000);
        }

    }

    @Override
    public AnimatedShape[] createChildren() {
        return new AnimatedShape[]{new PulseDot(), new PulseDot()};
    }

    private class PulseDot extends CircleShape {
        PulseDot() {
            // 153 of 255 is 60% opacity; it holds for the whole animation because only scale is
            // animated.
            setAlpha(153);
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
