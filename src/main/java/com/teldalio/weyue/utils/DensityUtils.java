package com.teldalio.weyue.utils;

import com.teldalio.weyue.WYApplication;

/**
 * 屏幕像素密度相关工具类
 */
public class DensityUtils {

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dp2px(float dpVal) {
        // Adding 0.5 before the cast rounds to nearest, e.g. 10dp at density 2.75 gives 27.5 +
        // 0.5, so 28.
        return (int) (dpVal * WYApplication.getAppResources().getDisplayMetrics().density + 0.5f);
    }
}
