package com.teldalio.weyue;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.speech.tts.TextToSpeech;

import com.allen.library.RxHttpUtils;

/**
 * The application: holds the context for the helpers that have none, the package info for the
 * version headers, and the system TextToSpeech engine that every TtsManager shares.
 */
public class WYApplication extends Application {

    private static WYApplication instance;
    public static PackageInfo packageInfo;
    /** Set once the Python runtime that the site scripts need has been started; none is bundled. */
    private static boolean pythonReady;

    private TextToSpeech tts;
    private volatile boolean ttsReady;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        RxHttpUtils.init(this);
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = new PackageInfo();
        }
    }

    public static Context getAppContext() {
        return instance;
    }

    public static Resources getAppResources() {
        return instance.getResources();
    }

    public static boolean isPythonReady() {
        return pythonReady;
    }

    /** The shared system engine, created on first use; ready once its init callback succeeds. */
    public synchronized TextToSpeech getTTS() {
        if (tts == null) {
            tts = new TextToSpeech(this, status -> ttsReady = status == TextToSpeech.SUCCESS);
        }
        return tts;
    }

    public boolean isTtsReady() {
        return ttsReady;
    }
}
