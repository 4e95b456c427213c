// Stand-in for sherpa-onnx's OfflineTts (its native engine and ONNX runtime are not served): no model is run. It
// refuses model files that are not there, as the engine's loader does, and voices each letter or digit as a short
// tone (other characters as a pause) at the VITS Melo model's rate, so the app's synthesis and playback run.
package com.k2fsa.sherpa.onnx;

import android.content.res.AssetManager;

import java.io.File;

public class OfflineTts {
    /** The sample rate of the VITS Melo (zh/en) model the app downloads. */
    private static final int SAMPLE_RATE = 44100;
    private static final float SECONDS_PER_CHAR = 0.12f;

    private final OfflineTtsConfig config;
    private boolean released;

    public OfflineTts(AssetManager assetManager, OfflineTtsConfig config) {
        OfflineTtsVitsModelConfig vits = config.model.vits;
        if (!new File(vits.model).isFile() || !new File(vits.tokens).isFile()) {
            throw new IllegalArgumentException("Failed to load model " + vits.model + " with tokens " + vits.tokens);
        }
        this.config = config;
    }

    public int numSpeakers() {
        return 1;
    }

    public int sampleRate() {
        return SAMPLE_RATE;
    }

    public GeneratedAudio generate(String text, int sid, float speed) {
        if (released) {
            throw new IllegalStateException("OfflineTts was released");
        }
        int perChar = (int) (SAMPLE_RATE * SECONDS_PER_CHAR * config.model.vits.lengthScale / speed);
        int pause = (int) (perChar * config.silenceScale);
        int[] codePoints = text.codePoints().toArray();
        int length = 0;
        for (int c : codePoints) {
            length += Character.isLetterOrDigit(c) ? perChar : pause;
        }
        float[] samples = new float[length];
        int at = 0;
        for (int c : codePoints) {
            if (!Character.isLetterOrDigit(c)) {
                at += pause;
                continue;
            }
            double hz = 180 + (c % 16) * 15;
            for (int i = 0; i < perChar; i++) {
                // a short fade in and out keeps the tones from clicking
                float envelope = Math.min(1f, Math.min(i, perChar - 1 - i) / (SAMPLE_RATE * 0.01f));
                samples[at + i] = (float) (0.5 * envelope * Math.sin(2 * Math.PI * hz * i / SAMPLE_RATE));
            }
            at += perChar;
        }
        return new GeneratedAudio(samples, SAMPLE_RATE);
    }

    public void release() {
        released = true;
    }
}
