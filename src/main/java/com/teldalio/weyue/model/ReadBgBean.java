/*
 * Holds a background color as an int and a selected flag, which default to 0 and false; the
 * isSelect and setSelect pair exposes the flag as a bean property named select.
 */
package com.teldalio.weyue.model;

public class ReadBgBean {
    //bg 颜色
    private int bgColor;
    //是否选中
    private boolean isSelect;

    public int getBgColor() {
        return bgColor;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
