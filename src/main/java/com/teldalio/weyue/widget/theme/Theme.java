package com.teldalio.weyue.widget.theme;

import android.graphics.Color;

/** The app's colour themes; the chosen one is stored by SpUtils under "app_theme". */
public enum Theme {
    Cyan("#00ACC1"),
    Blue("#1E88E5"),
    Green("#43A047"),
    Orange("#F4511E"),
    Purple("#8E24AA");

    private final int color;

    Theme(String color) {
        this.color = Color.parseColor(color);
    }

    public int getColor() {
        return color;
    }

    /** The theme after this one, wrapping round: the drawer's theme entry steps through them. */
    public Theme next() {
        return values()[(ordinal() + 1) % values().length];
    }
}
