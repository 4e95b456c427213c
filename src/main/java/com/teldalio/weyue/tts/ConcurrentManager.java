/*
 * Turns reader text into speech one short piece at a time. submitTTSRequest splits text at
 * punctuation into TTSRequests on a lock-guarded queue, and processNextRequest takes them one by
 * one. Each request is synthesized either by the local sherpa-onnx engine on a single-thread
 * executor or by the cloud TTSService, chosen by the voice_type preference, and the PCM is wrapped
 * in an AudioSegment and handed to AudioPlayer. A finished or failed request calls
 * processNextRequest again, so isProcessing marks one self-continuing chain. stop cancels the
 * cloud call, tears down the player, empties the queue and shuts the executor down.
 */
package com.teldalio.weyue.tts;

import android.os.Handler;
import android.os.Looper;

import com.teldalio.weyue.WYApplication;
import com.teldalio.weyue.tts.domain.AudioSegment;
import com.teldalio.weyue.tts.domain.TTSRequest;
import com.teldalio.weyue.tts.sherpa.SherpaOnnxTtsEngine;
import com.teldalio.weyue.utils.AppUtils;
import com.teldalio.weyue.utils.LogUtils;
import com.teldalio.weyue.utils.MessageUtil;
import com.teldalio.weyue.utils.SpUtils;
import com.teldalio.weyue.view.activity.impl.ReadActivity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 并发处理的整个逻辑
 * 支持队列管理，确保请求按顺序处理
 */
public class ConcurrentManager {
    private static final String TAG = "xianqu";
    private final AudioPlayer audioPlayer;
    private final BlockingQueue<AudioSegment> audioQueue;
    private final Handler mainHandler;
    /**
     * Written only while queueLock is held; true while a request chain is running, so
     * submitTTSRequest starts a new chain only when idle.
     */
    private boolean isProcessing;
    /**
     * Mirrors pause and resume calls only; synthesis of queued requests continues while it is
     * true.
     */
    private boolean isPaused;

    private final TTSService ttsService;

    // 请求队列管理
    private final Queue<TTSRequest> requestQueue;
    /**
     * Reentrant because submitTTSRequest calls processNextRequest while already holding it, and an
     * empty request makes processNextRequest recurse through handleTTSRequest.
     */
    private final Lock queueLock;
    private ReadActivity readActivity;

    // 本地 TTS 线程池（sherpa-onnx）
    private ExecutorService sherpaExecutor;
    private SherpaOnnxTtsEngine sherpaEngine;

    public ConcurrentManager(ReadActivity readActivity) {
        this.audioPlayer = new AudioPlayer();

        this.audioQueue = new LinkedBlockingQueue<>();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.isProcessing = false;
        this.isPaused = false;

        this.ttsService = new TTSService();

        // 初始化请求队列
        this.requestQueue = new ArrayDeque<>();
        this.queueLock = new ReentrantLock();
        this.readActivity = readActivity;
    }

    /**
     * 处理队列中的下一个TTS请求
     */
    private void processNextRequest() {
        // handleTTSRequest is called with the lock still held; an empty queue ends the chain by
        // clearing isProcessing.
        queueLock.lock();
        try {
            // 检查队列是否为空
            if (requestQueue.isEmpty()) {
                isProcessing = false;
                return;
            }

            isProcessing = true;
            TTSRequest request = requestQueue.poll();
            if (request != null) {
                handleTTSRequest(request);
            } else {
                isProcessing = false;
            }
        } finally {
            queueLock.unlock();
        }
    }

    /**
     * 分发 TTS 请求：按 voice_type 设置使用本地 sherpa-onnx 或云端服务。
     */
    private void handleTTSRequest(TTSRequest request) {
        // Only the exact id end marks the final piece of a page; split ids such as end_s1 do not.
        boolean isLastSegment = "end".equals(request.getUtteranceId());
        if (request.getSegmentText() == null || request.getSegmentText().isEmpty()) {
            LogUtils.error("语音：段落文本为空：");
            // An empty piece skips straight to the next request without calling either engine.
            processNextRequest();
        }else {
            // Falls back to the local engine when no preference is stored; any other value goes to
            // the cloud service.
            String voiceType = SpUtils.getInstance().getStringPref("voice_type", "SHERPA");
           if ("SHERPA".equals(voiceType)) {
                handleSherpaRequest(request, isLastSegment);
            } else {
                handleAIRequest(request, isLastSegment);
            }
        }
    }

    private void handleAIRequest(TTSRequest request, boolean isLastSegment) {
        ttsService.requestTTS(request.getSegmentText(), new TTSService.TTSCallback() {
            @Override
            public void onAudioDataReceived(byte[] audioData, boolean isLast) {

                // A non-empty payload is queued at 24 kHz and then the chain advances; an empty
                // payload does neither. The player rebuilds its track for that rate only if its
                // queue is empty.
                if (audioData != null && audioData.length > 0) {
                    // 云端语音按 24k 采样率处理
                    audioPlayer.setSampleRate(24000);
                    addAudioData(audioData, isLastSegment, request);
                    processNextRequest();
                }
            }

            @Override
            public void onError(Exception e) {
                MessageUtil.showToast("播放AI语音报错了，原因：" + e.getMessage());
                processNextRequest();
            }

            @Override
            public void onError(String code, String msg) {
                MessageUtil.showToast("播放AI语音报错了，原因：" + msg);
                processNextRequest();
            }
        });
    }

    private void handleSherpaRequest(TTSRequest request, boolean isLastSegment) {
        // 确保线程池可用
        if (sherpaExecutor == null || sherpaExecutor.isShutdown()) {
            // stop uses shutdownNow, so a fresh single-thread executor is made on the next
            // request; having one thread keeps synthesis in request order.
            sherpaExecutor = Executors.newSingleThreadExecutor();
        }

        // Captured so the shutdown checks below test the executor this task runs on, not a newer
        // one created after a stop.
        final ExecutorService executor = sherpaExecutor;
        executor.execute(() -> {
            try {
                if (sherpaEngine == null) {
                    sherpaEngine = SherpaOnnxTtsEngine.getInstance(readActivity);
                }
                if (!sherpaEngine.isInitialized()) {
                    // If the engine cannot initialise, a toast is shown and the chain moves on;
                    // the next request tries initialising again.
                    if (!sherpaEngine.initialize()) {
                        mainHandler.post(() -> {
                            MessageUtil.showToast("Sherpa 语音引擎初始化失败");
                            processNextRequest();
                        });
                        return;
                    }
                }

                // 确保 PCM 采样率与引擎一致，避免播放速率不匹配导致“卡顿/急促”
                audioPlayer.setSampleRate(sherpaEngine.getSampleRate());

                byte[] pcm = sherpaEngine.synthesize(request.getSegmentText());
                // A stop during synthesis discards the result and ends the chain here.
                if (executor.isShutdown()) {
                    return;
                }
                if (pcm != null && pcm.length > 0) {
                    LogUtils.info("Sherpa合成完成: id=" + request.getUtteranceId() + ", isLast=" + isLastSegment);
                    addAudioData(pcm, isLastSegment, request);

                    // 背压策略：如果播放队列达到 4 段，稍微暂停生产
                    if (audioPlayer.getBufferQueueSize() >= 4) {
                        // With four or more segments waiting in the player, this thread sleeps one
                        // second once before fetching the next request; an interrupt from
                        // shutdownNow ends the task instead.
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ignored) {
                            return;
                        }
                    }
                    processNextRequest();
                } else {
                    // 空数据：记录详细调试信息
                    LogUtils.error("Sherpa 语音合成返回空数据: id=" + request.getUtteranceId() + ", isLast=" + isLastSegment);

                    // 如果这是最后一段且合成失败，主动触发翻页回调
                    if (isLastSegment) {
                        LogUtils.warn("最后一段合成失败，触发翻页回调");
                        // 传入一个空的静音数据作为占位符
                        byte[] silence = new byte[88]; // 44的倍数
                        // 88 zero bytes are 44 samples of 16-bit silence, queued as a last segment
                        // so the player still asks the reader to turn the page.
                        addAudioData(silence, true, request);
                    }

                    // On this path the chain advances on the main thread, while the success path
                    // advances on the executor thread.
                    mainHandler.post(() -> {
                        processNextRequest();
                    });
                }
            } catch (Exception e) {
                LogUtils.error("Sherpa 语音合成异常: " + e.getMessage());
                if (executor.isShutdown()) {
                    return;
                }
                mainHandler.post(() -> {
                    MessageUtil.showToast("本地语音合成异常: " + e.getMessage());
                    processNextRequest();
                });
            }
        });
    }


    /**
     * 按标点分句
     */
    private String[] splitTextByPunctuation(String text) {
        // Splits after each listed Chinese or ASCII punctuation mark or space, keeping the mark at
        // the end of its piece, then joins pieces until each reaches six characters; blank input
        // comes back as a one-element array. For example 你好，世界。再见！ splits into 你好，, 世界。 and 再见！;
        // the first two join into 你好，世界。 (six characters), and 再见！ is kept because it is the final
        // piece.
        if (text == null || text.trim().isEmpty()) {
            return new String[]{text};
        }

        // 使用正则表达式按标点符号分割，保留标点符号
        String[] sentences = text.split("(?<=[。！？；，、.!?;, ])");

        // 每段至少6个字符
        List<String> result = new ArrayList<>();
        StringBuilder currentSegment = new StringBuilder();

        for (String sentence : sentences) {
            currentSegment.append(sentence);
            // The final-piece test compares text, so an earlier piece equal to the last one also
            // closes a segment.
            if (currentSegment.length() >= 6 || sentence.equals(sentences[sentences.length - 1])) {
                result.add(currentSegment.toString());
                currentSegment = new StringBuilder();
            }
        }

        // 剩余不足6个字符的部分并入上一段
        if (currentSegment.length() > 0) {
            if (!result.isEmpty()) {
                result.add(result.remove(result.size() - 1) + currentSegment.toString());
            } else {
                result.add(currentSegment.toString());
            }
        }

        return result.toArray(new String[0]);
    }


    /**
     * 构建 headers
     */
    public static Map tokenMap() {
        // Builds headers from the stored access token (empty when none is stored), the platform
        // name, the app versionCode, the user id and the device id.
        Map<String, String> header = new HashMap<>();
        header.put("Authorization", SpUtils.getInstance().getStringPref("access_token", ""));
        header.put("app-type", "Android");
        header.put("version", String.valueOf(WYApplication.packageInfo.versionCode));
        header.put("userId", String.valueOf(AppUtils.getUserId()));
        header.put("deviceId", AppUtils.getDeviceId());

        return header;
    }

    /**
     * 外部添加音频数据
     */
    public void addAudioData(byte[] data, boolean isFinish, TTSRequest ttsRequest) {
        // 将音频数据封装为AudioSegment对象，包含utteranceId信息
        AudioSegment segment = new AudioSegment(data, isFinish, ttsRequest.getUtteranceId(), ttsRequest.getSegmentText());
        // The segment carries the request's id and text; a failure from the player is only logged.
        try {
            audioPlayer.playAudio2(segment, readActivity);
        } catch (Exception e) {
            // 不展示程序员才懂的异常信息
            LogUtils.error("语音：添加音频数据到队列失败：" + e.getMessage());
        }
    }

    public boolean isPaused() {
        return isPaused;
    }

    public boolean isProcessing() {
        return isProcessing;
    }

    /**
     * Pauses playback only; requests keep being synthesized and queued in the player.
     */
    public void pause() {
        isPaused = true;
        audioPlayer.pause();
    }

    public void resume() {
        isPaused = false;
        audioPlayer.resume();
    }

    /**
     * 停止语音合成和播放
     */
    public void stop() {
        // Cancels the cloud call first, then releases the player's track and thread, empties the
        // request queue, and finally calls shutdownNow, which also interrupts a sherpa task
        // sleeping for back-pressure.
        isPaused = false;

        ttsService.cancelRequest();
        audioPlayer.stop();
        audioQueue.clear();
        // 清空请求队列
        queueLock.lock();
        try {
            isProcessing = false;
            requestQueue.clear();
        } finally {
            queueLock.unlock();
        }

        // 关闭本地 TTS 线程池
        if (sherpaExecutor != null && !sherpaExecutor.isShutdown()) {
            sherpaExecutor.shutdownNow();
        }
    }

    /**
     * 提交TTS请求到队列
     */
    public void submitTTSRequest(String text, String utteranceId) {
        // Queues one request per trimmed non-empty piece, then starts the chain if idle. A single
        // piece keeps the given id; several pieces get id_s1, id_s2 and so on, except that for id
        // end the final piece keeps end. So id 7 with 你好，世界。再见！ yields 7_s1 and 7_s2, and id end
        // yields end_s1 and end.
        queueLock.lock();
        try {
            if (text != null && !text.trim().isEmpty()) {

                // 按标点分句
                String[] segments = splitTextByPunctuation(text);

                boolean isLastUtterance = "end".equals(utteranceId);

                // 1. 先过滤掉空句子
                List<String> validSegments = new ArrayList<>();
                for (String s : segments) {
                    if (!s.trim().isEmpty()) validSegments.add(s.trim());
                }

                // 2. 遍历并为每个句子分配单独的 ID
                for (int i = 0; i < validSegments.size(); i++) {
                    String segmentContent = validSegments.get(i);
                    String segmentId = utteranceId;

                    if (validSegments.size() > 1) {
                        if (isLastUtterance && i == validSegments.size() - 1) {
                            // 这段话的最后一句，给它打上特殊标记，方便 AudioPlayer 识别
                            segmentId = "end";
                        } else {
                            // 普通分片，加个流水号，防止 ID 同名被覆盖
                            segmentId = utteranceId + "_s" + (i + 1);
                        }
                    }
                    TTSRequest ttsRequest = new TTSRequest(segmentContent, segmentId);
                    requestQueue.add(ttsRequest);
                }
            }
            // Runs for blank text too, so such a call still starts processing of anything already
            // queued.
            if (!isProcessing) {
                processNextRequest();
            }
        } finally {
            queueLock.unlock();
        }
    }
}
