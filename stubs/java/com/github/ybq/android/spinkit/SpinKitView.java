// Stand-in for Android-SpinKit (com.github.ybq.android.spinkit.SpinKitView), written from the app's
// callers: only the members the app calls.
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** An indeterminate spinner whose colour can be set. */
public class SpinKitView extends ProgressBar {
    public SpinKitView(Context context) {
        this(context, null);
    }

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public void setColor(int color) {
        setIndeterminateTintList(ColorStateList.valueOf(color));
    }
}
