/*
 * Gives the app one access point to the WeYue_SP SharedPreferences file, created from the
 * application context on the first getInstance call. The prefs and a single Editor are static and
 * shared by every put method, so each write goes through the same editor. Async puts use apply,
 * which returns before the disk write. Sync puts use commit, which blocks until the write is done.
 */
package com.teldalio.weyue.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.teldalio.weyue.WYApplication;
import com.teldalio.weyue.widget.theme.Theme;

public class SpUtils {

    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    private static SpUtils instance;

    private SpUtils() {
        prefs = WYApplication.getAppContext().getSharedPreferences("WeYue_SP", Context.MODE_MULTI_PROCESS);
        editor = prefs.edit();
    }

    public static SpUtils getInstance() {
        if (instance == null) {
            synchronized (SpUtils.class) {
                if (instance == null) {
                    instance = new SpUtils();
                }
            }
        }
        return instance;
    }

    public boolean getBooleanPref(String key, boolean defaultVal) {
        return prefs.getBoolean(key, defaultVal);
    }

    /**
     * Defaults to Cyan when unset; a stored name that matches no Theme constant makes valueOf
     * throw IllegalArgumentException.
     */
    public Theme getTheme() {
        return Theme.valueOf(getStringPref("app_theme", Theme.Cyan.name()));

    }

    public int getIntPref(String key, int defaultVal) {
        return prefs.getInt(key, defaultVal);
    }

    public long getLongPref(String key, long defaultVal) {
        return prefs.getLong(key, defaultVal);
    }

    public String getStringPref(String key, String defaultVal) {
        return prefs.getString(key, defaultVal);
    }

    public void putBooleanAsync(String key, boolean val) {
        editor.putBoolean(key, val);
        editor.apply();
    }

    public void putBooleanSync(String key, boolean val) {
        editor.putBoolean(key, val);
        editor.commit();
    }

    public void putIntAsync(String key, int val) {
        editor.putInt(key, val);
        editor.apply();
    }

    public void putLongAsync(String key, long val) {
        editor.putLong(key, val);
        editor.apply();
    }

    public void putStringAsync(String key, String val) {
        editor.putString(key, val);
        editor.apply();
    }

    public void putStringSync(String key, String val) {
        editor.putString(key, val);
        editor.commit();
    }

    /**
     * Stored asynchronously under the same app_theme key that getTheme reads.
     */
    public void setTheme(Theme theme) {
        putStringAsync("app_theme", theme.name());
    }

    /**
     * The removal is applied asynchronously, like the Async puts.
     */
    public void removeKey(String key) {
        editor.remove(key).apply();
    }
}
