// Stand-in for sherpa-onnx's OfflineTtsModelConfig (the native engine is not served): which model the engine loads.
package com.k2fsa.sherpa.onnx;

public class OfflineTtsModelConfig {
    final OfflineTtsVitsModelConfig vits;

    public OfflineTtsModelConfig(OfflineTtsVitsModelConfig vits, OfflineTtsMatchaModelConfig matcha,
                                 OfflineTtsKokoroModelConfig kokoro, OfflineTtsKittenModelConfig kitten,
                                 int numThreads, boolean debug, String provider) {
        this.vits = vits;
    }
}
