package com.teldalio.weyue.widget.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.teldalio.weyue.utils.SpUtils;

/** A view in the colour of the chosen {@link Theme}, applied when it is attached. */
public class ColorView extends View {

    public ColorView(Context context) {
        super(context);
    }

    public ColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setBackgroundColor(SpUtils.getInstance().getTheme().getColor());
    }
}
