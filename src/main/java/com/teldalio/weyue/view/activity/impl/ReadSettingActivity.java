/*
 * Runs the reading settings screen in one of two modes, chosen by the "voice_only" intent extra: a
 * font grid with a background colour grid, or a voice section for choosing system, online or
 * on-device AI speech. Tapping a font downloads its file into the app's external files directory,
 * and fontDownloading lets only one such download run at a time. Voice choices are saved under the
 * "voice_type" preference. The radio group's listener is removed whenever buttons are checked from
 * code, so restoring state neither saves nor shows a toast. The AI path fetches the native engine
 * libraries first and then the selected model, with downloading blocking repeat starts.
 */
package com.teldalio.weyue.view.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allen.library.RxHttpUtils;
import com.allen.library.download.DownloadObserver;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.teldalio.weyue.R;
import com.teldalio.weyue.model.Fontconfig;
import com.teldalio.weyue.model.ReadBgBean;
import com.teldalio.weyue.tts.http.HttpTtsActivity;
import com.teldalio.weyue.tts.http.HttpTtsStore;
import com.teldalio.weyue.tts.sherpa.ModelDownloadManager;
import com.teldalio.weyue.tts.sherpa.SherpaLibManager;
import com.teldalio.weyue.tts.sherpa.SherpaOnnxTtsEngine;
import com.teldalio.weyue.tts.sherpa.SherpaTtsModel;
import com.teldalio.weyue.utils.AppConstants;
import com.teldalio.weyue.utils.FileDownloader;
import com.teldalio.weyue.utils.MessageUtil;
import com.teldalio.weyue.utils.SpUtils;
import com.teldalio.weyue.view.base.BaseActivity;
import com.teldalio.weyue.viewmodel.activity.VMReadSettingInfo;

import app.adapter.FontAdapter;
import app.adapter.ReadBgAdapter;
import app.binding.ReadSettingBinding;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import contract.ReadSettingView;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class ReadSettingActivity extends BaseActivity implements ReadSettingView {


    ReadSettingBinding binding;
    RecyclerView fontrecyclerView;
    RecyclerView bgRecyclerView;
    RadioGroup voiceRg;
    RadioButton rbVoiceSystem;
    RadioButton rbVoiceAi;
    LinearLayout llVoiceOptions;
    RadioButton rbVitsMelo;
    LinearLayout llDownload;
    TextView btnDownload;
    /**
     * The views above are copied out of the binding in initView and stay null until it runs.
     */
    NumberProgressBar progressDownload;

    private ModelDownloadManager modelDownloader;
    private SherpaLibManager libDownloader;
    /**
     * True from startDownload until onModelReady or onDownloadFailed. While it is true,
     * onDownloadClick refuses to start again and updateVoiceUi keeps the button disabled and the
     * progress bar visible.
     */
    private boolean downloading = false;
    /**
     * Kept in a field so selectAiVoice and onResume can put back the same listener after checking
     * buttons from code with it removed.
     */
    private RadioGroup.OnCheckedChangeListener voiceCheckListener;

    private VMReadSettingInfo VMReadSettingInfo;
    private FontAdapter mFontAdapter;
    private List<Fontconfig> fontList = new ArrayList<>();
    private List<ReadBgBean> bgList = new ArrayList<>();
    private GridLayoutManager mFontGrallayoutManager;
    private ReadBgAdapter mReadBgAdapter;
    /**
     * The "shared_read_bg" preference stores an index into this array, not a position in the grid.
     * Because loadBgList skips index 5, the grid shows six of these seven colours.
     */
    int[] bgRes = new int[]{R.color.color_cec29c,
            R.color.color_ccebcc,
            R.color.color_aaa,
            R.color.color_e7caa6,
            R.color.color_001c27,
            R.color.black,
            R.color.color_e1e0db
    };

    /**
     * Called only from the font click handler, which has already set fontDownloading to true. Each
     * finishing path here resets the flag: file already present, the default font, a download
     * error, or a completed download whose file is missing or present.
     */
    private void downloadFont(Fontconfig data, View view) {

        // The font's local file is named by getFontType() in the external files directory.
        // onFontListLoaded uses the same path to decide whether a font is already present.
        String currentFilePath = RxHttpUtils.getContext().getExternalFilesDir(null) + File.separator;
        File file = new File(currentFilePath + data.getFontType());
        // When the file is already on disk, nothing is downloaded; the font is just marked as
        // existing and the success toast is shown.
        if (file.exists()) {
            MessageUtil.showToast("成功下载字体" + data.getFontName());
            data.setExist(true);
            fontDownloading = false;
        } else {
            // The "DEFULT" type has no file to fetch, so it is marked as existing and the method
            // returns silently.
            if ("DEFULT".equals(data.getFontType())) {
                data.setExist(true);
                fontDownloading = false;
                return;
            }
            // The progress bar and icon are looked up inside the tapped item's view, so progress
            // is drawn on that grid cell only.
            NumberProgressBar pb = view.findViewById(R.id.npb_download);
            pb.setVisibility(View.VISIBLE);
            TextView tv = view.findViewById(R.id.tv_font_down_ic);
            FileDownloader.downloadFile(AppConstants.baseDir + data.getFontUrl()).subscribe(new DownloadObserver(data.getFontType()) {

                @Override
                protected void onError(String error) {
                    Log.e("FontDownload", "onError: " + error);
                    fontDownloading = false;
                }

                @Override
                protected void onSuccess(long total, long current, float progrress, boolean done, String filePath) {
                    // The observer reports both progress and completion through onSuccess.
                    // Intermediate calls only move the bar, for example 42.7 becomes 42 after the
                    // int cast. The done call checks that the file really exists before reporting
                    // success.
                    if (done) {
                        if (!new File(filePath).exists()) {
                            MessageUtil.showToast("未成功下载字体");
                            fontDownloading = false;
                            return;
                        }
                        pb.setVisibility(View.GONE);
                        MessageUtil.showToast("成功下载字体" + data.getFontName());
                        // Setting the cell to white marks this item as downloaded in the grid.
                        view.setBackgroundColor(getResources().getColor(R.color.white));
                        fontDownloading = false;
                    } else {
                        pb.setProgress((int) progrress);
                    }
                }

                @Override
                protected void getDisposable(Disposable rxDisposable) {
                }
            });
        }

    }

    @Override
    protected void initView() {
        super.initView();

        // Uses the binding and VMReadSettingInfo, and onCreate assigns both before
        // setContentBinding.
        fontrecyclerView = binding.rvFont;
        bgRecyclerView = binding.rvReadBg;
        voiceRg = binding.rgVoice;
        rbVoiceSystem = binding.rbVoiceSystem;
        rbVoiceAi = binding.rbVoiceAi;
        llVoiceOptions = binding.llVoiceOptions;
        rbVitsMelo = binding.rbVitsMelo;
        llDownload = binding.llDownload;
        btnDownload = binding.btnDownload;
        progressDownload = binding.npbDownload;

        modelDownloader = new ModelDownloadManager(this);
        libDownloader = new SherpaLibManager(this);

        boolean voiceOnly = getIntent().getBooleanExtra("voice_only", false);
        setToolbarTitle(voiceOnly ? "AI语音配置" : "更多阅读设置");

        // Voice-only mode hides the font and background sections and shows only the voice section.
        // The other mode does the reverse.
        binding.fontSettingLayout.setVisibility(voiceOnly ? View.GONE : View.VISIBLE);
        binding.bgSettingLayout.setVisibility(voiceOnly ? View.GONE : View.VISIBLE);
        binding.voiceSettingLayout.setVisibility(voiceOnly ? View.VISIBLE : View.GONE);
        // The radio group and online-TTS button are hidden in both modes. Their listeners are
        // still attached below in voice-only mode.
        binding.rgVoice.setVisibility(View.GONE);
        binding.btnHttpTts.setVisibility(View.GONE);
        // The font list is requested only outside voice-only mode; onFontListLoaded receives the
        // result.
        if (!voiceOnly) {
            VMReadSettingInfo.getFontConfigList();
        }
        mFontGrallayoutManager = new GridLayoutManager(this, 2);
        // An orientation of 1 is RecyclerView.VERTICAL, so fonts fill two columns and scroll
        // downward.
        mFontGrallayoutManager.setOrientation(1);
        fontrecyclerView.setLayoutManager(mFontGrallayoutManager);
        mFontAdapter = new FontAdapter(fontList, this);
        fontrecyclerView.setAdapter(mFontAdapter);
        mFontAdapter.setOnMyItemClickListener(new FontAdapter.FontClickListener() {
            @Override
            public void onItemClick(Fontconfig data, View view) {
                // A second tap while a font is downloading only shows a toast. The flag is set
                // before the download starts so later taps see it.
                if (fontDownloading) {
                    MessageUtil.showToast("正在下载字体中，请稍等~~");
                    return;
                }
                fontDownloading = true;
                downloadFont(data, view);
            }

            @Override
            public void onItemLongClick(Fontconfig data) {

            }
        });
        // The background grid is built in both modes, even though voice-only mode hides it.
        initBgList();
        // Everything below sets up voice choice and model downloads and runs only in voice-only
        // mode.
        if (!voiceOnly) {
            return;
        }
        // Fixes the on-device model to VITS Melo before the voice UI reads
        // SherpaTtsModel.getSelected().
        selectVitsModel();
        binding.btnHttpTts.setOnClickListener(this::openHttpTts);
        initVoiceSelection();
        btnDownload.setOnClickListener(this::onDownloadClick);
        // Must run after initVoiceSelection, because selectAiVoice puts back voiceCheckListener,
        // which is only created there.
        handleIntentExtras();
    }

    private boolean fontDownloading = false;

    private String getVoiceType() {
        // Returns "SYSTEM" when nothing is stored. Values seen in this class are "SYSTEM", "HTTP",
        // "SHERPA" and "AI".
        String voiceType = SpUtils.getInstance().getStringPref("voice_type", "SYSTEM");
        Log.d("ReadSettingActivity", "当前语音类型：" + voiceType);
        return voiceType;
    }

    private void handleIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) return;

        boolean selectAiVoice = intent.getBooleanExtra("select_ai_voice", false);
        boolean autoCheck = intent.getBooleanExtra("auto_check", false);

        if (selectAiVoice) {
            // Posted to the radio group so the AI selection runs after initView has finished.
            voiceRg.post(() -> selectAiVoice(autoCheck));
        }
    }

    private void selectVitsModel() {
        SherpaTtsModel.setSelected(SherpaTtsModel.VITS_MELO);
        rbVitsMelo.setChecked(true);
    }

    private void initVoiceSelection() {
        String voiceType = getVoiceType();
        // Any value other than "HTTP" or "SYSTEM", including "SHERPA" and "AI", checks the AI
        // button. The listener is attached only afterward, so this restore saves nothing.
        if ("HTTP".equals(voiceType)) {
            binding.rbVoiceOnline.setChecked(true);
        } else if ("SYSTEM".equals(voiceType)) {
            rbVoiceSystem.setChecked(true);
        } else {
            rbVoiceAi.setChecked(true);
        }

        voiceCheckListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_voice_system) {
                    saveVoiceType("SYSTEM");
                    Log.d("ReadSettingActivity", "切换为系统语音，已保存：" + getVoiceType());
                    MessageUtil.showToast("已切换为系统语音");
                    updateVoiceUi(false);
                } else if (checkedId == R.id.rb_voice_online) {
                    HttpTtsStore store = new HttpTtsStore(ReadSettingActivity.this);
                    // With no HTTP voice chosen yet, the hidden button's click opens the
                    // online-TTS screen and nothing is saved. onResume then re-reads the
                    // preference, so the buttons fall back to the stored type unless a voice was
                    // picked there.
                    if (store.selected() == null) {
                        binding.btnHttpTts.performClick();
                    } else {
                        saveVoiceType("HTTP");
                    }
                    updateVoiceUi(false);
                } else if (checkedId == R.id.rb_voice_ai) {
                    saveVoiceType("SHERPA");
                    Log.d("ReadSettingActivity", "切换为AI语音，已保存：" + getVoiceType());
                    MessageUtil.showToast("已切换为 AI 语音，使用 VITS Melo");
                    updateVoiceUi(true);
                }
            }
        };
        voiceRg.setOnCheckedChangeListener(voiceCheckListener);

        updateVoiceUi(rbVoiceAi.isChecked());
    }

    private void focusDownloadLayout() {
        llDownload.requestFocus();
    }

    private void selectAiVoice(boolean autoCheck) {
        // The listener is removed so the programmatic check below does not run its save and toast.
        // This method saves the voice type itself.
        voiceRg.setOnCheckedChangeListener(null);
        rbVoiceAi.setChecked(true);

        if (autoCheck) {
            saveVoiceType("SHERPA");
            MessageUtil.showToast("已为您选中AI朗读，建议下载模型以获得更好体验");
        } else {
            String currentVoice = getVoiceType();
            // Without autoCheck, an existing AI choice stays as it is, whether stored as "AI" or
            // "SHERPA"; any other type is replaced with "SHERPA".
            if (!"AI".equals(currentVoice)
                    && !"SHERPA".equals(currentVoice)) {
                saveVoiceType("SHERPA");
            }
        }

        voiceRg.setOnCheckedChangeListener(voiceCheckListener);
        // Shows the download section when libraries or the model are missing. Focus is posted so
        // it happens after that layout change.
        updateVoiceUi(true);
        llDownload.post(this::focusDownloadLayout);
    }

    private void openHttpTts(View view) {
        Intent intent = new Intent(this, HttpTtsActivity.class);
        // Passes the book id on, which may be null when this screen was opened without one.
        intent.putExtra("book_id", getIntent().getStringExtra("book_id"));
        startActivity(intent);
    }

    /**
     * Runs on the UI thread. It re-enables the button and redraws the section; onDownloadFailed
     * has already cleared downloading, so the button label matches what is still missing.
     */
    private void showDownloadError(String msg) {
        MessageUtil.showToast(msg);
        btnDownload.setEnabled(true);
        progressDownload.setVisibility(View.GONE);
        updateVoiceUi(true);
    }

    private void onBgColorSelected(BaseQuickAdapter adapter, View view, int position) {
        // index 5 is left out of the shown list, so positions from there map one further
        if (position >= 5) {
            position++;
        }
        // For example, tapping the last cell (position 5) becomes index 6, and loadBgList marks
        // that entry as selected.
        loadBgList(position);
        SpUtils.getInstance().putIntAsync("shared_read_bg", position);
        adapter.notifyDataSetChanged();
    }

    private void onDownloadClick(View view) {
        if (downloading) {
            MessageUtil.showToast("正在下载中...");
            return;
        }
        startDownload();
    }

    private void onDownloadFailed(String error) {
        // May be called from a download callback thread: the flag is cleared there and the view
        // work is posted to the UI thread.
        downloading = false;
        runOnUiThread(() -> showDownloadError(error));
    }

    /**
     * Reached on the UI thread, either after a download or straight from downloadModel when the
     * model is already on disk.
     */
    private void onModelReady(SherpaTtsModel model) {
        downloading = false;
        MessageUtil.showToast(model.getDisplayName() + " 朗读已准备好");
        btnDownload.setEnabled(true);
        progressDownload.setVisibility(View.GONE);
        saveVoiceType("SHERPA");
        // The engine is initialized only if the model that just finished is still the selected
        // one.
        if (SherpaTtsModel.getSelected() == model) {
            SherpaOnnxTtsEngine.getInstance(this).initialize();
        }
        updateVoiceUi(true);
    }

    private void initBgList() {
        int currentBg = SpUtils.getInstance()
                .getIntPref("shared_read_bg", 0);
        loadBgList(currentBg);

        mReadBgAdapter = new ReadBgAdapter(bgList);
        GridLayoutManager mBgGrallayoutManager = new GridLayoutManager(mContext, 6);
        bgRecyclerView.setLayoutManager(mBgGrallayoutManager);
        bgRecyclerView.setAdapter(mReadBgAdapter);
        mReadBgAdapter.setOnItemClickListener((adapter, view, position) -> {
            onBgColorSelected(adapter, view, position);
        });
    }

    private void loadBgList(int selectedIndex) {
        // Rebuilds the shared list in place because the adapter holds this same list; after a
        // rebuild, callers must notify the adapter.
        bgList.clear();
        for (int i = 0; i < bgRes.length; i++) {
            // the color at index 5 is not offered
            if (i == 5) continue;
            ReadBgBean readBgBean = new ReadBgBean();
            readBgBean.setBgColor(bgRes[i]);
            // selectedIndex is compared with the array index i, not the list position. A stored
            // value of 5 matches no item, so none is selected.
            if (i == selectedIndex) {
                readBgBean.setSelect(true);
            } else {
                readBgBean.setSelect(false);
            }
            bgList.add(readBgBean);
        }
    }

    private void saveVoiceType(String type) {
        // With a book id present, that book's own online-TTS choice is cleared first, so the
        // global type saved here applies to it.
        String bookId = getIntent().getStringExtra("book_id");
        if (bookId != null) {
            new HttpTtsStore(this).clearBookSelection(bookId);
        }
        // Written synchronously so a getVoiceType call right after, as in the listener's log
        // lines, reads the new value.
        SpUtils.getInstance().putStringSync("voice_type", type);
        Log.d("ReadSettingActivity", "设置语音类型为：" + type + "（已同步写入）");
    }

    private void startDownload() {
        downloading = true;
        btnDownload.setEnabled(false);
        progressDownload.setVisibility(View.VISIBLE);
        progressDownload.setProgress(0);

        // Libraries come before the model: downloadLibs ends by calling downloadModel, so one
        // click can run both stages.
        if (SherpaLibManager.needsDownload(this)) {
            Log.d("ReadSettingActivity", "Start downloading Sherpa native libs");
            downloadLibs();
        } else {
            Log.d("ReadSettingActivity", "Sherpa native libs ready, start downloading selected model");
            downloadModel();
        }
    }

    private void downloadModel() {
        SherpaTtsModel model = SherpaTtsModel.getSelected();
        // If the model is already on disk, no download starts and the ready path runs at once.
        if (SherpaOnnxTtsEngine.getInstance(this).isModelDownloaded(model)) {
            onModelReady(model);
            return;
        }

        btnDownload.setText("下载 " + model.getDisplayName() + " 模型...");
        modelDownloader.startDownload(new ModelDownloadManager.DownloadCallback() {
            @Override
            public void onProgress(int progress, long totalBytes, long downloadedBytes) {
                // Progress callbacks are posted to the UI thread before they touch the views.
                runOnUiThread(() -> {
                    progressDownload.setProgress(progress);
                    btnDownload.setText("下载 " + model.getDisplayName() + " " + progress + "%");
                });
            }

            @Override
            public void onSuccess() {
                runOnUiThread(() -> onModelReady(model));
            }

            @Override
            public void onError(String error) {
                // Errors pass through onDownloadFailed, which handles thread switching itself.
                onDownloadFailed(model.getDisplayName() + " 模型下载失败: " + error);
            }
        });
    }

    private void downloadLibs() {
        btnDownload.setText("下载朗读引擎组件...");
        Log.d("ReadSettingActivity", "Sherpa native libs URL: " + SherpaLibManager.getDownloadUrl());
        libDownloader.startDownload(new SherpaLibManager.DownloadCallback() {
            @Override
            public void onProgress(int progress, long totalBytes, long downloadedBytes) {
                runOnUiThread(() -> {
                    progressDownload.setProgress(progress);
                    btnDownload.setText("下载引擎组件 " + progress + "%");
                });
            }

            @Override
            public void onSuccess() {
                runOnUiThread(() -> {
                    MessageUtil.showToast("朗读引擎组件下载成功");
                    progressDownload.setProgress(0);
                    // Loads the new native libraries before downloadModel, which queries the
                    // engine.
                    SherpaLibManager.ensureNativeLibsLoaded(ReadSettingActivity.this);
                    downloadModel();
                });
            }

            @Override
            public void onError(String error) {
                onDownloadFailed("引擎组件下载失败: " + error);
            }
        });
    }

    /**
     * Reads library and model state from disk each time, so it also runs after downloads, on
     * resume and on every voice change.
     */
    private void updateVoiceUi(boolean aiSelected) {
        llVoiceOptions.setVisibility(aiSelected ? View.VISIBLE : View.GONE);
        if (!aiSelected) {
            llDownload.setVisibility(View.GONE);
            return;
        }

        SherpaTtsModel model = SherpaTtsModel.getSelected();
        SherpaOnnxTtsEngine engine = SherpaOnnxTtsEngine.getInstance(this);
        boolean libsReady = !SherpaLibManager.needsDownload(this);
        boolean modelReady = engine.isModelDownloaded(model);
        Log.d("ReadSettingActivity", "Sherpa status: model=" + model.getDisplayName()
                + ", libsReady=" + libsReady
                + ", modelReady=" + modelReady);
        // When everything is present, the download section is hidden and "SHERPA" is saved again,
        // so this also writes the preference whenever the AI view is shown ready.
        if (libsReady && modelReady) {
            llDownload.setVisibility(View.GONE);
            btnDownload.setEnabled(true);
            saveVoiceType("SHERPA");
        } else {
            llDownload.setVisibility(View.VISIBLE);
            // The label names the missing stage: engine libraries first, then the selected model.
            if (!libsReady) {
                btnDownload.setText("下载朗读引擎组件");
            } else {
                btnDownload.setText("下载 " + model.getDisplayName() + " 模型");
            }
            btnDownload.setEnabled(!downloading);
            btnDownload.setVisibility(View.VISIBLE);
            progressDownload.setVisibility(downloading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onFontListLoaded(List<Fontconfig> beans) {
        fontList.clear();
        String currentFilePath = RxHttpUtils.getContext().getExternalFilesDir(null) + File.separator;

        for (Fontconfig bean : beans) {
            // A font counts as present if it is the default type or its file exists under the same
            // path downloadFont uses. Other beans keep whatever exist flag they arrived with.
            if ("DEFULT".equals(bean.getFontType())) {
                bean.setExist(true);
            } else {
                File f = new File(currentFilePath + bean.getFontType());
                if (f.exists()) {
                    bean.setExist(true);
                }
            }
        }
        fontList.addAll(beans);
        mFontAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before setContentBinding so initView can request the font list through it.
        VMReadSettingInfo = new VMReadSettingInfo(mContext, this);
        binding = ReadSettingBinding.inflate(getLayoutInflater());
        setContentBinding(binding, VMReadSettingInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only voice-only mode needs re-syncing, for example after returning from the online-TTS
        // screen. The null checks cover a resume that happens before initView has assigned the
        // views.
        boolean voiceOnly = getIntent().getBooleanExtra("voice_only", false);
        if (!voiceOnly || binding == null || voiceRg == null) return;
        // As in selectAiVoice, the listener is removed so restoring the stored choice does not
        // save it again or show toasts.
        voiceRg.setOnCheckedChangeListener(null);
        String voiceType = getVoiceType();
        if ("HTTP".equals(voiceType)) {
            binding.rbVoiceOnline.setChecked(true);
        } else if ("SYSTEM".equals(voiceType)) {
            rbVoiceSystem.setChecked(true);
        } else {
            rbVoiceAi.setChecked(true);
        }
        voiceRg.setOnCheckedChangeListener(voiceCheckListener);
        updateVoiceUi(rbVoiceAi.isChecked());
    }
}
