package com.teldalio.weyue.utils;

import android.util.Log;

/** The app's log: every level goes to logcat under one tag; the short names are aliases. */
public final class LogUtils {

    private static final String TAG = "WeYue";

    private LogUtils() {
    }

    public static void log(String msg) {
        debug(msg);
    }

    public static void d(String msg) {
        debug(msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        info(msg);
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        warn(msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void warn(String msg, Throwable e) {
        Log.w(TAG, String.valueOf(msg), e);
    }

    public static void e(String msg) {
        error(msg);
    }

    public static void e(String msg, Throwable e) {
        error(msg, e);
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String msg, Throwable e) {
        Log.e(TAG, String.valueOf(msg), e);
    }
}
