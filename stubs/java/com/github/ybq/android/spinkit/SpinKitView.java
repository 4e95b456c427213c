// Stand-in for Android-SpinKit (com.github.ybq.android.spinkit.SpinKitView), written from the app's
// callers: only the members the app calls. It draws the app's own FadingCircles spinner.
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import app.spinner.FadingCircles;

/**
 * An indeterminate spinner whose colour can be set. It starts when attached or shown; ProgressBar
 * stops it when the view is hidden or detached.
 */
public class SpinKitView extends ProgressBar {
    private final FadingCircles sprite = new FadingCircles();

    public SpinKitView(Context context) {
        this(context, null);
    }

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminateDrawable(sprite);
        setIndeterminate(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == VISIBLE) sprite.start();
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        if (isVisible) sprite.start();
    }

    public void setColor(int color) {
        sprite.setColor(color);
    }
}
