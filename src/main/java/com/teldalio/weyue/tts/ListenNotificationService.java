/*
 * Keeps a foreground media-playback notification and a MediaSession alive while a book is being
 * listened to, and routes their button presses back to the app. Callers use the static start,
 * update and stop methods, which write the display state into static fields and then either
 * refresh the live instance or start the service. onCreate records the instance, and
 * onStartCommand enters the foreground before it dispatches any control action. Notification
 * buttons and media-session callbacks both end in dispatch, which forwards to the registered
 * ListenController or shuts the service down when none is registered.
 */
package com.teldalio.weyue.tts;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.drawable.Icon;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import com.teldalio.weyue.R;
import com.teldalio.weyue.utils.LogUtils;
import com.teldalio.weyue.view.activity.impl.ReadActivity;

public class ListenNotificationService extends Service {
        // 启动服务时仅展示通知、不分发控制的动作标记
        private static final String ACTION_SHOW = "com.teldalio.weyue.listen.SHOW";
        /**
         * Control actions carried by the notification button intents and mapped to
         * ListenController methods in dispatch; any action other than ACTION_SHOW that reaches
         * onStartCommand is dispatched.
         */
        public static final String ACTION_TOGGLE = "com.teldalio.weyue.listen.TOGGLE";
        public static final String ACTION_PREV = "com.teldalio.weyue.listen.PREV";
        public static final String ACTION_NEXT = "com.teldalio.weyue.listen.NEXT";
        public static final String ACTION_STOP = "com.teldalio.weyue.listen.STOP";

    /**
     * Receives user controls from both the notification and the media session; only one is held at
     * a time, in sController.
     */
    public interface ListenController {
        void onListenTogglePause();

        void onListenPrev();

        void onListenNext();

        void onListenStop();
    }

    /**
     * Channel used on Android O and later; createChannel creates it once and reuses it while it
     * exists.
     */
    private static final String CHANNEL_ID = "listen_book";
    /**
     * The same id is used by startForeground, notify and removal, so each refresh replaces the
     * single notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 0x4C53; // "LS"

        // 进程内单例
        private static ListenNotificationService sInstance;
        /**
         * Static so a controller can be registered before the service exists; dispatch reads it
         * once into a local variable.
         */
        private static ListenController sController;

        // 当前展示状态（由 update/start 设置，刷新通知时复用）
        private static String sBookName = "";
        private static String sChapterName = "";
        private static boolean sPlaying;
        /**
         * Null or empty means no countdown is shown; otherwise buildNotification appends it to the
         * chapter text.
         */
        private static String sTimerText;

        /**
         * Created in onCreate and released in onDestroy; buildNotification dereferences it, so
         * notifications can only be built between those two calls.
         */
        private MediaSession mediaSession;

    /**
     * 启动听书通知服务
     */
    public static void start(
            Context context,
            String bookName,
            String chapterName,
            boolean playing,
            String timerText
    ) {
        // State is stored first, so whichever path follows (refresh, or the first onStartCommand)
        // builds the notification from the new values.
        setState(bookName, chapterName, playing, timerText);
        // 已存在实例时直接更新通知（避免重复 startForegroundService）
        if (sInstance != null) {
            sInstance.refresh();
            return;
        }
        // 启动前台服务可能失败，失败时仅记录日志
        try {
            // ContextCompat uses startForegroundService on O and later and startService before
            // that; the service must then call startForeground promptly, which onStartCommand does
            // before anything else.
            ContextCompat.startForegroundService(
                    context,
                    new Intent(context, ListenNotificationService.class).setAction(ACTION_SHOW)
            );
        } catch (Exception e) {
            LogUtils.e("启动听书通知服务失败", e);
        }
    }

    /**
     * 更新前台通知（暂停/播放状态变化、倒计时变化时刷新）
     */
    public static void update(
            String bookName,
            String chapterName,
            boolean playing,
            String timerText
    ) {
        // When no instance is running, only the stored state changes, and it is shown on the next
        // start.
        setState(bookName, chapterName, playing, timerText);
        if (sInstance != null) {
            sInstance.refresh();
        }
    }

    /**
     * 结束听书通知服务
     */
    public static void stop(Context context) {
        // Clears the playing flag and the timer but keeps the book and chapter names for a later
        // start.
        sPlaying = false;
        sTimerText = null;
        if (sInstance != null) {
            // A live instance removes its own foreground state; without one, stopService is still
            // sent so that a start which has not yet reached onCreate is ended too.
            sInstance.stopSelfCompletely();
        } else {
            context.stopService(new Intent(context, ListenNotificationService.class));
        }
    }

    /**
     * 注册控制回调
     */
    public static void setController(ListenController controller) {
        sController = controller;
    }

    /**
     * 解绑控制回调（仅当传入的是当前回调时）
     */
    public static void clearController(ListenController controller) {
        // The identity check stops an earlier controller from clearing one that was registered
        // after it.
        if (sController == controller) {
            sController = null;
        }
    }

    /**
     * 服务是否正在运行
     */
    public static boolean isRunning() {
        return sInstance != null;
    }

    /**
     * 更新共享状态（通知展示所需的书名/章节/状态）
     */
    private static void setState(
            String bookName,
            String chapterName,
            boolean playing,
            String timerText
    ) {
        // Nulls become empty strings so buildNotification can call isEmpty and concatenate without
        // null checks; the timer text is stored as given, null included.
        sBookName = bookName == null ? "" : bookName;
        sChapterName = chapterName == null ? "" : chapterName;
        sPlaying = playing;
        sTimerText = timerText;
    }

    /**
     * 创建本地通道
     */
    private void createChannel() {
        // Notification channels exist only from API 26; older builders take no channel id.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (manager == null) return;
        // Creation is skipped when the channel already exists, so repeated onCreate calls do
        // nothing here.
        if (manager.getNotificationChannel(CHANNEL_ID) != null) {
            return;
        }
        // Low importance, no sound and no badge keep the refreshes for each play/pause change or
        // countdown tick silent.
        NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID,
                getString(R.string.listen_notification_channel),
                NotificationManager.IMPORTANCE_LOW
        );
        channel.setShowBadge(false);
        channel.setSound(null, null);
        manager.createNotificationChannel(channel);
    }

    /**
     * 刷新通知内容
     */
    private void refresh() {
        // Rebuilding also pushes fresh metadata and playback state into the media session before
        // notify replaces the notification under the same id.
        Notification notification = buildNotification();
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(NOTIFICATION_ID, notification);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service cannot be bound; callers control it only through the static methods.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set here and cleared when the service stops itself or is destroyed. start and update use it
        // to choose between notify and starting the service.
        sInstance = this;
        createChannel();  // 前台通知必须，避免缺少 channelId

        // Transport callbacks from the media session map onto the same actions as the notification
        // buttons, and play and pause both toggle.
        mediaSession = new MediaSession(this, "ListenBook");
        mediaSession.setCallback(new MediaSession.Callback() {
            @Override
            public void onPlay() {
                dispatch(ACTION_TOGGLE);
            }

            @Override
            public void onPause() {
                dispatch(ACTION_TOGGLE);
            }

            @Override
            public void onSkipToPrevious() {
                dispatch(ACTION_PREV);
            }

            @Override
            public void onSkipToNext() {
                dispatch(ACTION_NEXT);
            }

            @Override
            public void onStop() {
                dispatch(ACTION_STOP);
            }
        });

        // The session receives media button and transport events only while it is active.
        mediaSession.setActive(true);
    }

    /**
     * 以媒体播放类型进入前台
     */
    private void startForegroundCompat(Notification notification) {
        try {
            // From Q the media-playback foreground type is passed explicitly; earlier versions use
            // the two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            } else {
                startForeground(NOTIFICATION_ID, notification);
            }
        } catch (Exception e) {
            // A failed startForeground is only logged, and the service keeps running without
            // foreground status.
            LogUtils.e("听书通知进入前台失败", e);
        }
    }

    /**
     * 兼容 Android 小于 N 的关闭前台方式
     */
    private void stopSelfCompletely() {
        // Cleared now, not in onDestroy, so a start before the destroy starts the service again.
        sInstance = null;
        // STOP_FOREGROUND_REMOVE drops the notification along with foreground status; before N the
        // boolean overload does the same.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(STOP_FOREGROUND_REMOVE);
        } else {
            // noinspection deprecation
            stopForeground(true);
        }
        // stopSelf leads to onDestroy, which deactivates and releases the media session.
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 先进入前台，再分发动作
        Notification notification = buildNotification();
        // Foreground is entered on every command, including button presses that start a stopped
        // service, before dispatch can stop the service again.
        startForegroundCompat(notification);

        // A null intent or ACTION_SHOW only shows the notification.
        String action = intent == null ? null : intent.getAction();
        if (action != null && !ACTION_SHOW.equals(action)) {
            dispatch(action);
        }
        // Not sticky, so a killed process does not bring the service back with a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Cleared here as well, for destruction that did not go through stopSelfCompletely, such
        // as an external stopService.
        sInstance = null;
        if (mediaSession != null) {
            mediaSession.setActive(false);
            mediaSession.release();
            mediaSession = null;
        }
        super.onDestroy();
    }

    /**
     * 构建通知按钮的 PendingIntent
     */
    private PendingIntent actionIntent(String action, int requestCode) {
        Intent intent = new Intent(this, ListenNotificationService.class).setAction(action);
        // Each button uses its own request code (1 prev, 2 toggle, 3 next, 4 stop, 5 delete), so
        // each action keeps its own PendingIntent; FLAG_IMMUTABLE is required when targeting
        // Android S and later.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        return PendingIntent.getService(this, requestCode, intent, flags);
    }

    /**
     * 构造通知 Action，按钮图标/文案来自资源
     */
    private Notification.Action action(int icon, int labelRes, String action, int requestCode) {
        Icon actionIcon = Icon.createWithResource(this, icon);
        String label = getString(labelRes);
        return new Notification.Action.Builder(
                actionIcon,
                label,
                actionIntent(action, requestCode)
        ).build();
    }

    /**
     * 根据 action 分发给控制回调
     */
    private void dispatch(String action) {
        // The local copy makes the null check and the call below use the same controller.
        ListenController controller = sController;
        if (controller == null) {
            // 没有控制回调时直接结束服务
            stopSelfCompletely();
            return;
        }
        // Actions that match no case are ignored.
        switch (action) {
            case ACTION_TOGGLE: controller.onListenTogglePause(); break;
            case ACTION_PREV: controller.onListenPrev(); break;
            case ACTION_NEXT: controller.onListenNext(); break;
            case ACTION_STOP: controller.onListenStop(); break;
        }
    }

    private Notification buildNotification() {
        // 点击通知回到阅读页，已有实例时移到前台
        Intent openIntent = new Intent(this, ReadActivity.class);
        // SINGLE_TOP together with REORDER_TO_FRONT brings an existing ReadActivity forward
        // instead of stacking a new one.
        openIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        int openFlags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, openIntent, openFlags);

        String title = sBookName;
        String text = sChapterName;
        // The timer is appended to the chapter with a separator: chapter "Ch 3" and timer "10:00"
        // give "Ch 3 · 10:00", and with no chapter the timer stands alone.
        if (sTimerText != null && !sTimerText.isEmpty()) {
            text = text.isEmpty() ? sTimerText : text + " · " + sTimerText;
        }

        // Session metadata uses the book as the title and the bare chapter, without the timer, as
        // the artist.
        mediaSession.setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, title)
                .putString(MediaMetadata.METADATA_KEY_ARTIST, sChapterName)
                .build());
        // All six transport actions are advertised so the callbacks set in onCreate can be
        // reached; position is reported as unknown at speed 1.0.
        mediaSession.setPlaybackState(new PlaybackState.Builder()
                .setActions(PlaybackState.ACTION_PLAY
                        | PlaybackState.ACTION_PAUSE
                        | PlaybackState.ACTION_PLAY_PAUSE
                        | PlaybackState.ACTION_SKIP_TO_NEXT
                    | PlaybackState.ACTION_SKIP_TO_PREVIOUS
                    | PlaybackState.ACTION_STOP)
                .setState(sPlaying ? PlaybackState.STATE_PLAYING : PlaybackState.STATE_PAUSED,
                    PlaybackState.PLAYBACK_POSITION_UNKNOWN, 1.0f)
                .build());

        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(this, CHANNEL_ID)
                : new Notification.Builder(this);

        // Ongoing only while playing, so a paused notification can be swiped away, which fires the
        // delete intent and dispatches ACTION_STOP; the compact view shows actions 0 to 2:
        // previous, toggle and next.
        builder.setSmallIcon(android.R.drawable.ic_media_play)
            .setContentTitle(title)
            .setContentText(text)
            .setContentIntent(contentIntent)
                .setDeleteIntent(actionIntent(ACTION_STOP, 5))
                .setOngoing(sPlaying)
                .setOnlyAlertOnce(true)
                .setShowWhen(false)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .addAction(action(android.R.drawable.ic_media_previous, R.string.listen_action_prev, ACTION_PREV, 1))
                .addAction(sPlaying
                    ? action(android.R.drawable.ic_media_pause, R.string.listen_action_pause, ACTION_TOGGLE, 2)
                    : action(android.R.drawable.ic_media_play, R.string.listen_action_play, ACTION_TOGGLE, 2))
                .addAction(action(android.R.drawable.ic_media_next, R.string.listen_action_next, ACTION_NEXT, 3))
                .addAction(action(android.R.drawable.ic_menu_close_clear_cancel, R.string.listen_action_stop, ACTION_STOP, 4))
                .setStyle(new Notification.MediaStyle()
                        .setMediaSession(mediaSession.getSessionToken())
                        .setShowActionsInCompactView(0, 1, 2));

        return builder.build();
    }
}
