package app.spinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import shape.ShapeGroup;

/** The spinners' shape rules: where children sit in the bounds, and their staggered animations. */
@RunWith(RobolectricTestRunner.class)
public class SpinnerShapesTest {

    @Test
    public void childrenLieWithinTheCentredSquare() {
        Rect bounds = new Rect(10, 20, 130, 120);
        Rect square = new Rect(20, 20, 120, 120);
        ShapeGroup[] spinners = {new QuadSpinner(), new StretchBars(), new FadingCircles(),
                new PulseDots(), new BlinkingCircles(), new DualDotSpinner()};
        for (ShapeGroup spinner : spinners) {
            spinner.setBounds(bounds);
            assertEquals(square, spinner.squareBounds(bounds));
            for (int i = 0; i < spinner.getChildCount(); i++) {
                Rect child = spinner.getChild(i).getDrawBounds();
                assertTrue(spinner.getClass().getSimpleName() + " " + i + " " + child,
                        bounds.contains(child) && (spinner instanceof PulseDots || square.contains(child)));
            }
        }
        // Ring dots are a sixth of the side, at the top centre; bars a fifth of three fifths wide.
        assertEquals(new Rect(62, 20, 78, 36), spinners[2].getChild(0).getDrawBounds());
        assertEquals(new Rect(84, 20, 96, 120), spinners[1].getChild(3).getDrawBounds());
    }

    @Test
    public void circlesBlinkInTurnAfterTheirDelays() {
        BlinkingCircles circles = new BlinkingCircles();
        circles.setBounds(0, 0, 120, 120);
        for (int i = 0; i < circles.getChildCount(); i++) {
            assertEquals(i * 100, circles.getChild(i).getAnimationDelay());
        }
        ShadowChoreographer.setPaused(true);
        circles.start();
        // The first frame starts the clock of the animations. 520 ms on, the first circle has just
        // flashed on (its keyframe at 40% of 1200 ms); the second, 100 ms behind, is still hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(520));
        assertTrue(circles.getChild(0).getAlpha() > 200);
        assertEquals(0, circles.getChild(1).getAlpha());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(circles.getChild(1).getAlpha() > 200);
        assertTrue(circles.getChild(0).getAlpha() < circles.getChild(1).getAlpha());

        circles.stop();
        assertEquals(false, circles.isRunning());
    }
}
