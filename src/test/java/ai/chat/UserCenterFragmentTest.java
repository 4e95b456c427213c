/*
 * Checks the "Me" tab: its header and each menu row are tapped, and opened() names whatever the
 * tap led to. It does so by starting the intent recorded on the host, then, for MyMoreActivity,
 * looking in turn for a followed activity, a container fragment, the read-time panel or the latest
 * dialog. Settings outlive a test, so setUp sets the read-record flag anew and tearDown removes
 * the login keys.
 */
package ai.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalio.weyue.AppDriver;
import com.teldalio.weyue.R;
import com.teldalio.weyue.utils.SpUtils;
import com.teldalio.weyue.view.activity.impl.MyMoreActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The "Me" tab: its header and menu open each page, MyMoreActivity by the type the menu passes. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest {

    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        driver.logIn("reader@example.com");
        // AppDriver's constructor removes this flag, so it is set after the driver and before any
        // tab is built.
        SpUtils.getInstance().putStringSync("SHOW_READ_RECORD_FLAG", "Y");
    }

    @After
    public void tearDown() {
        // the settings object outlives a test: leave no login behind
        for (String key : new String[]{"access_token", "username", "userId", "role"}) SpUtils.getInstance().removeKey(key);
        driver.stop();
    }

    /** What a tap opened: the activity, or on MyMoreActivity its fragment, its read-time panel or its dialog. */
    private String opened(Activity from) {
        // Reading the next started intent consumes it, so each tap's intent is seen once; if the
        // tap started nothing, next is null and classOf fails.
        Intent next = shadowOf(from).getNextStartedActivity();
        Activity screen = driver.start(classOf(next), next);
        if (!(screen instanceof MyMoreActivity)) return screen.getClass().getSimpleName();
        // A MyMoreActivity that finishes during setup has started another screen; follow starts
        // that one and its name is returned.
        if (screen.isFinishing()) return driver.follow().getClass().getSimpleName();
        Fragment page = ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.container);
        if (page != null) return page.getClass().getSimpleName();
        if (screen.findViewById(R.id.ll_read_time).getVisibility() == View.VISIBLE) return "read time";
        // The last case assumes a dialog was shown, such as ChangeBaseUrlDialog; with none,
        // getLatestDialog returns null and this line throws.
        return ShadowDialog.getLatestDialog().getClass().getSimpleName();
    }

    /**
     * Wraps ClassNotFoundException as unchecked, so opened need not declare it.
     */
    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private List<String> menuPages(FragmentActivity me) {
        RecyclerView menu = me.findViewById(R.id.rc_my_list);
        // Measuring and laying out at 1000 by 3000 makes the list bind a view holder for every
        // row; unlaid, findViewHolderForAdapterPosition would return null.
        menu.measure(0, 0);
        menu.layout(0, 0, 1000, 3000);
        List<String> pages = new ArrayList<>();
        // Rows are tapped in adapter order, so the list returned follows the menu's order.
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            menu.findViewHolderForAdapterPosition(i).itemView.performClick();
            pages.add(opened(me));
        }
        return pages;
    }

    @Test
    public void headerAndMenuOpenEachPage() {
        FragmentActivity me = driver.meTab();
        me.findViewById(R.id.iv_myself_icn).performClick();
        assertEquals("UserInfoActivity", opened(me));
        me.findViewById(R.id.ll_sign_integral).performClick();
        assertEquals("IntegralShopActivity", opened(me));
        // Nine menu rows, in order; "read time" is the panel, not a page.
        assertEquals(Arrays.asList("ReadHistoryFragment", "MessageFragment", "SettingActivity", "ChangeBaseUrlDialog",
                "IntegralShopFragment", "read time", "AddEmailActivity", "BookSourceFavoriteActivity", "ImportBookSourceActivity"),
                menuPages(me));
    }

    @Test
    public void typesOffTheMenuOpenSiteAdminAndSourceSuperManageOnlyForTheAdminRole() {
        // Types passed by intent reach pages the menu does not list.
        driver.start(MyMoreActivity.class, new Intent().putExtra("type", "网站管理"));
        assertTrue(AppDriver.visibleText(driver.current()).contains("baseUrl"));
        // Without a stored role, this type shows the no-permission toast and finishes at once.
        MyMoreActivity refused = driver.start(MyMoreActivity.class, new Intent().putExtra("type", "书源超级管理"));
        assertEquals("没有权限", ShadowToast.getTextOfLatestToast());
        assertTrue(refused.isFinishing());

        // With role 9 stored, a freshly built tab's menu gains the source test page, which the
        // test treats as the admin role.
        SpUtils.getInstance().putLongAsync("role", 9L);
        assertTrue(menuPages(driver.meTab()).contains("BookSourceTestFragment"));
    }
}
