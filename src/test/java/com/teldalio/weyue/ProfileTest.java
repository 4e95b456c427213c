package com.teldalio.weyue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalio.weyue.db.entity.UserBean;
import com.teldalio.weyue.db.helper.UserHelper;
import com.teldalio.weyue.utils.SpUtils;
import com.teldalio.weyue.view.activity.impl.SettingActivity;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.TestAccounts;

/** Settings against the stand-in server; the other profile jobs wait in src/test/pending until their screens compile. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private AppDriver driver;
    private String token;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        JsonObject data = TestAccounts.registerAndLogin(driver.server, driver.baseUrl, "reader@example.com", "secret1");
        token = data.get("access_token").getAsString();
        // Stored as VMUseLoginInfo stores a login.
        UserBean user = new Gson().fromJson(data, UserBean.class);
        user.setPassword("secret1");
        UserHelper.getsInstance().saveUser(user);
        SpUtils.getInstance().putStringSync("access_token", token);
        SpUtils.getInstance().putStringSync("username", "reader@example.com");
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void settingsSwitchesAndLogOut() {
        SettingActivity screen = driver.start(SettingActivity.class, new Intent());
        screen.findViewById(R.id.sw_read_status_bar).performClick();
        assertFalse(SpUtils.getInstance().getBooleanPref("READ_STATUS_BAR_VISIBLE", true));
        screen.findViewById(R.id.sw_ai_chat).performClick();
        assertFalse(SpUtils.getInstance().getBooleanPref("AI_CHAT_ENABLED", true));

        screen.findViewById(R.id.btn_out).performClick();
        assertEquals("", SpUtils.getInstance().getStringPref("access_token", ""));
        assertNull(UserHelper.getsInstance().findUserByName("reader@example.com"));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.teldalio.weyue.view.activity.impl.LoginActivity", next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
