/*
 * Routes read-aloud requests from ReadActivity to one of several speech backends, chosen by the
 * mode string in use_speech_name: an HTTP online player, the platform TextToSpeech shared through
 * the Application, or a ConcurrentManager for the "AI" and "SHERPA" modes. initMspeech reads the
 * stored voice_type preference and the selected HTTP source to pick a backend, builds or releases
 * the online player, and attaches the system engine. speak, stop, setSpeechRate and shutdown
 * branch on the mode, or first on whether an online player exists. A system-mode request made
 * before the engine is ready is cached and replayed by a later initMspeech, while Sherpa setup
 * runs on its own background thread.
 */
package com.teldalio.weyue.tts;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import com.teldalio.weyue.WYApplication;
import com.teldalio.weyue.tts.http.HttpTtsSource;
import com.teldalio.weyue.tts.http.HttpTtsStore;
import com.teldalio.weyue.tts.http.OnlineTtsPlayer;
import com.teldalio.weyue.tts.sherpa.SherpaLibManager;
import com.teldalio.weyue.tts.sherpa.SherpaOnnxTtsEngine;
import com.teldalio.weyue.utils.ListUtils;
import com.teldalio.weyue.utils.LogUtils;
import com.teldalio.weyue.utils.SpUtils;
import com.teldalio.weyue.view.activity.impl.ReadActivity;

import java.util.List;

/**
 * TTS引擎管理器，按 voice_type 在以下引擎之间切换：
 * - 系统引擎（TextToSpeech）
 * - HTTP引擎（OnlineTtsPlayer）
 * - AI / Sherpa 引擎（经 ConcurrentManager 合成）
 * HTTP 需已选中音源，否则回退到 SYSTEM。
 */
public class TtsManager {

    private TextToSpeech mSpeech = null; // 系统引擎实例

    /**
     * Compared against "HTTP", "AI" and "SHERPA"; any other value takes the system-engine
     * branches.
     */
    private String use_speech_name = "SYSTEM";

    private OnlineTtsPlayer onlinePlayer;

    private ReadActivity readActivity;
    // 并发TTS服务（AI/Sherpa 模式使用）
    private ConcurrentManager concurrentManager;

    /**
     * Holds at most one deferred system request: a later unready speak call overwrites it, and a
     * null pendingText means nothing is waiting.
     */
    private String pendingText = null;
    private Bundle pendingParams = null;
    private String pendingUtteranceId = null;
    private int pendingQueueType = TextToSpeech.QUEUE_FLUSH;

    public TtsManager(ReadActivity activity){
        this.readActivity = activity;
    }

    public String getUseSpeechName(){
        return use_speech_name;
    }

    /**
     * 初始化TTS引擎（按用户偏好：HTTP优先，否则系统TTS）。
     */
    public void initMspeech() {
        HttpTtsStore httpStore = new HttpTtsStore(readActivity);
        String voicePref = SpUtils.getInstance().getStringPref("voice_type", "SYSTEM");
        HttpTtsSource httpSource = httpStore.selected();

        // HTTP引擎：优先级最高
        if (httpSource != null && "HTTP".equals(voicePref)) {
            // The player is built only once, and later calls reuse it, updating only its source
            // and rate below.
            if (onlinePlayer == null) {
                // 切到 HTTP 前先停掉本地引擎，防止后台继续朗读
                if (mSpeech != null) mSpeech.stop();
                if (concurrentManager != null) concurrentManager.stop();
                onlinePlayer = new OnlineTtsPlayer(readActivity, new OnlineTtsPlayer.Listener() {
                    @Override
                    public void onStart(String utteranceId) {
                        if (!"end".equals(utteranceId)) {
                            try {
                                int position = Integer.parseInt(utteranceId);
                                readActivity.setSpeakLine(position);
                            } catch (NumberFormatException ignored) {}
                        }
                    }

                    @Override
                    public void onDone(String utteranceId) {
                        // "end" marks the last utterance of the page, so the activity turns to the
                        // next page.
                        if ("end".equals(utteranceId)) {
                            readActivity.nextAutoPage();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        readActivity.onHttpTtsError(message);
                    }
                }, false);
            }
            use_speech_name = "HTTP";
            onlinePlayer.configure(httpSource);
            onlinePlayer.setSpeechRate(SharedData.voice_speed);
            return;
        }

        // Leaving HTTP mode releases the player; stop and shutdown check onlinePlayer before the
        // mode, so a leftover player would keep taking their calls.
        if (onlinePlayer != null) {
            onlinePlayer.release();
            onlinePlayer = null;
        }

        // When HTTP is chosen but no source is selected, the earlier branch was skipped, so the
        // mode falls back to SYSTEM.
        use_speech_name = SpUtils.getInstance().getStringPref("voice_type", "SYSTEM");
        if ("HTTP".equals(use_speech_name)) {
            // 选了 HTTP 但没有可用音源，降级系统
            use_speech_name = "SYSTEM";
        }

        // 系统TTS初始化
        if (concurrentManager == null){
            // Created only here; speak in AI or SHERPA mode uses it without a null check, so
            // initMspeech must run before such a call.
            concurrentManager = new ConcurrentManager(readActivity);
        }
        LogUtils.info("初始化语音引擎，当前模式: " + use_speech_name);
        // 从 Application 获取共享TTS实例
        WYApplication app = (WYApplication) readActivity.getApplicationContext();
        mSpeech = app.getTTS();
        // The listener is set again on every init because the engine instance is shared through
        // the Application.
        mSpeech.setOnUtteranceProgressListener(new TTSUtteranceListener(readActivity));


        // Only the first engine's name is logged; an empty list is logged as an error, but
        // initialisation carries on.
        List<TextToSpeech.EngineInfo> engines = mSpeech.getEngines();
        if (!ListUtils.isEmpty(engines)) {
            TextToSpeech.EngineInfo engine = engines.get(0);
            LogUtils.info( "系统TTS引擎：" + engine.name);
        } else {
            LogUtils.error("无系统TTS引擎");
        }

        // 系统TTS已就绪时，补播之前缓存的朗读请求
        if ("SYSTEM".equals(use_speech_name) && pendingText != null && app.isTtsReady()) {
            mSpeech.speak(pendingText, pendingQueueType, pendingParams, pendingUtteranceId);
            pendingText = null;
            pendingParams = null;
            pendingUtteranceId = null;
        }

        // 初始化Sherpa TTS（后台线程）
        initSherpaTts();
    }

    /**
     * 后台初始化Sherpa-ONNX TTS引擎
     * 该方法在独立线程中运行，不会阻塞主线程
     */
    public void initSherpaTts() {
        // Runs off the calling thread, so failures are only logged and this method returns before
        // the engine is ready.
        new Thread(() -> {
            try {
                // 确保原生库已加载
                if (!SherpaLibManager.ensureNativeLibsLoaded(readActivity)) {
                    LogUtils.info("Sherpa 原生库未就绪，跳过引擎初始化");
                    return;
                }

                SherpaOnnxTtsEngine engine = SherpaOnnxTtsEngine.getInstance(readActivity);
                // Skips work when the model is already initialised, so repeated initMspeech calls
                // do not reinitialise it.
                if (engine.isModelDownloaded() && !engine.isInitialized()) {
                    LogUtils.info("Sherpa引擎：开始后台预初始化...");
                    long t0 = System.currentTimeMillis();
                    boolean ok = engine.initialize();
                    long initTime = System.currentTimeMillis() - t0;
                    if (ok) {
                        LogUtils.info("Sherpa引擎：初始化完成，耗时 " + initTime + "ms");
                        // 预热：跑一次短文本推理
                        LogUtils.info("Sherpa引擎：开始模型预热...");
                        engine.synthesize("你好");
                        // Both times count from t0, so the warm-up cost is the total minus
                        // initTime: an init ending at 800ms and a synthesis ending at 1100ms give
                        // a 300ms warm-up.
                        long warmupTime = System.currentTimeMillis() - t0 - initTime;
                        LogUtils.info("Sherpa引擎：预热完成，耗时 " + warmupTime + "ms，总耗时 " + (initTime + warmupTime) + "ms");
                    } else {
                        LogUtils.error("Sherpa引擎：初始化失败");
                    }
                } else if (!engine.isModelDownloaded()) {
                    LogUtils.info("Sherpa 模型未下载");
                }
            } catch (Exception e) {
                LogUtils.error("Sherpa引擎初始化异常: " + e.getMessage());
            }
        }, "SherpaInit").start();
    }

    /**
     * 检查当前设备是否支持Sherpa-ONNX TTS
     */
    public boolean isSherpaSupportedOnDevice() {
        return SherpaOnnxTtsEngine.isDeviceSupported();
    }

    /**
     * Readiness depends on the mode: HTTP only needs a player object, AI always reports ready, and
     * SHERPA needs native libraries, model and initialisation together.
     */
    public boolean isTtsReady(){
        if ("HTTP".equals(use_speech_name)) {
            return onlinePlayer != null;
        }

        if ("AI".equals(use_speech_name)) {
            return true;
        }

        if ("SHERPA".equals(use_speech_name)) {
            SherpaOnnxTtsEngine engine = SherpaOnnxTtsEngine.getInstance(readActivity);
            return SherpaLibManager.isNativeLibsInjected() && engine.isModelDownloaded() && engine.isInitialized();
        }

        // 系统TTS走 Application 的
        WYApplication app = (WYApplication) readActivity.getApplicationContext();
        return app.isTtsReady();
    }

    /**
     * 检查 Sherpa 模型是否需要下载（原生库和模型数据缺失都需要）
     */
    public boolean needsSherpaModelDownload() {
        // True when either the native libraries or the model data are missing.
        return SherpaLibManager.needsDownload(readActivity)
                || !SherpaOnnxTtsEngine.getInstance(readActivity).isModelDownloaded();
    }

    /**
     * AI mode ignores the rate. In HTTP mode without a player, the rate falls through to the
     * system engine if one exists.
     */
    public void setSpeechRate(float rate){
        if ("HTTP".equals(use_speech_name) && onlinePlayer != null) {
            onlinePlayer.setSpeechRate(rate);
            return;
        }

        if ("AI".equals(use_speech_name)) {
            // AI 模式不在此设置语速
            return;
        }

        if ("SHERPA".equals(use_speech_name)) {
            SherpaOnnxTtsEngine.getInstance(readActivity).setSpeechRate(rate);
            return;
        }

        if (mSpeech != null) {
            mSpeech.setSpeechRate(rate);
        }
    }

    /**
     * Updates the in-memory mode and persists it asynchronously; backends are not rebuilt until
     * initMspeech next reads the preference.
     */
    public void setUseSpeechName(String speakerName){
        use_speech_name = speakerName;
        SpUtils.getInstance().putStringAsync("voice_type", speakerName);
    }

    /**
     * An existing online player takes precedence over the mode. Only the system branch shuts down
     * the shared TextToSpeech.
     */
    public void shutdown(){
        if (onlinePlayer != null) {
            onlinePlayer.release();
            onlinePlayer = null;
            return;
        }

        if ("AI".equals(use_speech_name) || "SHERPA".equals(use_speech_name)) {
            if (concurrentManager != null) concurrentManager.stop();
            return;
        }
        if (mSpeech != null) {
            mSpeech.shutdown();
        }
    }

    /**
     * HTTP drops params, and AI or SHERPA submit only the text and id, so queueMode and params
     * matter only to the system engine.
     */
    public void speak(String text, int queueMode, Bundle params, String utteranceId) {
        if ("HTTP".equals(use_speech_name) && onlinePlayer != null) {
            onlinePlayer.speak(text, queueMode, utteranceId);
            return;
        }

        if ("AI".equals(use_speech_name) || "SHERPA".equals(use_speech_name)) {
            concurrentManager.submitTTSRequest(text, utteranceId);
            return;
        }

        // 系统TTS只从 Application 判断就绪
        WYApplication app = (WYApplication) readActivity.getApplicationContext();
        if (app.isTtsReady() && mSpeech != null) {
            mSpeech.speak(text, queueMode, params, utteranceId);
            return;
        }
        // The request is kept rather than spoken, and initMspeech plays it later if the mode is
        // still SYSTEM.
        LogUtils.info( "TTS尚未准备好，缓存朗读请求");
        pendingText = text;
        pendingQueueType = queueMode;
        pendingParams = params;
        pendingUtteranceId = utteranceId;
        // 不进行任何朗读，等待引擎就绪时再播
    }


    /**
     * Like shutdown, an existing online player is stopped regardless of the current mode.
     */
    public void stop() {
        if (onlinePlayer != null) {
            onlinePlayer.stop();
            return;
        }

        if ("AI".equals(use_speech_name) || "SHERPA".equals(use_speech_name)) {
            if (concurrentManager != null) concurrentManager.stop();
            return;
        }
        if (mSpeech != null) {
            mSpeech.stop();
        }
    }


}
