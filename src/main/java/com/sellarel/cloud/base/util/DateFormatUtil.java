package com.sellarel.cloud.base.util;

import com.sellarel.framework.util.DateUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * Dates of the history lists: a row's day and a month's range. Other dates and times are
 * written by DateUtils.
 */
public final class DateFormatUtil {

	private DateFormatUtil() {
	}

	/**
	 * Two yyyy-MM-dd dates as a short range: "05.01-05.31"; a date that cannot be read is shown as
	 * given.
	 */
	public static String formatRange(String start, String end) {
		return shorten(start) + "-" + shorten(end);
	}

	/** A measure time in seconds as the day of a history row: "MM/dd" ("05/07"). */
	public static String formatDate(long seconds) {
		return DateUtils.format(seconds * 1000L, "MM/dd");
	}

	/** A date as the day of a history row: "MM/dd". */
	public static String formatDate(Date date) {
		return DateUtils.format(date.getTime(), "MM/dd");
	}

	private static String shorten(String date) {
		Date parsed = DateUtils.parse(date, DateUtils.DATE_PATTERN);
		return parsed == null ? String.valueOf(date) : DateUtils.format(parsed.getTime(), "MM.dd");
	}

	/** The first and the last second of a month (1-12) of a year, in seconds since 1970. */
	public static long[] getMonthRange(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, 1);
		long start = calendar.getTimeInMillis() / 1000L;
		calendar.add(Calendar.MONTH, 1);
		long end = calendar.getTimeInMillis() / 1000L - 1;
		return new long[]{start, end};
	}
}
