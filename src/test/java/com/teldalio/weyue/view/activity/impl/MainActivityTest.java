/*
 * Exercises MainActivity for a logged-in user. setUp creates a login on the server, saves the
 * matching UserBean and token in UserHelper and SpUtils as a login would, puts book 2 on the
 * server shelf through the API, turns the assistant tab on, and then starts the screen. Views are
 * reached through a MainActivityBinding rebuilt on each call, so it follows main when a test
 * restarts the screen. The token field lets tests query the server directly to confirm what the
 * app changed there, such as the shelf and the sign-in count.
 */
package com.teldalio.weyue.view.activity.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageButton;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import android.widget.ListView;
import androidx.recyclerview.widget.RecyclerView;
import ai.chat.AiChatFragment;
import ai.chat.BookCircleFragment;
import ai.chat.BookLibraryFragment;
import ai.chat.BookShelfFragment;
import ai.chat.UserCenterFragment;
import app.binding.TitleBottomBinding;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.robolectric.shadows.ShadowDialog;

import androidx.appcompat.widget.Toolbar;

import com.teldalio.weyue.AppDriver;
import com.teldalio.weyue.R;
import com.teldalio.weyue.db.entity.CollBookBean;
import com.teldalio.weyue.db.entity.MessageBean;
import com.teldalio.weyue.db.entity.UserBean;
import com.teldalio.weyue.db.helper.CollBookHelper;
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
        // logged in as the app stores it after a login
        Map<String, Object> login = driver.server.loggedInUser("reader@example.com", "secret1");
        UserBean user = new UserBean("reader@example.com", null, null, "", (String) login.get("access_token"), "Reader");
        // The server's userId and a role of 1 are set on the bean as the login response gives
        // them.
        user.setUserId((Long) login.get("userId"));
        user.setRole(1L);
        UserHelper.getsInstance().saveUser(user);
        SpUtils.getInstance().putStringSync("access_token", user.getAccess_token());
        SpUtils.getInstance().putStringSync("username", user.getName());
        // Kept so that tests can call the shelf and sign-in endpoints with the same user.
        token = user.getAccess_token();
        // a book the user put on the shelf on another device
        new OkHttpClient().newCall(new Request.Builder().url(driver.baseUrl + "/api/teldalio/books/addbookshelf")
                .header("Authorization", token).post(new FormBody.Builder().add("bookId", "2").build()).build()).execute().close();
        // Set before start because the assistant tab's visibility is read when the screen starts;
        // theAssistantSwitchHidesItsTab restarts the screen to see the change.
        SpUtils.getInstance().putBooleanSync("AI_CHAT_ENABLED", true);
        main = driver.start(MainActivity.class, new Intent());
    }

    private String token;

    @After
    public void tearDown() {
        driver.stop();
    }

    private MainActivityBinding binding() {
        // Binds from the parent of the menu view, which is the root of the main layout; a new
        // binding is made on each call, so a restarted main is picked up.
        return MainActivityBinding.bind((View) main.findViewById(R.id.menu).getParent());
    }

    @Test
    public void toolbarOpensTheDrawerWhichShowsTheUserAndStepsTheTheme() {
        Toolbar toolbar = binding().titleUpBinding.toolbar;
        // The toolbar's navigation button is an ImageButton child, so clicking every ImageButton
        // child opens the drawer.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(binding().drawerLayout.isOpen());
        assertTrue(AppDriver.visibleText(main).contains("Reader"));

        Theme before = SpUtils.getInstance().getTheme();
        binding().tvTheme.performClick();
        // One tap on the theme entry moves the stored theme exactly one step, to before.next().
        assertEquals(before.next(), SpUtils.getInstance().getTheme());
    }

    @Test
    public void eachTabShowsItsScreenAndEachDrawerEntryOpensOne() {
        TitleBottomBinding bar = binding().titleBottumBinding;
        // Tabs and fragment classes are kept in the same order; each fragment is looked up by a
        // tag equal to its class name, and the toolbar title must match the tab text.
        TextView[] tabs = {bar.tvTabShelf, bar.tvTabLibrary, bar.tvTabCircle, bar.tvTabAi, bar.tvTabMine};
        Class<?>[] screens = {BookShelfFragment.class, BookLibraryFragment.class, BookCircleFragment.class, AiChatFragment.class, UserCenterFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].performClick();
            driver.settle();
            assertTrue(main.getSupportFragmentManager().findFragmentByTag(screens[i].getName()).isVisible());
            assertEquals(tabs[i].getText().toString(), binding().titleUpBinding.tvToolbarTitle.getText().toString());
        }

        // Drawer entries in adapter order: the row at position i must start entries[i].
        Class<?>[] entries = {ScanLoalBookActivity.class, BookDownloadActivity.class, ClassifyActivity.class, BookBillBoardActivity.class,
                BookBillActivity.class, BookSearchInfoActivity.class, AboutMineActivity.class, MyMoreActivity.class};
        RecyclerView menu = binding().rvMenu;
        for (int i = 0; i < entries.length; i++) {
            // Reopens the drawer and scrolls to row i so its view holder is laid out;
            // findViewHolderForAdapterPosition returns null for a row that is not laid out.
            binding().drawerLayout.openPane();
            menu.scrollToPosition(i);
            driver.settle();
            menu.findViewHolderForAdapterPosition(i).itemView.performClick();
            // getNextStartedActivity takes the intent off the queue, so each pass sees only its
            // own click's intent.
            assertEquals(entries[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        binding().titleUpBinding.tvToolbarMenu.performClick();
        assertEquals(BookSearchRecordActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theAssistantSwitchHidesItsTab() {
        SpUtils.getInstance().putBooleanSync("AI_CHAT_ENABLED", false);
        // Restarting reads the flag that has just been set to false.
        main = driver.start(MainActivity.class, new Intent());
        assertEquals(View.GONE, binding().titleBottumBinding.tvTabAi.getVisibility());
    }

    @Test
    public void theServersShelfBookIsShownRemovedAndTheLayoutSwitches() throws Exception {
        // Book 2, shelved on the server in setUp, must appear in the shelf fragment.
        View shelf = main.getSupportFragmentManager().findFragmentByTag(BookShelfFragment.class.getName()).getView();
        assertTrue(AppDriver.visibleText(main).contains("星海旅人"));
        RecyclerView list = shelf.findViewById(R.id.rv_book_shelf);
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the long-press dialog removes the book; a null view is enough for
        // performItemClick.
        dialog.getListView().performItemClick(null, 0, 0);
        driver.settle();
        assertTrue(!AppDriver.visibleText(main).contains("星海旅人"));
        // Asks the server for the shelf to show that the removal also reached the server.
        String left = new OkHttpClient().newCall(new Request.Builder().url(driver.baseUrl + "/api/teldalio/books/bookshelf")
                .header("Authorization", token).build()).execute().body().string();
        assertTrue(!left.contains("星海旅人"));

        // The first toggle swaps in a ListView and stores SHELF_GRID as true, and the second
        // restores the RecyclerView with false. The opposite defaults make a missing pref fail the
        // checks.
        shelf.findViewById(R.id.bt_change_layout).performClick();
        assertTrue(shelf.findViewById(R.id.rv_book_shelf) instanceof ListView);
        assertTrue(SpUtils.getInstance().getBooleanPref("SHELF_GRID", false));
        shelf.findViewById(R.id.bt_change_layout).performClick();
        assertTrue(shelf.findViewById(R.id.rv_book_shelf) instanceof RecyclerView);
        assertTrue(!SpUtils.getInstance().getBooleanPref("SHELF_GRID", true));
    }

    @Test
    public void anImportedTxtBookIsRemovedFromTheShelf() throws Exception {
        CollBookBean txt = AppDriver.shelveTxt("第一章 出发\n清晨。\n");
        // Restarted so the shelf loads the book just stored by shelveTxt.
        main = driver.start(MainActivity.class, new Intent());
        View shelf = main.getSupportFragmentManager().findFragmentByTag(BookShelfFragment.class.getName()).getView();
        RecyclerView list = shelf.findViewById(R.id.rv_book_shelf);
        // Measured and laid out at 1080 by 1920, so the rows exist before one is searched for by
        // text.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View book = AppDriver.withText(list, "雨夜");
        while (!(book.getParent() instanceof RecyclerView)) book = (View) book.getParent();
        book.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        driver.settle();
        // Removing an imported book deletes it from the local book table as well as from the
        // screen.
        assertNull(CollBookHelper.getsInstance().findBookById(txt.get_id()));
        assertTrue(!AppDriver.visibleText(main).contains("雨夜"));
    }

    @Test
    public void theUserSignsInOnTheMeTab() throws Exception {
        binding().titleBottumBinding.tvTabMine.performClick();
        driver.settle();
        main.findViewById(R.id.tv_myself_sign).performClick();
        driver.settle();
        assertEquals("✓ 已签到", ((TextView) main.findViewById(R.id.tv_myself_sign)).getText().toString());
        String signInfo = new OkHttpClient().newCall(new Request.Builder().url(driver.baseUrl + "/api/teldalio/user/getUserSignInfo")
                .header("Authorization", token).build()).execute().body().string();
        // The server counts this as the first day signed.
        assertTrue(signInfo.contains("\"signDay\":1"));
    }

    @Test
    public void theServersPublishedSettingsAreKept() {
        // The download URL the server publishes at start is stored as APP_DOWN_URL, here baseUrl
        // plus /down/app.apk.
        assertEquals(driver.baseUrl + "/down/app.apk", SpUtils.getInstance().getStringPref("APP_DOWN_URL", ""));
    }

    @Test
    public void settingsOpenFromTheDrawerAndLogOut() {
        binding().tvSetting.performClick();
        Activity setting = driver.follow();
        assertTrue(setting instanceof SettingActivity);
        setting.findViewById(R.id.btn_out).performClick();
        // Logging out empties the stored token and finishes the settings screen.
        assertEquals("", SpUtils.getInstance().getStringPref("access_token", ""));
        assertTrue(setting.isFinishing());
    }

    @Test
    public void unreadMessagesShowOnTheMeTab() {
        MessageBean message = new MessageBean(7L, "1", "通知", "内容", "2024-01-01 00:00:00", 0, 0, 0);
        // The save runs asynchronously, so the test settles before asking main to refresh the
        // badge.
        MessageHelper.getsInstance().saveMessagesWithAsync(Collections.singletonList(message));
        driver.settle();
        main.updateMessageBadge();
        // One unread message puts a count of 1 in brackets after the tab label.
        assertEquals("我的(1)", binding().titleBottumBinding.tvTabMine.getText().toString());
    }
}
