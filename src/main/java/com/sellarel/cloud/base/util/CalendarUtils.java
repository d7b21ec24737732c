package com.sellarel.cloud.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Reads dates kept as text, such as a contact's birthday.
 */
public final class CalendarUtils {

    private static final String[] PATTERNS = {"yyyy-MM-dd", "yyyyMMdd", "yyyy/MM/dd", "yyyy.MM.dd", "yyyy-MM-dd HH:mm:ss",
            "yyyyMMddHHmmss"};

    private CalendarUtils() {
    }

    /**
     * The date in text (yyyy-MM-dd, yyyyMMdd, yyyy/MM/dd or yyyy.MM.dd, optionally with a time).
     * A missing or unreadable date gives today, so an unknown birthday counts as age 0.
     */
    public static Calendar toCalendar(String text) {
        Calendar calendar = Calendar.getInstance();
        if (text == null || text.trim().length() == 0) {
            return calendar;
        }
        String value = text.trim();
        for (String pattern : PATTERNS) {
            if (pattern.length() != value.length()) {
                continue;
            }
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            try {
                calendar.setTime(format.parse(value));
                return calendar;
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return calendar;
    }
}
