package com.teldalio.weyue.model;

/** One entry of the main screen's drawer menu: an icon drawable and its name. */
public class MainMenuBean {
    private int icon;
    private String name;

    public MainMenuBean(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
