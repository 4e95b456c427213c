/*
 * Reads and sets screen brightness for an activity. Reading checks the system brightness mode and
 * returns either the auto-brightness adjustment or the manual system level, both on a 0..255
 * scale. Setting changes only the activity window's brightness, not the system setting, and
 * setFollowSystemBrightness removes that override.
 */
package com.teldalio.weyue.utils;

import android.app.Activity;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

public class BrightnessUtils {

    /**
     * 获取当前屏幕的亮度值
     */
    public static int getCurrentBrightness(Activity activity) {
        // The two branches read different settings, so the value follows whichever mode the device
        // is in at the moment.
        if (isAutoBrightnessMode(activity)) {
            return getAutoBrightnessValue(activity);
        } else {
            return getSystemBrightness(activity);
        }
    }

    /**
     * 设置屏幕亮度
     * @param brightness 亮度范围 0~255
     */
    public static void setBrightness(Activity activity, int brightness) {
        // Example: 128 becomes about 0.502 and 255 becomes 1.0; no clamping is done, so input
        // outside 0..255 gives a window value outside 0..1.
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // 将 0~255 的范围转换为 0~1 的范围
            float brightnessFloat = Float.valueOf(brightness) * (1f / 255f);
            lp.screenBrightness = brightnessFloat;
            Log.d("BrightnessUtils", "lp.screenBrightness == " + lp.screenBrightness);
            activity.getWindow().setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 设置窗口跟随系统亮度
     */
    public static void setFollowSystemBrightness(Activity activity) {
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.screenBrightness = -1; // 设置为-1表示跟随系统亮度
            activity.getWindow().setAttributes(lp);
            Log.d("BrightnessUtils", "已设置窗口跟随系统亮度");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * 获取系统自动亮度值
     */
    public static int getAutoBrightnessValue(Activity activity) {
        // A missing setting leaves value at 0 (mid-range); the adjustment -1..1 is mapped to 0..255.
        float value = 0F;
        float brightness = -1F;
        try {
            value = Settings.System.getFloat(activity.getContentResolver(), "screen_auto_brightness_adj");
            Log.d("BrightnessUtils", "getAutoScreenBrightness: " + value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (value != -1) {
            brightness = value;
        }
        // Maps -1..1 to 0..255, e.g. an adjustment of 0.5 gives 1.5 / 2 * 255 = 191.25, truncated
        // to 191.
        float result = (brightness + 1f) / 2f * 255f;
        Log.d("BrightnessUtils", "brightness: " + result);

        return (int) result;
    }

    /**
     * 获取系统亮度
     */
    public static int getSystemBrightness(Activity activity) {
        // Returns 0 when the setting cannot be read.
        int brightness = 0;
        try {
            brightness = Settings.System.getInt(activity.getContentResolver(), "screen_brightness");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return brightness;
    }

    /**
     * 判断当前是否为自动亮度模式
     */
    public static boolean isAutoBrightnessMode(Activity activity) {
        // Any mode other than 1, or a missing setting, counts as manual.
        try {
            return Settings.System.getInt(
                    activity.getContentResolver(),
                    "screen_brightness_mode"
            ) == 1; // 1 表示自动模式
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }


}
