/*
 * Wraps a short-duration Snackbar so that every bar it shows first gets the theme color from
 * ColorUtil as its background. make builds the wrapper, and show or showAction apply the
 * background and then display the bar. showAction also adds an action button with white text.
 */
package com.teldalio.weyue.utils;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.teldalio.weyue.R;
import com.teldalio.weyue.WYApplication;

public class SnackbarHelper {

    private Snackbar snackbar;

    private SnackbarHelper(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    /**
     * A missing snackbar yields a null view, and applyBackground then leaves the background
     * unchanged.
     */
    private View getSnackbarView(Snackbar snackbar) {
        return snackbar != null ? snackbar.getView() : null;
    }

    public static SnackbarHelper make(View view, String text) {
        Snackbar snackbar = Snackbar.make(view, text, Snackbar.LENGTH_SHORT);
        return new SnackbarHelper(snackbar);
    }

    private Snackbar applyBackground() {
        View view = getSnackbarView(snackbar);
        if (view != null) {
            view.setBackgroundColor(ColorUtil.getThemeColor());
        }
        return snackbar;
    }

    public void show() {
        applyBackground();
        snackbar.show();
    }

    public void showAction(String text, View.OnClickListener listener) {
        applyBackground();
        snackbar.setActionTextColor(WYApplication.getAppResources().getColor(R.color.white));
        snackbar.setAction(text, listener);
        snackbar.show();
    }
}
