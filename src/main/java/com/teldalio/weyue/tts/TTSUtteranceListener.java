/*
 * Follows TextToSpeech utterance progress to drive the reading screen. Numeric utterance ids are
 * treated as line numbers and highlighted when they start, and the utterance with id "end" turns
 * to the next page when it finishes. Errors are only logged.
 */
package com.teldalio.weyue.tts;

import android.speech.tts.UtteranceProgressListener;

import com.teldalio.weyue.utils.LogUtils;
import com.teldalio.weyue.view.activity.impl.ReadActivity;

public class TTSUtteranceListener extends UtteranceProgressListener {
    private ReadActivity readActivity;

    public TTSUtteranceListener() {
    }

    @Override
    public void onError(String utteranceId) {
        LogUtils.info("播放语音错误，utteranceId=" + utteranceId);
    }

    @Override
    public void onStart(String utteranceId) {
        LogUtils.info("开始播放语音，utteranceId=" + utteranceId);
        if (!"end".equals(utteranceId)) {
            // Any id other than "end" must parse as an integer, or Integer.valueOf throws.
            readActivity.setSpeakLine(Integer.valueOf(utteranceId));
        }
    }

    @Override
    public void onDone(String utteranceId) {
        LogUtils.info("播放语音完成，utteranceId=" + utteranceId);
        if ("end".equals(utteranceId)) {
            readActivity.nextAutoPage();
        }
    }

    public TTSUtteranceListener(ReadActivity readActivity) {
        this.readActivity = readActivity;
    }
}
