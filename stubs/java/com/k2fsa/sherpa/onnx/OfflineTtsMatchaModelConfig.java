// Stand-in for sherpa-onnx's OfflineTtsMatchaModelConfig (the native engine is not served): an unused Matcha model, left empty.
package com.k2fsa.sherpa.onnx;

public class OfflineTtsMatchaModelConfig {
}
