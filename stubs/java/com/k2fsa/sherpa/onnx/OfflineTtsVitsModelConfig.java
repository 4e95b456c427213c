// Stand-in for sherpa-onnx's OfflineTtsVitsModelConfig (the native engine is not served): the VITS model's files.
package com.k2fsa.sherpa.onnx;

public class OfflineTtsVitsModelConfig {
    final String model;
    final String lexicon;
    final String tokens;
    final float lengthScale;

    public OfflineTtsVitsModelConfig(String model, String lexicon, String tokens, String dataDir,
                                     String dictDir, float noiseScale, float noiseScaleW, float lengthScale) {
        this.model = model;
        this.lexicon = lexicon;
        this.tokens = tokens;
        this.lengthScale = lengthScale;
    }
}
