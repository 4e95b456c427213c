// Stand-in for sherpa-onnx's OfflineTtsKittenModelConfig (the native engine is not served): an unused Kitten model, left empty.
package com.k2fsa.sherpa.onnx;

public class OfflineTtsKittenModelConfig {
}
