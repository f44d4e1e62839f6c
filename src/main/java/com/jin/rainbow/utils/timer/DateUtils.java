package com.jin.rainbow.utils.timer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting and day arithmetic.
 */
public final class DateUtils {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private DateUtils() {
    }

    /**
     * The current date and time in the given pattern.
     */
    public static String getCurDateStr(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /**
     * The current date and time as digits, yyyyMMddHHmmss.
     */
    public static String getCurDateNum() {
        return getCurDateStr("yyyyMMddHHmmss");
    }

    /**
     * Parses the date in the given pattern; null when it does not parse.
     */
    public static Date str2Date(String date, String pattern) {
        if (date == null || pattern == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date);
        } catch (ParseException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Whole days from {@code from} to {@code to}; negative when {@code to} is earlier.
     */
    public static long getDayDiff(Date from, Date to) {
        return (to.getTime() - from.getTime()) / DAY_MILLIS;
    }
}
