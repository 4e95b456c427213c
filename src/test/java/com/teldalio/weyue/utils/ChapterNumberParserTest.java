/*
 * Checks ChapterNumberParser. It reads a chapter number from a title in Chinese numerals, Arabic
 * digits or the "7、" form. It also decides whether the source's first chapter lies too far past
 * the local list's last numbered chapter.
 */
package com.teldalio.weyue.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;

public class ChapterNumberParserTest {

    @Test
    public void parsesChineseArabicAndSequenceTitles() {
        // Chinese numerals are read by place value, with 零 filling an empty place: 一百二十三 is 123
        // and 一千零一 is 1001.
        assertEquals(Long.valueOf(123), ChapterNumberParser.parseNumber("第一百二十三章 风起"));
        assertEquals(Long.valueOf(15), ChapterNumberParser.parseNumber("第十五回"));
        assertEquals(Long.valueOf(1001), ChapterNumberParser.parseNumber("第一千零一节"));
        assertEquals(Long.valueOf(12), ChapterNumberParser.parseNumber(" 第 12 章"));
        assertEquals(Long.valueOf(7), ChapterNumberParser.parseNumber("7、归来"));
        // The result is null when no number opens the title, when digits and Chinese numerals are
        // mixed, or when the number appears only later in the title.
        assertNull(ChapterNumberParser.parseNumber("序章"));
        assertNull(ChapterNumberParser.parseNumber("第1二章"));
        assertNull(ChapterNumberParser.parseNumber("终章 第3章"));
    }

    @Test
    public void gapComparesLocalLastWithSourceFirst() {
        // Worked: the local last numbered chapter is 100, since 番外 has no number and is passed
        // over. The source's first is 105, and 105 - 100 = 5 is above 3, so there is a gap.
        assertTrue(ChapterNumberParser.hasNumberGap(
                Arrays.asList("第九十九章", "第一百章", "番外"), Arrays.asList("第一百零五章", "第一百零六章"), 3));
        // 103 - 100 = 3 is not above the limit of 3, so this is no gap.
        assertFalse(ChapterNumberParser.hasNumberGap(
                Arrays.asList("第一百章"), Arrays.asList("第一百零三章"), 3));
        // A limit of 0 reports no gap even when the chapters are 100 apart, and a local list with
        // no numbered title reports none either.
        assertFalse(ChapterNumberParser.hasNumberGap(
                Arrays.asList("第一百章"), Arrays.asList("第二百章"), 0));
        assertFalse(ChapterNumberParser.hasNumberGap(Arrays.asList("序"), Arrays.asList("第二百章"), 3));
    }
}
