/*
 * Checks MessageUtil against a real FragmentActivity: the login prompt's two buttons, the network
 * error count that leads to a change-server prompt, and a toast shown from a thread that has no
 * Looper. Dialogs are picked up through ShadowDialog after the main looper has been idled, so
 * queued work has run first.
 */
package com.teldalio.weyue.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.teldalio.weyue.view.activity.impl.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The app's message dialogs: their buttons call back as the code sets them. */
@RunWith(RobolectricTestRunner.class)
public class MessageUtilTest {

    /**
     * JUnit makes a new test instance per method, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    /**
     * Runs pending main-looper work, then returns the most recent dialog, which may be one already
     * seen.
     */
    private MaterialDialog shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void theLoginDialogsYesOpensTheLoginScreenAndNoOnlyCloses() {
        MessageUtil.showLoginDialog(activity);
        MaterialDialog dialog = shown();
        // "No" closes the dialog and starts no activity.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        MessageUtil.showLoginDialog(activity);
        dialog = shown();
        // The prompt is shown again, and this time "yes" closes it and starts LoginActivity.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSixthNetworkErrorInFiveMinutesSuggestsAnotherServerUntilNotWantedToday() {
        // The three keys are cleared first so that stored state from an earlier run cannot change
        // the count or block the prompt.
        SpUtils.getInstance().removeKey("NOT_REMIND_CHANGE_URL_TODAY");
        SpUtils.getInstance().removeKey("NET_ERROR_TIME");
        SpUtils.getInstance().removeKey("REMIND_CHANGE_URL");
        // Idling after each call lets any posted work run. After six calls the stored count reads
        // 5, and the seventh call is the one that shows the dialog.
        for (int i = 0; i < 6; i++) {
            MessageUtil.checkNetworkErrors(activity);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(5, SpUtils.getInstance().getLongPref("NET_ERROR_COUNT", 0));
        MessageUtil.checkNetworkErrors(activity);
        MaterialDialog dialog = shown();
        assertTrue(dialog.isShowing());
        // "No" stores today's date, as DateUtils formats it, under NOT_REMIND_CHANGE_URL_TODAY.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals(DateUtils.getCurrentDate(), SpUtils.getInstance().getStringPref("NOT_REMIND_CHANGE_URL_TODAY", ""));

        // Asked again on the same day, no new dialog appears: the latest dialog is still the one
        // dismissed above.
        MessageUtil.showChangeUrlDialog(activity);
        assertTrue(shown() == dialog);
    }

    @Test
    public void aToastFromAThreadWithoutALooperShowsAndFreesTheThread() throws Exception {
        // A plain thread has no Looper. showToast must not keep it busy, so join returns within 5
        // s, and the toast appears once the main looper idles. The thread is a daemon, so a stuck
        // worker cannot keep the JVM alive.
        Thread worker = new Thread(() -> MessageUtil.showToast("朗读结束"));
        worker.setDaemon(true);
        worker.start();
        worker.join(5000);
        assertFalse(worker.isAlive());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("朗读结束", ShadowToast.getTextOfLatestToast());
    }
}
