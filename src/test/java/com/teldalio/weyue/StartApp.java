package com.teldalio.weyue;

import android.app.Activity;
import android.widget.TextView;

import com.teldalio.weyue.view.activity.impl.LoginActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): runs the stand-in server and the app from the manifest's launcher,
 * follows the screens it opens (logging a reader in on the login screen), and prints what each shows, with a PNG screenshot of each in
 * target/screens/. Not a test: surefire runs it only when named (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppDriver driver = new AppDriver();
        System.out.println("[start] stand-in server at " + driver.baseUrl);
        Activity shown = driver.launch();
        Activity last = null;
        while (shown != last) {
            File png = new File("target/screens/" + shown.getClass().getSimpleName() + ".png");
            AppDriver.screenshot(shown, png);
            System.out.println("[start] " + shown.getClass().getSimpleName() + " shows: " + AppDriver.visibleText(shown));
            System.out.println("[start] screenshot: " + png.getAbsolutePath());
            last = shown;
            driver.settle();
            if (shown instanceof LoginActivity) {
                // a reader the server knows logs in, as a person types it
                driver.server.loggedInUser("reader@example.com", "secret1");
                ((TextView) shown.findViewById(R.id.actv_username)).setText("reader@example.com");
                ((TextView) shown.findViewById(R.id.et_password)).setText("secret1");
                shown.findViewById(R.id.btn_login_submit).performClick();
                driver.settle();
            }
            shown = driver.follow();
        }
        driver.stop();
    }
}
