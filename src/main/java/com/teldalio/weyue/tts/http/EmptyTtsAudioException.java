/*
 * Thrown as an IOException when a TTS response carries no audio bytes.
 */
package com.teldalio.weyue.tts.http;

import java.io.IOException;

public final class EmptyTtsAudioException extends IOException {
    public EmptyTtsAudioException() {
        super("TTS 返回空音频数据");
    }
}
