/*
 * Scores how well a search keyword matches a book's title or author, and decides whether a
 * searched book and a selected book are the same. matchScore tries tiers in order (exact, title
 * prefix, author prefix, then substring with bonuses for position and length share). It falls back
 * to Levenshtein similarity only when neither field contains the keyword. isSameBook compares
 * normalized titles and lowercased authors with the same similarity measure.
 */
package com.teldalio.weyue.utils;

/**
 * 书籍匹配算法
 * 处理用户输入与匹配结果不同的情况
 */
public class BookMatcher {

  /**
   * 计算匹配度分数 (0-100)
   *
   * @param keyword 搜索关键词
   * @param title   书籍名称
   * @param author  书籍作者
   * @return 匹配度分数，100为完全匹配
   */
  public static int matchScore(String keyword, String title, String author) {
    if (AppTextUtils.isBlank(keyword)) {
      return 0;
    }

    // A null title or author becomes "", which a non-blank keyword can never equal, start or be
    // contained in.
    String keywordLower = keyword.trim().toLowerCase();
    String titleLower = title != null ? title.trim().toLowerCase() : "";
    String authorLower = author != null ? author.trim().toLowerCase() : "";

    // 完全匹配
    if (titleLower.equals(keywordLower) || authorLower.equals(keywordLower)) {
      return 100;
    }

    // 标题以关键词开头
    if (titleLower.startsWith(keywordLower)) {
      return 90;
    }

    // 作者以关键词开头
    if (authorLower.startsWith(keywordLower)) {
      return 85;
    }

    // 标题包含关键词
    int titleScore = 0;
    if (titleLower.contains(keywordLower)) {
      int index = titleLower.indexOf(keywordLower);
      // 越靠前分数越高
      titleScore = 50 + Math.max(0, 30 - index);
      // 关键词占比越大分数越高
      titleScore += (int) ((double) keywordLower.length() / titleLower.length() * 50);
    }

    // 作者包含关键词
    int authorScore = 0;
    if (authorLower.contains(keywordLower)) {
      int index = authorLower.indexOf(keywordLower);
      // Author hits use lower weights (base 40, up to 20 for position, up to 40 for length share),
      // so any substring hit scores at least 40.
      authorScore = 40 + Math.max(0, 20 - index);
      authorScore += (int) ((double) keywordLower.length() / authorLower.length() * 40);
    }

    int score = Math.max(titleScore, authorScore);

    // 如果都没有包含，做简单的相似度计算
    if (score == 0) {
      double similarity = Math.max(
          similarity(keywordLower, titleLower),
          similarity(keywordLower, authorLower)
      );
      // The fuzzy fallback tops out at 30, below the 40 minimum of any substring hit.
      score = (int) (similarity * 30); // 相似度匹配最高30分
    }

    return Math.min(100, score);
  }

  /**
   * 计算两个字符串的相似度 (0-1)
   * 使用编辑距离算法
   */
  public static double similarity(String s1, String s2) {
    if (s1 == null || s2 == null) {
      return 0.0;
    }

    if (s1.isEmpty() && s2.isEmpty()) {
      return 1.0;
    }

    if (s1.isEmpty() || s2.isEmpty()) {
      return 0.0;
    }

    int maxLen = Math.max(s1.length(), s2.length());
    int distance = editDistance(s1, s2);

    // "kitten" against "sitting" has distance 3 and maxLen 7, giving 1 − 3/7 ≈ 0.571.
    return 1.0 - (double) distance / maxLen;
  }

  /**
   * 计算编辑距离（Levenshtein Distance）
   */
  private static int editDistance(String s1, String s2) {
    int len1 = s1.length();
    int len2 = s2.length();

    // Keeps only two rows of length len2 + 1: dp1 is the previous row and dp2 the current one, so
    // memory grows with s2 only.
    int[] dp1 = new int[len2 + 1];
    int[] dp2 = new int[len2 + 1];

    for (int j = 0; j <= len2; j++) {
      dp1[j] = j;
    }

    for (int i = 1; i <= len1; i++) {
      dp2[0] = i;
      for (int j = 1; j <= len2; j++) {
        int cost = s1.charAt(i - 1) == s2.charAt(j - 1) ? 0 : 1;
        // The minimum of insertion, deletion and substitution (cost 0 when the characters match).
        dp2[j] = Math.min(
            Math.min(dp2[j - 1] + 1, dp1[j] + 1),
            dp1[j - 1] + cost
        );
      }
      // 交换 dp1 和 dp2
      int[] temp = dp1;
      dp1 = dp2;
      dp2 = temp;
    }

    // After the last swap, dp1 holds the final row, whose last cell is the full distance.
    return dp1[len2];
  }

  /**
   * 检查书名和作者是否是同一本书
   * 用于处理用户输入与匹配结果不同的情况
   *
   * @param searchTitle    用户搜索的书名
   * @param searchAuthor   用户搜索的作者
   * @param selectedTitle  用户实际选择的书名
   * @param selectedAuthor 用户实际选择的作者
   * @return 是否是同一本书
   */
  public static boolean isSameBook(String searchTitle, String searchAuthor,
      String selectedTitle, String selectedAuthor) {
    if (searchTitle == null || selectedTitle == null) {
      return false;
    }

    // 标准化字符串
    String s1 = normalize(searchTitle);
    String s2 = normalize(selectedTitle);
    String a1 = searchAuthor != null ? searchAuthor.trim().toLowerCase() : "";
    String a2 = selectedAuthor != null ? selectedAuthor.trim().toLowerCase() : "";

    // 书名和作者都相同
    if (s1.equals(s2) && a1.equals(a2)) {
      return true;
    }

    // 书名相同但作者不同（可能有多个版本）
    if (s1.equals(s2)) {
      // 如果作者相似度高，认为是同一本书
      double authorSimilarity = similarity(a1, a2);
      // If one author is empty and the other is not, the similarity is 0, so the result is false.
      return authorSimilarity > 0.7;
    }

    // 书名相似度高（容错）
    double titleSimilarity = similarity(s1, s2);
    // Titles must be more than 0.9 similar: two 10-character titles differing in one character
    // give exactly 0.9 and are rejected.
    if (titleSimilarity > 0.9 && a1.equals(a2)) {
      return true;
    }

    return false;
  }

  /**
   * 标准化字符串：去除空白和常见括号
   */
  private static String normalize(String str) {
    if (str == null) {
      return "";
    }
    // "《Book Name》" normalizes to "bookname", so bracket style and spacing do not affect title
    // comparison.
    return str.trim()
        .toLowerCase()
        .replaceAll("[\\s《》【】\\[\\]()（）]", ""); // 去除空格和常见符号
  }
}
