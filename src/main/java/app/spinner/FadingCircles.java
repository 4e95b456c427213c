/*
 * Twelve circles each grow from nothing to full size and shrink back over 1200 ms, peaking at 600
 * ms, each one starting 100 ms after the one before.
 */
package app.spinner;

import android.animation.ValueAnimator;
import android.os.Build;

import animation.AnimatorBuilder;
import shape.AnimatedShape;
import shape.CircleShape;
import shape.CircleShapeGroup;

/**
 * 闪现
 */
public class FadingCircles extends CircleShapeGroup {
    @Override
    public AnimatedShape[] createChildren() {
        FadingCircle[] circles = new FadingCircle[12];

        for (int i = 0; i < circles.length; i++) {
            circles[i] = new FadingCircle();
            // Below N each delay is i*100 - 1200, one whole cycle earlier, so circle 3 gets -900
            // ms instead of 300 ms and keeps the same phase.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                circles[i].setAnimationDelay(i * 100);
            } else {
                circles[i].setAnimationDelay(i * 100 - 1200);
            }

        }

        return circles;
    }

    private class FadingCircle extends CircleShape {
        FadingCircle() {
            setScale(0);
        }


        @Override
        public ValueAnimator createAnimator() {
            float[] keyframes = {0f, 0.5f, 1f};
            return new AnimatorBuilder(this)
                    .scale(keyframes, 0f, 1f, 0f)
                    .duration(1200)
                    .easeInOut(keyframes)
                    .build();
        }
    }
}
