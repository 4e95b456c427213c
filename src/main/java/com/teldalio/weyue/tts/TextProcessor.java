/*
 * Breaks long text into short pieces suited to speech playback. processText splits on newlines
 * into trimmed, non-blank paragraphs, keeps those within the length limit whole, and cuts longer
 * ones with splitTextByMaxLength. That method looks backwards from each limit for punctuation or
 * whitespace through findBreakPoint. splitParagraphIntoSentences is a separate path that cuts at
 * sentence-ending marks instead of by length, and the class holds no instance fields.
 */
package com.teldalio.weyue.tts;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextProcessor {

    // 默认的最大分割长度
    private static final int DEFAULT_MAX_LENGTH = 100;

    //--------------------------------------------------------------------------

    /**
     * 将输入的大段文本处理成适合TTS播放的短段列表（使用默认最大长度）。
     *
     * @param text 原始的大段文本。
     * @return 处理后的 List<String>。
     */
    public List<String> processText(String text) {
        return processText(text, DEFAULT_MAX_LENGTH);
    }

    /**
     * 将输入的大段文本处理成适合TTS播放的短段列表（可自定义最大长度）。
     *
     * @param text 原始的大段文本。
     * @param maxLength 允许的最大段落长度。
     * @return 处理后的 List<String>。
     */
    public List<String> processText(String text, int maxLength) {
        // Null or empty text gives an empty list; a maxLength of zero or less sends every
        // paragraph to splitTextByMaxLength, which substitutes the default.
        if (text == null || text.isEmpty()) {
            return new ArrayList<>();
        }

        // 第一步：按段落分割（处理 \n）
        List<String> paragraphs = splitTextIntoParagraphs(text);

        // 第二步：处理每个段落
        List<String> processedList = new ArrayList<>();
        for (String paragraph : paragraphs) {
            if (paragraph.length() <= maxLength) {
                // 如果段落长度符合要求，直接添加
                processedList.add(paragraph);
            } else {
                // 如果段落过长，按长度分割
                List<String> shorterSegments = splitTextByMaxLength(paragraph, maxLength);
                processedList.addAll(shorterSegments);
            }
        }
        return processedList;
    }

    //--------------------------------------------------------------------------

    /**
     * 将完整的文本按段落分割成一个 List。
     * 该方法会根据换行符 \n 进行分割，并移除空行。
     *
     * @param text 源文本。
     * @return 按段落分割的 List<String>。
     */
    public List<String> splitTextIntoParagraphs(String text) {
        if (text == null || text.isEmpty()) {
            return new ArrayList<>();
        }

        // 使用换行符作为分隔符，并移除空行
        String[] paragraphsArray = text.split("\n");
        List<String> paragraphs = new ArrayList<>();
        for (String paragraph : paragraphsArray) {
            String trimmed = paragraph.trim();
            if (!trimmed.isEmpty()) {
                paragraphs.add(trimmed);
            }
        }
        return paragraphs;
    }

    /**
     * 根据最大长度限制将一段段落文本分割成多个短段。
     * 该方法会优先在标点符号处分割。
     *
     * @param text 单个段落文本。
     * @param maxLength 最大长度限制。
     * @return 分割后的 List<String>。
     */
    public List<String> splitTextByMaxLength(String text, int maxLength) {
        if (text == null || text.isEmpty()) {
            return new ArrayList<>();
        }

        // 安全检查，确保最大长度不为0或负数
        if (maxLength <= 0) {
            maxLength = DEFAULT_MAX_LENGTH;
        }

        List<String> subSegments = new ArrayList<>();
        int start = 0;
        int textLength = text.length();

        while (start < textLength) {
            // 尝试将结束点设置为最大长度
            int end = Math.min(start + maxLength, textLength);

            // 如果结束点在文本中间，则向前查找分割点
            if (end < textLength) {
                int splitPoint = findBreakPoint(text, start, end);
                // 如果找到更好的分割点，就使用它
                if (splitPoint > start) {
                    end = splitPoint;
                }
            }

            subSegments.add(text.substring(start, end));
            // end always exceeds start, so the loop terminates, and the pieces join back into the
            // original paragraph unchanged.
            start = end;
        }

        return subSegments;
    }

    //--------------------------------------------------------------------------

    /**
     * 在指定的区间内，从后往前查找一个合适的分割点。
     * 优先选择标点符号、空格等。
     *
     * @param text 源文本。
     * @param start 起始位置。
     * @param end 终止位置。
     * @return 找到的分割点索引，如果找不到则返回 end。
     */
    private int findBreakPoint(String text, int start, int end) {
        // 从后向前搜索
        for (int i = end - 1; i > start; i--) {
            // The character at start itself is never checked, so a break leaves at least two
            // characters in the piece; with no mark in the window, the cut falls exactly at end.
            char c = text.charAt(i);
            // 检查是否为常用标点符号或空格
            if ("。，、；：？！\"\"''（）《》【】—…,.;:?!\"'()[]{}".indexOf(c) >= 0 || Character.isWhitespace(c)) {
                // Returning i + 1 keeps the mark at the end of the current piece rather than at
                // the start of the next.
                return i + 1; // 返回标点之后的位置
            }
        }
        return end;
    }

    /**
     * 根据标点符号将段落拆分成句子。
     *
     * @param text 源文本。
     * @return 句子列表。
     */
    public List<String> splitParagraphIntoSentences(String text) {
        if (text == null || text.isEmpty()) {
            return new ArrayList<>();
        }

        // 正则表达式：匹配中文或英文的句尾标点符号（如 。！？；. ! ? ;）
        Pattern pattern = Pattern.compile("([。！？；]|\\.|!|\\?|;)");
        Matcher matcher = pattern.matcher(text);

        List<String> sentences = new ArrayList<>();
        int lastEnd = 0;

        while (matcher.find()) {
            // 截取从上一个句子结尾到当前标点符号结尾的文本
            String sentence = text.substring(lastEnd, matcher.end()).trim();
            // Only pieces that are blank after trimming are skipped; a second consecutive mark
            // still forms a one-character sentence of its own.
            if (!sentence.isEmpty()) {
                sentences.add(sentence);
            }
            // 更新下一次查找的起始位置
            lastEnd = matcher.end();
        }

        // 添加最后一段没有标点的文本
        if (lastEnd < text.length()) {
            // Text after the last mark is kept as a final sentence without punctuation.
            String lastSentence = text.substring(lastEnd).trim();
            if (!lastSentence.isEmpty()) {
                sentences.add(lastSentence);
            }
        }

        return sentences;
    }
}
