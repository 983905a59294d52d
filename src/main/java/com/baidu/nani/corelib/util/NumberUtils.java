package com.baidu.nani.corelib.util;

import java.util.Date;
import java.util.Locale;

/**
 * Number, count and time formats for what lists show, and the time limits that the feeds use.
 */
public class NumberUtils {
    /** Cached feed items older than this (ms) are dropped when the net is up. */
    public static final long DEFAULT_EXPIRE_TIME = 60 * 60 * 1000;
    public static final long CACHE_EXPIRE_TIME = DEFAULT_EXPIRE_TIME;
    /** Longer watch times (ms) than this are not reported: the clock was left running. */
    public static final long MAX_DURATION = 24 * 60 * 60 * 1000;
    public static long maxResumeGap = MAX_DURATION;
    /** A frame that waits longer than this (ms) waits one whole interval instead. */
    public static final long MAX_FRAME_DELAY = 100;

    private static final long MINUTE = 60 * 1000;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * Counts from 10000 on in units of ten thousand (w) with one decimal: 12345 gives "1.2w",
     * 9999 gives "9999".
     */
    public static String formatNumber(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        if (count < 100000000) {
            return trimZero(String.format(Locale.US, "%.1f", count / 10000.0)) + "w";
        }
        return trimZero(String.format(Locale.US, "%.1f", count / 100000000.0)) + "亿";
    }

    public static String formatNumber(String count) {
        return formatNumber(ParseUtils.parseLongOrDefault(count, 0L));
    }

    public static String formatCount(long count) {
        return formatNumber(count);
    }

    public static String formatCount(String count) {
        return formatNumber(count);
    }

    public static String format(long count) {
        return formatNumber(count);
    }

    private static String trimZero(String s) {
        return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
    }

    /**
     * The day as yyyy-MM-dd.
     */
    public static String format(Date date) {
        return DateUtils2.formatDay(date);
    }

    public static String formatDay(Date date) {
        return DateUtils2.formatDay(date);
    }

    /**
     * How long ago a time (in seconds, or ms when it is that large) was: "刚刚" under a minute,
     * then minutes, hours, "昨天", days up to a week, else the date.
     */
    public static String formatTime(long time) {
        long millis = time < 100000000000L ? time * 1000 : time;
        long gap = System.currentTimeMillis() - millis;
        if (gap < MINUTE) {
            return "刚刚";
        }
        if (gap < HOUR) {
            return gap / MINUTE + "分钟前";
        }
        if (gap < DAY) {
            return gap / HOUR + "小时前";
        }
        if (gap < 2 * DAY) {
            return "昨天";
        }
        if (gap < 7 * DAY) {
            return gap / DAY + "天前";
        }
        return DateUtils2.formatDay(new Date(millis));
    }

    /**
     * mm:ss from milliseconds, e.g. 185000 gives "03:05".
     */
    public static String formatDuration(int millis) {
        int seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Length where a Chinese (non-ASCII) char counts two and an ASCII char one.
     */
    public static int getCharLength(String s) {
        if (s == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < s.length(); i++) {
            length += s.charAt(i) < 0x80 ? 1 : 2;
        }
        return length;
    }
}
