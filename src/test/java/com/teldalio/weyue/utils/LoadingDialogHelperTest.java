/*
 * Checks the shared LoadingDialogHelper. show puts up a dialog whose SpinKitView drawable is an
 * AnimatedShape, running and drawn in ColorUtil's colour. dismiss closes the dialog and stops that
 * animation.
 */
package com.teldalio.weyue.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.github.ybq.android.spinkit.SpinKitView;
import com.teldalio.weyue.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import shape.AnimatedShape;

/** The loading dialog: shown with a spinner animating in the theme colour, then dismissed. */
@RunWith(RobolectricTestRunner.class)
public class LoadingDialogHelperTest {

    @Test
    public void showsAnimatingSpinnerThenDismisses() {
        // An activity taken through setup, so that a dialog can be attached to its window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Frames come every 15 ms of the clock rather than all at once.
        ShadowChoreographer.setPaused(true);
        LoadingDialogHelper.getInstance().show(activity);
        // With frames paused, 100 ms of main-looper time lets the dialog show and delivers about
        // six frames at 15 ms each.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        SpinKitView spinKit = dialog.findViewById(R.id.spin_kit);
        // The indeterminate drawable is cast to AnimatedShape so its running state and colour can
        // be read.
        AnimatedShape spinner = (AnimatedShape) spinKit.getIndeterminateDrawable();
        assertTrue(spinner.isRunning());
        assertEquals(ColorUtil.getColor(), spinner.getColor());

        // The same singleton closes what it showed. The assertions follow with no looper idle, so
        // dismiss stops the spinner right away.
        LoadingDialogHelper.getInstance().dismiss();
        assertFalse(dialog.isShowing());
        assertFalse(spinner.isRunning());
    }
}
