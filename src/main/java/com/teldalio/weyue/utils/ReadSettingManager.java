/*
 * Reads and writes the reader's settings as preference keys, each getter falling back to a fixed
 * default when its key was never written. Setters go through SpUtils' put…Async calls, so a value
 * written is read back through the same SpUtils instance. One lazily created instance is shared
 * through getInstance. Several getters are plain aliases of others and read the same key under a
 * second name.
 */
package com.teldalio.weyue.utils;

/**
 * The reader's settings (text size, line interval, page mode, background, night mode, brightness,
 * auto-read speed), kept in the app's SharedPreferences through SpUtils.
 */
public class ReadSettingManager {
    private static final String TEXT_SIZE = "read_text_size";
    private static final String LINE_INTERVAL = "read_line_interval";
    private static final String PAGE_MODE = "read_page_mode";
    private static final String BG_THEME = "read_bg_theme";
    private static final String NIGHT_MODE = "read_night_mode";
    private static final String BRIGHTNESS = "read_brightness";
    private static final String BRIGHTNESS_AUTO = "read_brightness_auto";
    private static final String SPEED_VALUE = "read_auto_speed";
    private static final String NAVIGATION_BAR = "read_navigation_bar";
    /** The background chosen in ReadSettingActivity. */
    private static final String DEFAULT_BG = "shared_read_bg";
    /** Same default as ReadSettingDialog's "default size" box: 20 dp in pixels. */
    private static final int DEFAULT_TEXT_SIZE_DP = 20;

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile ReadSettingManager sInstance;
    /**
     * Fetched once, when this manager is constructed, and used for every read and write.
     */
    private final SpUtils sp = SpUtils.getInstance();

    public static ReadSettingManager getInstance() {
        // The first check skips the lock once the instance exists; the second check, inside the
        // lock, stops two threads that both saw null from each building one.
        if (sInstance == null) {
            synchronized (ReadSettingManager.class) {
                if (sInstance == null) {
                    sInstance = new ReadSettingManager();
                }
            }
        }
        return sInstance;
    }

    public int getTextSize() {
        // The default is recomputed at every read through dp2px, so it follows the current display
        // density instead of a stored pixel value.
        return sp.getIntPref(TEXT_SIZE, DisplayUtils.dp2px(DEFAULT_TEXT_SIZE_DP));
    }

    public void setTextSize(int textSize) {
        sp.putIntAsync(TEXT_SIZE, textSize);
    }

    public boolean isTextDefault() {
        // Compares against the same computed default, so both an unset key and a stored size equal
        // to the default count as default.
        return getTextSize() == DisplayUtils.dp2px(DEFAULT_TEXT_SIZE_DP);
    }

    /** 0 means not chosen yet: PageLoader then uses half the text size. */
    public int getTextInterval() {
        return sp.getIntPref(LINE_INTERVAL, 0);
    }

    public void setLineInterval(int interval) {
        sp.putIntAsync(LINE_INTERVAL, interval);
    }

    /** 0 simulation, 1 cover, 2 slide, 3 none, 4 scroll (as in ReadSettingDialog). */
    public int getPageMode() {
        return sp.getIntPref(PAGE_MODE, 0);
    }

    public void setPageMode(int pageMode) {
        sp.putIntAsync(PAGE_MODE, pageMode);
    }

    public int getBgTheme() {
        // With no stored theme, falls back to the shared default background, which itself reads as
        // 0 when unset.
        return sp.getIntPref(BG_THEME, getDefaultBgTheme());
    }

    public void setBgTheme(int bgTheme) {
        sp.putIntAsync(BG_THEME, bgTheme);
    }

    public int getReadBgTheme() {
        return getBgTheme();
    }

    public int getDefaultBgTheme() {
        return sp.getIntPref(DEFAULT_BG, 0);
    }

    public boolean isNightMode() {
        return sp.getBooleanPref(NIGHT_MODE, false);
    }

    public void setNightMode(boolean isNight) {
        sp.putBooleanAsync(NIGHT_MODE, isNight);
    }

    /** Window brightness 0..255 (BrightnessUtils). */
    public int getBrightness() {
        // Unset brightness reads as 128, the middle of the 0..255 range.
        return sp.getIntPref(BRIGHTNESS, 128);
    }

    public int getBrightnessValue() {
        return getBrightness();
    }

    public void setBrightness(int progress) {
        sp.putIntAsync(BRIGHTNESS, progress);
    }

    public boolean isBrightnessAuto() {
        // Defaults to true, so until the user turns it off the reader follows the system
        // brightness.
        return sp.getBooleanPref(BRIGHTNESS_AUTO, true);
    }

    public boolean isFollowSystemBrightness() {
        return isBrightnessAuto();
    }

    public void setAutoBrightness(boolean auto) {
        sp.putBooleanAsync(BRIGHTNESS_AUTO, auto);
    }

    /** Seconds per page for auto reading, 1..60. */
    public int getSpeedValue() {
        // Unset reads as 10 seconds per page; setSpeedValue stores whatever it is given, so
        // keeping to 1..60 is up to callers.
        return sp.getIntPref(SPEED_VALUE, 10);
    }

    public void setSpeedValue(int speedValue) {
        sp.putIntAsync(SPEED_VALUE, speedValue);
    }

    /**
     * No setter in this class writes this key, so it reads false unless some other code stores it.
     */
    public boolean hasNavigationBar() {
        return sp.getBooleanPref(NAVIGATION_BAR, false);
    }
}
