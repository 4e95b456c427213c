package com.teldalio.weyue.widget.theme;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatTextView;

import com.teldalio.weyue.utils.SpUtils;

/** A view in the colour of the chosen {@link Theme}, applied when it is attached. */
public class ColorTextView extends AppCompatTextView {

    public ColorTextView(Context context) {
        super(context);
    }

    public ColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setTextColor(SpUtils.getInstance().getTheme().getColor());
    }
}
