/*
 * Walks account tasks through the app's screens with AppDriver and its server. The tasks are:
 * register then log in, log in with an emailed code, wrong and empty passwords, adding an email,
 * sending feedback, resetting a password, a code request with the server down, and leaving the
 * splash screen. Helpers type into fields, click and let the driver settle, and follow to the next
 * screen opened. knownUser creates accounts over HTTP using the code the server records in codes.
 * Each test builds its own driver in setUp.
 */
package com.teldalio.weyue.view.activity.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalio.weyue.AppDriver;
import com.teldalio.weyue.R;

import java.time.Duration;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/** The account jobs, each from the login screen, as a person does them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * Made fresh in setUp and stopped in tearDown. The tests reach its server's records (users,
     * codes, feedback) through driver.server.
     */
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        // a frame every 16 ms as on a device, not every 1 ms: the text fields redraw each frame
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        driver = new AppDriver();
    }

    @After
    public void tearDown() {
        // Runs whether the test passed or failed.
        driver.stop();
    }

    /**
     * Each call starts a new LoginActivity from an empty intent.
     */
    private Activity loginScreen() {
        return driver.start(LoginActivity.class, new Intent());
    }

    /**
     * Sets the text directly, without key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Settling after every click means the next step reads the screen after the click's
        // effects.
        driver.settle();
    }

    /** A user the server already knows, made through its own register endpoint. */
    private void knownUser(String name, String password) throws Exception {
        // Asks the server for a code for the name, then registers with that code read from
        // driver.server.codes, the same route a new user takes. The JSON body is built by
        // concatenation, so names and passwords here contain no quotes or backslashes.
        OkHttpClient http = new OkHttpClient();
        http.newCall(new Request.Builder().url(driver.baseUrl + "/api/teldalio/user/getEmailAuthCode")
                .post(new FormBody.Builder().add("userName", name).build()).build()).execute().close();
        String body = "{\"userName\":\"" + name + "\",\"password\":\"" + password + "\",\"authCode\":\"" + driver.server.codes.get(name) + "\"}";
        http.newCall(new Request.Builder().url(driver.baseUrl + "/api/teldalio/user/register")
                .post(RequestBody.create(body, MediaType.get("application/json"))).build()).execute().close();
    }

    /**
     * Returns the screen that follow reports after submitting: MainActivity on success, and
     * LoginActivity when the login is refused.
     */
    private Activity logIn(String name, String password) {
        Activity login = loginScreen();
        type(login, R.id.actv_username, name);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login_submit);
        return driver.follow();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // images are decoded as on a device
    public void userRegisteredThroughTheAppLogsInLandsOnMainAndSeesTheAvatar() {
        Activity login = loginScreen();
        click(login, R.id.ctv_register);
        Activity register = driver.follow();
        assertTrue(register instanceof RegisterActivity);
        // The register screen finishes once the server holds the new user.
        driver.register(register, "lin@mail.example", "ABC123");
        assertTrue(driver.server.usersByName.containsKey("lin@mail.example"));
        assertTrue(register.isFinishing());

        // the credentials come back to the login screen's fields
        shadowOf(login).receiveResult(new Intent(login, RegisterActivity.class),
                shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        // The result delivered from the register screen puts the registered name into the login
        // form.
        assertEquals("lin@mail.example", ((TextView) login.findViewById(R.id.actv_username)).getText().toString());
        click(login, R.id.btn_login_submit);
        Activity main = driver.follow();
        assertTrue(main instanceof MainActivity);
        // the "Me" tab draws the avatar the login keeps: the server's placeholder, a blue disc
        click(main, R.id.tv_tab_mine);
        ImageView avatar = main.findViewById(R.id.iv_myself_icn);
        // The avatar is set after loading, so the test waits for a drawable before reading the
        // pixel.
        AppDriver.waitFor(() -> avatar.getDrawable() != null);
        assertEquals(0xFF3F51B5, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(24, 24));
    }

    @Test
    public void logsInWithAnEmailedCodeAfterTheCountdownStarts() throws Exception {
        knownUser("wu@mail.example", "pw");
        Activity login = loginScreen();
        // Switches the login form to code login before the name is typed.
        click(login, R.id.ctv_phone_login);
        type(login, R.id.actv_username, "wu@mail.example");
        click(login, R.id.bt_getCode);
        // The countdown label shows the code request was accepted. The code is then read from the
        // server's own record.
        assertTrue(((TextView) login.findViewById(R.id.bt_getCode)).getText().toString().contains("秒后可重新发送"));
        type(login, R.id.et_authCode, driver.server.codes.get("wu@mail.example"));
        click(login, R.id.fab);
        assertTrue(driver.follow() instanceof MainActivity);
    }

    @Test
    public void wrongPasswordIsAnsweredWithTheServersReasonAndStaysOnLogin() throws Exception {
        knownUser("wu@mail.example", "pw");
        // The user exists, but the password differs, so the server refuses and its reason is shown
        // as a toast.
        Activity shown = logIn("wu@mail.example", "nope");
        assertTrue(shown instanceof LoginActivity);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyPasswordIsRefusedBeforeAnyRequest() {
        // No knownUser here. The toast names the empty password, which shows the check happens in
        // the app before any request.
        Activity shown = logIn("wu@mail.example", "");
        assertTrue(shown instanceof LoginActivity);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggedInUserAddsAnEmail() throws Exception {
        knownUser("13800000000", "pw");
        // Logged in first; the added address then lands in that user's record under "email".
        logIn("13800000000", "pw");
        Activity add = driver.start(AddEmailActivity.class, new Intent());
        type(add, R.id.et_email, "chen@mail.example");
        click(add, R.id.et_getauthcode);
        type(add, R.id.et_authCode, driver.server.codes.get("chen@mail.example"));
        click(add, R.id.fab);
        assertEquals("chen@mail.example", driver.server.usersByName.get("13800000000").get("email"));
        assertTrue(add.isFinishing());
    }

    @Test
    public void feedbackFromTheLoginScreenReachesTheServer() {
        Activity login = loginScreen();
        click(login, R.id.tv_go_feedback);
        Activity feedback = driver.follow();
        // Committing with an empty description shows a toast first. The second commit sends the
        // description and the contact number.
        click(feedback, R.id.btn_commit);
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.et_feedback, "字体太小");
        type(feedback, R.id.et_qq, "10001");
        click(feedback, R.id.btn_commit);
        Map<String, Object> saved = driver.server.feedback.get(0);
        assertEquals("字体太小", saved.get("problemDesc"));
        assertEquals("10001", saved.get("contactNum"));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetWithAnEmailedCode() throws Exception {
        knownUser("he@mail.example", "old");
        Activity login = loginScreen();
        // The reset has two steps: the emailed code, then the new password entered twice.
        click(login, R.id.ctv_forgetpwd);
        Activity forget = driver.follow();
        type(forget, R.id.actv_username, "he@mail.example");
        click(forget, R.id.bt_getCode);
        type(forget, R.id.et_authCode, driver.server.codes.get("he@mail.example"));
        click(forget, R.id.bt_next_step);
        type(forget, R.id.et_password, "new1");
        type(forget, R.id.et_password2, "new1");
        click(forget, R.id.btn_forget_submit);
        assertEquals("更新密码成功，请使用新密码登录！", ShadowToast.getTextOfLatestToast());
        // Only the new password is tried afterwards, and it leads to MainActivity.
        assertTrue(logIn("he@mail.example", "new1") instanceof MainActivity);
    }

    @Test
    public void aCodeRequestThatFailsUnlocksTheButtonAgain() {
        Activity login = loginScreen();
        click(login, R.id.ctv_register);
        Activity register = driver.follow();
        type(register, R.id.actv_username, "lin@mail.example");
        // With the server unreachable the code request fails, and the button shows the retry label
        // instead of a countdown.
        driver.server.stop(); // the server cannot be reached
        click(register, R.id.et_getauthcode);
        assertEquals("重新获取验证码", ((TextView) register.findViewById(R.id.et_getauthcode)).getText().toString());
    }

    @Test
    public void leavingTheSplashWithBackOpensNoScreenLater() {
        // setup takes the splash through resume; back is pressed and then the activity is torn
        // down fully. Settling gives any delayed start a chance to fire, and none does.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        driver.settle();
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
    }
}
