package com.baidu.nani.corelib.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the screens show them, and names made from URLs.
 */
public class DateUtils2 {
    public static final String DATE_PATTERN = "yyyy-MM-dd";

    public static String formatDate(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String formatDate(Date date) {
        return formatDate(DATE_PATTERN, date);
    }

    /**
     * The day as yyyy-MM-dd, so that two times compare equal on the same day.
     */
    public static String formatDay(Date date) {
        return formatDate(DATE_PATTERN, date);
    }

    public static String formatActivityTime(Date date) {
        return formatDate("yyyy.MM.dd", date);
    }

    public static String formatNoticeTime(Date date) {
        return formatDate("MM-dd HH:mm", date);
    }

    /**
     * The text, or the default when there is none.
     */
    public static String getText(CharSequence text, String defaultValue) {
        return text == null ? defaultValue : text.toString();
    }

    /**
     * A file name that stands for the URL (its MD5).
     */
    public static String toFileName(String url) {
        return Md5Util.md5(url == null ? "" : url);
    }
}
