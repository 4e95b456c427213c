/*
 * Runs the book reading screen and a read-aloud session on top of it. The book key comes from the
 * launching intent and is looked up in CollBookCache, then in the local shelf database. A
 * PageLoader obtained from the PageView draws pages, while VMBookContentInfo fetches chapter lists
 * and content and reports back through the ChapterCallback methods bookChapters, finishChapters
 * and errorChapters. The page-change listener keeps the chapter drawer, the progress bar and the
 * web cache priorities in step with the current chapter. For books with a web source, foreground
 * reading time is counted, and after five minutes of reading the whole book is queued in
 * WebFullBookCache. Listening adds audio focus handling, a headphone-unplug receiver, notification
 * controls and a sleep timer.
 */
package com.teldalio.weyue.view.activity.impl;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.futuremind.recyclerviewfastscroll.FastScroller;
import com.google.android.material.appbar.AppBarLayout;
import com.teldalio.weyue.R;
import com.teldalio.weyue.book.BookInfo;
import com.teldalio.weyue.book.ChapterVo;
import com.teldalio.weyue.db.entity.BookChapterBean;
import com.teldalio.weyue.db.entity.CollBookBean;
import com.teldalio.weyue.db.helper.BookChapterHelper;
import com.teldalio.weyue.db.helper.CollBookHelper;
import com.teldalio.weyue.task.WebFullBookCache;
import com.teldalio.weyue.tts.ListenNotificationService;
import com.teldalio.weyue.tts.SharedData;
import com.teldalio.weyue.tts.TtsManager;
import com.teldalio.weyue.tts.http.HttpTtsActivity;
import com.teldalio.weyue.tts.sherpa.SherpaLibManager;
import com.teldalio.weyue.utils.SpUtils;
import com.teldalio.weyue.utils.BrightnessUtils;
import com.teldalio.weyue.utils.StatusBarUtils;
import com.teldalio.weyue.utils.ListUtils;
import com.teldalio.weyue.utils.AppTextUtils;
import com.teldalio.weyue.utils.CollBookCache;
import com.teldalio.weyue.utils.DateUtils;
import com.teldalio.weyue.utils.MessageUtil;
import com.teldalio.weyue.utils.LogUtils;
import com.teldalio.weyue.utils.WebAutoFavoriteManager;
import com.teldalio.weyue.utils.rxhelper.RxUtils;
import com.teldalio.weyue.utils.ReadSettingManager;
import com.teldalio.weyue.utils.DisplayUtils;
import com.teldalio.weyue.utils.BookClickReporter;
import com.teldalio.weyue.view.base.BaseActivity;
import com.teldalio.weyue.viewmodel.activity.VMBookContentInfo;
import com.teldalio.weyue.widget.animation.PageAnimation;
import com.teldalio.weyue.widget.dialog.ChangeWebDialog;
import com.teldalio.weyue.widget.dialog.ReadSettingDialog;
import com.teldalio.weyue.widget.page.PageLoader;
import com.teldalio.weyue.widget.page.PageView;
import com.teldalio.weyue.widget.page.TxtChapter;

import app.binding.ActivityReadBinding;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import app.adapter.ChapterListAdapter;
import callback.ChapterCallback;
import com.chad.library.adapter.base.BaseQuickAdapter;
import io.reactivex.disposables.Disposable;

public class ReadActivity extends BaseActivity implements ChapterCallback {

    /**
     * Sleep timer choices in minutes, indexed in the same order as the items in showTimerDialog.
     * Index 0 turns the timer off and -1 means stop at the end of the current chapter. For
     * example, which = 2 in setListenTimer gives 30 minutes.
     */
    private static final int[] TIMER_MINUTES = {0, 15, 30, 60, 90, -1};

    TextView titleView;
    AppBarLayout appBar;
    PageView pageView;
    TextView chapterProgressText;
    TextView bottomTitleText;
    SeekBar progressSeekBar;
    SeekBar speedSeekBar;
    TextView listenSettingsText;
    TextView fromWebText;
    TextView nightModeText;
    TextView settingText;
    TextView changeSourceText;
    TextView ttsButton;
    LinearLayout bottomLayout;
    RecyclerView chapterList;
    FastScroller fastScroller;
    DrawerLayout drawerLayout;
    LinearLayout speakingPanel;
    TextView orderToggleText;
    private static ExecutorService sExecutor = new ThreadPoolExecutor(20, 5000,
            5L, TimeUnit.SECONDS,
            new ArrayBlockingQueue<Runnable>(100),
            new ThreadPoolExecutor.AbortPolicy());
    ActivityReadBinding binding;
    /**
     * These three settings URIs are all watched by the same brightnessObserver. The registrations
     * are made in onStart and removed in onStop.
     */
    private final Uri brightnessModeUri =
            Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE);
    private final Uri brightnessUri =
            Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
    private final Uri autoBrightnessAdjUri =
            Settings.System.getUriFor("screen_auto_brightness_adj");
    /**
     * Guards against registering twice, because onStart can run many times over one activity
     * instance.
     */
    private boolean brightnessObserverRegistered = false;
    VMBookContentInfo bookContentInfo;
    private Animation slideTopIn, slideTopOut, slideBottomIn, slideBottomOut;
    private CollBookBean collBook;
    PageLoader pageLoader;
    private ReadSettingDialog settingDialog;
    private PowerManager.WakeLock wakeLock;
    private Handler wakeLockHandler;
    private Runnable wakeLockReleaser;
    // 亮度调节监听
    private ContentObserver brightnessObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            // The older one-argument callback forwards to the two-argument form with a null URI,
            // so both callbacks share the same logic.
            onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange);
            // Changes made by this observer itself are ignored. The window brightness is reapplied
            // only while the settings dialog has its follow-system option on.
            if (!selfChange && settingDialog.isBrightFollowSystem()) {
                Log.d("ReadActivity", "系统亮度设置改变，让窗口跟随系统亮度");
                BrightnessUtils.setFollowSystemBrightness(ReadActivity.this);
            }
        }
    };
    /**
     * True only after a registration succeeded. onDestroy checks it and clears it, so the receiver
     * is unregistered at most once.
     */
    private boolean batteryReceiverRegistered;
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                // EXTRA_LEVEL defaults to 0 when the broadcast does not carry it.
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                pageLoader.updateBattery(level);// 更新电量
            } else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                pageLoader.updateTime();// 更新时间
            }
        }
    };
    /**
     * Set to true in onResume after the book entry is written, and set back to false by every
     * chapter change or chapter load. onPause saves the reading record only while this is false,
     * that is, only when the position may have moved since the last resume.
     */
    private boolean recordSaved = false;
    /**
     * Starts from ReadSettingManager in initView and is flipped by the night-mode button. After
     * each flip it is pushed to pageLoader and to the button icon.
     */
    private boolean nightMode = false;

    private boolean hasNavigationBar = false;
    /**
     * The same list object is handed to ChapterListAdapter. onCategoryFinish refills it in place
     * and toggleReverseOrder reverses it in place. If the field were reassigned, the adapter would
     * keep showing the old list.
     */
    List<TxtChapter> chapters = new ArrayList<>();

    /**
     * Saved per book under the key "isReverseOrder_" + bookId. It is pushed to pageLoader before a
     * book is opened and before the chapter list is refreshed.
     */
    private boolean reverseOrder = false;
    ChapterListAdapter chapterAdapter;

    private String bookId;
    /**
     * Index of the chapter source. When the book has none, it falls back to the saved "from_web"
     * preference, which defaults to -1. finishChapters replaces it when the source changes.
     */
    private Integer fromWeb;
    private BookInfo bookInfo;
    ChangeWebDialog changeWebDialog;
    /**
     * Chapter rows for the current source, filled by bookChapters(). The touch handler reads them
     * to retry a chapter whose load failed.
     */
    List<BookChapterBean> bookChapters = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Milliseconds of continuous reading from earlier foreground spans. The time of the running
     * span is added to it only when pauseReadTimer runs.
     */
    private long readElapsed = 0L;
    /**
     * Value of elapsedRealtime when the current timed span began. 0 means no span is being timed,
     * so startReadTimer uses it as an "already running" flag.
     */
    private long readStartTime = 0L;
    /** When the reader last came to the front; the time read is added to APP_USE_TIME, which the points screen turns into points. */
    private long useTimeStart = 0L;
    /**
     * Set to true once the whole book has been queued. It blocks any further five-minute timer
     * until resetReadTimer clears it on a change of book or source.
     */
    private boolean timeLimitReached = false;

    /**
     * Book id and source of the reading session being timed. checkBookChanged compares them with
     * the current values to decide when to start counting from zero.
     */
    private String lastBookId;
    private Integer lastFromWeb;

    private final Runnable readTimeTask = () -> onReadTimeReached();

    /**
     * listening is true from startListening until stopListening. listenPaused keeps the session,
     * with its panel and notification, while speech is stopped.
     */
    private boolean listening = false;
    private boolean listenPaused = false;

    private final Handler timerHandler = new Handler(Looper.getMainLooper());
    /**
     * Wall-clock deadline in milliseconds for the countdown timer, or 0 when no countdown is set.
     * timerTickTask stops re-posting itself once this is 0.
     */
    private long timerEndTime = 0L;
    /**
     * For the stop-at-chapter-end option: the index of the chapter that must finish. Leaving that
     * chapter ends the session, unless the move was a manual skip.
     */
    private boolean stopAtChapterEnd = false;
    private int timerChapterPos = -1;
    /**
     * True only while skipChapter runs. This keeps a manual skip from counting as reaching the end
     * of the chapter.
     */
    private boolean chapterSwitching = false;
    private AudioManager audioManager;
    private AudioFocusRequest audioFocusRequest;
    private boolean hasAudioFocus = false;
    /**
     * True only when speech was paused by a temporary loss of audio focus. When focus comes back,
     * speech resumes only in that case, so a user's own pause is never undone.
     */
    private boolean pendingPause = false;
    private boolean noisyReceiverRegistered = false;

    private final BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only to the audio-becoming-noisy action, which is sent when headphones or a
            // Bluetooth output drop off. It pauses only if speech is playing right now.
            if (!AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                return;
            }
            if (!listening || listenPaused) {
                return;
            }
            LogUtils.info("听书：耳机拔出/蓝牙断开，暂停");
            pauseListening(false);
        }
    };
    /**
     * On API 26 and later, focus callbacks arrive on timerHandler, which uses the main looper, so
     * onAudioFocusChanged can touch views.
     */
    private final AudioManager.OnAudioFocusChangeListener audioFocusListener =
            focusChange -> onAudioFocusChanged(focusChange);

    /**
     * Runs once a second while a countdown is set, updating the timer label and the notification
     * on each tick. When the deadline passes it ends the session instead of posting itself again.
     * It exits early once resetListenTimer has set timerEndTime to 0.
     */
    private final Runnable timerTickTask = new Runnable() {
        @Override
        public void run() {
            if (timerEndTime <= 0L) {
                return;
            }
            if (System.currentTimeMillis() >= timerEndTime) {
                onListenTimerFinished();
            } else {
                refreshListenUi();
                timerHandler.postDelayed(this, 1000L);
            }
        }
    };

    /**
     * Lets the listening notification's buttons drive this activity. It is installed in
     * startListening and removed in onDestroy through clearController.
     */
    private final ListenNotificationService.ListenController listenController =
            new ListenNotificationService.ListenController() {
                @Override
                public void onListenTogglePause() {
                    toggleListenPause();
                }

                @Override
                public void onListenStop() {
                    stopListening();
                }

                @Override
                public void onListenNext() {
                    skipChapter(true);
                }

                @Override
                public void onListenPrev() {
                    skipChapter(false);
                }
            };

    private TtsManager ttsManager;

    @Override
    @SuppressLint("InvalidWakeLockTag")
    protected void initView() {
        // binding and ttsManager are used below, so onCreate has to have created both before this
        // runs.
        super.initView();
        bindViews();
        // The extra is a key into CollBookCache. If the cache misses and the key is not blank, the
        // same key is used as a book id in the local shelf database, and a hit is put back into
        // the cache.
        String  collConfig = (String) getIntent().getSerializableExtra("extra_coll_book");
        collBook = CollBookCache.getCollBook(collConfig);
        if ((collBook == null) && !AppTextUtils.isBlank(collConfig)) {
            collBook = CollBookHelper.getsInstance().findBookById(collConfig);
            if (collBook != null) {
                CollBookCache.putCollBook(collConfig, collBook);
                LogUtils.info("阅读页：DataCache 未命中，已从本地书架恢复 bookId=" + collConfig);
            }
        }
        // Everything below needs collBook. Without it the screen shows a toast and closes.
        // onResume checks for the null book and returns early.
        if (collBook == null) {
            MessageUtil.showToast("章节加载失败，请退出到上一个页面，重新进入~~");
            finish();
            return;
        }

        // The speed bar runs from 0 to 20 in tenths of the speech rate. For example, a voice_speed
        // of 1.0 sets progress 10.
        speedSeekBar.setMax(20);
        speedSeekBar.setProgress((int) (SharedData.voice_speed * 10));
        nightMode = ReadSettingManager.getInstance().isNightMode();
        hasNavigationBar = ReadSettingManager.getInstance().hasNavigationBar();
        bookId = collBook.get_id();
        fromWeb = collBook.getFromWeb();
        bookInfo = BookInfo.coverCollBookBean(collBook);
        // A book with no source takes the last saved source, or -1, and the value is written back
        // into the bean so later reads of getFromWeb agree.
        if (fromWeb == null) {
            fromWeb = SpUtils.getInstance().getIntPref("from_web", -1);
            collBook.setFromWeb(fromWeb);
        }
        reverseOrder = SpUtils.getInstance().getBooleanPref("isReverseOrder_" + bookId, false);

        titleView.setText(collBook.getTitle());
        applyStatusBarVisibility();
        //初始化PageLoader
        pageLoader = pageView.getPageLoader(collBook.isLocal(), fromWeb, ttsManager);
        // 禁止滑动展示DrawerLayout
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // The dialog is built on top of the pageLoader created above, so it must come after it.
        settingDialog = new ReadSettingDialog(this, pageLoader);
        // Local books have no web source to switch and no read-aloud button, so both controls are
        // hidden.
        if (collBook.isLocal()) {
            changeSourceText.setVisibility(View.GONE);
            ttsButton.setVisibility(View.GONE);
        }
        setupChapterList();
        refreshNightModeIcon();
        IntentFilter infofilter = new IntentFilter();// 创建IntentFilter对象
        infofilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        infofilter.addAction(Intent.ACTION_TIME_TICK);
        // On API 33 and later, a receiver registered at runtime must declare whether it is
        // exported. Any registration failure is logged and leaves the flag false, so onDestroy
        // skips unregistering.
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(batteryReceiver, infofilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(batteryReceiver, infofilter);
            }
            batteryReceiverRegistered = true;
        } catch (Exception e) {
            batteryReceiverRegistered = false;
            LogUtils.error("注册电量时间广播失败", e);
        }
        //设置当前Activity的Brightness
        if (ReadSettingManager.getInstance().isFollowSystemBrightness()) {
            BrightnessUtils.setFollowSystemBrightness(this);
        } else {
            BrightnessUtils.setBrightness(this,
                    ReadSettingManager.getInstance().getBrightnessValue());
        }
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A dim-screen wake lock keeps the screen on while reading. With reference counting off, a
        // single release drops it, no matter how many times onResume acquired it.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "keep bright");
        wakeLock.setReferenceCounted(false);
        wakeLockHandler = new Handler();
        // Releases the lock if it is still held. It is used by the one-hour timer below.
        wakeLockReleaser = new Runnable() {
            @Override
            public void run() {
                if (wakeLock != null && wakeLock.isHeld()) {
                    wakeLock.release();
                }
            }
        };
        // The screen stays lit for at most one hour after the screen is set up. onPause also drops
        // the lock sooner.
        scheduleWakeLockRelease();
        // Applies the status bar setting once more after the page view has been queued for its
        // first pass. The earlier call above ran before the views were laid out.
        pageView.post(() -> applyStatusBarVisibility());

        initHook();
        applyBottomMargin();
        changeWebDialog = new ChangeWebDialog(this, bookInfo, "1");
        // The listener has to exist before openBookContent runs.
        setupPageListener();
        // after the listener: a local book opens at once and reports its chapters through it
        openBookContent();
        setupProgressListener();
        setupSpeedListener();
        setupTouchListener();
        // Closing the settings dialog turns auto-read back on, the reverse of showSettingDialog,
        // which turns it off.
        settingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                settingDialog.openAutoRead();
            }
        });
        // Most buttons go through onViewClicked and are picked by view id. The listening controls
        // have their own handlers.
        binding.bottomTitleText.setOnClickListener(this::onViewClicked);
        binding.listenSettingsText.setOnClickListener(this::onViewClicked);
        binding.fromWebText.setOnClickListener(this::onViewClicked);
        binding.nightModeText.setOnClickListener(this::onViewClicked);
        binding.settingText.setOnClickListener(this::onViewClicked);
        binding.titleView.setOnClickListener(this::onViewClicked);
        binding.changeSourceText.setOnClickListener(this::onViewClicked);
        binding.speakingIncreSpeed.setOnClickListener(this::onViewClicked);
        binding.playPauseText.setOnClickListener(v -> onListenPlayPauseClicked(v));
        binding.listenTimerText.setOnClickListener(v -> onListenTimerClicked(v));
        binding.sysVoiceBtn.setOnClickListener(v -> onSystemVoiceClicked(v));
        binding.aiVoiceBtn.setOnClickListener(v -> onAiVoiceClicked(v));
        binding.onlineVoiceBtn.setOnClickListener(v -> onHttpVoiceClicked(v));
        binding.speakingDecreSpeed.setOnClickListener(this::onViewClicked);
        binding.ttsButton.setOnClickListener(this::onViewClicked);
    }

    @Override
    public void onBackPressed() {
        // With the menu shown and no navigation bar, Back only hides the menu. With a navigation
        // bar it falls through to super, and the screen closes.
        if (appBar.getVisibility() == View.VISIBLE) {
            if (!ReadSettingManager.getInstance().hasNavigationBar()) {
                toggleMenu(true);
                return;
            }
        } else if (settingDialog.isShowing()) {
            LogUtils.info("语音：触发回到当前");
            pageLoader.speakNovel();
            dismissSettingAndOpenAutoRead();
            return;
        } else if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates the TTS engine wrapper before the binding is inflated, because initView passes
        // ttsManager to the page loader.
        if (ttsManager != null) {
            ttsManager.shutdown();
            ttsManager.initMspeech();
        } else {
            ttsManager = new TtsManager(this);
            ttsManager.initMspeech();
        }
        bookContentInfo = new VMBookContentInfo(this, this);
        // setBinding receives the binding and the view model. bindViews later reads the views from
        // the same binding.
        binding = ActivityReadBinding.inflate(getLayoutInflater());
        setBinding(binding, bookContentInfo);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pausing the timer first adds the last foreground span to readElapsed before the cache is
        // told that the reader is leaving.
        pauseReadTimer();
        WebFullBookCache.getInstance().onLeaveReadPage(collBook);
        // Clears any sleep-timer ticks, then tears down the listening session: notification
        // controller, service, headphone receiver, audio focus and speech.
        timerHandler.removeCallbacksAndMessages(null);
        ListenNotificationService.clearController(listenController);
        ListenNotificationService.stop(this);
        unregisterNoisyReceiver();
        releaseAudioFocus();
        if (pageLoader != null) {
            pageLoader.stopSpeakNovel();
        }
        if (ttsManager != null) {
            ttsManager.shutdown();
        }
        if (batteryReceiverRegistered) {
            batteryReceiverRegistered = false;
            try {
                unregisterReceiver(batteryReceiver);
            } catch (IllegalArgumentException e) {
                LogUtils.error("注销电量时间广播失败", e);
            }
        }
        // 关闭
        if (pageLoader != null) {
            pageLoader.saveRecord();
            pageLoader.closeBook();
        }
        // Removes the pending one-hour release, so the runnable does not fire after the activity
        // is gone.
        if (wakeLockHandler != null) {
            wakeLockHandler.removeCallbacks(wakeLockReleaser);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When "vioPage" is on, the volume key-down is swallowed so the system volume does not
        // change. The page is turned on key-up.
        boolean vioPage = SpUtils.getInstance().getBooleanPref("vioPage", false);
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) && vioPage) {
            return true;
        }
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP) && vioPage) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        //只拦截音量键
        boolean vioPage = SpUtils.getInstance().getBooleanPref("vioPage", false);
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP) && vioPage) {
            // Volume keys turn pages only when the "vioPage" preference is on. Otherwise they keep
            // their normal behaviour.
            return pageView.onKeyOption(keyCode, event);
        }
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) && vioPage) {
            return pageView.onKeyOption(keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the reading timer so the time spent in the background does not count toward the
        // five-minute threshold.
        pauseReadTimer();
        // Adds the time since onResume to the stored APP_USE_TIME total. Setting useTimeStart to 0
        // afterwards stops a second onPause from counting the same span twice. For example, a
        // stored 60000 plus a 30000 ms visit gives 90000.
        if (useTimeStart > 0) {
            long used = SpUtils.getInstance().getLongPref("APP_USE_TIME", 0L);
            SpUtils.getInstance().putLongAsync("APP_USE_TIME", used + SystemClock.elapsedRealtime() - useTimeStart);
            useTimeStart = 0L;
        }
        // The screen no longer needs to stay lit in the background. onResume takes the lock again.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        // Skipped when nothing has moved since the last resume, because onResume already set
        // recordSaved.
        if (!recordSaved) {
            pageLoader.saveRecord();
        }

    }

    @Override
    protected void onResume() {

        Log.i("xianqu", BrightnessUtils.getCurrentBrightness(this) + "");
        super.onResume();
        // These checks cover the case where initView found no book and called finish, which leaves
        // these fields unset.
        if (collBook==null){
            return;
        }
        if (pageLoader==null){
            return;
        }
        // Resumes the whole-book cache task and the reading timer, then starts a new span for
        // APP_USE_TIME.
        WebFullBookCache.getInstance().resumeTask(collBook);
        startReadTimer();
        useTimeStart = SystemClock.elapsedRealtime();
        applyStatusBarVisibility();
        if (settingDialog != null && settingDialog.isBrightFollowSystem()) {
            BrightnessUtils.setFollowSystemBrightness(this);
        }
        // The engine is set up again on each resume, so a voice changed in another screen takes
        // effect. The voice buttons are then redrawn to match the engine's current voice.
        if (ttsManager != null) {
            ttsManager.initMspeech();
            refreshVoiceTypeButtons(ttsManager.getUseSpeechName());
        }
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }

        // Writes a minimal bean with only the id, the title and a non-local flag through the
        // asynchronous shelf update. Marking recordSaved means onPause skips saving until a
        // chapter change or load clears it.
        CollBookBean bookBean = new CollBookBean();
        bookBean.set_id(bookId);
        bookBean.setTitle(collBook.getTitle());
        bookBean.setIsLocal(false);
        CollBookHelper.getsInstance().updateBookWithAsync(bookBean);
        recordSaved = true;
        pageLoader.setCommonView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The brightness observer is active only while the screen is visible. onStop removes it.
        registerBrightnessObserver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterBrightnessObserver();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            //目录
            case R.id.read_tv_category:
                // Highlights the current chapter before opening the drawer, and hides the menu so
                // that auto-read resumes.
                highlightChapter(pageLoader.getChapterPos());
                toggleMenu(true);
                drawerLayout.openDrawer(GravityCompat.START);
                break;
            case R.id.read_tv_incre_voice:
                increVoice(view);
                break;
            case R.id.read_tv_decre_voice:

                decreVoice(view);
                break;
            //朗读
            case R.id.read_tv_back_main:
                // The button's label carries the listening state: one label starts a session and
                // the other ends it.
                if ("朗读".equals(ttsButton.getText().toString())) {
                    speakingPanel.setVisibility(View.VISIBLE);
                    String speechName = ttsManager.getUseSpeechName();
                    LogUtils.info("ReadActivity 当前语音类型（从TtsManager）：" + speechName);
                    // The AI voice needs both the native libraries and the selected model on disk.
                    // If either is missing, a toast is shown, the voice settings open with the AI
                    // voice preselected, and speech does not start.
                    if ("AI".equals(speechName) || "SHERPA".equals(speechName)) {
                        com.teldalio.weyue.tts.sherpa.SherpaTtsModel model =
                                com.teldalio.weyue.tts.sherpa.SherpaTtsModel.getSelected();
                        com.teldalio.weyue.tts.sherpa.SherpaOnnxTtsEngine sherpa =
                                com.teldalio.weyue.tts.sherpa.SherpaOnnxTtsEngine.getInstance(this);
                        boolean libsNeedDownload = SherpaLibManager.needsDownload(this);
                        boolean modelReady = sherpa.isModelDownloaded(model);
                        LogUtils.info("ReadActivity Sherpa readiness: model=" + model.getDisplayName()
                                + ", libsNeedDownload=" + libsNeedDownload
                                + ", modelReady=" + modelReady);
                        if (libsNeedDownload) {
                            LogUtils.info("ReadActivity Sherpa 原生库未下载，跳转到设置页面");
                            MessageUtil.showToast("请先下载朗读引擎组件");
                            openReadSettings(true, false);
                            break;
                        }
                        if (!modelReady) {
                            LogUtils.info("ReadActivity " + model.getDisplayName()
                                    + " 模型未下载，跳转到设置页面");
                            MessageUtil.showToast("请先下载 " + model.getDisplayName() + " 模型或切换回系统朗读");
                            openReadSettings(true, false);
                            break;
                        }
                    }
                    // The system voice cannot speak until its engine has finished starting, so the
                    // user is told to try again.
                    if ("SYSTEM".equals(ttsManager.getUseSpeechName())
                            && !ttsManager.isTtsReady()) {
                        MessageUtil.showToast("语音引擎正在初始化，请稍后再试");
                        break;
                    }
                    LogUtils.debug("语音：触发朗读");
                    speakingPanel.setVisibility(View.VISIBLE);
                    ttsButton.setText("停止");
                    // Turns the speech switch on and starts speaking the current page.
                    // startListening then takes audio focus and starts the notification.
                    pageLoader.setSpeakNovalSwtich(true);
                    LogUtils.info("语音：触发朗读1");
                    pageLoader.speakNovel();
                    startListening();
                } else if ("停止".equals(ttsButton.getText().toString())) {
                    stopListening();
                }
                break;
            case R.id.tv_toolbar_title:
                finish();
                break;
            // 前一章
            case R.id.read_tv_pre_chapter:
                highlightChapter(pageLoader.skipPreChapter());
                break;
            // 下一章
            case R.id.read_tv_next_chapter:
                highlightChapter(pageLoader.skipNextChapter());
                break;
            /*设置*/
            case R.id.read_tv_setting:
                toggleMenu(false);
                // Speech is stopped while the settings dialog is open. showSettingDialog also
                // turns auto-read off.
                pageLoader.stopSpeakNovel();
                showSettingDialog();
                break;
            //切换来源
            case R.id.read_tv_from_web:
                // The warning about re-caching after a source change is shown only the first time.
                // The flag is cleared as soon as the dialog is shown, so later taps open the
                // source list directly.
                Boolean isFirstSelectFromWeb = SpUtils.getInstance().getBooleanPref("isFirstSelectFromWeb3", true);
                if (isFirstSelectFromWeb) {
                    new MaterialDialog.Builder(this)
                            .cancelable(false)
                            .title("换源提醒")
                            .content("切换来源会导致需要重新缓存章节，您确认继续切换吗？")
                            .positiveText("确定")
                            .onPositive((dialog, action) -> {
                                dialog.dismiss();
                                toggleMenu(false);
                                changeWebDialog.show(bookInfo);

                            })
                            .show();
                    SpUtils.getInstance().putBooleanAsync("isFirstSelectFromWeb3", false);
                } else {
                    toggleMenu(false);
                    changeWebDialog.show(bookInfo);
                }
                break;
            //夜间模式
            case R.id.read_tv_night_mode:
                // Flips the mode, then updates the page colours through pageLoader and the button
                // icon through refreshNightModeIcon.
                if (nightMode) {
                    nightMode = false;
                } else {
                    nightMode = true;
                }
                pageLoader.setNightMode(nightMode);
                refreshNightModeIcon();
                break;
            default:
                break;
        }
    }


    /**
     * Compares and steps in rounded tenths, so small float errors cannot stop or skip the 0.1
     * floor. For example, 0.3 becomes round(3) - 1 = 2, which gives 0.2. At 0.1 the rounded value
     * is 1, so only the toast is shown. The rate is then pushed to the engine and the seek bar,
     * and speech restarts.
     */
    public void decreVoice(View view) {
        if (Math.round(SharedData.voice_speed * 10) <= 1) {
            MessageUtil.showToast("速度已经最慢，无法调整");
        } else {
            SharedData.voice_speed = (Math.round(SharedData.voice_speed * 10) - 1) / 10.0f;
        }
        ttsManager.setSpeechRate(SharedData.voice_speed);
        speedSeekBar.setProgress((int) (SharedData.voice_speed * 10));
        pageLoader.restartSpeakNoval();
    }

    /**
     * Lowers the shared pitch by 0.1 down to 0.1, showing an alert at the bottom. It only changes
     * SharedData.voice_pitch and does not call ttsManager.
     */
    public void decrePitch(View view) {
        if (SharedData.voice_pitch <= 0.1f) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("音调已经最低，无法调整");
            builder.show();
        } else {
            SharedData.voice_pitch = SharedData.voice_pitch - 0.1f;
        }
    }

    /**
     * Raises the speed by 0.1 until it reaches 2.0, then pushes the rate to the engine and the
     * seek bar and restarts speech.
     */
    public void increVoice(View view) {
        if (SharedData.voice_speed >= 2.0f) {
            MessageUtil.showToast("速度已经最快，无法调整");
        } else {
            SharedData.voice_speed = SharedData.voice_speed + 0.1f;
        }

        ttsManager.setSpeechRate(SharedData.voice_speed);
        speedSeekBar.setProgress((int) (SharedData.voice_speed * 10));
        pageLoader.restartSpeakNoval();

    }

    /**
     * Raises the shared pitch by 0.1 up to 2.0. Like decrePitch, it only changes
     * SharedData.voice_pitch.
     */
    public void increPitch(View view) {
        if (SharedData.voice_pitch >= 2.0f) {
            MessageUtil.showToast("音调已经最高，无法调整");
        } else {
            SharedData.voice_pitch = SharedData.voice_pitch + 0.1f;
        }

    }

    private void initHook() {
    }

    /**
     * With a navigation bar, the bottom menu is raised by the bar's height so the bar does not
     * cover it. Otherwise the margin is reset to 0.
     */
    private void applyBottomMargin() {
        if (ReadSettingManager.getInstance().hasNavigationBar()) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) bottomLayout.getLayoutParams();
            lp.bottomMargin = DisplayUtils.getNavigationBarHeight();
            bottomLayout.setLayoutParams(lp);
        } else {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) bottomLayout.getLayoutParams();
            lp.bottomMargin = 0;
            bottomLayout.setLayoutParams(lp);
        }
    }

    /**
     * Copies the binding's views into fields. It must run before any code below touches those
     * fields, so initView calls it first.
     */
    private void bindViews() {
        titleView = binding.titleView;
        appBar = binding.appBar;
        pageView = binding.pageView;
        chapterProgressText = binding.chapterProgressText;
        bottomTitleText = binding.bottomTitleText;
        progressSeekBar = binding.progressSeekBar;
        speedSeekBar = binding.speedSeekBar;
        listenSettingsText = binding.listenSettingsText;
        fromWebText = binding.fromWebText;
        nightModeText = binding.nightModeText;
        settingText = binding.settingText;
        changeSourceText = binding.changeSourceText;
        ttsButton = binding.ttsButton;
        bottomLayout = binding.bottomLayout;
        chapterList = binding.chapterList;
        fastScroller = binding.fastScroller;
        drawerLayout = binding.drawerLayout;
        speakingPanel = binding.speakingPanel;
        orderToggleText = binding.orderToggleText;
    }

    private void setupChapterList() {
        // The adapter wraps the shared chapters list, so changes made to that list show up after a
        // notifyDataSetChanged call.
        chapterList.setLayoutManager(new LinearLayoutManager(mContext));
        chapterList.setFocusable(true);
        chapterAdapter = new ChapterListAdapter(chapters);
        chapterList.setAdapter(chapterAdapter);
        fastScroller.setRecyclerView(chapterList);
        // The order button's text depends on reverseOrder and is updated again in
        // toggleReverseOrder.
        orderToggleText.setText(reverseOrder ? "正序" : "倒序");
        orderToggleText.setOnClickListener(this::onOrderToggleClicked);
        // Highlights the first chapter when the list is already filled at setup time.
        if (chapters.size() > 0) {
            highlightChapter(0);
        }
        chapterAdapter.setOnItemClickListener(
                this::onChapterItemClicked
        );
    }

    private void toggleReverseOrder() {
        // Saves the new order for this book, then reverses both the loader's chapter list and the
        // drawer list, so their indexes stay aligned.
        reverseOrder = !reverseOrder;
        SpUtils.getInstance().putBooleanAsync("isReverseOrder_" + bookId, reverseOrder);
        orderToggleText.setText(reverseOrder ? "正序" : "倒序");
        pageLoader.setReverseOrder(reverseOrder);
        pageLoader.reverseChapterList();
        Collections.reverse(chapters);
        chapterAdapter.notifyDataSetChanged();
        // The position is read after the reversal, so the drawer scrolls to where the current
        // chapter now sits.
        int current = pageLoader.getChapterPos();
        chapterList.scrollToPosition(current);
        highlightChapter(current);
    }

    private void setupPageListener() {
        pageLoader.setOnPageChangeListener(
                new PageLoader.OnPageChangeListener() {

                    @Override
                    public void onChapterChange(int pos) {
                        // A chapter change means the position moved, so onPause must save again.
                        // It also highlights the chapter, reports reading progress and checks the
                        // sleep timer's chapter-end rule.
                        recordSaved = false;
                        highlightChapter(pos);
                        reportChapterProgress(pos);
                        BookClickReporter.reportClick2(bookId);
                        onListenChapterChanged(pos);
                        // Moves the current chapter and its neighbours to the front of the web
                        // cache queue. The neighbours are up to four chapters ahead and two
                        // behind, as chosen by collectPreloadChapters.
                        if (WebFullBookCache.hasWebSource(collBook)) {
                            WebFullBookCache.getInstance()
                                    .prioritizeChapters(collBook, collectPreloadChapters());
                        }
                    }

                    @Override
                    public void onLoadChapter(List<TxtChapter> chapters, int pos) {
                        recordSaved = false;
                        // Asks the view model to fetch the requested chapters. While the page is
                        // loading or in error, the seek bar is disabled, and onPageCountChange
                        // turns it back on.
                        bookContentInfo.loadContent(bookId, chapters, fromWeb, collBook);
                        highlightChapter(pageLoader.getChapterPos());
                        reportChapterProgress(pageLoader.getChapterPos());
                        if (pageLoader.getPageStatus() == PageLoader.STATUS_LOADING
                                || pageLoader.getPageStatus() == PageLoader.STATUS_LOADING_CHAPTER
                                || pageLoader.getPageStatus() == PageLoader.STATUS_ERROR) {
                            if (progressSeekBar != null) {
                                progressSeekBar.setEnabled(false);
                            }
                        }
                        if (chapterProgressText != null) {
                            chapterProgressText.setVisibility(View.GONE);
                        }
                        if (progressSeekBar != null) {
                            progressSeekBar.setProgress(0);
                        }
                    }

                    @Override
                    public void onCategoryFinish(List<TxtChapter> chapters) {
                        // Refills the shared list in place instead of replacing it, so the adapter
                        // keeps the same list object.
                        ReadActivity.this.chapters.clear();
                        ReadActivity.this.chapters.addAll(chapters);
                        chapterAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onPageCountChange(int count) {
                        if (progressSeekBar == null) {
                            return;
                        }
                        progressSeekBar.setEnabled(true);
                        // The bar's progress counts pages from 0, so the maximum is count - 1. For
                        // example, 12 pages give a range of 0 to 11.
                        progressSeekBar.setMax(count - 1);
                        progressSeekBar.setProgress(0);
                    }

                    @Override
                    public void onPageChange(int pos) {
                        if (progressSeekBar == null) {
                            return;
                        }
                        // Posted to the seek bar, so the update runs on the UI thread after the
                        // current page turn has been handled.
                        progressSeekBar.post(() -> {
                            progressSeekBar.setProgress(pos);
                        });
                    }
                }
        );
    }

    private void setupProgressListener() {
        progressSeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // 设置界面显示
                        if (bottomLayout.getVisibility() == View.VISIBLE) {
                            // Shows 1-based page numbers. For example, progress 4 with a maximum
                            // of 11 shows "5/12". The label appears only while the bottom menu is
                            // open.
                            chapterProgressText.setText(progress + 1 + "/" + (progressSeekBar.getMax() + 1));
                            chapterProgressText.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        int pagePos = progressSeekBar.getProgress();

                        // Jumps only when the bar ends on a different page, so a tap that does not
                        // move the bar does not reload the page.
                        if (pagePos != pageLoader.getPagePos()) {
                            pageLoader.skipToPage(pagePos);
                        }
                        chapterProgressText.setVisibility(View.GONE);
                    }
                }
        );
    }

    /**
     * Loads the four animations once, on first use. The slide-out animations are shortened to 200
     * ms.
     */
    private void initAnimations() {
        if (slideTopIn != null) {
            return;
        }
        slideTopIn = AnimationUtils.loadAnimation(this, R.anim.slide_top_in);
        slideTopOut = AnimationUtils.loadAnimation(this, R.anim.slide_top_out);
        slideBottomIn = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in);
        slideBottomOut = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_out);
        slideTopOut.setDuration(200);
        slideBottomOut.setDuration(200);
    }
    private void toggleMenu(boolean isAutoRead) {
        initAnimations();
        // Starts the slide-out animation, then hides the views. The view keeps drawing its running
        // animation, so the menu still slides away.
        if (appBar.getVisibility() == View.VISIBLE) {
            appBar.startAnimation(slideTopOut);
            bottomLayout.startAnimation(slideBottomOut);
            appBar.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            chapterProgressText.setVisibility(View.GONE);
            // Auto-read resumes when the menu is hidden only if the caller asks for it. Showing
            // the menu always pauses auto-read.
            if (isAutoRead) {
                settingDialog.openAutoRead();
            }
        } else {
            appBar.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            appBar.startAnimation(slideTopIn);
            bottomLayout.startAnimation(slideBottomIn);
            settingDialog.closeAutoRead();
        }
        applyStatusBarVisibility();
    }
    private void setupSpeedListener() {
        speedSeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Acts only when the finger lifts. Progress 0 is ignored, so the speed
                        // never becomes 0. For example, progress 15 sets voice_speed to 1.5,
                        // pushes it to the engine and restarts speech.
                        if (seekBar.getProgress() > 0 && seekBar.getProgress() <= 20) {
                            SharedData.voice_speed = seekBar.getProgress() / 10.0f;
                            ttsManager.setSpeechRate(SharedData.voice_speed);
                            pageLoader.restartSpeakNoval();
                        }
                    }
                }
        );
    }

    private void setupTouchListener() {
        pageView.setTouchListener(
                new PageView.TouchListener() {

                    @Override
                    public boolean onTouch() {
                        // A tap on an error page retries the current chapter, using the row in
                        // bookChapters at the loader's chapter index, but only when that index is
                        // in range.
                        if (pageLoader.getPageStatus() == PageLoader.STATUS_ERROR) {
                            if (bookChapters.size() > 0
                                    && pageLoader.getChapterPos() < bookChapters.size()) {
                                bookContentInfo.loadContentError(bookId,
                                        bookChapters.get(pageLoader.getChapterPos()),
                                        collBook);
                            }
                        }

                        // handleBackKey returns true when the tap closed the menu or the settings
                        // dialog. In that case the page view gets false and does not act on the
                        // tap itself.
                        return !handleBackKey();
                    }

                    @Override
                    public void center() {
                        toggleMenu(true);
                    }

                    // Page turns by touch are always allowed.
                    @Override
                    public boolean prePage() {
                        return true;
                    }

                    @Override
                    public boolean nextPage() {
                        return true;
                    }

                    @Override
                    public void cancel() {
                    }
                }
        );
    }
    private void startReadTimer() {
        // The five-minute count applies only to books with a web source.
        if (!WebFullBookCache.hasWebSource(collBook)) {
            return;
        }
        // Runs the book-change check first, so switching books or sources starts counting from
        // zero before the remaining time is worked out.
        checkBookChanged();
        // Does nothing if the whole book was already queued, or if a span is already being timed,
        // which avoids posting the task twice.
        if (timeLimitReached || readStartTime > 0) {
            return;
        }
        readStartTime = SystemClock.elapsedRealtime();
        // The delay is the rest of the five minutes. For example, 120000 ms already read leaves
        // 180000 ms. If the time is already used up, the task is posted at once.
        long remaining = 300000L - readElapsed;
        mainHandler.removeCallbacks(readTimeTask);
        if (remaining <= 0) {
            mainHandler.post(readTimeTask);
        } else {
            mainHandler.postDelayed(readTimeTask, remaining);
            LogUtils.info("WebFullCache 连续阅读计时中 accumulated="
                    + readElapsed + "ms remain=" + remaining + "ms");
        }
    }
    /**
     * 切书/换源视为新的阅读会话，清零连续阅读计时。
     */
    private void resetReadTimer() {
        mainHandler.removeCallbacks(readTimeTask);
        readElapsed = 0L;
        readStartTime = 0L;
        timeLimitReached = false;
    }

    /** 暂停：累计已读时长并取消定时任务 */
    private void pauseReadTimer() {
        mainHandler.removeCallbacks(readTimeTask);
        if (readStartTime > 0) {
            readElapsed += SystemClock.elapsedRealtime() - readStartTime;
            readStartTime = 0L;
            LogUtils.info("WebFullCache 连续阅读暂停 accumulated=" + readElapsed + "ms");
        }
    }

    private void onReadTimeReached() {
        // Pausing first folds the current span into readElapsed. After that, getReadElapsed
        // returns the full total.
        pauseReadTimer();
        if (timeLimitReached) {
            return;
        }
        if (!WebFullBookCache.hasWebSource(collBook)) {
            return;
        }
        // If the task fires before five full minutes have been counted, timing starts again for
        // the rest of the time instead of queueing the book.
        if (getReadElapsed() < 300000L) {
            startReadTimer();
            return;
        }
        // The flag is set before queueing, so the book is queued only once in each session.
        timeLimitReached = true;
        LogUtils.info("WebFullCache 连续阅读满5分钟，触发整书预缓存 bookId="
                + bookId + " web=" + (collBook == null ? null : collBook.getFromWeb()));
        cacheWholeBook();
    }

    /** 总阅读时长 = 已累计 + 本次会话已读（计时中则含当前片段） */
    private long getReadElapsed() {
        long total = readElapsed;
        if (readStartTime > 0) {
            total += SystemClock.elapsedRealtime() - readStartTime;
        }
        return total;
    }

    /**
     * 整书排入后台缓存队列，当前位置附近的章节优先。
     */
    private void cacheWholeBook() {
        if (!WebFullBookCache.hasWebSource(collBook)) {
            return;
        }
        if (pageLoader == null) {
            return;
        }
        // Prefers the chapter list built from the book itself. If that list is empty, it falls
        // back to a copy of the drawer list. If both are empty, it returns and leaves the work to
        // the cache's own retries.
        List<TxtChapter> allChapters = WebFullBookCache.toTxtChapters(collBook);
        if (allChapters == null || allChapters.isEmpty()) {
            if (chapters == null || chapters.isEmpty()) {
                LogUtils.info("WebFullCache 目录未就绪，稍后由优先插队/重试补齐");
                return;
            }
            allChapters = new ArrayList<>(chapters);
        }
        // The chapters around the current position are passed as the priority list, so they are
        // cached first.
        List<TxtChapter> priorityChapters = collectPreloadChapters();
        WebFullBookCache.getInstance().enqueueBook(collBook, allChapters, priorityChapters);
    }

    /**
     * 换书/换源时重置连续阅读计时。
     */
    private void checkBookChanged() {
        String curBookId = bookId;
        // Uses the book's own source when a book is loaded, and otherwise the field. The first
        // call sees a null lastBookId, so it resets and records the session.
        Integer curFromWeb = (collBook != null ? collBook.getFromWeb() : fromWeb);
        if (!Objects.equals(curBookId, lastBookId)
                || !Objects.equals(curFromWeb, lastFromWeb)) {
            LogUtils.info("WebFullCache 换书/换源，重置连续阅读计时 old="
                    + lastBookId + "/" + lastFromWeb
                    + " new=" + curBookId + "/" + curFromWeb);
            resetReadTimer();
            lastBookId = curBookId;
            lastFromWeb = curFromWeb;
        }
    }



    private void showSettingDialog() {
        // Opening the dialog pauses auto-read. The dismiss listener set up in initView turns it
        // back on.
        settingDialog.show();
        settingDialog.closeAutoRead();
    }

    private void refreshNightModeIcon() {
        int tint = ContextCompat.getColor(
                this, R.color.teldalio_text_main);
        // While night mode is on, the button shows the morning label and icon, and the night ones
        // otherwise. mutate() keeps the tint from changing the same drawable where it is used
        // elsewhere.
        if (nightMode) {
            nightModeText.setText(AppTextUtils.getStringRes(R.string.wy_mode_morning));
            android.graphics.drawable.Drawable drawable = ContextCompat.getDrawable(this,
                    R.mipmap.read_menu_morning);
            if (drawable != null) {
                drawable = drawable.mutate();
                drawable.setTint(tint);
            }
            nightModeText.setCompoundDrawablesWithIntrinsicBounds(
                    null, drawable, null, null);
        } else {
            nightModeText.setText(AppTextUtils.getStringRes(R.string.wy_mode_night));
            android.graphics.drawable.Drawable drawable = ContextCompat.getDrawable(this,
                    R.mipmap.read_menu_night);
            if (drawable != null) {
                drawable = drawable.mutate();
                drawable.setTint(tint);
            }
            nightModeText.setCompoundDrawablesWithIntrinsicBounds(
                    null, drawable, null, null);
        }
    }

    private void openChapterFromWeb(Integer fromWeb) {
        // Called from finishChapters once a new source's chapter list has arrived while the page
        // is still loading.
        pageLoader.openChapter(fromWeb);
    }

    private void refreshListenUi() {
        if (binding != null) {
            binding.playPauseText.setText(listenPaused ? R.string.listen_action_play : R.string.listen_action_pause);
            // The timer label shows the chapter-end option first, then a running countdown, and
            // otherwise the default label.
            if (stopAtChapterEnd) {
                binding.listenTimerText.setText(R.string.listen_timer_chapter_end);
            } else if (timerEndTime > 0) {
                binding.listenTimerText.setText(formatTimerRemaining());
            } else {
                binding.listenTimerText.setText(R.string.listen_timer);
            }
        }
        // The notification is updated only during a listening session, so it is not refreshed
        // after stopListening has stopped the service.
        if (listening) {
            ListenNotificationService.update(
                    getListenBookTitle(),
                    getCurrentChapterTitle(),
                    !listenPaused,
                    getTimerText());
        }
    }

    private void startListening() {
        // Sets up a fresh session, not paused and with no pending resume. The controller is
        // installed before the service starts, so its buttons work from the first notification.
        listening = true;
        listenPaused = false;
        pendingPause = false;
        requestAudioFocus();
        registerNoisyReceiver();
        requestNotificationPermission();
        ListenNotificationService.setController(listenController);
        ListenNotificationService.start(this,
                getListenBookTitle(),
                getCurrentChapterTitle(),
                true,
                getTimerText());
        refreshListenUi();
    }


    private void onListenTimerFinished() {
        // Resetting first stops the countdown ticks and clears the chapter-end target. The session
        // is then paused, not stopped, so the user can resume it.
        resetListenTimer();
        if (listening && !listenPaused) {
            pauseListening(false);
        } else {
            refreshListenUi();
        }
        MessageUtil.showToastResource(R.string.listen_timer_reached);
    }

    private void stopListening() {
        // Ends the session fully: resets the button label, hides the panel, stops speech, clears
        // the timer, drops the receiver and audio focus, and stops the notification service.
        ttsButton.setText("朗读");
        speakingPanel.setVisibility(View.GONE);
        if (pageLoader != null) {
            pageLoader.setSpeakNovalSwtich(false);
            pageLoader.stopSpeakNovel();
        }
        listening = false;
        listenPaused = false;
        pendingPause = false;
        resetListenTimer();
        unregisterNoisyReceiver();
        releaseAudioFocus();
        ListenNotificationService.stop(this);
    }

    /**
     * Puts all sleep-timer state back to "off": no pending tick, no deadline and no chapter
     * target.
     */
    private void resetListenTimer() {
        timerHandler.removeCallbacks(timerTickTask);
        timerEndTime = 0L;
        stopAtChapterEnd = false;
        timerChapterPos = -1;
    }

    private void switchToAiVoice() {
        com.teldalio.weyue.tts.sherpa.SherpaOnnxTtsEngine sherpa =
                com.teldalio.weyue.tts.sherpa.SherpaOnnxTtsEngine.getInstance(this);
        boolean modelDownloaded = sherpa.isModelDownloaded(
                com.teldalio.weyue.tts.sherpa.SherpaTtsModel.getSelected());
        boolean libsNeedDownload = SherpaLibManager.needsDownload(this);
        // Missing model files or libraries pause the session and open the voice settings with the
        // AI voice preselected. Otherwise the voice switches to "SHERPA".
        if (!modelDownloaded || libsNeedDownload) {
            pauseListening(false);
            MessageUtil.showToast("请先下载AI语音 MODEL（模型）及朗读组件");
            openReadSettings(true, false);
            return;
        }
        switchVoice("SHERPA");
        MessageUtil.showToast("已切换为AI语音");
    }

    private void openHttpTts() {
        // Speech is paused before the online voice screen opens.
        pauseListening(false);
        startActivity(new Intent(this, HttpTtsActivity.class));
    }

    private void dismissSettingAndOpenAutoRead() {
        // Closing the dialog also resumes auto-read and reapplies the status bar setting.
        settingDialog.dismiss();
        settingDialog.openAutoRead();
        applyStatusBarVisibility();
    }

    private void onAudioFocusChanged(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                hasAudioFocus = true;
                // Speech resumes on regaining focus only after a temporary loss that paused it,
                // which is the case where pendingPause is set.
                if (listening && listenPaused && pendingPause) {
                    startSpeaking();
                }
                break;
            // A permanent loss pauses with pendingPause false, so later regaining focus does not
            // restart speech.
            case AudioManager.AUDIOFOCUS_LOSS:
                hasAudioFocus = false;
                if (listening && !listenPaused) {
                    pauseListening(false);
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            // Ducking is handled as a pause as well, in line with setWillPauseWhenDucked in
            // requestAudioFocus. These pauses set pendingPause, so a later focus gain resumes
            // speech.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                hasAudioFocus = false;
                if (listening && !listenPaused) {
                    pauseListening(true);
                }
                break;
            default:
                break;
        }
    }

    private void showTimerDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.listen_timer_title)
                .items(getString(R.string.listen_timer_off),
                        getString(R.string.listen_timer_15),
                        getString(R.string.listen_timer_30),
                        getString(R.string.listen_timer_60),
                        getString(R.string.listen_timer_90),
                        getString(R.string.listen_timer_chapter_end))
                .itemsCallback((dialog, itemView, which, text) -> setListenTimer(which))
                .show();
    }
    private String getListenBookTitle() {
        return collBook == null ? "" : collBook.getTitle();
    }

    private String getCurrentChapterTitle() {
        if (pageLoader == null) {
            return "";
        }
        int pos = pageLoader.getChapterPos();
        // Returns an empty title when the loader's index is outside the drawer list or the entry
        // is null, for example before the chapter list has arrived.
        if (pos >= 0 && pos < chapters.size() && chapters.get(pos) != null) {
            return chapters.get(pos).getTitle();
        }
        return "";
    }

    private String getTimerText() {
        // Returns null when no timer is set. The notification then shows no timer text.
        if (stopAtChapterEnd) {
            return getString(R.string.listen_timer_chapter_end_running);
        }
        if (timerEndTime > 0) {
            return getString(R.string.listen_timer_remaining, formatTimerRemaining());
        }
        return null;
    }

    private boolean handleBackKey() {
        // Closing the menu or the settings dialog counts as handling the tap, so touch handling
        // and the menu flow share one rule.
        if (appBar.getVisibility() == View.VISIBLE) {
            toggleMenu(true);
            return true;
        }
        if (settingDialog.isShowing()) {
            dismissSettingAndOpenAutoRead();
            return true;
        }
        applyStatusBarVisibility();
        return false;
    }
    private void scheduleWakeLockRelease() {
        // One hour, 3600000 ms, after setup, the screen may dim and sleep.
        wakeLockHandler.postDelayed(wakeLockReleaser, 60 * 60 * 1000L);
    }
    /**
     * When no next page exists, auto-read closes with a message. Otherwise the new page is spoken:
     * the turn itself restarts speech (restartSpeakNoval) unless the AI voice preloads it.
     */
    public void nextAutoPage() {
        // startPageAnim returns false when no next page exists, and auto-read then ends with a
        // message.
        if (!pageView.startPageAnim(PageAnimation.Direction.NEXT)) {
            pageLoader.closeAutoRead(false, "没有更多内容了！");
        } else if (pageLoader.getPreAiVoiceFlag()) {
            LogUtils.info("语音：触发自动翻页");
            pageLoader.speakNovel();
        }
    }



    private void registerBrightnessObserver() {
        try {
            // One observer watches all three URIs. Any failure, including a security exception
            // from the settings provider, is only logged.
            if (brightnessObserver != null && !brightnessObserverRegistered) {
                ContentResolver cr = getContentResolver();

                cr.registerContentObserver(
                        brightnessModeUri,
                        false,
                        brightnessObserver
                );

                cr.registerContentObserver(
                        brightnessUri,
                        false,
                        brightnessObserver
                );

                cr.registerContentObserver(
                        autoBrightnessAdjUri,
                        false,
                        brightnessObserver
                );

                brightnessObserverRegistered = true;
                Log.d("ReadActivity", "亮度观察者注册成功");
            }
        } catch (Throwable e) {
            Log.e("ReadActivity", "注册亮度观察者失败: " + e);
        }
    }
    private void unregisterBrightnessObserver() {
        try {
            if (brightnessObserver != null && brightnessObserverRegistered) {
                // A single unregister call removes the observer from all three URIs at once.
                getContentResolver().unregisterContentObserver(brightnessObserver);
                brightnessObserverRegistered = false;
            }
        } catch (Throwable e) {
            Log.e("ReadActivity", "unregister BrightnessObserver error! " + e);
        }
    }

    private void registerNoisyReceiver() {
        // Does nothing if the receiver is already registered, so repeated startListening calls do
        // not register it twice.
        if (noisyReceiverRegistered) {
            return;
        }
        try {
            IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(noisyReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(noisyReceiver, filter);
            }
            noisyReceiverRegistered = true;
        } catch (Exception e) {
            noisyReceiverRegistered = false;
            LogUtils.error("注册耳机拔出监听失败", e);
        }
    }

    private void unregisterNoisyReceiver() {
        if (!noisyReceiverRegistered) {
            return;
        }
        // The flag is cleared before unregistering, so a failed unregister is not tried again.
        noisyReceiverRegistered = false;
        try {
            unregisterReceiver(noisyReceiver);
        } catch (IllegalArgumentException e) {
            LogUtils.error("注销耳机拔出监听失败", e);
        }
    }

    private boolean requestAudioFocus() {
        // Returns at once if focus is already held. Without an AudioManager it also returns true,
        // so speech is not blocked.
        if (hasAudioFocus) {
            return true;
        }
        if (audioManager == null) {
            audioManager = (AudioManager) getApplicationContext()
                    .getSystemService(Context.AUDIO_SERVICE);
        }
        if (audioManager == null) {
            return true;
        }
        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The request object is built once and reused, so releaseAudioFocus can abandon the
            // same request. It asks for speech content on the media usage.
            if (audioFocusRequest == null) {
                audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                                .build())
                        .setWillPauseWhenDucked(true)
                        .setOnAudioFocusChangeListener(audioFocusListener, timerHandler)
                        .build();
            }
            result = audioManager.requestAudioFocus(audioFocusRequest);
        } else {
            result = audioManager.requestAudioFocus(audioFocusListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
        // Any result other than granted, including a delayed grant, counts as no focus, and
        // startSpeaking then refuses to speak.
        hasAudioFocus = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        return hasAudioFocus;
    }

    private void releaseAudioFocus() {
        // If no AudioManager was ever obtained, focus was never requested, so there is nothing to
        // abandon.
        if (audioManager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (audioFocusRequest != null) {
                audioManager.abandonAudioFocusRequest(audioFocusRequest);
            }
        } else {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
        hasAudioFocus = false;
    }

    private void pauseListening(boolean fromFocusLoss) {
        if (!listening || pageLoader == null) {
            return;
        }
        // Only speech stops. The session, the panel and the notification remain, and the
        // notification now shows the play state.
        listenPaused = true;
        pendingPause = fromFocusLoss;
        pageLoader.setSpeakNovalSwtich(false);
        pageLoader.stopSpeakNovel();
        refreshListenUi();
    }
    private void toggleListenPause() {
        if (!listening || pageLoader == null) {
            return;
        }
        // The play/pause button and the notification both pass through here. Resuming goes through
        // startSpeaking, which first asks for audio focus again.
        if (listenPaused) {
            startSpeaking();
        } else {
            pauseListening(false);
        }
    }

    private void startSpeaking() {
        if (!listening || pageLoader == null) {
            return;
        }
        // If audio focus is refused, a toast is shown and the session stays paused.
        if (!requestAudioFocus()) {
            MessageUtil.showToastResource(R.string.listen_focus_denied);
            return;
        }
        listenPaused = false;
        pendingPause = false;
        pageLoader.setSpeakNovalSwtich(true);
        pageLoader.speakNovel();
        refreshListenUi();
    }

    private void onListenChapterChanged(int pos) {
        if (!listening) {
            return;
        }
        // With the chapter-end option, moving to any other chapter ends the session, but not
        // during a manual skip. For example, if timerChapterPos is 7 and playback reaches 8, the
        // timer finishes.
        if (stopAtChapterEnd && !chapterSwitching
                && timerChapterPos >= 0 && pos != timerChapterPos) {
            onListenTimerFinished();
            return;
        }
        refreshListenUi();
    }

    private void skipChapter(boolean next) {
        if (pageLoader == null) {
            return;
        }
        // Sets the flag so the chapter change fired by the skip below does not trigger the
        // chapter-end timer. The finally block clears it even if the skip throws.
        chapterSwitching = true;
        try {
            if (listening && !listenPaused) {
                pageLoader.stopSpeakNovel();
            }
            int skipped = next ? pageLoader.skipNextChapter() : pageLoader.skipPreChapter();
            highlightChapter(skipped);
            // A skip moves the chapter-end target to the new chapter, so the session stops at the
            // end of that chapter instead.
            if (stopAtChapterEnd) {
                timerChapterPos = pageLoader.getChapterPos();
            }
            if (listening && !listenPaused) {
                pageLoader.speakNovel();
            }
        } finally {
            chapterSwitching = false;
        }
        refreshListenUi();
    }

    @Override
    public void errorChapters() {
        // Marks the chapter as failed only while a load is still in progress, so a late error does
        // not replace a page that is already shown.
        if (pageLoader.getPageStatus() == PageLoader.STATUS_LOADING_CHAPTER
                || pageLoader.getPageStatus() == PageLoader.STATUS_LOADING) {
            pageLoader.chapterError();
        }
    }

    @Override
    public void finishChapters(Integer fromWeb) {
        // Saves the new source as the default for later books. A real change of source starts a
        // new timing session.
        Integer previousFromWeb = this.fromWeb;
        this.fromWeb = fromWeb;
        SpUtils.getInstance().putIntAsync("from_web", fromWeb);
        if (!java.util.Objects.equals(previousFromWeb, fromWeb)) {
            // bookId 不随换源变化；换源视为新会话，重置连续阅读计时
            lastBookId = bookId;
            lastFromWeb = fromWeb;
            resetReadTimer();
            startReadTimer();
        }
        // Opens the chapter on the new source only while the page is still waiting for content. It
        // is posted to the page view's queue, so it runs on the UI thread.
        if (pageLoader.getPageStatus() == PageLoader.STATUS_LOADING_CHAPTER
                || pageLoader.getPageStatus() == PageLoader.STATUS_LOADING) {
            pageView.post(() -> openChapterFromWeb(fromWeb));
        }

        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        chapterAdapter.notifyDataSetChanged();
                    }
                }
        );

    }

    @Override
    public void bookChapters(List<ChapterVo> data) {
        if (data != null && data.size() > 0) {
            bookChapters.clear();
            int web;
            // The source is taken from the first chapter, and -1 is used when that chapter has
            // none. The current time is stored under this book and source, and onChaptersLoaded
            // uses it to decide whether the list is stale.
            if (data.get(0).getWeb() == null) {
                web = -1;
            } else {
                web = data.get(0).getWeb();
            }
            SpUtils.getInstance().putStringAsync("LODA_CHAPTER_LIST_" + collBook.get_id() + "_" + web, DateUtils.getCurrentDateTimeString());
            // 先删除该来源已有的目录
            if (web != -1) {
                BookChapterHelper.getsInstance().removeBookChapters(collBook.get_id(), web);
            } else {
                List<BookChapterBean> chapterBeanlist = BookChapterHelper.getsInstance().queryChatpterBeanByBookIdAndWeb(collBook.get_id(), web);
                if (chapterBeanlist != null && chapterBeanlist.size() > 0) {
                    List<String> chapterVoIds = chapterBeanlist.stream().map(BookChapterBean::getChapterId).collect(Collectors.toList());
                    data = data.stream().filter(chapterVo -> isChapterNotInList(chapterVoIds, chapterVo)).collect(Collectors.toList());
                    bookChapters.addAll(chapterBeanlist);
                }
            }

            for (ChapterVo chapterVo : data) {
                BookChapterBean bookChapterBean = chapterVo.convertVO2Bean();
                bookChapterBean.setBookId(collBook.get_id());
                bookChapters.add(bookChapterBean);
            }

            // The merged list goes to the book and is saved asynchronously. The loader updates run
            // on the UI thread, whichever thread delivers this callback.
            collBook.setBookChapters(this.bookChapters);
            BookChapterHelper.getsInstance().saveBookChaptersWithAsync(bookChapters);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pageLoader.setReverseOrder(reverseOrder);
                    pageLoader.updateCollBook(collBook);
                }
            });

        } else {
            // An empty result turns into an error page only when nothing was loaded before. A
            // later empty fetch keeps the chapters already shown.
            if (ListUtils.isEmpty(bookChapters)) {
                pageLoader.setPageStatus(PageLoader.STATUS_CHAPTER_NULL);
                MessageUtil.showToast("此站点无可用的章节列表，请更换站点重试！！！");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pageLoader.refreshPage();
                    }
                });
            }
        }
    }

    public void onHttpTtsError(String errorMsg) {
        LogUtils.debug("在线TTS朗读错误中断: " + errorMsg);
        android.util.Log.e("HttpTts", "在线TTS朗读错误中断: " + errorMsg);
        if (pageLoader != null) {
            pageLoader.setSpeakNovalSwtich(false);
            pageLoader.stopSpeakNovel();
        }
        // Leaves the session open but paused, so the panel and play button stay usable. The timer,
        // the headphone receiver and audio focus are released, and the error is shown in a toast.
        listening = true;
        listenPaused = true;
        pendingPause = false;
        resetListenTimer();
        unregisterNoisyReceiver();
        releaseAudioFocus();
        speakingPanel.setVisibility(View.VISIBLE);
        refreshListenUi();
        MessageUtil.showToast(errorMsg);
    }

    private void onSystemVoiceClicked(View v) {
        switchVoice("SYSTEM");
    }

    private void onAiVoiceClicked(View v) {
        switchToAiVoice();
    }

    private void onHttpVoiceClicked(View v) {
        openHttpTts();
    }

    private void switchVoice(String voiceType) {
        // Stops speech and saves the choice with a synchronous write before the engine is set up
        // again and given the current speed. Speech restarts only if it was playing before the
        // switch.
        pageLoader.stopSpeakNovel();
        SpUtils.getInstance().putStringSync("voice_type", voiceType);
        ttsManager.initMspeech();
        ttsManager.setSpeechRate(SharedData.voice_speed);
        refreshVoiceTypeButtons(voiceType);
        if (listening && !listenPaused) {
            pageLoader.speakNovel();
        }
    }

    private void refreshVoiceTypeButtons(String currentVoiceType) {
        // A null voice type falls back to the saved "voice_type" value, which defaults to
        // "SYSTEM". Both "AI" and "SHERPA" highlight the AI button.
        if (currentVoiceType == null) {
            currentVoiceType = SpUtils.getInstance().getStringPref("voice_type", "SYSTEM");
        }
        boolean isSystem = "SYSTEM".equals(currentVoiceType);
        boolean isAi = "AI".equals(currentVoiceType) || "SHERPA".equals(currentVoiceType);
        boolean isOnline = "HTTP".equals(currentVoiceType);

        int colorNormal = getResources().getColor(R.color.teldalio_text_main);
        int colorSelected = getResources().getColor(R.color.teldalio_primary);

        binding.sysVoiceBtn.setSelected(isSystem);
        binding.aiVoiceBtn.setSelected(isAi);
        binding.onlineVoiceBtn.setSelected(isOnline);

        binding.sysVoiceBtn.setTextColor(isSystem ? colorSelected : colorNormal);
        binding.aiVoiceBtn.setTextColor(isAi ? colorSelected : colorNormal);
        binding.onlineVoiceBtn.setTextColor(isOnline ? colorSelected : colorNormal);

        binding.sysVoiceBtn.setBackgroundResource(isSystem
                ? R.drawable.shape_btn_read_setting_checked
                : R.drawable.shape_btn_read_setting_normal);
        binding.aiVoiceBtn.setBackgroundResource(isAi
                ? R.drawable.shape_btn_read_setting_checked
                : R.drawable.shape_btn_read_setting_normal);
        binding.onlineVoiceBtn.setBackgroundResource(isOnline
                ? R.drawable.shape_btn_read_setting_checked
                : R.drawable.shape_btn_read_setting_normal);
    }

    private void requestNotificationPermission() {
        // The notification permission is requested only on API 33 and later, and only when it has
        // not been granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        19534);
            }
        }
    }

    private void applyStatusBarVisibility() {
        // The content's top inset is the status bar height when the bar is shown and 0 when it is
        // hidden, so the text never sits under the bar.
        boolean visible = SpUtils.getInstance().getBooleanPref("READ_STATUS_BAR_VISIBLE", true);
        applyTopInset(visible);
        if (visible) {
            showSystemBars();
        } else {
            hideSystemBars();
        }
    }

    private void applyTopInset(boolean useStatusBar) {
        // Returns early until the loader exists, because applyStatusBarVisibility can run before
        // pageLoader is set in initView.
        if (pageLoader == null) {
            return;
        }
        pageLoader.setContentTopInset(useStatusBar ? DisplayUtils.getStatusBarHeight() : 0);
    }

    private void showSystemBars() {
        StatusBarUtils.showStatusBar(this);
        StatusBarUtils.setStatusBarIconsDark(this);
        StatusBarUtils.updateSystemUiFlags(this);
    }

    private void hideSystemBars() {
        StatusBarUtils.hideStatusBar(this);
        StatusBarUtils.hideNavigationBar(this);
        StatusBarUtils.updateSystemUiFlags(this);
    }

    private void onOrderToggleClicked(View v) {
        toggleReverseOrder();
    }

    private void onChapterItemClicked(BaseQuickAdapter adapter, View view, int position) {
        // Highlights the tapped row and closes the drawer before the loader jumps to that chapter.
        highlightChapter(position);
        drawerLayout.closeDrawer(GravityCompat.START);
        pageLoader.skipToChapter(position);
    }

    private void onListenPlayPauseClicked(View v) {
        toggleListenPause();
    }

    private void onListenTimerClicked(View v) {
        showTimerDialog();
    }

    private void openReadSettings(boolean selectAiVoice, boolean autoCheck) {
        // Always opens the voice-only settings view. The extras can also preselect the AI voice or
        // start an automatic check.
        android.content.Intent intent = new android.content.Intent(this, ReadSettingActivity.class);
        intent.putExtra("voice_only", true);
        if (selectAiVoice) {
            intent.putExtra("select_ai_voice", true);
        }
        if (autoCheck) {
            intent.putExtra("auto_check", true);
        }
        startActivityForResult(intent, 1);
    }

    private void setListenTimer(int which) {
        resetListenTimer();
        // Index 0, or any index outside the table, just clears the timer. A negative entry sets
        // the chapter-end option with the current chapter as its target.
        if (which <= 0 || which >= TIMER_MINUTES.length) {
            refreshListenUi();
            return;
        }
        int minutes = TIMER_MINUTES[which];
        if (minutes < 0) {
            stopAtChapterEnd = true;
            timerChapterPos = pageLoader == null ? -1 : pageLoader.getChapterPos();
        } else {
            // For example, which = 3 gives 60 minutes, so the deadline is now + 3600000 ms. The
            // first tick runs one second later.
            timerEndTime = System.currentTimeMillis() + minutes * 60L * 1000L;
            timerHandler.postDelayed(timerTickTask, 1000L);
        }
        refreshListenUi();
    }

    private String formatTimerRemaining() {
        // Rounds the remaining time up to whole seconds and clamps it at 0. For example, 61500 ms
        // becomes (61500 + 999) / 1000 = 62, which shows "01:02".
        long remaining = Math.max(0, (timerEndTime - System.currentTimeMillis() + 999L) / 1000L);
        long minutes = remaining / 60L;
        long seconds = remaining % 60L;
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    private static boolean isChapterNotInList(List<String> list, ChapterVo o) {
        // Stored ids are strings, so the incoming chapter id is compared in its String.valueOf
        // form.
        return !list.contains(String.valueOf(o.getChapterId()));
    }

    public void setSpeakLine(Integer line) {
        // Forwards the line being spoken to the loader for the current page.
        pageLoader.setCurPageSpeakLine(line);
    }

    public void setPreAiVoice(boolean preAiVoice) {
        // Sets the loader's flag that nextAutoPage reads when deciding to call speakNovel after a
        // page turn.
        pageLoader.setPreAiVoiceFlag(preAiVoice);
    }

    private List<TxtChapter> collectPreloadChapters() {
        List<TxtChapter> result = new ArrayList<>();
        // Returns an empty list until the drawer list and the loader both exist.
        if (chapters == null || chapters.isEmpty() || pageLoader == null) {
            return result;
        }
        int pos = pageLoader.getChapterPos();
        // Clamps the loader's position into the list's range before picking neighbours.
        if (pos < 0) {
            pos = 0;
        }
        if (pos >= chapters.size()) {
            pos = chapters.size() - 1;
        }
        // Picks the current chapter, then up to four after it, then up to two before it. For
        // example, with 10 chapters and position 8 the result is 8, 9, 6, 7.
        result.add(chapters.get(pos));
        if (pos != chapters.size()) {
            int start = pos + 1;
            int end = start + 4;
            if (end > chapters.size()) {
                end = chapters.size();
            }
            if (start < chapters.size()) {
                result.addAll(chapters.subList(start, end));
            }
        }
        if (pos != 0) {
            int start = pos - 2;
            if (start < 0) {
                start = 0;
            }
            result.addAll(chapters.subList(start, pos));
        }
        return result;
    }

    private void reportChapterProgress(int pos) {
        // Progress is reported only for books that have a web source. Local books are skipped.
        if (collBook == null || collBook.isLocal()) {
            return;
        }
        WebAutoFavoriteManager.onChapterRead(bookId, collBook.getWebCode(),
                collBook.getWebName(), pos);
    }

    public void closeReadingSession() {
        // Saves the position and shows the source-change state on the page while the user changes
        // the source.
        pageLoader.saveRecord();
        pageLoader.setPageStatus(PageLoader.STATUS_CHANGE_WEB);
        changeWebDialog.dismiss();
        pageLoader.refreshPage();
    }

    public void onBookSelected(CollBookBean collBook) {
        // Replaces the book and gets a loader for the new source. The timer is then reset under a
        // new session key before the content is opened.
        this.collBook = collBook;
        fromWeb = collBook.getFromWeb();
        this.pageLoader =
                pageView.getPageLoader(collBook.isLocal(), fromWeb, ttsManager);
        this.bookInfo = BookInfo.coverCollBookBean(collBook);
        lastBookId = bookId;
        lastFromWeb = fromWeb;
        resetReadTimer();
        startReadTimer();
        openBookContent();
        changeWebDialog.dismiss();
    }

    // 加载书籍内容
    private void openBookContent() {
        // The loading status and chapter order must be set before opening, because a local book
        // opens at once and reports its chapters through the listener.
        pageLoader.setPageStatus(PageLoader.STATUS_LOADING_CHAPTER);
        pageLoader.setReverseOrder(reverseOrder);
        if (collBook.isLocal()) {
            pageLoader.openBook(collBook);
        } else {
            // 获取章节列表
            Disposable bookChaptersDisposable = BookChapterHelper.getsInstance()
                    .findBookChaptersInRx(bookId, fromWeb)
                    .compose(RxUtils::toSimpleSingle)
                    .subscribe(chapters -> onChaptersLoaded(chapters));
            this.bookContentInfo.addDisposadle(bookChaptersDisposable);
        }

        // Runs for local and web books alike.
        bookContentInfo.loadNeedUpdateChapterList(collBook.get_id());
    }

    // 处理章节加载回调
    private void onChaptersLoaded(List<BookChapterBean> chapterBeans) {
        // hasCp is set only when no chapters are stored for this source.
        if (chapterBeans.size() > 0) {
            collBook.setBookChapters(chapterBeans);
            collBook.setHasCp(false);
        } else {
            collBook.setHasCp(true);
        }

        String loadTime = SpUtils.getInstance().getStringPref("LODA_CHAPTER_LIST_" + collBook.get_id() + "_" + fromWeb, null);

        // Fetches the list again if no load time is stored, if the last load was more than one
        // hour ago, or if the list is empty. The book is opened with the stored chapters in any
        // case.
        if (AppTextUtils.isBlank(loadTime) || DateUtils.isTimeExpired(loadTime, 1, Calendar.HOUR_OF_DAY) || ListUtils.isEmpty(collBook.getBookChapters())) {
            bookContentInfo.loadChaptersCommon(collBook);
        }
        pageLoader.openBook(this.collBook);
    }
    private void highlightChapter(int position) {
        // Only the given index is marked as selected. An index out of range clears every mark.
        for (int i = 0; i < chapters.size(); i++) {
            TxtChapter chapter = chapters.get(i);
            if (i == position) {
                chapter.setSelect(true);
            } else {
                chapter.setSelect(false);
            }
        }
        if (chapterList == null) {
            return;
        }
        // Scrolling and refreshing the drawer run on the UI thread, because chapter callbacks may
        // arrive on other threads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chapterList.scrollToPosition(position);
                chapterAdapter.notifyDataSetChanged();
            }
        });

    }
    public CollBookBean getCollBook() {
        // Returns the book now open, which onBookSelected can replace.
        return collBook;
    }
}
