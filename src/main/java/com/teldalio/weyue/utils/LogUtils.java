/*
 * Sends messages at four levels to logcat, with the short-named methods and log() forwarding to
 * the long-named ones; only the two error methods also pass the message to a single file writer.
 */
package com.teldalio.weyue.utils;

import android.util.Log;

import com.teldalio.weyue.WYApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * The app's log: every level goes to logcat under one tag; the short names are aliases. Errors are
 * also appended to AppDirs.getLogFile(), which AppInitTask uploads at the next start.
 */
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
        appendToLogFile(msg, null);
    }

    public static void error(String msg, Throwable e) {
        Log.e(TAG, String.valueOf(msg), e);
        appendToLogFile(msg, e);
    }

    /**
     * Synchronized on the class so two threads' entries and stack traces don't mix in the file;
     * the file is opened in append mode and closed again on each call.
     */
    private static synchronized void appendToLogFile(String msg, Throwable e) {
        // getBasePath needs the application context, so an error logged before it exists reaches
        // logcat only.
        if (WYApplication.getAppContext() == null) {
            return;
        }
        File file = AppDirs.getLogFile();
        // FileWriter makes no missing folders, so the logs folder is created first.
        file.getParentFile().mkdirs();
        try (PrintWriter out = new PrintWriter(new FileWriter(file, true))) {
            // The Date prints in its default toString form, and a null msg prints as null.
            out.println(new Date() + " " + msg);
            if (e != null) {
                e.printStackTrace(out);
            }
        } catch (IOException ignored) {
            // logging must never fail the caller
        }
    }
}
