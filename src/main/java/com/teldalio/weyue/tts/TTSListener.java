/*
 * Receives the TextToSpeech engine's init result and only logs whether it succeeded; no state is
 * kept or passed on.
 */
package com.teldalio.weyue.tts;

import android.speech.tts.TextToSpeech;

import com.teldalio.weyue.utils.LogUtils;

public class TTSListener implements TextToSpeech.OnInitListener {
    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // 初始化成功
            LogUtils.info("onInit: TTS引擎初始化成功");

        } else {
            LogUtils.d("onInit: TTS引擎初始化失败");
            // 初始化失败
        }
    }
}
