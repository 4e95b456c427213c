/*
 * Twelve circles each stay hidden, flash to full opacity and fade out over a 1200 ms cycle,
 * started 100 ms apart so the twelve delays span one cycle.
 */
package app.spinner;

import android.animation.ValueAnimator;
import android.os.Build;

import animation.AnimatorBuilder;
import shape.AnimatedShape;
import shape.CircleShape;
import shape.CircleShapeGroup;

/**
 * 多圆点闪烁
 */
public class BlinkingCircles extends CircleShapeGroup {
    @Override
    public AnimatedShape[] createChildren() {
        BlinkingCircle[] circles = new BlinkingCircle[12];

        for (int i = 0; i < circles.length; i++) {
            circles[i] = new BlinkingCircle();
            // On Android N and later the delays run 0 to 1100 ms; below N each is moved back by
            // 1200 ms, one full cycle, to -1200 to -100, so every circle keeps the same place in
            // the cycle.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                circles[i].setAnimationDelay(i * 100);
            } else {
                circles[i].setAnimationDelay(i * 100 - 1200);
            }

        }
        return circles;
    }

    private class BlinkingCircle extends CircleShape {
        BlinkingCircle() {
            setAlpha(0);
        }


        @Override
        public ValueAnimator createAnimator() {
            // Alpha stays 0 until 39% (468 ms), jumps to 255 at 40% (480 ms), then fades to 0 by
            // 1200 ms; the constructor's alpha 0 matches the first keyframe.
            float[] keyframes = {0f, 0.39f, 0.4f, 1f};
            return new AnimatorBuilder(this)
                    .alpha(keyframes, 0, 0,255,0)
                    .duration(1200)
                    .easeInOut(keyframes)
                    .build();
        }
    }
}
