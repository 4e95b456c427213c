package com.teldalio.weyue.widget;

import android.content.Context;

/** A thin line between the rows of a vertical list. */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context) {
        super(context, VERTICAL);
    }
}
