/*
 * Counts book clicks per book and user in SharedPreferences and uploads them in batches.
 * reportClick2 validates the id and queues the click on a single-thread executor, which merges it
 * into the "live" JSON array. start() runs one forced flush, then a main-thread timer checks every
 * minute. A flush copies live into "inflight" when the hour window has passed, a retry is pending,
 * or it is forced, then posts the upload to the main thread. The result callbacks move back to the
 * executor to clear inflight, or to merge it back into live.
 */
package com.teldalio.weyue.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.allen.library.interceptor.Transformer;
import com.teldalio.weyue.WYApplication;
import com.teldalio.weyue.api.BookService;
import com.teldalio.weyue.model.BookClickReport;
import com.teldalio.weyue.utils.rxhelper.RxObserver;
import com.teldalio.weyue.viewmodel.BaseViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookClickReporter {

  // 阅读点击本地累计，累计满一小时后上报
  private static final long FLUSH_INTERVAL = 60 * 60 * 1000L;
  // SharedPreferences key：正在上报与待上报分开存，失败时能合并重传，避免丢数据
  private static final String KEY_INFLIGHT = "inflight";
  private static final String KEY_LIVE = "live";
  private static final String KEY_RETRY = "retry";
  // 本地累计起始时间
  private static final String KEY_LAST_FLUSH = "window_start";
  private static final int MAX_COUNT_PER_BOOK = 10000;
  /**
   * Tasks submitted here run one at a time, so the read-modify-write of the cached JSON arrays in
   * recordClick, flushPending and the upload callbacks never overlap each other.
   */
  private static final ExecutorService executor = Executors.newSingleThreadExecutor();
  private static final Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * Makes start() take effect once, so repeated calls do not start parallel minute timers.
   */
  private static final AtomicBoolean reportStarted = new AtomicBoolean(false);
  /**
   * Set on the executor just before an upload is posted and cleared in the success or failure
   * handler; while it is true, flushPending returns at once, so only one batch is outstanding.
   */
  private static volatile boolean uploading = false;

  /**
   * Rejects blank, non-numeric and non-positive ids before queuing: "123" records book 123, while
   * "abc" or "0" is dropped silently.
   */
  public static void reportClick2(String bookId) {
    if (AppTextUtils.isBlank(bookId)) {
      return;
    }
    final long bookIdValue;
    try {
      bookIdValue = Long.parseLong(bookId);
    } catch (NumberFormatException e) {
      return;
    }
    if (bookIdValue <= 0) {
      return;
    }
    executor.execute(() -> recordClick(bookIdValue));
  }

  public static void start() {
    if (!reportStarted.compareAndSet(false, true)) {
      return;
    }
    // The forced flush sends any leftover inflight or live data right away, ignoring the hour
    // window.
    executor.execute(() -> flushPending(true));
    scheduleNextFlush();
  }

  private static void recordClick(long bookId) {
    saveLocalClick(bookId);
  }

  // 每分钟检查一次是否需要上报
  private static void scheduleNextFlush() {
    // Each scheduledFlush reschedules itself, so the one-minute chain keeps running on the main
    // looper; nothing here removes it.
    mainHandler.postDelayed(BookClickReporter::scheduledFlush, 60000L);
  }

  private static void scheduledFlush() {
    executor.execute(() -> flushPending(false));
    scheduleNextFlush();
  }

  private static void flushPending(boolean forceFlush) {
    if (uploading) {
      return;
    }
    SharedPreferences prefs = prefs();
    // inflight 是上次发出去但没确认的批次，优先重传；空则把 live 迁过去再传
    JSONArray inflight = readCache(KEY_INFLIGHT);
    if (inflight.length() == 0) {
      JSONArray live = readCache(KEY_LIVE);
      if (live.length() == 0) {
        return;
      }
      // A start of 0 means no click is recorded in the current window, so the time condition
      // cannot fire; a window started at t is due at a check at t + 3,600,000 ms or later.
      long windowStart = prefs.getLong(KEY_LAST_FLUSH, 0L);
      boolean due = forceFlush || prefs.getBoolean(KEY_RETRY, false)
          || (windowStart > 0 && System.currentTimeMillis() - windowStart >= FLUSH_INTERVAL);
      if (!due) {
        return;
      }
      inflight = live;
      // commit() writes synchronously before the upload starts, so if the process dies mid-upload
      // the batch is still in inflight and is resent first on the next flush.
      prefs.edit().putString(KEY_INFLIGHT, inflight.toString()).putString(KEY_LIVE, "[]").commit();
    }
    List<BookClickReport> batch = parseReports(inflight);
    // An inflight array with no usable entries (id or count not positive) is cleared here;
    // otherwise it would block the move of live data on every later flush.
    if (batch.isEmpty()) {
      prefs.edit().putString(KEY_INFLIGHT, "[]").putBoolean(KEY_RETRY, false).commit();
      return;
    }
    uploading = true;
    // The request is built and subscribed on the main thread; the uploading flag stays set until a
    // result handler clears it.
    mainHandler.post(() -> uploadReports(batch, forceFlush));
  }

  private static void uploadReports(List<BookClickReport> reports, boolean forceFlush) {
    try {
      RxHttpFactory.createRxHttpWithBaseUrl()
          .addHeaders(BaseViewModel.tokenMap())
          .createSApi(BookService.class)
          .reportClick(reports)
          .compose(Transformer.switchSchedulers())
          .subscribe(new RxObserver<String>() {
            @Override
            protected void onSuccess(String data) {
              // Results go back to the executor so the preference updates are ordered with the
              // clicks recorded there.
              executor.execute(() -> onUploadSucceeded(forceFlush));
            }

            @Override
            protected void onError(String errorMsg) {
              executor.execute(() -> onUploadFailed(errorMsg));
            }
          });
    } catch (Exception e) {
      LogUtils.e("阅读点击上送异常", e);
      // An exception while building the request is handled like a server error, so the batch is
      // merged back and uploading is reset.
      executor.execute(() -> onUploadFailed(e.getMessage()));
    }
  }

  /**
   * If no clicks arrived during the upload the window resets to 0, so the next click opens a new
   * one. A timed flush with new clicks restarts the window now. A forced flush keeps the old start
   * and sends the new clicks immediately through the recursive flushPending(true).
   */
  private static void onUploadSucceeded(boolean forceFlush) {
    SharedPreferences prefs = prefs();
    JSONArray live = readCache(KEY_LIVE);
    SharedPreferences.Editor editor = prefs.edit()
        .putString(KEY_INFLIGHT, "[]")
        .putBoolean(KEY_RETRY, false);
    if (live.length() == 0) {
      editor.putLong(KEY_LAST_FLUSH, 0L);
    } else if (!forceFlush) {
      editor.putLong(KEY_LAST_FLUSH, System.currentTimeMillis());
    }
    editor.commit();
    uploading = false;
    if (forceFlush && live.length() > 0) {
      flushPending(true);
    }
  }

  private static void onUploadFailed(String message) {
    // The retry flag set below makes the next minute check flush without waiting for the hour
    // window.
    LogUtils.d("阅读点击上送失败：" + message);
    // 失败：inflight + live 合并回 live，下次重传，保证不丢
    JSONArray merged = readCache(KEY_LIVE);
    mergeInflight(merged, readCache(KEY_INFLIGHT));
    prefs().edit()
        .putString(KEY_LIVE, merged.toString())
        .putString(KEY_INFLIGHT, "[]")
        .putBoolean(KEY_RETRY, true)
        .commit();
    uploading = false;
  }

  private static void saveLocalClick(long bookId) {
    // Falls back to user 0 when no positive user id is available or the lookup throws, so those
    // clicks are grouped under user 0.
    long userId = 0L;
    try {
      Long uid = AppUtils.getUserId();
      if (uid != null && uid > 0) {
        userId = uid;
      }
    } catch (Exception e) {
      LogUtils.e("阅读点击读取用户失败", e);
    }
    JSONArray live = readCache(KEY_LIVE);
    mergeClick(live, bookId, userId, 1);
    SharedPreferences.Editor editor = prefs().edit()
        .putString(KEY_LIVE, live.toString());
    // 起始时间未设置时记下当前时间，作为本轮累计的开始
    if (prefs().getLong(KEY_LAST_FLUSH, 0L) <= 0) {
      editor.putLong(KEY_LAST_FLUSH, System.currentTimeMillis());
    }
    editor.commit();
  }

  /**
   * Finds the entry with the same bookId and userId by linear scan and adds to its count, capped
   * at 10000: 9,998 plus 5 is stored as 10,000. If no entry matches, a new one is appended.
   */
  private static void mergeClick(JSONArray data, long bookId, long userId, int count) {
    for (int i = 0; i < data.length(); i++) {
      JSONObject item = data.optJSONObject(i);
      if (item == null) {
        continue;
      }
      if (item.optLong("bookId") == bookId && item.optLong("userId") == userId) {
        int current = item.optInt("count");
        int total = current + count;
        if (total > MAX_COUNT_PER_BOOK) {
          total = MAX_COUNT_PER_BOOK;
        }
        try {
          item.put("count", total);
        } catch (Exception ignored) {
        }
        return;
      }
    }
    JSONObject item = new JSONObject();
    try {
      item.put("bookId", bookId);
      item.put("userId", userId);
      item.put("count", Math.min(count, MAX_COUNT_PER_BOOK));
      data.put(item);
    } catch (Exception e) {
      LogUtils.e("阅读点击写入本地失败", e);
    }
  }

  /**
   * Drops entries whose bookId or count is not positive and clamps each count to 10000, so what is
   * sent matches the stored caps.
   */
  private static List<BookClickReport> parseReports(JSONArray jsonArray) {
    List<BookClickReport> reports = new ArrayList<>();
    for (int i = 0; i < jsonArray.length(); i++) {
      JSONObject item = jsonArray.optJSONObject(i);
      if (item == null) {
        continue;
      }
      long bookId = item.optLong("bookId");
      int count = item.optInt("count");
      if (bookId > 0 && count > 0) {
        if (count > MAX_COUNT_PER_BOOK) {
          count = MAX_COUNT_PER_BOOK;
        }
        reports.add(new BookClickReport(bookId, item.optLong("userId"), count));
      }
    }
    return reports;
  }

  // 把 inflight 里的累计合并回 live（失败回滚用）
  private static void mergeInflight(JSONArray live, JSONArray inflight) {
    for (int i = 0; i < inflight.length(); i++) {
      JSONObject item = inflight.optJSONObject(i);
      if (item == null) {
        continue;
      }
      long bookId = item.optLong("bookId");
      if (bookId <= 0) {
        continue;
      }
      mergeClick(live, bookId, item.optLong("userId"), item.optInt("count"));
    }
  }

  /**
   * A missing key reads as "[]"; a blank or malformed value gives an empty array, so a corrupt
   * cache counts as empty and is overwritten on the next write.
   */
  private static JSONArray readCache(String key) {
    String cache = prefs().getString(key, "[]");
    if (AppTextUtils.isBlank(cache)) {
      return new JSONArray();
    }
    try {
      return new JSONArray(cache);
    } catch (Exception e) {
      return new JSONArray();
    }
  }

  private static SharedPreferences prefs() {
    return WYApplication.getAppContext()
        .getSharedPreferences("book_click_report", Context.MODE_PRIVATE);
  }

  /**
   * Package-level hooks: the notify methods run the result handlers on the caller's thread, not on
   * the executor.
   */
  static ExecutorService getExecutor() {
    return executor;
  }

  static void notifyFailed(String msg) {
    onUploadFailed(msg);
  }

  static void notifySucceeded(boolean forceFlush) {
    onUploadSucceeded(forceFlush);
  }
}
