// Stand-in for sherpa-onnx's OfflineTtsConfig (the native engine is not served): the engine's configuration.
package com.k2fsa.sherpa.onnx;

public class OfflineTtsConfig {
    final OfflineTtsModelConfig model;
    final float silenceScale;

    public OfflineTtsConfig(OfflineTtsModelConfig model, String ruleFsts, String ruleFars,
                            int maxNumSentences, float silenceScale) {
        this.model = model;
        this.silenceScale = silenceScale;
    }
}
