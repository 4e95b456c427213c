/*
 * Drives page-turn animations with synthetic touches on a 1000 by 1600 Robolectric View and checks
 * what each one asks of a listener that counts its hasPrev, hasNext and pageCancel calls. A tap is
 * a down followed by an up at the same x, and a drag adds moves in between. The tests cover where
 * a tap turns, a turn that is refused, a drag that reverses before release, and the none
 * animation, which turns without running.
 */
package com.teldalio.weyue.widget.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageAnimationTest {

    /** Counts what the animation asks; the previous page exists only when hasPrevPage is set. */
    static class Pages implements PageAnimation.OnPageChangeListener {
        /**
         * Each test asserts exact counts, so a gesture must query the listener once per turn it
         * starts or cancels.
         */
        int next, prev, cancel;
        boolean hasPrevPage;

        @Override
        public boolean hasPrev() {
            prev++;
            return hasPrevPage;
        }

        @Override
        public boolean hasNext() {
            next++;
            return true;
        }

        @Override
        public void pageCancel() {
            cancel++;
        }
    }

    private final View view = new View(RuntimeEnvironment.getApplication());

    private static void send(PageAnimation anim, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Only x varies between events; y stays at 500, inside the 1600 px height. Down and event
        // times are the same instant, and the event is recycled after dispatch because obtain
        // takes it from a shared pool.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, 500, 0);
        anim.onTouchEvent(e);
        e.recycle();
    }

    private static void tap(PageAnimation anim, float x) {
        send(anim, MotionEvent.ACTION_DOWN, x);
        send(anim, MotionEvent.ACTION_UP, x);
    }

    @Test
    public void tapZonesAndMissingPreviousPage() {
        Pages pages = new Pages();
        PageAnimation slide = new SlidePageAnim(1000, 1600, view, pages);
        tap(slide, 900);
        assertEquals(1, pages.next);
        assertTrue(slide.isRunning());
        // Stops the first turn so that isRunning below reflects only the second tap.
        slide.abortAnim();
        tap(slide, 100);
        assertEquals(1, pages.prev);
        // hasPrev returned false, so the tap at x 100 asked for the previous page once but started
        // nothing.
        assertFalse("no previous page: no turn", slide.isRunning());
    }

    @Test
    public void dragBackCancelsTheTurn() {
        Pages pages = new Pages();
        PageAnimation cover = new CoverPageAnim(1000, 1600, view, pages);
        send(cover, MotionEvent.ACTION_DOWN, 800);
        // Moving left from 800 to 500 makes this a next-page turn, counted once in next.
        send(cover, MotionEvent.ACTION_MOVE, 500);
        // Coming back right to 600 reverses the drag, so the release counts as a cancel and the
        // page animates back to where it was.
        send(cover, MotionEvent.ACTION_MOVE, 600);
        send(cover, MotionEvent.ACTION_UP, 600);
        assertEquals(1, pages.next);
        assertEquals(1, pages.cancel);
        assertTrue("the page runs back", cover.isRunning());
    }

    @Test
    public void noneTurnsAtOnceOnRelease() {
        Pages pages = new Pages();
        // Without this, hasPrev would refuse the rightward drag and nothing would turn.
        pages.hasPrevPage = true;
        PageAnimation none = new NonePageAnim(1000, 1600, view, pages);
        send(none, MotionEvent.ACTION_DOWN, 200);
        send(none, MotionEvent.ACTION_MOVE, 600);
        send(none, MotionEvent.ACTION_UP, 700);
        assertEquals(1, pages.prev);
        assertEquals(0, pages.cancel);
        // The none animation reaches the previous page on release without running; the moves only
        // go right, so nothing is cancelled.
        assertFalse(none.isRunning());
    }
}
