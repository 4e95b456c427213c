/*
 * Checks BookMatcher's two rules. matchScore ranks a query against a title and author: exact,
 * prefix, containment with a position bonus, then edit-distance similarity. isSameBook compares
 * titles and authors while ignoring brackets and spacing, and allows a near title.
 */
package com.teldalio.weyue.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BookMatcherTest {

    @Test
    public void scoreRanksExactThenPrefixThenContainedThenSimilar() {
        // A blank query scores 0. After that the ranking runs: exact author 100, title prefix 90,
        // author prefix 85. The cases below fall through to containment and then to similarity.
        assertEquals(0, BookMatcher.matchScore(" ", "山居笔记", "林溪"));
        assertEquals(100, BookMatcher.matchScore("林溪", "山居笔记", "林溪"));
        assertEquals(90, BookMatcher.matchScore("山居", "山居笔记", "林溪"));
        assertEquals(85, BookMatcher.matchScore("林", "山居笔记", "林溪"));
        // title: 50 + (30 - index 2) + 2/6 of 50
        assertEquals(94, BookMatcher.matchScore("笔记", "山居笔记新编", "林溪"));
        // author: 40 + (20 - index 1) + 1/2 of 40
        assertEquals(79, BookMatcher.matchScore("溪", "山居笔记", "林溪"));
        // neither holds it: edit-distance similarity 0.75 of at most 30
        assertEquals(22, BookMatcher.matchScore("山居笔迹", "山居笔记", "林溪"));
    }

    @Test
    public void sameBookByNormalisedTitleSimilarAuthorOrNearTitle() {
        // Book-title brackets, the space inside the title and the leading space in the author are
        // all ignored.
        assertTrue(BookMatcher.isSameBook("《山居笔记》", "林溪", "山居 笔记", " 林溪"));
        assertTrue(BookMatcher.isSameBook("星海旅人", "zhou yuan", "星海旅人", "zhouyuan"));
        // An identical title is not enough when the authors are unrelated.
        assertFalse(BookMatcher.isSameBook("星海旅人", "周远", "星海旅人", "陈默"));
        // Eleven characters with one differing still match, but ten with one differing do not, so
        // the allowed title difference depends on length. A null title is never the same book.
        assertTrue(BookMatcher.isSameBook("abcdefghijk", "a", "abcdefghijx", "a"));
        assertFalse(BookMatcher.isSameBook("abcdefghij", "a", "abcdefghix", "a"));
        assertFalse(BookMatcher.isSameBook(null, "a", "x", "a"));
    }
}
