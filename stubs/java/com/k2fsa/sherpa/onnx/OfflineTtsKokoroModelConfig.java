// Stand-in for sherpa-onnx's OfflineTtsKokoroModelConfig (the native engine is not served): an unused Kokoro model, left empty.
package com.k2fsa.sherpa.onnx;

public class OfflineTtsKokoroModelConfig {
}
