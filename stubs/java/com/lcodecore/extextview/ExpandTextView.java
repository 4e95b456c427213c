// Stand-in for ExpandTextView (com.lcodecore.extextview.ExpandTextView), written from the app's
// callers: the app only inflates it and sets its text as a TextView.
package com.lcodecore.extextview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A TextView that shows a few lines until tapped, then all of its text; a second tap folds it. */
public class ExpandTextView extends AppCompatTextView {
    private static final int FOLDED_LINES = 4;
    private boolean expanded;

    public ExpandTextView(Context context) {
        this(context, null);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(FOLDED_LINES);
        setOnClickListener(v -> {
            expanded = !expanded;
            setMaxLines(expanded ? Integer.MAX_VALUE : FOLDED_LINES);
        });
    }
}
