/*
 * Decides whether two chapter titles name the same chapter. parseChapterTitle finds a chapter
 * marker with a series of regular expressions, turns the Chinese or Arabic numeral inside it into
 * an integer, and keeps the rest as the title. isSameChapter requires the two numbers to differ by
 * at most 5, then compares the remaining titles by the cosine similarity of their Jieba word sets.
 * The numeral tables and the segmenter are static and shared by all calls.
 */
package com.teldalio.weyue.utils;

import com.huaban.analysis.jieba.JiebaSegmenter;
import com.huaban.analysis.jieba.SegToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 章节标题匹配
 */
public class ChapterTitleMatcher {
    private static final JiebaSegmenter segmenter = new JiebaSegmenter();

    /**
     * 判断两个标题是否为同一章节：章节编号相差不超过5，且标题分词的余弦相似度大于0.8
     * @param title1 标题1
     * @param title2 标题2
     * @return 是否为同一章节
     */
    public static boolean isSameChapter(String title1, String title2) {
        if (AppTextUtils.isBlank(title1) || AppTextUtils.isBlank(title2)) {
            return false;
        }
        long start = System.currentTimeMillis();
        // Identical titles match without any parsing or segmenting.
        if (title1.equals(title2)) {
            return true;
        }
        ChapterInfo chapterInfo1 = parseChapterTitle(title1);
        ChapterInfo chapterInfo2 = parseChapterTitle(title2);
        // A title with no parsed number never matches. Chapters 12 and 17 pass this check; 12 and
        // 18 do not.
        if (ChapterInfo.getNumber(chapterInfo1) == null || ChapterInfo.getNumber(chapterInfo2) == null
                || Math.abs(ChapterInfo.getNumber(chapterInfo1) - ChapterInfo.getNumber(chapterInfo2)) > 5) {
            return false;
        }
        // The titles with their markers removed are segmented, and blank tokens are dropped.
        List<SegToken> tokens1 = segmenter.process(ChapterInfo.getTitle(chapterInfo1), JiebaSegmenter.SegMode.SEARCH);
        List<SegToken> tokens2 = segmenter.process(ChapterInfo.getTitle(chapterInfo2), JiebaSegmenter.SegMode.SEARCH);
        Set<String> tokenSet = new HashSet<String>();
        List<String> words1 = new ArrayList<String>();
        List<String> words2 = new ArrayList<String>();
        for (SegToken token : tokens1) {
            if (AppTextUtils.isBlank(token.word)) {
                continue;
            }
            tokenSet.add(token.word);
            words1.add(token.word);
        }
        for (SegToken token : tokens2) {
            if (AppTextUtils.isBlank(token.word)) {
                continue;
            }
            tokenSet.add(token.word);
            words2.add(token.word);
        }
        // Each word in the union gets one position, set to 1 if that title contains it, so a
        // repeated word counts once.
        List<Integer> vec1 = new ArrayList<Integer>();
        List<Integer> vec2 = new ArrayList<Integer>();
        for (String s : tokenSet) {
            if (words1.contains(s)) {
                vec1.add(1);
            } else {
                vec1.add(0);
            }
            if (words2.contains(s)) {
                vec2.add(1);
            } else {
                vec2.add(0);
            }
        }

        float dotProduct = 0;
        double norm1 = 0;
        double norm2 = 0;
        for (int i = 0; i < vec1.size(); i++) {
            dotProduct += vec1.get(i) * vec2.get(i);
            norm1 += Math.pow(vec1.get(i), 2);
            norm2 += Math.pow(vec2.get(i), 2);
        }
        norm1 = Math.sqrt(norm1);
        norm2 = Math.sqrt(norm2);
        // If either title has no words left, as with "第十二章" whose remainder is empty, a norm is 0.
        // The pair then counts as the same chapter, since the numbers already agreed.
        if(norm1 * norm2 == 0 || Double.isNaN(norm1 * norm2)) {
            return true;
        }
        // The cosine is rounded to four decimals. Word sets {a,b,c} and {a,b,d} give 2/(√3·√3) ≈
        // 0.6667 and fail. Five shared words out of 5 and 6 give 5/√30 ≈ 0.9129 and pass.
        double cos = dotProduct / (norm1 * norm2);
        cos = ((double) Math.round(cos * 10000)) / 10000;
        if(Double.isNaN(cos)) {
            return false;
        }
        if(cos > 0.8) {
            return true;
        }
        return false;
    }

    /**
     * The parsed pieces of one title. number stays null when no numeral was found, and marker is
     * the matched text that is cut out to leave title.
     */
    static class ChapterInfo {
        /**
         * 章节编号
         */
        private Integer number;
        /**
         * 标题
         */
        private String title;
        /**
         * 章节标识
         */
        private String marker;

        public void setNumber(Integer number) {
            this.number = number;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setMarker(String marker) {
            this.marker = marker;
        }

        static Integer getNumber(ChapterInfo chapterInfo) {
            return chapterInfo.number;
        }

        static String getTitle(ChapterInfo chapterInfo) {
            return chapterInfo.title;
        }

        static String getMarker(ChapterInfo chapterInfo) {
            return chapterInfo.marker;
        }
    }

    private static Map<String, String> numeralMap = new HashMap<>();
    /**
     * Characters read as single digits; every entry here, and every unit below, has a value in
     * numeralMap.
     */
    private static List<String> chineseDigits = Arrays.asList("零", "两", "俩", "一", "二", "三", "四", "五", "六", "七", "八", "九");
    private static List<String> chineseUnits = Arrays.asList("十", "百", "千", "万");
    private static List<String> arabicDigits = Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7", "8", "9");

    static {
        numeralMap.put("零", "0");
        numeralMap.put("一", "1");
        numeralMap.put("两", "2");
        numeralMap.put("俩", "2");
        numeralMap.put("二", "2");
        numeralMap.put("三", "3");
        numeralMap.put("四", "4");
        numeralMap.put("五", "5");
        numeralMap.put("六", "6");
        numeralMap.put("七", "7");
        numeralMap.put("八", "8");
        numeralMap.put("九", "9");
        numeralMap.put("十", "10");
        numeralMap.put("百", "100");
        numeralMap.put("千", "1000");
        numeralMap.put("万", "10000");
    }

    /**
     * 使用java正则表达式将标题分为标识、章节编号、标题
     * @param title 章节标题
     * @return 解析结果
     */
    public static ChapterInfo parseChapterTitle(String title) {
        ChapterInfo chapterInfo = new ChapterInfo();
        try {
            String regEx = "^第(.*?)章$";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(title);
            String number = "";
            if (m.find()) {
                String sign = m.group();
                chapterInfo.setMarker(sign);
                number = sign.substring(1, sign.length() - 1);
            }
            // Each later pattern runs only while number is still blank; the anchored whole-title
            // forms come first.
            if (AppTextUtils.isBlank(number)) {
                regEx = "^第(.*?)节$";
                p = Pattern.compile(regEx);
                m = p.matcher(title);
                if (m.find()) {
                    String sign = m.group();
                    chapterInfo.setMarker(sign);
                    number = sign.substring(1, sign.length() - 1);
                }
            }
            if (AppTextUtils.isBlank(number)) {
                // For "第十二章 风起" both anchored patterns fail and this one matches "第十二章", giving
                // number "第十二". Characters such as 第 are skipped during conversion because they
                // are in no table.
                regEx = "(.*?)章";
                p = Pattern.compile(regEx);
                m = p.matcher(title);
                if (m.find()) {
                    String sign = m.group();
                    chapterInfo.setMarker(sign);
                    number = sign.substring(0, sign.length() - 1);
                }
            }
            if (AppTextUtils.isBlank(number)) {
                regEx = "(.*?)节";
                p = Pattern.compile(regEx);
                m = p.matcher(title);
                if (m.find()) {
                    String sign = m.group();
                    chapterInfo.setMarker(sign);
                    number = sign.substring(0, sign.length() - 1);
                }
            }
            if (AppTextUtils.isBlank(number)) {
                regEx = "第(.*?)";
                p = Pattern.compile(regEx);
                m = p.matcher(title);
                if (m.find()) {
                    String sign = m.group();
                    chapterInfo.setMarker(sign);
                    number = sign.substring(1, sign.length());
                }
            }
            // With no usable numeral the result keeps a null number and title, which isSameChapter
            // treats as no match.
            if (AppTextUtils.isBlank(number)) {
                return chapterInfo;
            }

            // digits buffers the digit characters seen since the last unit; result holds the
            // finished parts.
            StringBuilder digits = new StringBuilder();
            int result = 0;
            for (int i = 0; i < number.length(); i++) {
                String ch = number.charAt(i) + "";
                if (AppTextUtils.isBlank(ch)) {
                    continue;
                }
                if (arabicDigits.contains(ch)) {
                    digits.append(ch);
                } else if (chineseDigits.contains(ch)) {
                    digits.append(numeralMap.get(ch));
                } else if (chineseUnits.contains(ch)) {
                    // A unit with nothing buffered adds its own value, e.g. "十二" gives 10, then 12.
                    if (AppTextUtils.isBlank(digits.toString())) {
                        result += Integer.parseInt(numeralMap.get(ch));
                    } else {
                        // A 百, 千 or 万 larger than the total so far adds the buffer and multiplies
                        // the whole total. "一百二十三": 1×100 = 100, then 2×10 gives 120, then the
                        // trailing 3 gives 123.
                        if ("万".equals(ch) && result < 10000
                                || "千".equals(ch) && result < 1000
                                || "百".equals(ch) && result < 100) {
                             result += Integer.parseInt(digits.toString());
                             result  *=  Integer.parseInt(numeralMap.get(ch));
                        } else {
                            // Otherwise only the buffered digits are scaled by the unit, as in the
                            // 2×10 step above.
                            result += Integer.parseInt(digits.toString()) * Integer.parseInt(numeralMap.get(ch));
                        }
                    }
                    digits = new StringBuilder();
                }
            }
            // Trailing digits with no unit are added as a plain number. "一千零五" ends with buffer
            // "05" and gives 1005, and "12" gives 12.
            if (AppTextUtils.isNumeric(digits.toString())) {
                result += Integer.parseInt(digits.toString());
            }
            chapterInfo.setNumber(result);
            // Every occurrence of the marker is removed, and the trimmed rest is the title used
            // for comparison.
            title = title.replace(ChapterInfo.getMarker(chapterInfo), "").trim();
            chapterInfo.setTitle(title);
        } catch (Exception ex) {
            // On any parse error the error is logged and the partly filled result is returned.
            LogUtils.e("转换章节标题失败，", ex);
        }
        return chapterInfo;
    }
}
