package com.teldalio.weyue.widget.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.teldalio.weyue.utils.SpUtils;

/** A view in the colour of the chosen {@link Theme}, applied when it is attached. */
public class ColorRelativeLayout extends RelativeLayout {

    public ColorRelativeLayout(Context context) {
        super(context);
    }

    public ColorRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setBackgroundColor(SpUtils.getInstance().getTheme().getColor());
    }
}
