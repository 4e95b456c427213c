/*
 * Robolectric tests of the AI chat fragment, added to a bare FragmentActivity and driven through
 * AppDriver, which runs a local server and settles pending work. setUp registers and logs in an
 * account, stores its token and points the chat and book search URLs at that server, with media
 * features off unless a test turns them on. Each test opens the fragment, types into the input and
 * clicks send, then reads the visible texts; tearDown stops the driver. The helpers click the
 * nearest clickable ancestor of a text and collect views of a type by walking the tree.
 */
package ai.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.teldalio.weyue.AppDriver;
import com.teldalio.weyue.R;
import com.teldalio.weyue.utils.SpUtils;
import com.teldalio.weyue.view.activity.impl.AiVideoPlayerActivity;
import com.teldalio.weyue.view.activity.impl.BookDetailActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import standin.TestAccounts;
import standin.TestCatalogue;

/**
 * The AI assistant tab, hosted in a plain activity (MainActivity gets it from the integrator), against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class AiChatTest {

    /**
     * Created fresh for each test in setUp; its server and baseUrl answer both the login and the
     * chat requests.
     */
    private AppDriver driver;
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // Registers through the running server, so the token stored below is one that server
        // accepts.
        JsonObject login = TestAccounts.registerAndLogin(driver.server, driver.baseUrl, "reader@example.com", "secret1");
        SpUtils sp = SpUtils.getInstance();
        sp.putStringSync("access_token", login.get("access_token").getAsString());
        sp.putStringSync("username", "reader@example.com");
        // As AppInitTask stores the app info's chatgptUrl and bookSearchUrl.
        sp.putStringSync("chatgpt_url", driver.baseUrl);
        sp.putStringSync("book_search_url", driver.baseUrl);
        // Off as a server without picture and video tasks answers; SpUtils keeps one store for the whole run.
        sp.putBooleanSync("AI_MEDIA_ENABLED", false);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private void open() {
        // setup takes the activity to the resumed state before the fragment is added; commitNow
        // attaches the fragment synchronously, so its views exist before settle.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, AiChatFragment.newInstance()).commitNow();
        driver.settle();
    }

    private void send(String text) {
        ((EditText) host.findViewById(R.id.input_text)).setText(text);
        // Each send clicks and then settles, so the reply is already on screen when the helper
        // returns.
        host.findViewById(R.id.send).performClick();
        driver.settle();
    }

    private List<String> texts() {
        return AppDriver.visibleText(host);
    }

    /** Clicks the shown text, or the row or card around it that takes the click. */
    private void click(ViewGroup in, String text) {
        for (View v : views(in, TextView.class)) {
            if (text.equals(((TextView) v).getText().toString())) {
                while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
                v.performClick();
                driver.settle();
                return;
            }
        }
        // The failure message lists everything visible, to show what was on screen instead.
        throw new AssertionError("no " + text + " in " + texts());
    }

    private static List<View> views(View root, Class<?> type) {
        List<View> out = new ArrayList<>();
        // Depth-first with the parent before its children, so the results follow the order of the
        // view tree.
        if (type.isInstance(root)) out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return out;
    }

    private ViewGroup messages() {
        return host.findViewById(R.id.msg_recycler_view);
    }

    @Test
    public void sendAMessageAndSeeTheReplyAsMarkdown() {
        open();
        send("你好");
        List<String> shown = texts();
        assertTrue(shown.toString(), shown.contains("你好"));
        assertTrue(shown.toString(), shown.contains("你的问题：你好\n\n这是本次对话的第 1 个问题，书库里没有与它相关的书。"));
        assertEquals("发送", ((TextView) host.findViewById(R.id.send)).getText().toString());
    }

    @Test
    public void anEmptyMessageIsNotSent() {
        open();
        List<String> before = texts();
        send("");
        // Comparing the whole text list catches any added bubble, not only a reply.
        assertEquals(before, texts());
        assertEquals(View.VISIBLE, host.findViewById(R.id.ll_ai_quick_prompts).getVisibility());
    }

    @Test
    public void aRefusedRequestShowsTheError() {
        // Replaces the token stored in setUp, so the server refuses the chat request and the
        // fragment is expected to show the 401 status.
        SpUtils.getInstance().putStringSync("access_token", "expired");
        open();
        send("你好");
        assertTrue(texts().toString(), texts().contains("助手返回错误（401）"));
    }

    @Test
    public void conversationsAreListedAndReopened() {
        open();
        send("你好");
        host.findViewById(R.id.btn_new_chat).performClick();
        send("第二个话题");
        host.findViewById(R.id.btn_history).performClick();
        driver.settle();
        ViewGroup history = host.findViewById(R.id.history_list);
        // Two conversations are listed, newest first, so the second topic heads the list.
        assertEquals(2, history.getChildCount());
        assertEquals("第二个话题", ((TextView) history.getChildAt(0)).getText().toString());

        // Reopening the first conversation closes the panel and replaces the second conversation's
        // messages on screen.
        click(history, "你好");
        assertEquals(View.GONE, host.findViewById(R.id.history_panel).getVisibility());
        assertFalse(texts().contains("第二个话题"));
        send("再问一句");
        // The expected reply counts this as question 2, which checks that the reopened
        // conversation kept its first turn.
        assertTrue(texts().toString(), texts().contains("你的问题：再问一句\n\n这是本次对话的第 2 个问题，书库里没有与它相关的书。"));
    }

    @Test
    public void bookAnswersLoadMoreAndOpenTheBook() {
        // Puts books of that category into the server's catalogue, so the book answer has results
        // to show.
        TestCatalogue.addBooks(driver.server, "科幻", 12);
        open();
        send("推荐几本科幻小说");
        ViewGroup books = messages().findViewById(R.id.book_container);
        assertEquals(10, books.getChildCount());
        click(messages(), "搜索更多");
        // Looked up again after the click, so the count reads the container as it is now.
        books = messages().findViewById(R.id.book_container);
        assertEquals(15, books.getChildCount());
        assertTrue(texts().contains("没有更多了"));

        click(books, "星海旅人");
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), next.getComponent().getClassName());
        // The book id travels as a string extra under "bookid", the same key ReadHistoryFragment
        // uses.
        assertEquals("2", next.getStringExtra("bookid"));
    }

    @Test
    public void imageModeDrawsAPictureThatCanBeSaved() {
        open();
        // With media off, a single click on the mode button is expected to set the mode chip
        // directly, with no popup menu.
        host.findViewById(R.id.btn_mode).performClick();
        assertEquals("生成图片  ×", ((TextView) host.findViewById(R.id.mode_chip)).getText().toString());
        send("一只猫");
        assertTrue(texts().toString(), texts().contains("按你的描述画好了：一只猫"));
        List<View> pictures = views(messages().findViewById(R.id.image_container), ImageView.class);
        assertEquals(1, pictures.size());

        // A long press on the picture saves it; settle lets the save finish before the toast is
        // read.
        pictures.get(0).performLongClick();
        driver.settle();
        assertEquals("已保存到相册（Pictures/teldalio_ai）", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCameraPhotoIsAttachedAndSentForEditing() throws Exception {
        // As MainActivity stores the server's aiMediaEnabled (on at the stand-in).
        SpUtils.getInstance().putBooleanSync("AI_MEDIA_ENABLED", true);
        // The camera permission is granted before opening, so the test does not depend on a
        // permission prompt.
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.CAMERA);
        open();
        host.findViewById(R.id.btn_pick_image).performClick();
        // Menu item 2 is taken as the camera entry, which the next assertion confirms by expecting
        // an image-capture intent.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(2, 0);
        Intent capture = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri target = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.teldalio.weyue.FileProvider", target.getAuthority());
        // The camera app writes its photo to the file the FileProvider URI names.
        File photo = new File(host.getExternalFilesDir(null), target.getPath().substring("/external_files/".length()));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a 40x30 JPEG at quality 90 where the camera would have saved its photo.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivers RESULT_OK for the capture request, after which the attachment panel must be
        // showing.
        shadowOf(host).receiveResult(capture, Activity.RESULT_OK, null);
        driver.settle();
        assertEquals(View.VISIBLE, host.findViewById(R.id.attach_panel).getVisibility());

        send("改成反色");
        assertTrue(texts().toString(), texts().contains("按你的要求改好了：改成反色"));
        // Sending uses up the attachment, so the panel hides again.
        assertEquals(View.GONE, host.findViewById(R.id.attach_panel).getVisibility());
    }

    @Test
    public void videoModeRunsTheTaskAndPlaysTheVideo() {
        SpUtils.getInstance().putBooleanSync("AI_MEDIA_ENABLED", true);
        open();
        host.findViewById(R.id.btn_mode).performClick();
        // Picks item 2 of the mode menu; the reply and the .mp4 URL checked below confirm that
        // this is video mode.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(2, 0);
        send("海浪");
        // A second settle gives the video task time to finish after the settle inside send.
        driver.settle();
        assertTrue(texts().toString(), texts().contains("视频已生成。"));

        click(messages(), "▶  点击播放视频\n长按保存");
        Intent play = shadowOf(host).getNextStartedActivity();
        assertEquals(AiVideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        String url = play.getStringExtra("url");
        // The player gets a media URL on the same server that ends in .mp4.
        assertTrue(url, url.startsWith(driver.baseUrl + "/ai/media/") && url.endsWith(".mp4"));
        Activity player = driver.start(AiVideoPlayerActivity.class, play);
        click((ViewGroup) player.getWindow().getDecorView(), "保存");
        // the save runs on its own thread; its first download may outlast one settle
        for (int i = 0; i < 10 && ShadowToast.getTextOfLatestToast().startsWith("正在"); i++) driver.settle();
        // Ten retries bound the wait; if the download still runs after them, this assertion fails
        // showing the in-progress toast.
        assertEquals("已保存到相册（Movies/teldalio_ai）", ShadowToast.getTextOfLatestToast());
    }
}
