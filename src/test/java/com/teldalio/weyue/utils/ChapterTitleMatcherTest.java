/*
 * Checks ChapterTitleMatcher: whether two chapter titles name the same chapter, and parsing a
 * title into its number and its remaining words.
 */
package com.teldalio.weyue.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ChapterTitleMatcherTest {

    @Test
    public void sameChapterNeedsCloseNumbersAndSimilarWords() {
        // An empty title never matches. Titles without a number must have the same text, so an
        // extra word such as 上 breaks the match.
        assertFalse(ChapterTitleMatcher.isSameChapter("", "第一章"));
        assertTrue(ChapterTitleMatcher.isSameChapter("序言", "序言"));
        assertFalse(ChapterTitleMatcher.isSameChapter("序言", "序言 上"));
        // Digits and Chinese numerals compare by value, so 3 and 三 agree. 三 and 十 are too far
        // apart, and adjacent numbers still fail when the words differ.
        assertTrue(ChapterTitleMatcher.isSameChapter("第三章 风起", "第3章 风起"));
        assertFalse(ChapterTitleMatcher.isSameChapter("第三章 风起", "第十章 风起"));
        assertFalse(ChapterTitleMatcher.isSameChapter("第三章 风起云涌", "第四章 夜雨"));
        // no words beside the markers: the numbers alone decide
        assertTrue(ChapterTitleMatcher.isSameChapter("第三章", "第四章"));
    }

    @Test
    public void parsesChineseNumeralsAndKeepsTheRestAsTitle() {
        // ChapterInfo's getters are static and take the parsed info as their argument.
        ChapterTitleMatcher.ChapterInfo info = ChapterTitleMatcher.parseChapterTitle("第一百二十三章 风起");
        assertEquals(Integer.valueOf(123), ChapterTitleMatcher.ChapterInfo.getNumber(info));
        assertEquals("风起", ChapterTitleMatcher.ChapterInfo.getTitle(info));
        assertEquals(Integer.valueOf(1001), ChapterTitleMatcher.ChapterInfo.getNumber(ChapterTitleMatcher.parseChapterTitle("第一千零一节")));
        assertEquals(Integer.valueOf(12), ChapterTitleMatcher.ChapterInfo.getNumber(ChapterTitleMatcher.parseChapterTitle("第十二章")));
    }
}
