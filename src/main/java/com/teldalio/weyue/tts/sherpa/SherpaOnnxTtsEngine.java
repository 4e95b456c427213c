/*
 * Wraps the Sherpa-ONNX offline TTS engine as a process-wide singleton. It finds a downloaded
 * model under the app's files directory, builds an OfflineTts for the currently selected
 * SherpaTtsModel, and turns text into raw 16-bit little-endian PCM bytes. A model counts as
 * present when its directory holds a non-empty .onnx file plus tokens.txt; the SpUtils download
 * and version flags are then rewritten to match the files. The engine object, the initialized flag
 * and the model it was built for are shared by initialize, release and synthesize, and synthesize
 * calls initialize on demand. Text is normalized first: digits become Chinese numerals, code-like
 * symbols become single spaces, and characters outside a Chinese, Latin-letter and punctuation
 * whitelist are dropped.
 */
package com.teldalio.weyue.tts.sherpa;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.k2fsa.sherpa.onnx.GeneratedAudio;
import com.k2fsa.sherpa.onnx.OfflineTts;
import com.k2fsa.sherpa.onnx.OfflineTtsConfig;
import com.k2fsa.sherpa.onnx.OfflineTtsKittenModelConfig;
import com.k2fsa.sherpa.onnx.OfflineTtsKokoroModelConfig;
import com.k2fsa.sherpa.onnx.OfflineTtsMatchaModelConfig;
import com.k2fsa.sherpa.onnx.OfflineTtsModelConfig;
import com.k2fsa.sherpa.onnx.OfflineTtsVitsModelConfig;
import com.teldalio.weyue.utils.SpUtils;
import com.teldalio.weyue.utils.LogUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Sherpa-ONNX TTS 引擎封装, 支持多说话人模式.
 */
public class SherpaOnnxTtsEngine {

    private static final String TAG = "SherpaOnnxTtsEngine";

    /**
     * 默认采样率 44100 Hz。
     */
    public static final int SAMPLE_RATE = 44100;

    /**
     * MODEL_FILE is the second choice after model.int8.onnx. TOKENS_FILE must exist for a
     * directory to count as a model. The path to LEXICON_FILE is passed to the engine even when
     * the file is absent, while DATA_DIR is passed only when it exists as a directory.
     */
    private static final String MODEL_FILE = "model.onnx";
    private static final String TOKENS_FILE = "tokens.txt";
    private static final String LEXICON_FILE = "lexicon.txt";
    private static final String DATA_DIR = "espeak-ng-data";

    private static final int MIN_MEMORY_MB = 512;
    /**
     * A device qualifies when at least one of its reported ABIs appears in this set; MIN_MEMORY_MB
     * is not consulted by any method here.
     */
    private static final Set<String> SUPPORTED_ABIS =
            new HashSet<>(Arrays.asList("armeabi-v7a", "arm64-v8a", "x86", "x86_64"));

    /**
     * Lazily created singleton, guarded by the synchronized getInstance.
     */
    private static SherpaOnnxTtsEngine instance;

    /**
     * Holds the application context, so file lookups work no matter which component first
     * requested the engine.
     */
    private Context context;
    /**
     * Non-null only between a successful engine construction and release; synthesize and the
     * speaker tests call generate on it.
     */
    private OfflineTts tts;
    private boolean isInitialized = false;
    /**
     * Records which SherpaTtsModel the current engine was built from, so initialize can tell when
     * the selection has changed.
     */
    private SherpaTtsModel initializedModel = null;

    // 调试 WAV 计数
    private int debugWavCount = 0;

    /**
     * Passed as the speed argument to generate, and kept within 0.5 to 2.0 by setSpeechRate.
     */
    private float speechRate = 1.0f;

    // 动态 Speaker ID，某些模型会有多个说话人
    private int speakerId = 0;

    private SherpaOnnxTtsEngine(Context context) {
        this.context = context;
    }

    /**
     * Wraps only the first caller's context, via getApplicationContext, so the singleton does not
     * hold on to an activity; context arguments from later calls are ignored.
     */
    public static synchronized SherpaOnnxTtsEngine getInstance(Context context) {
        if (instance == null) {
            instance = new SherpaOnnxTtsEngine(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Probes for the Sherpa-ONNX Java class by name, so a build without the library reports false
     * instead of failing with a class-loading error later.
     */
    public static boolean isSherpaLibraryAvailable() {
        try {
            Class.forName("com.k2fsa.sherpa.onnx.OfflineTts");
            return true;
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "Sherpa-ONNX 库未集成");
            return false;
        }
    }

    /**
     * Requires both the library class and at least one matching CPU ABI. For example, a device
     * listing arm64-v8a passes even if its other ABIs are not in the set.
     */
    public static boolean isDeviceSupported() {
        if (!isSherpaLibraryAvailable()) {
            return false;
        }
        boolean abiSupported = false;
        for (String abi : Build.SUPPORTED_ABIS) {
            if (SUPPORTED_ABIS.contains(abi)) {
                abiSupported = true;
                break;
            }
        }
        if (!abiSupported) {
            Log.w(TAG, "Unsupported CPU ABI: " + java.util.Arrays.toString(Build.SUPPORTED_ABIS));
            return false;
        }
        return true;
    }

    /**
     * Each model gets its own folder, files/sherpa_tts_model/<model id>, which is the root for
     * every lookup below.
     */
    public File getModelBaseDir(SherpaTtsModel model) {
        return new File(context.getFilesDir(), "sherpa_tts_model/" + model.getId());
    }

    /**
     * Resolves the folder that actually holds the model in three steps. It first checks the
     * model's named subfolder, then the base folder itself, and then a depth-first search beneath
     * the base. If nothing matches it returns the base folder, so callers must still verify the
     * files are there.
     */
    public File getModelDir(SherpaTtsModel model) {
        File baseDir = getModelBaseDir(model);
        File namedModelDir = new File(baseDir, model.getDirectoryName());
        if (containsRequiredModelFiles(namedModelDir, model)) {
            return namedModelDir;
        }
        if (containsRequiredModelFiles(baseDir, model)) {
            return baseDir;
        }
        // A depth of 4 lets the search reach four directory levels below the base. Archives that
        // unpack into nested folders are still found this way.
        File foundModelDir = findModelDir(baseDir, model, 4);
        return foundModelDir != null ? foundModelDir : baseDir;
    }

    public File getModelDir() {
        return getModelDir(SherpaTtsModel.getSelected());
    }

    /**
     * The files on disk decide the answer; the stored flags never make a missing model count as
     * downloaded. Flags that say "not downloaded" or hold another version are overwritten when the
     * files are found. Missing files are only logged; the stored flags are left unchanged.
     */
    public boolean isModelDownloaded(SherpaTtsModel model) {
        File modelDir = getModelDir(model);
        boolean hasFiles = containsRequiredModelFiles(modelDir, model);
        boolean storedDownloaded = SpUtils.getInstance().getBooleanPref(getDownloadedKey(model), false);
        String storedVersion = SpUtils.getInstance().getStringPref(getVersionKey(model), "");

        if (hasFiles) {
            // If the stored version differs from model.getVersion(), the current version is
            // written, for example after the model definition's version changes while the old
            // files remain.
            if (!storedDownloaded || !model.getVersion().equals(storedVersion)) {
                markModelDownloaded(model);
                Log.i(TAG, "检测到模型文件已存在，自动标记为已下载: " + model.getDisplayName());
            }
            return true;
        }

        // Logs the base folder tree to show where the expected files were looked for.
        logMissingModelFiles(model, getModelBaseDir(model), modelDir);
        return false;
    }

    public boolean isModelDownloaded() {
        return isModelDownloaded(SherpaTtsModel.getSelected());
    }

    public void markModelDownloaded(String version) {
        markModelDownloaded(SherpaTtsModel.getSelected(), version);
    }

    public void markModelDownloaded(SherpaTtsModel model) {
        markModelDownloaded(model, model.getVersion());
    }

    /**
     * Writes both the per-model keys and the shared global keys, so the global version reflects
     * whichever model was marked last.
     */
    private void markModelDownloaded(SherpaTtsModel model, String version) {
        SpUtils.getInstance().putBooleanSync(getDownloadedKey(model), true);
        SpUtils.getInstance().putStringSync(getVersionKey(model), version);
        // 同时写入全局标记。
        SpUtils.getInstance().putBooleanSync("sherpa_model_downloaded", true);
        SpUtils.getInstance().putStringSync("sherpa_model_version", version);
    }

    /**
     * 清除当前模型及全局的下载标记.
     */
    public void clearModelDownloadStatus() {
        // Only the selected model's keys are reset, together with the global pair; other models
        // keep their flags.
        SherpaTtsModel model = SherpaTtsModel.getSelected();
        SpUtils.getInstance().putBooleanSync(getDownloadedKey(model), false);
        SpUtils.getInstance().putStringSync(getVersionKey(model), "");
        SpUtils.getInstance().putBooleanSync("sherpa_model_downloaded", false);
        SpUtils.getInstance().putStringSync("sherpa_model_version", "");
    }

    /**
     * Builds the engine for the selected model, or reuses it when that model is already loaded. On
     * success the speaker is chosen, and a diagnostic test synthesis runs before this returns
     * true. It returns false when the model files are missing, no .onnx file is found, or
     * construction throws.
     */
    public synchronized boolean initialize() {
        if (isInitialized && tts != null) {
            // Compares by reference. A different selected model releases the old native engine
            // before building a new one.
            if (SherpaTtsModel.getSelected() == initializedModel) {
                return true;
            }
            release();
        }

        // This also resolves the folder and repairs the stored flags; getModelDir then repeats the
        // same lookup.
        if (!isModelDownloaded()) {
            Log.e(TAG, "Model not downloaded, cannot initialize");
            return false;
        }

        try {
            File dir = getModelDir();

            // Picks model.int8.onnx first, then model.onnx, then any other non-empty .onnx file.
            File modelFile = findModelFile(dir);
            if (modelFile == null) {
                Log.e(TAG, "No usable model file found (.onnx)");
                return false;
            }

            String modelPath = modelFile.getAbsolutePath();
            String tokensPath = new File(dir, TOKENS_FILE).getAbsolutePath();
            // Unlike the dict and data folders, the lexicon path is passed even when the file does
            // not exist.
            String lexiconPath = new File(dir, LEXICON_FILE).getAbsolutePath();
            // dict 与 espeak-ng-data 子目录存在时传绝对路径，否则传空串。
            File dictDir = new File(dir, "dict");
            String dictDirPath = dictDir.exists() && dictDir.isDirectory() ? dictDir.getAbsolutePath() : "";
            File dataDir = new File(dir, DATA_DIR);
            String dataDirPath = dataDir.exists() && dataDir.isDirectory() ? dataDir.getAbsolutePath() : "";

            SherpaTtsModel selectedModel = SherpaTtsModel.getSelected();
            OfflineTtsVitsModelConfig vitsConfig = new OfflineTtsVitsModelConfig(
                    modelPath,
                    lexiconPath,
                    tokensPath,
                    dataDirPath,
                    dictDirPath,
                    0.0f,
                    0.0f,
                    1.0f
            );

            // Only the VITS slot is filled; the Matcha, Kokoro and Kitten configs are left at
            // their defaults. Inference runs on the CPU provider with four threads and debug
            // output off.
            OfflineTtsModelConfig modelConfig = new OfflineTtsModelConfig(
                    vitsConfig,
                    new OfflineTtsMatchaModelConfig(),
                    new OfflineTtsKokoroModelConfig(),
                    new OfflineTtsKittenModelConfig(),
                    4,
                    false,
                    "cpu"
            );

            // 不含 ruleFst 的配置。
            OfflineTtsConfig config = new OfflineTtsConfig(
                    modelConfig,
                    "",
                    "",
                    1,
                    0.2f
            );

            // No asset manager is passed, so the engine loads from the absolute file paths built
            // above.
            tts = new OfflineTts(null, config);
            isInitialized = true;
            initializedModel = selectedModel;

            int sid = tts.numSpeakers();
            LogUtils.info("Sherpa-ONNX TTS initialized, speakers: " + sid);

            // For multi-speaker models, the loudest test speaker is used if detection succeeds;
            // otherwise any earlier speakerId, including one from setSpeakerId, is kept.
            // Single-speaker models are forced to 0, overriding any earlier setting.
            if (sid > 1) {
                int detected = autoDetectBestSpeaker(sid);
                if (detected >= 0) {
                    speakerId = detected;
                    LogUtils.info("Auto selected speaker ID: " + speakerId);
                } else {
                    LogUtils.info("使用默认 Speaker ID: " + speakerId);
                }
            } else {
                speakerId = 0;
                LogUtils.info("单说话人模型，Speaker ID: 0");
            }

            // Runs after speaker selection, so the diagnostic uses the chosen speaker.
            logModelDiagnostics(dir, modelFile);

            return true;
        } catch (Exception e) {
            // Any failure during construction or setup returns false, and the flag is cleared so
            // the next synthesize attempts initialization again.
            Log.e(TAG, "Sherpa-ONNX initialization failed", e);
            isInitialized = false;
            return false;
        }
    }

    /**
     * Frees the native engine and clears the loaded-model record, so the next initialize always
     * rebuilds.
     */
    public synchronized void release() {
        if (tts != null) {
            try {
                tts.release();
            } catch (Exception e) {
                Log.e(TAG, "释放 TTS 资源失败: " + e.getMessage());
            }
            // Cleared even if the native release threw, so a broken engine is never reused.
            tts = null;
        }
        isInitialized = false;
        initializedModel = null;
    }

    /**
     * Both the flag and a live engine are required.
     */
    public boolean isInitialized() {
        return isInitialized && tts != null;
    }

    /**
     * Clamps the speed, so 3.0 becomes 2.0 and 0.2 becomes 0.5.
     */
    public void setSpeechRate(float rate) {
        this.speechRate = Math.max(0.5f, Math.min(2.0f, rate));
    }

    /**
     * Not range-checked. A later initialize may replace this value, as described above.
     */
    public void setSpeakerId(int speakerId) {
        this.speakerId = speakerId;
    }

    /**
     * Before initialization this reports 44100; afterwards it reports the model's own rate, which
     * is the rate the PCM from synthesize must be played at.
     */
    public int getSampleRate() {
        return tts != null ? tts.sampleRate() : SAMPLE_RATE;
    }

    /**
     * Returns mono 16-bit little-endian PCM with no header, two bytes per sample. It returns null
     * when initialization fails, the text is blank or normalizes to nothing, generation yields no
     * samples, or an exception occurs.
     */
    public synchronized byte[] synthesize(String text) {
        if (!isInitialized || tts == null) {
            // initialize is also synchronized on this object, and Java monitors are reentrant, so
            // the nested call does not block.
            if (!initialize()) {
                Log.e(TAG, "TTS 引擎未初始化");
                return null;
            }
        }

        // Initialization happens before this check, so even a blank request can trigger model
        // loading.
        if (text == null || text.trim().isEmpty()) {
            return null;
        }

        try {
            // The normalizer can reduce punctuation-only text such as "！！" to an empty string,
            // which returns null here.
            String cleanText = normalizeTextForTTS(text);
            if (cleanText.isEmpty()) {
                return null;
            }

            // Uses the speaker and speed currently held by the engine fields.
            GeneratedAudio audio = tts.generate(cleanText, speakerId, speechRate);

            if (audio == null) {
                Log.e(TAG, "TTS synthesis returned empty audio");
                return null;
            }

            float[] samples = audio.getSamples();
            if (samples == null || samples.length == 0) {
                Log.e(TAG, "语音采样数据为空");
                return null;
            }

            tts.sampleRate();

            // 检测 samples 中是否为归一化浮点（-1..1）或已经是 int16 范围
            float maxAbs = 0.0f;
            for (float s : samples) {
                float a = Math.abs(s);
                if (a > maxAbs) maxAbs = a;
            }

            // Chooses a scale from the peak sample. A peak between 0.00001 and 1.0 counts as
            // normalized float audio and gets auto-gain. A peak above 20000 counts as audio
            // already in int16 units and uses a scale of 1. Anything else, such as near-silence or
            // a peak of 2.0, is scaled by 32767 and then clamped.
            boolean treatAsFloatNormalized = (maxAbs > 1e-5f && maxAbs <= 1.0f);

            // 计算缩放系数：将 [-1,1] 映射到 int16 范围（带轻量自动增益）
            float scale = 32767.0f;
            if (treatAsFloatNormalized) {
                float targetPeak = 0.4f; // 目标峰值较保守，避免削幅
                float gain = targetPeak / maxAbs;
                // 限制自动增益最大值，避免极端放大
                if (gain > 5.0f) gain = 5.0f;
                // Worked example: a peak of 0.8 gives a gain of 0.5 and a scale of 16383.5. A peak
                // of 0.05 gives a gain of 8, capped at 5, for a scale of 163835, so that peak maps
                // to about 8191.
                scale = 32767.0f * gain;
            } else if (maxAbs > 1.0f && maxAbs > 20000.0f) {
                // 看起来已经是 16-bit PCM 范围——直接使用 scale 1.0
                scale = 1.0f;
                LogUtils.info("振幅>20000，假设为已缩放PCM");
            } else {
                // fallback: 保持 32767
                scale = 32767.0f;
            }

            // 转换为 PCM 字节流
            byte[] pcmData = new byte[samples.length * 2];
            // Each float becomes one 16-bit sample; values beyond the short range are clamped
            // before the cast.
            for (int i = 0; i < samples.length; i++) {
                // 先按 scale 放大
                float v = samples[i] * scale;

                // clamp to short range
                if (v < -32768.0f) v = -32768.0f;
                if (v > 32767.0f) v = 32767.0f;

                // The cast to int truncates toward zero. The low byte is stored first, so the
                // sample -2 (0xFFFE) is written as FE FF.
                short sample = (short) (int) v;
                pcmData[i * 2] = (byte) (sample & 0xFF);
                pcmData[i * 2 + 1] = (byte) ((sample >> 8) & 0xFF);
            }

            return pcmData;
        } catch (Exception e) {
            Log.e(TAG, "语音合成异常: " + e.getMessage());
            return null;
        }
    }

    /**
     * Picks a speaker by synthesizing a fixed short phrase with each candidate and keeping the one
     * with the highest peak amplitude. It returns -1 when there is no engine, there is only one
     * speaker, every peak is at or below 0.001, or any test throws. Each candidate costs a full
     * synthesis.
     */
    private int autoDetectBestSpeaker(int maxSpeakers) {
        if (tts == null || maxSpeakers <= 1) return -1;

        int bestSpeaker = 0;
        float bestScore = 0;

        try {
            // At most the first ten speaker ids are tried, so a model with 100 speakers only tests
            // ids 0 to 9.
            for (int i = 0; i < Math.min(maxSpeakers, 10); i++) {
                GeneratedAudio audio = tts.generate("你好世界", i, 1.0f);

                if (audio != null) {
                    float[] samples = audio.getSamples();
                    if (samples != null && samples.length > 0) {
                        float maxAmplitude = 0;
                        for (float s : samples) {
                            float amp = Math.abs(s);
                            if (amp > maxAmplitude) maxAmplitude = amp;
                        }

                        LogUtils.info(String.format("Speaker %d 测试振幅: %.5f", i, maxAmplitude));

                        // A strict comparison means that on a tie the lower speaker id wins.
                        if (maxAmplitude > bestScore) {
                            bestScore = maxAmplitude;
                            bestSpeaker = i;
                        }
                    }
                }
            }

            if (bestScore > 0.001f) {
                return bestSpeaker;
            }
        } catch (Exception e) {
            Log.e(TAG, "自动检测说话人失败: " + e.getMessage());
        }

        return -1;
    }

    /**
     * Needs a readable directory with a non-empty .onnx file and tokens.txt. The lexicon and data
     * folders are optional for this test.
     */
    private boolean containsRequiredModelFiles(File dir, SherpaTtsModel model) {
        return dir != null
                && dir.exists()
                && dir.isDirectory()
                && findModelFile(dir) != null
                && new File(dir, TOKENS_FILE).exists();
    }

    /**
     * Depth-first search that returns the first matching directory in listFiles order, which the
     * platform does not sort. A null or unreadable listing ends that branch.
     */
    private File findModelDir(File root, SherpaTtsModel model, int maxDepth) {
        if (root == null || maxDepth < 0 || !root.exists() || !root.isDirectory()) {
            return null;
        }
        if (containsRequiredModelFiles(root, model)) {
            return root;
        }

        File[] children = root.listFiles();
        if (children == null) {
            return null;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                File found = findModelDir(child, model, maxDepth - 1);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Zero-length files are skipped at every step, so a truncated model.int8.onnx falls back to
     * model.onnx.
     */
    private File findModelFile(File modelDir) {
        if (modelDir == null || !modelDir.exists() || !modelDir.isDirectory()) {
            return null;
        }

        File int8ModelFile = new File(modelDir, "model.int8.onnx");
        if (int8ModelFile.exists() && int8ModelFile.length() > 0) {
            return int8ModelFile;
        }

        File modelFile = new File(modelDir, MODEL_FILE);
        if (modelFile.exists() && modelFile.length() > 0) {
            return modelFile;
        }

        // Any other non-empty .onnx file is taken in directory listing order; the first one found
        // wins.
        File[] children = modelDir.listFiles();
        if (children == null) {
            return null;
        }
        for (File child : children) {
            if (child.isFile()
                    && child.getName().endsWith(".onnx")
                    && child.length() > 0) {
                return child;
            }
        }
        return null;
    }

    /**
     * Logs the model name, both folders and a nested listing of the base folder, to help find
     * where files landed when detection fails.
     */
    private void logMissingModelFiles(SherpaTtsModel model, File baseDir, File namedDir) {
        StringBuilder snapshot = new StringBuilder();
        snapshot.append("Model not ready: ")
                .append(model.getDisplayName())
                .append(", baseDir=").append(baseDir == null ? "null" : baseDir.getAbsolutePath())
                .append(", checkedDir=").append(namedDir != null ? namedDir.getAbsolutePath() : "null")
                .append(", files=");
        appendDirectorySnapshot(snapshot, baseDir, 0, 2);
        Log.i(TAG, snapshot.toString());
    }

    /**
     * Appends names in a bracketed form such as "[a.txt, sub:[b.onnx], empty:[empty]]". It
     * recurses into subfolders while depth is below maxDepth, so a call with maxDepth 2 shows
     * three levels of names. A missing path appears as "[missing]".
     */
    private void appendDirectorySnapshot(StringBuilder builder, File dir, int depth, int maxDepth) {
        if (dir == null || !dir.exists()) {
            builder.append("[missing]");
            return;
        }
        if (!dir.isDirectory()) {
            builder.append(dir.getName());
            return;
        }
        File[] children = dir.listFiles();
        if (children == null || children.length == 0) {
            builder.append("[empty]");
            return;
        }
        builder.append("[");
        for (int i = 0; i < children.length; i++) {
            File child = children[i];
            if (i > 0) {
                builder.append(", ");
            }
            builder.append(child.getName());
            if (child.isDirectory() && depth < maxDepth) {
                builder.append(":");
                appendDirectorySnapshot(builder, child, depth + 1, maxDepth);
            }
        }
        builder.append("]");
    }

    /**
     * Logs the tokens and lexicon sizes and the result of a short test synthesis. Failures here
     * are only logged; they never change the value initialize returns.
     */
    private void logModelDiagnostics(File modelDir, File modelFile) {
        File tokensFile = new File(modelDir, TOKENS_FILE);
        File lexiconFile = new File(modelDir, LEXICON_FILE);

        if (tokensFile.exists()) {
            // Integer division means a 1500-byte file is reported as 1 KB.
            LogUtils.info("Tokens 文件: " + (tokensFile.length() / 1024) + " KB");
        }
        if (lexiconFile.exists()) {
            LogUtils.info("Lexicon 文件: " + (lexiconFile.length() / 1024) + " KB");
        }

        try {
            String testText = "你好";
            int testSpeaker = this.speakerId;
            // Uses the speaker just chosen during initialization, at normal speed.
            GeneratedAudio audio = tts.generate(testText, testSpeaker, 1.0f);
            if (audio != null) {
                float[] samples = audio.getSamples();
                if (samples != null && samples.length > 0) {
                    float maxAmp = 0;
                    for (float s : samples) {
                        float amp = Math.abs(s);
                        if (amp > maxAmp) maxAmp = amp;
                    }
                    LogUtils.info(String.format("Test synthesis '%s': samples=%d, maxAmp=%.5f",
                            testText, samples.length, maxAmp));

                    // This warning threshold of 0.1 is far above the 0.001 floor used when
                    // choosing a speaker, so a speaker can be chosen and still trigger this
                    // warning.
                    if (maxAmp < 0.1f) {
                        LogUtils.warn("Warning: test amplitude is very low; model may be damaged or incompatible");
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.error("模型诊断测试失败: " + e.getMessage());
        }

        LogUtils.info("===========================");
    }

    // 文本归一化：结构性符号替换为空格, 保留中文 / 字母 / 少量中文标点.

    private String normalizeTextForTTS(String text) {
        // Works one UTF-16 unit at a time; a character that matches no rule below is dropped. This
        // includes ASCII '.', ',' and '?', as well as tabs and newlines, so "a\nb" becomes "ab".
        if (text == null || text.trim().isEmpty()) {
            return "";
        }

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);

            // 全角空格 -> 普通空格
            if (c == '\u3000') {
                sb.append(' ');
                continue;
            }

            // 全角英文字母 -> 半角, 全角数字 -> 中文数字
            if (c >= 'Ａ' && c <= 'Ｚ') {  // 全角大写字母
                // Full-width letters shift to their ASCII counterparts; for example, 'Ｂ' becomes
                // 'B'.
                sb.append((char) (c - 'Ａ' + 'A'));
                continue;
            }
            if (c >= 'ａ' && c <= 'ｚ') {  // 全角小写字母
                sb.append((char) (c - 'ａ' + 'a'));
                continue;
            }
            if (c >= '０' && c <= '９') {  // 全角数字
                // Each full-width digit becomes a Chinese numeral on its own, so "１２" becomes "一二"
                // rather than a spoken number.
                String[] digits = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
                int digitIndex = c - '０';
                sb.append(digits[digitIndex]);
                continue;
            }

            // 半角数字转中文
            if (c >= '0' && c <= '9') {
                // ASCII digits are read one by one as well: "42" becomes "四二".
                String[] digits = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
                int digitIndex = c - '0';
                sb.append(digits[digitIndex]);
                continue;
            }

            // 全角括号原样保留
            if (c == '（') {
                sb.append('（');
                continue;
            }
            if (c == '）') {
                sb.append('）');
                continue;
            }
            // Full-width semicolons become full stops before the whitelist is reached.
            if (c == '；') {
                sb.append('。'); // 全角分号转成中文句号
                continue;
            }

            // ASCII 括号替换为单个空格
            if (c == '(' || c == ')' || c == '{' || c == '}' || c == '[' || c == ']') {
                // A space is added only when the buffer is non-empty and does not already end in a
                // space. Leading symbols therefore vanish, and a run like "+-*" collapses to one
                // space. Worked example: "a+b=3" becomes "a b 三".
                if (sb.length() > 0 && sb.charAt(sb.length() - 1) != ' ') {
                    sb.append(' ');
                }
                continue;
            }

            // 运算符替换为单个空格
            if (c == '<' || c == '>' || c == '=' || c == '+' || c == '-' || c == '*' || c == '/') {
                if (sb.length() > 0 && sb.charAt(sb.length() - 1) != ' ') {
                    sb.append(' ');
                }
                continue;
            }

            // 其他特殊字符替换为单个空格
            if (c == '\\' || c == '|' || c == '&' || c == '%' || c == '$' || c == '#' || c == '@' || c == '!' ||
                    c == '^' || c == '~' || c == '`' || c == ';' || c == ':' || c == '\'' || c == '"' || c == '_') {
                if (sb.length() > 0 && sb.charAt(sb.length() - 1) != ' ') {
                    sb.append(' ');
                }
                continue;
            }

            // 保留中文、字母、部分中文标点
            if (isChinese(c) || isChinesePunctuation(c) ||
                    (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || c == ' ') {
                // isChinese tests a single char, so ideographs that need surrogate pairs are not
                // matched and get dropped.
                sb.append(c);
            }
        }

        String result = sb.toString();

        // 合并连续空白
        result = result.replaceAll("\\s+", " ");

        // 如果文本仅包含空白或标点，视为无效文本
        String stripped = result.replaceAll("[\\s。，！？、；：\"''…—·]+", "");
        // Text made only of whitespace and the listed punctuation is rejected. Brackets such as
        // '《' are not in this list, so "《》" alone survives.
        if (stripped.isEmpty()) {
            return "";
        }

        // trim 多余空格
        result = result.trim();

        // Trimming happens after the emptiness test, so leading and trailing spaces left by symbol
        // replacement are removed here.
        return result;
    }

    // 调试: 将 float[] 采样按 sampleRate 写入 PCM 16-bit WAV 文件.

    private void saveDebugWav(float[] samples, int sampleRate, String filename) {
        try {
            File dir = new File(context.getExternalFilesDir(null), "sherpa_debug");
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File wavFile = new File(dir, filename);
            FileOutputStream fos = new FileOutputStream(wavFile);
            DataOutputStream dos = new DataOutputStream(fos);

            float maxAmp = 0;
            for (float s : samples) {
                float amp = Math.abs(s);
                if (amp > maxAmp) maxAmp = amp;
            }

            float gain = 1.0f;
            if (maxAmp > 1e-5f && maxAmp <= 1.0f) {
                float targetPeak = 0.8f;
                gain = targetPeak / maxAmp;
                if (gain > 5.0f) gain = 5.0f;
                LogUtils.info(String.format("WAV 导出增益: %.2fx, maxAmp=%.5f", gain, maxAmp));
            }

            int byteRate = sampleRate * 2;
            int dataSize = samples.length * 2;

            // WAV header
            dos.writeBytes("RIFF");
            dos.writeInt(Integer.reverseBytes(36 + dataSize));
            dos.writeBytes("WAVE");

            dos.writeBytes("fmt ");
            dos.writeInt(Integer.reverseBytes(16));
            dos.writeShort(Short.reverseBytes((short) 1));
            dos.writeShort(Short.reverseBytes((short) 1));
            dos.writeInt(Integer.reverseBytes(sampleRate));
            dos.writeInt(Integer.reverseBytes(byteRate));
            dos.writeShort(Short.reverseBytes((short) 2));
            dos.writeShort(Short.reverseBytes((short) 16));

            dos.writeBytes("data");
            dos.writeInt(Integer.reverseBytes(dataSize));

            // write samples
            for (float sample : samples) {
                float scaled = sample * gain * 32767.0f;
                if (scaled < -32768.0f) scaled = -32768.0f;
                if (scaled > 32767.0f) scaled = 32767.0f;
                short s = (short) (int) scaled;
                dos.writeShort(Short.reverseBytes(s));
            }

            dos.close();
            LogUtils.info("Debug WAV saved: " + wavFile.getAbsolutePath());
        } catch (Exception e) {
            Log.e(TAG, "保存调试 WAV 失败: " + e.getMessage());
        }
    }

    /**
     * Per-model preference keys built from the model id; they are public so other code can read
     * the same flags that markModelDownloaded writes.
     */
    public static String getDownloadedKey(SherpaTtsModel model) {
        return "sherpa_model_downloaded_" + model.getId();
    }

    public static String getVersionKey(SherpaTtsModel model) {
        return "sherpa_model_version_" + model.getId();
    }

    /**
     * Covers the CJK Unified Ideographs, Extension A and Compatibility Ideographs blocks.
     */
    private boolean isChinese(char c) {
        return (c >= 0x4E00 && c <= 0x9FFF) ||
                (c >= 0x3400 && c <= 0x4DBF) ||
                (c >= 0xF900 && c <= 0xFAFF);
    }

    /**
     * Full-width punctuation that the normalizer keeps as-is; ASCII punctuation is not included.
     */
    private boolean isChinesePunctuation(char c) {
        return c == '。' || c == '，' || c == '！' || c == '？' ||
                c == '、' || c == '；' || c == '：' ||
                c == '“' || c == '”' || c == '‘' || c == '’' ||
                c == '…' || c == '—' || c == '·' ||
                c == '《' || c == '》' || c == '（' || c == '）' ||
                c == '【' || c == '】';
    }
}
