/*
 * Collects stateless string helpers: date formatting, a relative-time label for a parsed
 * timestamp, mapping serial-status and genre text to numeric codes, full-width conversion, blank
 * and digit checks, and detection of placeholder chapter text. The methods are independent of one
 * another. Most of them treat null and whitespace-only input as blank rather than throwing.
 */
package com.teldalio.weyue.utils;

import com.teldalio.weyue.WYApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

public class AppTextUtils {

    /**
     * Formats epoch milliseconds with the default locale and time zone; a new SimpleDateFormat is
     * built on each call, so no formatter is shared between threads.
     */
    public static String formatDate(long ms, String format) {
        Date date = new Date(ms);
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    /**
     * Returns 未知 for blank input and an empty string when parsing fails; the difference is
     * absolute, so future times get the same labels as past ones.
     */
    public static String formatRelativeTime(String provideTime, String provideFormat) {
        if (!AppTextUtils.isNotBlank(provideTime)) {
            return "未知";
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(provideFormat);

        Calendar calendar = Calendar.getInstance();
        try {
            Date provideDate = simpleDateFormat.parse(provideTime);
            long nowTimeStamp = calendar.getTimeInMillis();
            calendar.setTime(provideDate);
            long differenceSecond = Math.abs((nowTimeStamp - calendar.getTimeInMillis()) / 1000);
            long differenceMinute = differenceSecond / 60;
            long differenceHour = differenceMinute / 60;
            long differenceDay = differenceHour / 24;
            // This holds the parsed hour; hour 0, as from a date-only pattern or a time exactly at
            // midnight, selects the day-level labels only.
            int amOrPm = calendar.get(Calendar.HOUR_OF_DAY);
            if (amOrPm == 0) {
                if (differenceDay == 0) {
                    return "今天";
                } else if (differenceDay < 2) {
                    return "昨天";
                } else {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    return format.format(provideDate);
                }
            } else {
                // Example: a time 90 seconds away gives 1分钟前, and 3700 seconds away gives 61
                // minutes, so 1小时前.
                if (differenceSecond < 60) {
                    return differenceSecond + "秒前";
                } else if (differenceMinute < 60) {
                    return differenceMinute + "分钟前";
                } else if (differenceHour < 24) {
                    return differenceHour + "小时前";
                } else if (differenceDay < 2) {
                    return "昨天";
                } else {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    return format.format(provideDate);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();

        }
        return "";
    }

    /**
     * Returns 1 when the text is blank or contains 连载, otherwise 2.
     */
    public static int getSerialStatus(String s) {
        if (isBlank(s)) {
            return 1;
        }
        if (s.contains("连载")) {
            return 1;
        }
        return 2;
    }

    /**
     * Checks run in order and the first substring hit wins, so 穿越小说 returns 7 at the history check
     * before the later 穿越 check that returns 5; blank or unmatched text returns 38.
     */
    public static int getCategoryId(String type) {
        if (isBlank(type)) return 38;
        if (type.contains("玄幻仙侠") || type.contains("玄幻魔法") || type.contains("玄幻小说") || type.contains("玄幻奇幻")) {
            return 2;
        }

        if (type.contains("都市异能") || type.contains("都市言情") || type.contains("都市生活")) {
            return 1;
        }

        if (type.contains("历史军事") || type.contains("穿越小说")) {
            return 7;
        }

        if (type.contains("无限科幻") || type.contains("科幻灵异") || type.contains("科幻小说")) {
            return 3;
        }

        if (type.contains("恐怖悬疑") || type.contains("恐怖惊悚") || type.contains("恐怖灵异") || type.contains("惊悚灵异") || type.contains("侦探推理")) {
            return 4;
        }

        if (type.contains("竞技游戏") || type.contains("网游竞技") || type.contains("网游动漫") || type.contains("网游小说") || type.contains("游戏动漫")) {
            return 8;
        }

        if (type.contains("穿越") || type.contains("穿越架空")) {
            return 5;
        }

        if (type.contains("现代言情") || type.contains("青春校园") || type.contains("校园青春")) {
            return 36;
        }

        if (type.contains("古代言情") || type.contains("穿越时空")) {
            return 39;
        }

        if (type.contains("豪门总裁") || type.contains("言情小说")) {
            return 5;
        }

        if (type.contains("仙侠修真") || type.contains("武侠仙侠") || type.contains("武侠小说") || type.contains("武侠修真")) {
            return 6;
        }

        if (type.contains("文学名著")) {
            return 37;
        }
        return 38;
    }

    public static String getStringRes(int id) {
        return WYApplication.getAppResources().getString(id);
    }

    /**
     * A space becomes the ideographic space U+3000, and printable ASCII 33..126 is shifted by
     * 65248 into the full-width block, e.g. 'A' (65) becomes 65313; other characters are kept and
     * null input throws.
     */
    public static String toFullWidth(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 32) c[i] = (char) 12288;
            else if (c[i] > 32 && c[i] < 127) c[i] = (char) (c[i] + 65248);
        }
        return new String(c);
    }


    /** Null or "" (like TextUtils.isEmpty); whitespace counts as text. */
    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * True for null, empty or whitespace-only text; isNotBlank and hasContent return its exact
     * negation.
     */
    public static boolean isBlank(String str) {
        return (str == null) || "".equals(str.trim());
    }

    /**
     * Blank content returns true, the same as text holding any of the placeholder phrases.
     */
    public static boolean isUpdatingNotice(String provideContent) {
        if (isBlank(provideContent)) return true;
        return provideContent.contains("正在手打中")
                || provideContent.contains("内容更新后")
                || provideContent.contains("请重新刷新页面")
                || provideContent.contains("即可获取最新更新");
    }

    public static boolean hasContent(String input) {
        return (input != null) && !"".equals(input.trim());
    }

    public static boolean isNotBlank(String str) {
        return (str != null) && !"".equals(str.trim());
    }

    /**
     * Blank text is rejected first, so the [0-9]* pattern in effect needs at least one ASCII
     * digit; signs, spaces and decimals fail, e.g. "-1" and " 12" both give false.
     */
    public static boolean isNumeric(String str) {
        if (isBlank(str)) {
            return false;
        }
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * Only a leading ASCII lowercase letter changes, e.g. "abc" becomes "Abc"; blank text is
     * returned unchanged.
     */
    public static String capitalizeFirst(String text) {
        if (isBlank(text)) return text;
        char[] stringArray = text.toCharArray();
        char a = 'a', z = 'z'; //a, z为小写a和z，这里说的是英文小写
        int capStep = a - 'A';    //小写字母与对应大写字母的编码相差32
        if (stringArray[0] >= a && stringArray[0] <= z)
            stringArray[0] -= capStep;
        return String.valueOf(stringArray);
    }

}
