package com.baidu.nani.corelib.util;

/**
 * String checks and formats shared by the whole app.
 */
public class StringUtils2 {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Also empty when the string holds only white space.
     */
    public static boolean isEmptyText(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static String valueOf(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    /**
     * The number of chars a span has to cover to take in the whole text.
     */
    public static int getDisplayLength(String s) {
        return s == null ? 0 : s.length();
    }

    public static String formatCount(int count) {
        return NumberUtils.formatCount(count);
    }

    /**
     * mm:ss from milliseconds, e.g. 185000 gives "03:05".
     */
    public static String formatDuration(int millis) {
        return NumberUtils.formatDuration(millis);
    }

    /**
     * True when the text holds an emoji: a surrogate pair, or a symbol from the dingbat and
     * miscellaneous-symbol blocks.
     */
    public static boolean containsEmoji(String s) {
        if (s == null) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF) || c == 0x200D || c == 0xFE0F) {
                return true;
            }
        }
        return false;
    }
}
