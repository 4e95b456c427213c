/*
 * Drives the listening features through real screens with AppDriver, which starts activities,
 * waits on conditions and exposes its server, including the list of lines that server was asked to
 * speak. One test previews and chooses an online voice rule. One feeds OnlineTtsPlayer three
 * queued lines and checks its callback order. One downloads the offline engine's parts from the
 * preferences screen and synthesises audio, and one fetches and then selects a font. Each test
 * builds its own driver in setUp and stops it in tearDown.
 */
package com.teldalio.weyue.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.teldalio.weyue.AppDriver.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.teldalio.weyue.AppDriver;
import com.teldalio.weyue.tts.http.HttpTtsActivity;
import com.teldalio.weyue.tts.http.HttpTtsStore;
import com.teldalio.weyue.tts.http.OnlineTtsPlayer;
import com.teldalio.weyue.tts.sherpa.SherpaOnnxTtsEngine;
import com.teldalio.weyue.utils.SpUtils;
import com.teldalio.weyue.view.activity.impl.ReadSettingActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Listening: online rule TTS from the server, and the offline engine's downloads on the preferences screen. */
@RunWith(RobolectricTestRunner.class)
public class ListeningTest {

    /**
     * Built anew for each test; the tests read the server it runs through driver.server.
     */
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        // A new driver per test, so the spoken list and stored rules seen by one test come from
        // that test's own driver.
        driver = new AppDriver();
        // Robolectric's MediaPlayer plays any file it is given for 300 ms
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    @After
    public void tearDown() {
        // @After runs whether the test passed or failed, so the driver from setUp is always
        // stopped.
        driver.stop();
    }

    @Test
    public void onlineRuleIsFetchedPreviewedAndChosen() {
        Activity screen = driver.start(HttpTtsActivity.class, new Intent());
        View root = screen.getWindow().getDecorView();
        // The rule list is filled from the server after the screen starts, so the test first waits
        // for one known rule's name; checking that a rule is absent before that would pass
        // trivially.
        waitFor(() -> AppDriver.withText(root, "本机朗读") != null);
        // a rule that needs a log-in on its site is not offered
        assertFalse(AppDriver.visibleText(screen).contains("会员朗读（需登录）"));

        // The preview button sends the sample sentence to the server. The test waits both for the
        // server to record it and for the toast that confirms the preview.
        AppDriver.withText(root, "试听").performClick();
        waitFor(() -> driver.server.spoken.contains("你好，欢迎使用萝卜小说在线朗读。"));
        waitFor(() -> "正在试听".equals(ShadowToast.getTextOfLatestToast()));

        // Choosing a rule must close the screen, switch voice_type from its SYSTEM default to
        // HTTP, and make this rule the store's selected one.
        AppDriver.withText(root, "使用").performClick();
        assertTrue(screen.isFinishing());
        assertEquals("HTTP", SpUtils.getInstance().getStringPref("voice_type", "SYSTEM"));
        assertEquals("本机朗读", new HttpTtsStore(screen).selected().getName());
    }

    @Test
    public void readerLinesPlayInTurnAndAnUnspeakableLineStillCompletes() throws Exception {
        Activity screen = driver.start(HttpTtsActivity.class, new Intent());
        // The store is filled from the server after the screen starts; once it holds exactly one
        // rule, get(0) below is that rule.
        waitFor(() -> new HttpTtsStore(screen).all().size() == 1);
        List<String> events = new ArrayList<>();
        // as the reader's TtsManager drives it: whole files, lines queued with their line numbers, "end" last
        OnlineTtsPlayer player = new OnlineTtsPlayer(screen, new OnlineTtsPlayer.Listener() {
            @Override
            public void onStart(String id) {
                events.add("start " + id);
            }

            @Override
            public void onDone(String id) {
                events.add("done " + id);
            }

            @Override
            public void onError(String message) {
                events.add("error " + message);
            }
        }, false);
        // The player is given the one stored rule before any line is queued.
        player.configure(new HttpTtsStore(screen).all().get(0));
        player.setSpeechRate(1.5f);
        player.speak("第一章 开端", 1, "0");
        // A line holding only an ellipsis still gets its start and done events, although the
        // spoken list below shows it never reaches the server.
        player.speak("……", 1, "1");
        player.speak("他走进了雨里。", 1, "end");
        // Six events are three start/done pairs. The exact list shows that each line is done
        // before the next one starts, in queue order.
        waitFor(() -> events.size() == 6);
        assertEquals(Arrays.asList("start 0", "done 0", "start 1", "done 1", "start end", "done end"), events);
        // The server heard two lines out of three, so skipping the unspeakable one did not stall
        // the queue.
        assertEquals(Arrays.asList("第一章 开端", "他走进了雨里。"), driver.server.spoken);
        player.release();
    }

    @Test
    public void offlineEngineAsksForItsDownloadsThenSpeaks() {
        // With these two extras the screen opens with the download row showing, as the assertions
        // right after check.
        Intent intent = new Intent().putExtra("voice_only", true).putExtra("select_ai_voice", true);
        ReadSettingActivity screen = driver.start(ReadSettingActivity.class, intent);
        TextView download = screen.findViewById(com.teldalio.weyue.R.id.btn_download);
        assertEquals(View.VISIBLE, screen.findViewById(com.teldalio.weyue.R.id.ll_download).getVisibility());
        assertEquals("下载朗读引擎组件", download.getText().toString());

        // Tapping download fetches the engine's parts. The success toast marks the end of the
        // download, after which the row is hidden and voice_type reads SHERPA.
        download.performClick();
        waitFor(() -> "VITS Melo 朗读已准备好".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, screen.findViewById(com.teldalio.weyue.R.id.ll_download).getVisibility());
        assertEquals("SHERPA", SpUtils.getInstance().getStringPref("voice_type", "SYSTEM"));

        // After the download, the shared engine instance reports itself initialised and can
        // synthesise directly.
        SherpaOnnxTtsEngine engine = SherpaOnnxTtsEngine.getInstance(screen);
        assertTrue(engine.isInitialized());
        // Worked: (int)(44100 * 0.12f) is 5292 samples per character; 2 characters make 10584
        // samples, and at 2 bytes each that is 21168 bytes.
        byte[] pcm = engine.synthesize("你好");
        assertNotNull(pcm);
        // two characters of speech at the model's rate, 16-bit
        assertEquals(2 * (int) (44100 * 0.12f) * 2, pcm.length);
    }
    @Test
    public void aFontFromTheServerIsDownloadedAndChosen() throws Exception {
        // Opened without extras, the screen lists the fonts offered by the server next to the
        // built-in default.
        ReadSettingActivity screen = driver.start(ReadSettingActivity.class, new Intent());
        View root = screen.getWindow().getDecorView();
        waitFor(() -> AppDriver.withText(root, "衬线体") != null);
        assertNotNull(AppDriver.withText(root, "默认字体"));
        // A downloaded font is stored under its server file name in the app's external files
        // directory.
        File font = new File(screen.getExternalFilesDir(null), "DejaVuSerif.ttf");

        // a font not on the device is fetched first; once there, a tap chooses it
        View row = (View) AppDriver.withText(root, "衬线体").getParent();
        row.performClick();
        // The download counts as finished only when the local file's length equals that of the
        // server's copy in FONT_DIR; a partial file keeps this wait going.
        waitFor(() -> font.length() == StandInServer.FONT_DIR.resolve("DejaVuSerif.ttf").toFile().length());
        waitFor(() -> "成功下载字体衬线体".equals(ShadowToast.getTextOfLatestToast()));
        row.performClick();
        row.performClick();
        // FONT_TYPE holds the font's file name, not its display name.
        assertEquals("DejaVuSerif.ttf", SpUtils.getInstance().getStringPref("FONT_TYPE", ""));
    }
}
