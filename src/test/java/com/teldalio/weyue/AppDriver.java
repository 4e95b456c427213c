package com.teldalio.weyue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import com.teldalio.weyue.db.entity.CollBookBean;
import com.teldalio.weyue.db.helper.CollBookHelper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.teldalio.weyue.db.entity.BookSourceBean;
import com.teldalio.weyue.db.entity.WebInfoBean;
import com.teldalio.weyue.db.helper.BookSourceHelper;
import com.teldalio.weyue.db.helper.WebInfoHelper;
import com.teldalio.weyue.common.domain.BookSourceDto;
import app.mapper.BookEntityMapper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.teldalio.weyue.db.entity.UserBean;
import com.teldalio.weyue.db.helper.UserHelper;
import com.teldalio.weyue.utils.AppConstants;
import com.teldalio.weyue.utils.SpUtils;

import com.teldalio.weyue.db.gen.DaoSession;
import com.teldalio.weyue.db.helper.DaoDbHelper;
import org.greenrobot.greendao.AbstractDao;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;
import standin.TestAccounts;

/**
 * Drives the app as a person would under Robolectric: starts the stand-in server on a free port,
 * points the app's "base_url" setting at it, launches the manifest's launcher activity and
 * follows the activities the app starts, letting the main looper and the background work run.
 */
public class AppDriver {

    public final StandInServer server;
    public final String baseUrl;
    private Activity current;

    public AppDriver() throws IOException {
        server = new StandInServer(StandInServer.defaultDataDir());
        baseUrl = server.start(0);
        // SpUtils and AppConstants keep the first test's values for the whole run: set both.
        SpUtils.getInstance().putStringSync("base_url", baseUrl);
        // the offline engine's library and model downloads
        SpUtils.getInstance().putStringSync("sherpa_down_url", baseUrl + "/down2/");
        AppConstants.baseDir = baseUrl;
        AppConstants.baseDirWithSlash = baseUrl + "/";
        // so do the login, the source last read, what the main screen keeps of the app update, the reader's
        // one-time warning before a source switch, its volume-key paging and the stored book sources' version:
        // each test starts with none, the warning still to show
        for (String key : new String[]{"access_token", "from_web", "APP_EXCHANGE_LIMIT", "SHOW_READ_RECORD_FLAG", "isFirstSelectFromWeb3", "vioPage", "jsVersion"}) {
            SpUtils.getInstance().removeKey(key);
        }
        // the database too outlives a test: each test starts with empty tables
        DaoSession db = DaoDbHelper.getInstance().getSession();
        for (AbstractDao<?, ?> dao : db.getAllDaos()) dao.deleteAll();
        db.clear();
    }

    /** Runs the main looper until the condition holds (background work and the server answering meanwhile). */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        if (!condition.getAsBoolean()) throw new AssertionError("the condition never held");
    }

    /** A local TXT book 雨夜 with this text, kept on the shelf as local books are. */
    public static CollBookBean shelveTxt(String text) throws IOException {
        File txt = new File(app().getFilesDir(), "雨夜.txt");
        Files.write(txt.toPath(), text.getBytes(StandardCharsets.UTF_8));
        CollBookBean book = new CollBookBean();
        book.set_id(txt.getAbsolutePath());
        book.setTitle("雨夜");
        book.setAuthor("");
        book.setIsLocal(true);
        CollBookHelper.getsInstance().saveBook(book);
        return book;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Registers name on the server and keeps its login as the app does after one (the user row,
     * the token and the name); returns the login's data.
     */
    public JsonObject logIn(String name) throws IOException {
        JsonObject data = TestAccounts.registerAndLogin(server, baseUrl, name, "secret1");
        UserHelper.getsInstance().saveUser(new Gson().fromJson(data, UserBean.class));
        SpUtils.getInstance().putStringSync("access_token", data.get("access_token").getAsString());
        SpUtils.getInstance().putStringSync("username", name);
        return data;
    }

    /** The first view under root (depth first) that shows exactly text. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the view showing text (or its nearest clickable parent) and follows the screen it opens. */
    public Activity click(Activity screen, String text) {
        View view = withText(screen.getWindow().getDecorView(), text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        settle();
        return follow();
    }

    /** A tap at (x, y) on the page, as a finger would. */
    public void tap(View page, float x, float y) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
            page.dispatchTouchEvent(e);
            e.recycle();
        }
        settle();
    }

    /** Pulls the list up past the trigger, as a reader asks for the next page. */
    public void pullUp(SmartRefreshLayout layout) {
        long t = SystemClock.uptimeMillis();
        layout.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 600, 0));
        layout.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 100, 0));
        layout.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 100, 0));
        settle();
    }

    /** A copy of the stand-in's book site at base as a JS source, stored as AppInitTask stores the offered sources. */
    public static WebInfoBean storeSiteSource(long id, String base, String name) throws Exception {
        String json = new String(Files.readAllBytes(StandInServer.defaultDataDir().resolve("site/booksource.json")), StandardCharsets.UTF_8)
                .replace("@BASE@", base);
        List<BookSourceDto> sources = new Gson().fromJson(json, new TypeToken<List<BookSourceDto>>() { }.getType());
        BookSourceBean source = BookEntityMapper.toBookSourceBean(sources.get(0));
        source.setId(sources.get(0).getBookSourceUrl());
        BookSourceHelper.getsInstance().saveBookSourceBean(source);
        WebInfoBean web = new WebInfoBean();
        web.setWebId(id);
        web.setWebCode(source.getBookSourceUrl());
        web.setWebName(name);
        web.setSprideType("JS");
        web.setStatus("Y");
        WebInfoHelper.getsInstance().saveWebInfoBeanBatch(Collections.singletonList(web));
        return web;
    }

    /** A book of the stand-in's site on the shelf, read through the site's book source (stored as by storeSiteSource). */
    public CollBookBean shelveSiteBook(String id, String title, String author) throws Exception {
        WebInfoBean web = storeSiteSource(7L, baseUrl, "本机书站");
        CollBookBean book = new CollBookBean();
        book.set_id(id);
        book.setTitle(title);
        book.setAuthor(author);
        book.setIsLocal(false);
        book.setFromWeb(7);
        book.setWebCode(web.getWebCode());
        book.setWebName(web.getWebName());
        book.setBookUrl(baseUrl + "/site/book/" + id + "/");
        book.setOrigin(web.getWebCode());
        CollBookHelper.getsInstance().saveBook(book);
        return book;
    }

    /** Fills in the register screen as a person does (asks for the code and types it, password secret1, nickname Lin) and submits it. */
    public void register(Activity register, String name, String invitationCode) {
        ((TextView) register.findViewById(R.id.actv_username)).setText(name);
        register.findViewById(R.id.et_getauthcode).performClick();
        settle();
        int[] fields = {R.id.et_authcode, R.id.et_password, R.id.et_password_confirm, R.id.et_nick_name, R.id.et_invitation_code};
        String[] values = {server.issuedCode(name), "secret1", "secret1", "Lin", invitationCode};
        for (int i = 0; i < fields.length; i++) ((TextView) register.findViewById(fields[i])).setText(values[i]);
        register.findViewById(R.id.btn_register_submit).performClick();
        settle();
    }

    /** Starts the activity that the manifest names as launcher. */
    public Activity launch() throws ClassNotFoundException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        ResolveInfo info = app().getPackageManager().resolveActivity(main, 0);
        return start(Class.forName(info.activityInfo.name), main);
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T start(Class<?> type, Intent intent) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity((Class<? extends Activity>) type, intent).setup();
        current = controller.get();
        settle();
        return (T) current;
    }

    /** The "Me" tab (ai.chat.UserCenterFragment) in a plain FragmentActivity, as the main screen hosts it. */
    public androidx.fragment.app.FragmentActivity meTab() {
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ai.chat.UserCenterFragment.newInstance()).commitNow();
        current = host;
        settle();
        return host;
    }

    /** Runs the main looper, with time passing, until the background work has had its turn. */
    public void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Follows the next activity the app started, if any, and returns the one now in front. */
    public Activity follow() {
        Intent next = shadowOf(app()).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            try {
                return start(Class.forName(next.getComponent().getClassName()), next);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return current;
    }

    public Activity current() {
        return current;
    }

    /** The text a person sees on the activity: every shown TextView, in layout order. */
    public static List<String> visibleText(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (text != null && text.length() > 0) out.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public void stop() {
        server.stop();
        // FileProvider keeps each authority's roots statically, made from this test's data directory,
        // which the next test does not share.
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
