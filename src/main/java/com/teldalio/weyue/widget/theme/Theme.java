package com.teldalio.weyue.widget.theme;

/** The app's colour themes, stored by name under "app_theme"; Cyan is the default. */
public enum Theme {
    Cyan
}
