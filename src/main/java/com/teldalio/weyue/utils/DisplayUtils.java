/*
 * Converts sp and dp to pixels and reads status and navigation bar heights from the framework's
 * "android" dimen resources, using the application context's display metrics.
 */
package com.teldalio.weyue.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.teldalio.weyue.WYApplication;

import java.lang.reflect.Method;

public class DisplayUtils {

  public static DisplayMetrics getDisplayMetrics2() {
    Resources resources = WYApplication.getAppContext().getResources();
    return resources.getDisplayMetrics();
  }

  public static int sp2px(int sp) {
    // The cast truncates: 10 at density 2.625 gives 26.25 and returns 26.
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getDisplayMetrics2());
  }

  public static int dp2px(int dp) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics2());
  }


  /**
   * 获取状态栏高度
   */
  public static int getStatusBarHeight() {
    Resources resources = WYApplication.getAppContext().getResources();
    int resourceId = resources
        .getIdentifier("status_bar_height", "dimen", "android");
    return resources.getDimensionPixelSize(resourceId);
  }

  public static int getNavigationBarHeight() {
    Resources resources = WYApplication.getAppContext().getResources();
    //是否存在导航栏
    int identifier = resources
        .getIdentifier("navigation_bar_height", "dimen", "android");
    int navigationBarHeight = 0;
    // Returns 0 when the dimen resource is missing or no navigation bar is detected.
    if (identifier > 0 && hasNavigationBar()) {
      navigationBarHeight = resources.getDimensionPixelSize(identifier);
    }
    return navigationBarHeight;
  }
  //手机是否有底部的导航栏
  private static boolean hasNavigationBar(){
    Resources resources = WYApplication.getAppContext().getResources();
    int id = resources .getIdentifier("config_showNavigationBar", "bool", "android");
    boolean hasNavigationBar = false;
    // The framework config flag is the default; the system property read below can override it.
    if (id > 0) {
      hasNavigationBar = resources.getBoolean(id);
    }
    try {
      Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
      Method m = systemPropertiesClass.getMethod("get", String.class);
      // SystemProperties is reached by reflection, and for a static method the receiver passed to
      // invoke is ignored. "1" (hardware keys) means no bar, "0" forces a bar, and any other value
      // or a reflection failure keeps the config flag.
      String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
      if ("1".equals(navBarOverride)) {
        hasNavigationBar = false;
      } else if ("0".equals(navBarOverride)) {
        hasNavigationBar = true;
      }
    } catch (Exception ignored) {
    }
    return hasNavigationBar;
  }
}
