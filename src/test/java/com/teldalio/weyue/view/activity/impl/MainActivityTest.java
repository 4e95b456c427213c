package com.teldalio.weyue.view.activity.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import com.teldalio.weyue.AppDriver;
import com.teldalio.weyue.R;
import com.teldalio.weyue.db.entity.MessageBean;
import com.teldalio.weyue.db.entity.UserBean;
import com.teldalio.weyue.db.helper.MessageHelper;
import com.teldalio.weyue.db.helper.UserHelper;
import com.teldalio.weyue.utils.SpUtils;
import com.teldalio.weyue.widget.theme.Theme;

import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.binding.MainActivityBinding;

/** The main screen of a logged-in user: drawer, theme, settings, message badge. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private AppDriver driver;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        SpUtils.getInstance().putStringSync("base_url", driver.baseUrl);
        // logged in as the app stores it after a login
        Map<String, Object> login = driver.server.loggedInUser("reader@example.com", "secret1");
        UserBean user = new UserBean("reader@example.com", null, null, "", (String) login.get("access_token"), "Reader");
        user.setUserId((Long) login.get("userId"));
        user.setRole(1L);
        UserHelper.getsInstance().saveUser(user);
        SpUtils.getInstance().putStringSync("access_token", user.getAccess_token());
        SpUtils.getInstance().putStringSync("username", user.getName());
        main = driver.start(MainActivity.class, new Intent());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private MainActivityBinding binding() {
        return MainActivityBinding.bind((View) main.findViewById(R.id.menu).getParent());
    }

    @Test
    public void toolbarOpensTheDrawerWhichShowsTheUserAndStepsTheTheme() {
        Toolbar toolbar = binding().titleUpBinding.toolbar;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(binding().drawerLayout.isOpen());
        assertTrue(AppDriver.visibleText(main).contains("Reader"));

        Theme before = SpUtils.getInstance().getTheme();
        binding().tvTheme.performClick();
        assertEquals(before.next(), SpUtils.getInstance().getTheme());
    }

    @Test
    public void theServersPublishedSettingsAreKept() {
        assertEquals(driver.baseUrl + "/down/app.apk", SpUtils.getInstance().getStringPref("APP_DOWN_URL", ""));
    }

    @Test
    public void settingsOpenFromTheDrawerAndLogOut() {
        binding().tvSetting.performClick();
        Activity setting = driver.follow();
        assertTrue(setting instanceof SettingActivity);
        setting.findViewById(R.id.btn_out).performClick();
        assertEquals("", SpUtils.getInstance().getStringPref("access_token", ""));
        assertTrue(setting.isFinishing());
    }

    @Test
    public void unreadMessagesShowOnTheMeTab() {
        MessageBean message = new MessageBean(7L, "1", "通知", "内容", "2024-01-01 00:00:00", 0, 0, 0);
        MessageHelper.getsInstance().saveMessagesWithAsync(Collections.singletonList(message));
        driver.settle();
        main.updateMessageBadge();
        assertEquals("我的(1)", binding().titleBottumBinding.tvTabMine.getText().toString());
    }
}
