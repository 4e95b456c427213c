/*
 * Checks TextProcessor.processText, which splits text into pieces no longer than the given limit.
 */
package com.teldalio.weyue.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import org.junit.Test;

public class TextProcessorTest {

    @Test
    public void longParagraphWithoutBreaksIsCutAtMaxLength() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 250; i++) text.append('字');
        // 250 characters with no break, at a limit of 100, give pieces of 100, 100 and 50: cuts
        // fall at the limit and the remainder forms the last piece.
        List<String> parts = new TextProcessor().processText(text.toString(), 100);
        assertEquals(3, parts.size());
        assertEquals(100, parts.get(0).length());
        assertEquals(50, parts.get(2).length());
    }

    @Test
    public void paragraphsAreSplitAndEmptyLinesDropped() {
        // The empty and whitespace-only lines between the two paragraphs produce no piece, which
        // leaves one piece per paragraph.
        List<String> parts = new TextProcessor().processText("第一段。\n\n  \n第二段！", 100);
        assertEquals(2, parts.size());
        assertTrue(parts.get(1).contains("第二段"));
    }
}
