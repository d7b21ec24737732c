package com.sellarel.cloud.base.util;

import com.sellarel.framework.util.DateUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * Date ranges of the monthly statistics. Single dates and times are written by DateUtils.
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
