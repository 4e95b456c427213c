/*
 * Collects per-property keyframe tracks and turns them into one ValueAnimator that runs from 0 to
 * 1 forever. A track is the entries at the same index of frames, values and setters. On each
 * update, the animated fraction is located among each track's keyframes and interpolated, the
 * result is written to the shape through its setter, and the shape is then invalidated. Duration
 * and interpolator are read when build runs, while the tracks and the easing flag are read on
 * every frame.
 */
package animation;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import shape.AnimatedShape;

/**
 * Builds the endlessly repeating ValueAnimator of a shape. Each property gets keyframes (fractions
 * of the cycle, 0 to 1) and one value per keyframe; between keyframes the value moves linearly, or
 * eased in and out within each step after easeInOut. The shape's animation delay shifts its start.
 */
public class AnimatorBuilder {
    private final AnimatedShape target;
    private final List<float[]> frames = new ArrayList<>();
    private final List<float[]> values = new ArrayList<>();
    private final List<BiConsumer<AnimatedShape, Float>> setters = new ArrayList<>();
    private long duration = 2000;
    private TimeInterpolator interpolator = new LinearInterpolator();
    private boolean easeSteps;

    public AnimatorBuilder(AnimatedShape target) {
        this.target = target;
    }

    private AnimatorBuilder add(float[] keyframes, float[] v, BiConsumer<AnimatedShape, Float> setter) {
        // Unequal lengths throw here, at setup, rather than during the animation.
        if (keyframes.length != v.length) {
            throw new IllegalArgumentException("one value per keyframe");
        }
        frames.add(keyframes);
        values.add(v);
        setters.add(setter);
        return this;
    }

    /**
     * Widens int values so alpha and rotation tracks use the same float interpolation.
     */
    private static float[] floats(int... v) {
        float[] f = new float[v.length];
        for (int i = 0; i < v.length; i++) f[i] = v[i];
        return f;
    }

    public AnimatorBuilder scale(float[] keyframes, float... scale) {
        return add(keyframes, scale, (s, v) -> s.setScale(v));
    }

    public AnimatorBuilder scaleY(float[] keyframes, float... scaleY) {
        return add(keyframes, scaleY, (s, v) -> s.setScaleY(v));
    }

    public AnimatorBuilder alpha(float[] keyframes, int... alpha) {
        // Interpolated alpha is rounded to the nearest int, e.g. 127.5 becomes 128.
        return add(keyframes, floats(alpha), (s, v) -> s.setAlpha(Math.round(v)));
    }

    public AnimatorBuilder rotate(float[] keyframes, int... rotate) {
        return add(keyframes, floats(rotate), (s, v) -> s.setRotate(Math.round(v)));
    }

    public AnimatorBuilder rotateX(float[] keyframes, int... rotateX) {
        return add(keyframes, floats(rotateX), (s, v) -> s.setRotateX(Math.round(v)));
    }

    public AnimatorBuilder rotateY(float[] keyframes, int... rotateY) {
        return add(keyframes, floats(rotateY), (s, v) -> s.setRotateY(Math.round(v)));
    }

    public AnimatorBuilder duration(long duration) {
        this.duration = duration;
        return this;
    }

    public AnimatorBuilder interpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    /** Eases in and out inside each step between the keyframes given. */
    public AnimatorBuilder easeInOut(float... keyframes) {
        easeSteps = true;
        return this;
    }

    public ValueAnimator build() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // A negative delay means the same phase one cycle earlier.
        long delay = target.getAnimationDelay();
        // Example: duration 2000 and delay -500 gives (-500 % 2000 + 2000) % 2000 = 1500, so the
        // start waits 1500 ms; a delay of -2500 also gives 1500.
        animator.setStartDelay(delay >= 0 ? delay : (delay % duration + duration) % duration);
        TimeInterpolator ease = new AccelerateDecelerateInterpolator();
        animator.addUpdateListener(a -> {
            float t = (float) a.getAnimatedValue();
            for (int p = 0; p < setters.size(); p++) {
                float[] k = frames.get(p), v = values.get(p);
                int i = 0;
                while (i < k.length - 2 && t > k[i + 1]) i++;
                float span = k[i + 1] - k[i];
                // local is the fraction through the segment, clamped to 0..1, so t outside the
                // keyframes holds the end value; a zero-length segment jumps to its end value.
                // Example: segment 0.5 to 1 with t 0.7 gives 0.4.
                float local = span <= 0 ? 1 : Math.max(0, Math.min(1, (t - k[i]) / span));
                // Easing bends only the position inside the segment, so keyframe values are still
                // reached exactly.
                if (easeSteps) local = ease.getInterpolation(local);
                // Example: values 0 and 255 with local 0.4 give 102.
                setters.get(p).accept(target, v[i] + (v[i + 1] - v[i]) * local);
            }
            // One redraw per frame, after every track has been written.
            target.invalidateSelf();
        });
        return animator;
    }
}
