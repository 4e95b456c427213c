/*
 * Extracts chapter numbers from titles written as 第…章/节/篇/回 with Arabic or Chinese numerals, or as
 * a leading number followed by a period or an enumeration comma. The list helpers take the first
 * or last parseable number. hasNumberGap compares the last local number with the first source
 * number to detect a jump between two chapter lists.
 */
package com.teldalio.weyue.utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ChapterNumberParser {
    /**
     * Allows 1 to 16 numeral characters between 第 and the unit marker, with optional spaces on
     * either side.
     */
    private static final Pattern chapterPattern = Pattern.compile("^第\\s*([0-9零〇一二三四五六七八九十百千万两俩]{1,16})\\s*[章节篇回]");
    private static final Pattern sequencePattern = Pattern.compile("^(\\d{1,5})\\s*[.、．]");
    private static final Map<Character, Integer> digitValues = new HashMap<>();
    private static final Map<Character, Integer> unitValues = new HashMap<>();

    static {
        digitValues.put('零', 0);
        digitValues.put('〇', 0);
        digitValues.put('一', 1);
        digitValues.put('二', 2);
        digitValues.put('两', 2);
        digitValues.put('俩', 2);
        digitValues.put('三', 3);
        digitValues.put('四', 4);
        digitValues.put('五', 5);
        digitValues.put('六', 6);
        digitValues.put('七', 7);
        digitValues.put('八', 8);
        digitValues.put('九', 9);

        unitValues.put('十', 10);
        unitValues.put('百', 100);
        unitValues.put('千', 1000);
        unitValues.put('万', 10000);
    }

    public static Long parseFirstNumber(List<String> titles) {
        if (titles == null) return null;
        for (String title : titles) {
            Long number = parseNumber(title);
            if (number != null) return number;
        }
        return null;
    }

    public static Long parseLastNumber(List<String> titles) {
        if (titles == null) return null;
        Long lastResult = null;
        for (String title : titles) {
            Long number = parseNumber(title);
            if (number != null) lastResult = number;
        }
        return lastResult;
    }

    /**
     * True only when both numbers exist and the source's first exceeds the local last by more than
     * threshold. E.g. last 100, first 105 and threshold 3 give 5 > 3, which is true, while a gap
     * of exactly 3 gives false.
     */
    public static boolean hasNumberGap(List<String> localTitles, List<String> sourceTitles, int threshold) {
        if (threshold <= 0) return false;
        Long localLast = parseLastNumber(localTitles);
        Long sourceFirst = parseFirstNumber(sourceTitles);
        return localLast != null && sourceFirst != null && sourceFirst - localLast > threshold;
    }

    /**
     * The 第 form is tried before the plain-number form; e.g. "12. Title" yields 12, and text with
     * neither form yields null.
     */
    public static Long parseNumber(String title) {
        if (title == null) return null;
        String value = title.trim();
        if (value.isEmpty()) return null;

        Matcher chapterMatcher = chapterPattern.matcher(value);
        if (chapterMatcher.find()) {
            return parseChineseNumber(chapterMatcher.group(1));
        }

        Matcher sequenceMatcher = sequencePattern.matcher(value);
        if (sequenceMatcher.find()) {
            try {
                return Long.valueOf(sequenceMatcher.group(1));
            } catch (NumberFormatException ignored) {
                return null;
            }
        }
        return null;
    }

    private static Long parseChineseNumber(String text) {
        if (text == null || text.isEmpty()) return null;
        if (text.matches("[0-9]+")) {
            try {
                return Long.valueOf(text);
            } catch (NumberFormatException ignored) {
                return null;
            }
        }

        // Digits add up in section, and each unit adds section times unit to result, with a bare
        // unit counting as one. E.g. for 一百二十三, 百 adds 100 and 十 adds 20, and 三 is left in
        // section, giving 123; 十五 gives 10 + 5 = 15.
        long result = 0;
        long section = 0;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            Integer digit = digitValues.get(ch);
            if (digit != null) {
                section += digit;
                continue;
            }
            Integer unit = unitValues.get(ch);
            // Any character found in neither map, such as an Arabic digit mixed with Chinese
            // numerals, makes the whole number unparseable.
            if (unit == null) return null;
            if (section == 0) section = 1;
            result += section * unit;
            section = 0;
        }
        return result + section;
    }
}
