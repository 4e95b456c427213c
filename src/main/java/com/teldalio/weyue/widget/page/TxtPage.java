/*
 * A field-only holder for one page, whose fields other classes in this package fill directly.
 */
package com.teldalio.weyue.widget.page;

import java.util.List;

public class TxtPage {
    List<String> lines;
    int position;
    int speakLine=0;
    String title;
    int titleLines;
    int wordCount;

    public TxtPage() {
    }
}
