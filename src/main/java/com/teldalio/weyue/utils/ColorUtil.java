package com.teldalio.weyue.utils;

/** The colour of the chosen theme, for views that are not theme views. */
public final class ColorUtil {

    private ColorUtil() {
    }

    public static int getColor() {
        return SpUtils.getInstance().getTheme().getColor();
    }

    public static int getThemeColor() {
        return getColor();
    }
}
