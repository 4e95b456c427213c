/*
 * Plays 16-bit mono PCM speech through a streaming AudioTrack that one background thread feeds.
 * Callers push AudioSegment objects with playAudio2, which builds the track through init when none
 * exists and starts the thread for the first segment. The thread takes segments in order, writes
 * them to the track, reports numeric utterance ids back to the ReadActivity and asks it to turn
 * the page when a segment is flagged as last. The volatile isPlaying, isPaused and
 * isPlaybackThreadRunning flags are the state shared with that thread; stop leaves audioTrack null
 * so the next playAudio2 rebuilds it.
 */
package com.teldalio.weyue.tts;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.util.Log;

import com.teldalio.weyue.tts.domain.AudioSegment;
import com.teldalio.weyue.utils.LogUtils;
import com.teldalio.weyue.view.activity.impl.ReadActivity;

import java.util.concurrent.LinkedBlockingQueue;

public class AudioPlayer {

    private static final String TAG = "AudioPlayer";
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_OUT_MONO;
    /**
     * Starts at 24000 Hz and is replaced only by positive values; a new value reaches the device
     * only when init builds a fresh track.
     */
    private int sampleRate = 24000; // 采样率，默认值（后续动态更新）
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;


    // 场景1
    private AudioTrack audioTrack;
    private final LinkedBlockingQueue<byte[]> audioBufferQueue = new LinkedBlockingQueue<>();
    private volatile boolean isPlaying = false;
    private volatile boolean isPaused = false;

    public int getBufferQueueSize() {
        // Reports the size of audioBufferQueue2, the queue the playback thread consumes;
        // ConcurrentManager uses it to slow down local synthesis.
        return audioBufferQueue2.size();
    }

    // 场景2
    private final LinkedBlockingQueue<AudioSegment> audioBufferQueue2 = new LinkedBlockingQueue<>();
    private Thread playbackThread;
    /**
     * Set just before the thread starts and cleared by stop; the playback loop runs only while it
     * is true, and it stops startPlaybackThread2 from launching a second thread.
     */
    private volatile boolean isPlaybackThreadRunning = false;

    // 保存readActivity引用，用于下一页时回调
    private ReadActivity readActivity;

    /**
     * Builds a fresh streaming track, first tearing down any existing one through stop, which also
     * joins the playback thread; both queues are emptied at the end, so segments queued before the
     * call are discarded.
     */
    public void init(int sampleRate, ReadActivity readActivity) {
        Log.i(TAG, "=== init() 被调用 === queueSize=" + audioBufferQueue2.size()
                + ", isPlaying=" + isPlaying + ", audioTrack=" + (audioTrack == null ? "null" : "exists"));

        this.readActivity = readActivity; // 保存readActivity

        // 使用传入的采样率
        if (sampleRate > 0) {
            this.sampleRate = sampleRate;
        }

        // 如果已经有 AudioTrack 在播放，先停止
        if (audioTrack != null) {
            Log.w(TAG, "init(): AudioTrack已存在，即将调用stop()清空队列！queueSize=" + audioBufferQueue2.size());
            stop();  // ← 注意：这里会调用clear()清空queue2!!
            Log.w(TAG, "init(): stop()完成，queueSize=" + audioBufferQueue2.size());
        }

        // 计算最小缓冲区大小
        int minBufferSize = AudioTrack.getMinBufferSize(this.sampleRate, CHANNEL_CONFIG, AUDIO_FORMAT);
        // 使用更大的缓冲区，提高稳定性
        int actualBufferSize = minBufferSize * 16;

        // The track buffer is sixteen times the platform minimum, so a minimum of 3840 bytes gives
        // 61440 bytes.
        LogUtils.info("AudioPlayer init: sampleRate=" + this.sampleRate + ", minBufferSize=" + minBufferSize + ", actualBufferSize=" + actualBufferSize);

        // 兼容 Android 6.0+ 和旧版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The builder API needs API level 23; older devices fall back to the stream-type
            // constructor with the same format, buffer size and streaming mode.
            audioTrack = new AudioTrack.Builder()
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                            .build())
                    .setAudioFormat(new AudioFormat.Builder()
                            .setSampleRate(this.sampleRate)
                            .setEncoding(AUDIO_FORMAT)
                            .setChannelMask(CHANNEL_CONFIG)
                            .build())
                    .setBufferSizeInBytes(actualBufferSize)
                    .setTransferMode(AudioTrack.MODE_STREAM) // 流式传输模式
                    .build();
        } else {
            audioTrack = new AudioTrack(
                    AudioManager.STREAM_MUSIC,
                    this.sampleRate, // 使用动态设置的采样率
                    CHANNEL_CONFIG,
                    AUDIO_FORMAT,
                    actualBufferSize,
                    AudioTrack.MODE_STREAM
            );
        }

        audioBufferQueue.clear();
        audioBufferQueue2.clear();
    }

    /**
     * Requires isPlaying, so before the first segment and after stop the player reports neither
     * paused nor playing.
     */
    public boolean isPaused() {
        return isPlaying && isPaused;
    }


    public boolean isPlaying() {
        return isPlaying && !isPaused;
    }


    /**
     * Sets the flag before pausing the track so the playback loop switches to its 100 ms idle wait
     * instead of taking further segments.
     */
    public void pause() {
        if (isPlaying && !isPaused) {
            isPaused = true;
            if (audioTrack != null) {
                try {
                    audioTrack.pause();
                } catch (IllegalStateException e) {
                    Log.e(TAG, "Error pausing AudioTrack: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Queues one segment and, when nothing is playing, starts playback: the calling thread sleeps
     * 200 ms, then the flags are set and the playback thread is launched.
     */
    public void playAudio2(AudioSegment segment, ReadActivity readActivity) {
        Log.i(TAG, "=== playAudio2() 被调用 === audioTrack=" + (audioTrack == null ? "null" : "exists")
                + ", queueSize=" + audioBufferQueue2.size());

        // 如果audioTrack为null，尝试重新初始化
        if (audioTrack == null) {
            // audioTrack is null before the first init and after stop releases it, so this is the
            // path by which playback restarts after a stop.
            Log.w(TAG, "playAudio2: AudioTrack为null，调用init()");
            init(sampleRate, readActivity);
        }

        try {
            // The queue is unbounded, so put does not wait for space.
            audioBufferQueue2.put(segment);
            LogUtils.info("语音：加入播放列表成功：" + segment.getSegmentText());
            Log.i(TAG, "playAudio2: 加入队列后 queueSize=" + audioBufferQueue2.size());
        } catch (InterruptedException e) {
            Log.e(TAG, "Error adding audio data to queue: " + e.getMessage());
            return; // 添加失败时直接返回
        }
        if (!isPlaying) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
            }
            isPlaying = true;
            isPaused = false;
            startPlaybackThread2();
        }
    }

    /**
     * Acts only on a paused player; the loop picks up segments again at its next 100 ms check.
     */
    public void resume() {
        if (isPlaying && isPaused) {
            isPaused = false;
            if (audioTrack != null) {
                try {
                    audioTrack.play();
                } catch (IllegalStateException e) {
                    Log.e(TAG, "Error resuming AudioTrack: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Ignores non-positive or unchanged rates. The track is rebuilt only when no segments are
     * queued, because init would clear them; otherwise only the field changes and the rate applies
     * at the next init.
     */
    public void setSampleRate(int sampleRate) {
        if (sampleRate <= 0 || sampleRate == this.sampleRate) {
            return;
        }
        Log.i(TAG, "采样率变更: " + this.sampleRate + " -> " + sampleRate);
        this.sampleRate = sampleRate;
        // 如果当前没有播放内容，重新初始化AudioTrack以应用新采样率
        if (audioBufferQueue2.isEmpty() && audioTrack != null && this.readActivity != null) {
            init(sampleRate, this.readActivity);
        }
    }

    /**
     * Clears the flags first so the playback loop exits at its next check. Then it drops queued
     * segments, stops the track, waits for the thread and releases the track.
     */
    public void stop() {
        // Flags are cleared before the interrupt below, so the loop exits instead of taking
        // another segment.
        isPlaying = false;
        isPaused = false;
        isPlaybackThreadRunning = false;
        audioBufferQueue.clear();
        audioBufferQueue2.clear();
        if (audioTrack == null) return;
        audioBufferQueue2.clear();

        try {
            audioTrack.stop();
        } catch (IllegalStateException e) {
            Log.e(TAG, "Error stopping AudioTrack: " + e.getMessage());
        }

        if (playbackThread != null) {
            // Interrupting wakes a thread blocked in take(); the exception is caught inside the
            // loop, which then sees isPlaybackThreadRunning false and leaves.
            playbackThread.interrupt();
            try {
                // Wait up to 1 second for the thread to finish
                playbackThread.join(1000);
            } catch (InterruptedException e) {
                Log.e(TAG, "Error joining playback thread: " + e.getMessage());
            }
            playbackThread = null;
        }

        if (audioTrack != null) {
            try {
                audioTrack.flush();
                audioTrack.release();
            } catch (IllegalStateException e) {
                Log.e(TAG, "Error releasing AudioTrack: " + e.getMessage());
            } finally {
                // Set to null even when release throws, so the next playAudio2 builds a new track.
                audioTrack = null;
            }
        }
    }

    private void startPlaybackThread2() {
        if (isPlaybackThreadRunning) return;
        isPlaybackThreadRunning = true;
        playbackThread = new Thread(() -> {
            // 将线程优先级提高到音频级别
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);

            while (isPlaybackThreadRunning) {
                try {
                    // While paused the loop polls every 100 ms instead of blocking in take, so
                    // resume takes effect within that interval.
                    if (isPaused) {
                        // If paused, wait before checking again
                        Thread.sleep(100);
                        continue;
                    }
                    // Blocks until a segment arrives; an idle thread waits here, and this is where
                    // stop's interrupt lands.
                    AudioSegment segment = audioBufferQueue2.take();
                    if (segment == null) {
                        // 空段，暂停100毫秒，减少CPU占用
                        Thread.sleep(100);
                        continue;
                    }
                    byte[] audioData = segment.getAudioData();
                    if (audioData != null && audioData.length > 0) {
                        // 分批次写入，避免过大数据块
                        int totalWritten = 0;
                        while (totalWritten < audioData.length && isPlaybackThreadRunning) {
                            // Writes at most 8192 bytes per call and stops early once the player
                            // is stopped; a 20000-byte segment goes out as 8192, 8192 and 3616
                            // bytes. A return of 0 simply retries, while a negative error code
                            // abandons the rest of the segment.
                            int chunkSize = Math.min(audioData.length - totalWritten, 8192);
                            int written = audioTrack.write(audioData, totalWritten, chunkSize);
                            if (written > 0) {
                                totalWritten += written;
                            } else if (written < 0) {
                                Log.e(TAG, "AudioTrack write error: " + written);
                                break;
                            }
                            // Playback starts only after data has been written, and restarts
                            // whenever the track has left the playing state, but never while
                            // paused.
                            if (isPlaybackThreadRunning && !isPaused
                                    && audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                                LogUtils.info("AudioPlayer start playing...");
                                audioTrack.play();
                            }
                        }
                    } else {
                        // 音频数据为空时的处理
                        Thread.sleep(100);
                    }
                    // 1. 优先检测是否是最后一段音频（通过AudioSegment的isLastSegment字段判断）
                    if (segment.isLastSegment() && readActivity != null) {
                        // The page turn is requested only after the last segment's audio has been
                        // written; setPreAiVoice(true) is set before nextAutoPage, and continue
                        // skips the speak-line update.
                        LogUtils.info("检测到最后一段音频: id=" + segment.getUtteranceId() + ", 准备翻页");
                        // 设置标志，使翻页后继续播放
                        readActivity.setPreAiVoice(true);
                        readActivity.nextAutoPage(); // 自动下一页
                        continue;
                    }

                    // 2. 播放非结束segment时，设置当前朗读句为 utteranceId（避免 NumberFormatException）
                    String utteranceId = segment.getUtteranceId();
                    // 只处理数字编号的 utteranceId，忽略 "end" 和 "end_sN" 格式
                    if (utteranceId != null && !utteranceId.equals("end") && !utteranceId.startsWith("end_")) {
                        // Only ids that parse as integers set the spoken line; split ids such as
                        // 7_s1 throw NumberFormatException and are ignored.
                        try {
                            if (readActivity != null) {
                                readActivity.setSpeakLine(Integer.valueOf(utteranceId));
                            }
                        } catch (NumberFormatException e) {
                            // 忽略非数字的 utteranceId
                        }
                    }

                } catch (Exception e) {
                    // An error in one iteration is only logged, and the loop goes on with the next
                    // segment.
                    Log.e(TAG, "Error in playback thread: " + e.getMessage());
                }
            }

            // Clean up when thread is stopping
            if (audioTrack != null) {
                try {
                    audioTrack.stop();
                } catch (IllegalStateException e) {
                    Log.e(TAG, "Error stopping AudioTrack: " + e.getMessage());
                }
            }
        });
        playbackThread.start();
    }

}
