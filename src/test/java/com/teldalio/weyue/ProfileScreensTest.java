/*
 * Checks the profile, password, settings, server-switch, about and forced-update flows in
 * Robolectric against a local server. setUp registers and logs in a reader, then records the login
 * in the local UserHelper database and in SpUtils preferences, so screens start as that reader.
 * Each test drives a screen by clicking its views or by feeding dialog and activity results. It
 * then checks the server through TestAccounts and checks the local stores directly. tearDown stops
 * the driver and clears FileProvider's cached roots before the next test.
 */
package com.teldalio.weyue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalio.weyue.api.UserService;
import com.teldalio.weyue.db.entity.InitAppUrlBean;
import com.teldalio.weyue.db.entity.UserBean;
import com.teldalio.weyue.db.helper.InitAppUrlHelper;
import com.teldalio.weyue.db.helper.UserHelper;
import com.teldalio.weyue.model.AppUpdateBean;
import com.teldalio.weyue.utils.ApkUpdateManager;
import com.teldalio.weyue.utils.RxHttpFactory;
import com.teldalio.weyue.utils.SpUtils;
import com.teldalio.weyue.view.activity.impl.AboutMineActivity;
import com.teldalio.weyue.view.activity.impl.LoginActivity;
import com.teldalio.weyue.view.activity.impl.MyMoreActivity;
import com.teldalio.weyue.view.activity.impl.SettingActivity;
import com.teldalio.weyue.view.activity.impl.UserInfoActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.FormBody;
import standin.StandInServer;
import standin.TestAccounts;

/**
 * Not compiled yet (src/test/pending is not a test source root): passes once MessageUtil/LoginActivity,
 * BookService and MyMoreActivity compile; then move to src/test/java/com/teldalio/weyue.
 * Profile, settings, server switch, about and app update, each through its screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {

    private AppDriver driver;
    /**
     * Token from setUp's login, used to read this reader's record from the server.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // The login answer carries both the token and the user fields that UserBean is read from.
        JsonObject data = TestAccounts.registerAndLogin(driver.server, driver.baseUrl, "reader@example.com", "secret1");
        token = data.get("access_token").getAsString();
        // Stored as VMUseLoginInfo stores a login.
        UserBean user = new Gson().fromJson(data, UserBean.class);
        // The password is set explicitly to the value the password test later expects to find
        // replaced.
        user.setPassword("secret1");
        // Saved locally so that screens reading the user from the database, and the lookups by
        // name below, find this reader.
        UserHelper.getsInstance().saveUser(user);
        SpUtils.getInstance().putStringSync("access_token", token);
        SpUtils.getInstance().putStringSync("username", "reader@example.com");
    }

    @After
    public void tearDown() throws Exception {
        driver.stop();
        // FileProvider caches each authority's roots statically, made from this test's data directory.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so it is made accessible before its map is cleared. Without the
        // clear, the next test's FileProvider would resolve roots against this test's directory.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    private JsonObject serverUser() throws Exception {
        // Fetched afresh on each call, so each assertion sees the server's current record.
        return TestAccounts.call(driver.baseUrl, "/api/teldalio/user/userinfo", token, null).getAsJsonObject("data");
    }

    @Test
    public void profileShowsFavouritesAndSavesNicknameBriefAndAvatar() throws Exception {
        // Shelving book 1 first gives the profile a favourite to list along with its category.
        TestAccounts.call(driver.baseUrl, "/api/teldalio/books/addbookshelf", token, new FormBody.Builder().add("bookId", "1").build());
        UserInfoActivity screen = driver.start(UserInfoActivity.class, new Intent());
        assertTrue(AppDriver.visibleText(screen).containsAll(Arrays.asList("山居笔记", "散文")));

        // The edit button reveals the nickname and brief fields. Confirm sends both to the server
        // and updates the nickname shown on screen.
        screen.findViewById(R.id.fab_edit_userinfo).performClick();
        ((EditText) screen.findViewById(R.id.et_nickname)).setText("山中人");
        ((EditText) screen.findViewById(R.id.et_brief)).setText("爱读散文");
        screen.findViewById(R.id.btn_confirm).performClick();
        driver.settle();
        assertEquals("山中人", serverUser().get("nickName").getAsString());
        assertEquals("爱读散文", serverUser().get("brief").getAsString());
        assertEquals("山中人", ((TextView) screen.findViewById(R.id.tv_nickname)).getText().toString());

        File picked = new File(screen.getCacheDir(), "picked.jpg");
        // Arbitrary bytes; the upload is compared with them byte for byte below.
        byte[] image = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 0x0D, 0x0A, 4};
        Files.write(picked.toPath(), image);
        screen.findViewById(R.id.iv_avatar).performClick();
        // The avatar click starts a picker for a result. receiveResult answers that same intent
        // with the file's URI, as if a picture had been chosen.
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        driver.settle();
        // The server answers with a path to the stored image. The image is fetched under the base
        // URL, and the same path must be saved on the local user.
        String icon = serverUser().get("icon").getAsString();
        assertArrayEquals(image, TestAccounts.download(driver.baseUrl + icon));
        assertEquals(icon, UserHelper.getsInstance().findUserByName("reader@example.com").getIcon());
    }

    private void changePassword(UserInfoActivity screen, String old, String password, String again) {
        screen.findViewById(R.id.fab_edit_password).performClick();
        // The dialog's custom view holds three fields in order: old password, new password,
        // repeated password.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        LinearLayout form = (LinearLayout) dialog.getCustomView();
        ((EditText) form.getChildAt(0)).setText(old);
        ((EditText) form.getChildAt(1)).setText(password);
        ((EditText) form.getChildAt(2)).setText(again);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        driver.settle();
        // Dismissed however the request went, so the next call works on a dialog of its own.
        dialog.dismiss();
    }

    @Test
    public void passwordChangeNeedsTheOldPasswordAndNoEmptyField() throws Exception {
        UserInfoActivity screen = driver.start(UserInfoActivity.class, new Intent());

        // A wrong old password is refused with a toast.
        changePassword(screen, "wrong", "secret2", "secret2");
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        // Empty new fields are refused, and the old password still logs in afterwards.
        changePassword(screen, "secret1", "", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        assertNotNull(TestAccounts.login(driver.baseUrl, "reader@example.com", "secret1"));

        // After a valid change only the new password logs in, and the locally stored user carries
        // it.
        changePassword(screen, "secret1", "secret2", "secret2");
        assertNull(TestAccounts.login(driver.baseUrl, "reader@example.com", "secret1"));
        assertNotNull(TestAccounts.login(driver.baseUrl, "reader@example.com", "secret2"));
        assertEquals("secret2", UserHelper.getsInstance().findUserByName("reader@example.com").getPassword());
    }

    @Test
    public void settingsSwitchesAndLogOut() {
        SettingActivity screen = driver.start(SettingActivity.class, new Intent());
        // Each switch starts out on, so one click must write false under its preference key.
        screen.findViewById(R.id.sw_read_status_bar).performClick();
        assertFalse(SpUtils.getInstance().getBooleanPref("READ_STATUS_BAR_VISIBLE", true));
        screen.findViewById(R.id.sw_ai_chat).performClick();
        assertFalse(SpUtils.getInstance().getBooleanPref("AI_CHAT_ENABLED", true));

        // Logging out empties the token, deletes the local user, starts the login screen and
        // finishes settings.
        screen.findViewById(R.id.btn_out).performClick();
        assertEquals("", SpUtils.getInstance().getStringPref("access_token", ""));
        assertNull(UserHelper.getsInstance().findUserByName("reader@example.com"));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void switchingServerSendsTheNextRequestToTheChosenOne() throws Exception {
        // A second server built from the same data, on port 0 so a free port is picked. It offers
        // version 7, which is how the request below shows where it went.
        StandInServer other = new StandInServer(StandInServer.defaultDataDir());
        String otherUrl = other.start(0);
        other.offeredVersion = 7;
        try {
            InitAppUrlBean here = new InitAppUrlBean();
            here.setAppId(1L);
            here.setName("本机");
            here.setUrl(driver.baseUrl);
            InitAppUrlBean there = new InitAppUrlBean();
            there.setAppId(2L);
            there.setName("备用");
            there.setUrl(otherUrl);
            // Both addresses are saved where the app keeps its server list: row 0 is this test's
            // server and row 1 is the other one.
            InitAppUrlHelper.getsInstance().saveInitAppUrlBeansWithAsync(Arrays.asList(here, there));

            // This type extra makes the screen open the server list dialog.
            MyMoreActivity screen = driver.start(MyMoreActivity.class, new Intent().putExtra("type", "网络异常切换网络"));
            Dialog dialog = ShadowDialog.getLatestDialog();
            androidx.recyclerview.widget.RecyclerView list = dialog.findViewById(R.id.rv_more_base_url);
            // Measuring and laying out the list binds its rows; without a layout pass,
            // findViewHolderForAdapterPosition returns null.
            list.measure(0, 0);
            list.layout(0, 0, 1000, 1000);
            list.findViewHolderForAdapterPosition(1).itemView.performClick();

            // Choosing row 1 saves its URL as base_url and closes the screen.
            assertEquals(otherUrl, SpUtils.getInstance().getStringPref("base_url", ""));
            assertTrue(screen.isFinishing());
            // A client built from the saved base_url asks for the update; getting version 7 back
            // shows the request reached the other server.
            AppUpdateBean update = RxHttpFactory.createRxHttpWithBaseUrl().createSApi(UserService.class).appUpdate().blockingFirst().getData();
            assertEquals(7, update.getVersioncode());
        } finally {
            other.stop();
        }
    }

    @Test
    public void aboutFromSettingsCopiesTheDownloadAddress() {
        // the address the main screen keeps from the server's update answer
        SpUtils.getInstance().putStringSync("APP_DOWN_URL", driver.baseUrl + "/down/app.apk");
        // The version row in settings opens the about screen, which shows the app version.
        driver.start(SettingActivity.class, new Intent()).findViewById(R.id.rl_version).performClick();
        AboutMineActivity screen = (AboutMineActivity) driver.follow();
        assertTrue(AppDriver.visibleText(screen).contains("版本：1.0"));

        // Copy puts the stored download address on the system clipboard.
        screen.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(driver.baseUrl + "/down/app.apk", clipboard.getText().toString());
    }

    @Test
    public void forcedUpdateDownloadsInstallsThroughTheFileProviderAndStaysInForce() throws Exception {
        byte[] apk = "not really an apk".getBytes();
        // The server offers a forced update to version 2, whose file is these bytes.
        driver.server.offeredVersion = 2;
        driver.server.offeredForce = true;
        driver.server.offeredContent = "修复若干问题";
        driver.server.offeredFile = apk;
        AboutMineActivity screen = driver.start(AboutMineActivity.class, new Intent());
        AppUpdateBean update = RxHttpFactory.createRxHttpWithBaseUrl().createSApi(UserService.class).appUpdate().blockingFirst().getData();

        // checkUpdate downloads the file and shows a dialog that cannot be cancelled. The saved
        // file's path is kept under FORCE_UPDATE_APK_PATH.
        ApkUpdateManager.getInstance().checkUpdate(screen, update);
        driver.settle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        File saved = new File(SpUtils.getInstance().getStringPref("FORCE_UPDATE_APK_PATH", ""));
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));

        // Confirming starts a view intent on a content URI from the app's FileProvider authority.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent install = shadowOf(driver.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.teldalio.weyue.FileProvider", install.getData().getAuthority());

        // Not installed yet: the next start asks again.
        assertTrue(ApkUpdateManager.getInstance().showPendingForceUpdate(screen));
    }
}
