/*
 * Five vertical bars each stretch from 40% to full height and back within the first 480 ms of a
 * 1200 ms cycle, each bar 100 ms after its left neighbour.
 */
package app.spinner;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.os.Build;

import animation.AnimatorBuilder;
import shape.AnimatedShape;
import shape.RectShape;
import shape.ShapeGroup;

/**
 * 弹性条纹
 */
public class StretchBars extends ShapeGroup {
    @Override
    public AnimatedShape[] createChildren() {
        StretchBar[] bars = new StretchBar[5];

        for (int i = 0; i < bars.length; i++) {
            bars[i] = new StretchBar();
            // On N and later the delays run 600 to 1000 ms; below N they run -1200 to -800 ms.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                bars[i].setAnimationDelay(i * 100 + 600);
            } else {
                bars[i].setAnimationDelay(i * 100 - 1200);
            }
        }
        return bars;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        Rect newBounds = squareBounds(bounds);
        // Each bar has a slot one fifth of the width, a margin of a fifth of that slot and a width
        // of three fifths of the slot; for width 100 the slot is 20, the margin 4 and the width
        // 12, so bar i spans 20i+4 to 20i+16.
        int itemWidth = newBounds.width() / getChildCount();
        int actualMarginX = itemWidth / 5;
        int actualWidthItem = newBounds.width() / 5 * 3 / 5;
        for (int i = 0; i < getChildCount(); i++) {
            AnimatedShape bar = getChild(i);
            bar.setDrawBounds(newBounds.left + i * itemWidth + actualMarginX,
                    newBounds.top,
                    newBounds.left + i * itemWidth + actualMarginX + actualWidthItem,
                    newBounds.bottom);
        }
    }

    private class StretchBar extends RectShape {


        StretchBar() {
            setScaleY(0.4f);
        }


        @Override
        public ValueAnimator createAnimator() {
            // The keyframes at 0, 240 and 480 ms give scales 0.4, 1 and 0.4, and the scale then
            // holds at 0.4 until 1200 ms, matching the constructor's starting value.
            float[] keyframes = {0f, 0.2f, 0.4f, 1f};
            return new AnimatorBuilder(this)
                    .scaleY(keyframes, 0.4f, 1f, 0.4f, 0.4f)
                    .duration(1200)
                    .easeInOut(keyframes)
                    .build();
        }
    }
}
