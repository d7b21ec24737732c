package com.sellarel.framework.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and times as the app shows and stores them. Measure times are seconds since 1970;
 * arguments named ms are milliseconds. Months given as numbers are 1-12 unless a method says
 * otherwise. Everything is in the device's time zone.
 */
public final class DateUtils {

	/** 2024-05-17 */
	public static final String DATE_PATTERN = "yyyy-MM-dd";
	/** 2024-05-17 08:30 */
	public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm";
	/** 2024-05-17 08:30:05 */
	public static final String FULL_PATTERN = "yyyy-MM-dd HH:mm:ss";
	/** 08:30 */
	public static final String TIME_PATTERN = "HH:mm";
	/** 202405, the year and month of a monthly report */
	public static final String YEAR_MONTH_PATTERN = "yyyyMM";
	/** 2024年05月, a month as reports show it */
	public static final String DISPLAY_MONTH_PATTERN = "yyyy年MM月";

	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(DATE_PATTERN, Locale.CHINA);
	public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat(FULL_PATTERN, Locale.CHINA);
	/** The stored form of record dates: 20240517083005 */
	public static final SimpleDateFormat VALUE_DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
	/** 05-17 */
	public static final SimpleDateFormat SHORT_DATE_FORMAT = new SimpleDateFormat("MM-dd", Locale.CHINA);

	private DateUtils() {
	}

	/** The current time in ms. */
	public static long now() {
		return System.currentTimeMillis();
	}

	/** The time in ms written with the pattern. */
	public static String format(long ms, String pattern) {
		// A null pattern (a date switch laid out without its format) formats as DATE_PATTERN.
		return new SimpleDateFormat(pattern == null ? DATE_PATTERN : pattern, Locale.CHINA).format(new Date(ms));
	}

	/** The date read with the pattern, or null when the text does not match it. */
	public static Date parse(String text, String pattern) {
		if (text == null || pattern == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	/** The time in ms cut down to what the pattern writes (e.g. to the day for yyyyMMdd). */
	public static Date toDate(long ms, String pattern) {
		return parse(format(ms, pattern), pattern);
	}

	/** Today as yyyy-MM-dd. */
	public static String getCurrentDate() {
		return format(now(), DATE_PATTERN);
	}

	/** A measure time in seconds as yyyy-MM-dd HH:mm; empty for null. */
	public static String formatDateTime(Long seconds) {
		return seconds == null ? "" : format(seconds * 1000L, DATE_TIME_PATTERN);
	}

	/** A measure time in seconds as yyyy-MM-dd; empty for null. */
	public static String formatDay(Long seconds) {
		return seconds == null ? "" : format(seconds * 1000L, DATE_PATTERN);
	}

	/** A time in ms as yyyyMMdd. */
	public static String formatYYYYMMDD(long ms) {
		return format(ms, "yyyyMMdd");
	}

	/** A length of time in seconds as mm:ss, or H:mm:ss from an hour on. */
	public static String formatDuration(long seconds) {
		long s = Math.max(0, seconds);
		if (s >= 3600) {
			return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
		}
		return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
	}

	/** A count of measurements as shown beside a month: "12次"; "0次" for empty text. */
	public static String formatCount(String count) {
		return (StringUtils.isBlank(count) ? "0" : count.trim()) + "次";
	}

	/** A month (1-12) as its label, e.g. "5月". */
	public static String formatMonth(int month) {
		return month + "月";
	}

	/** A number as two digits: 5 gives "05". */
	public static String padTwoDigits(int value) {
		return String.format(Locale.US, "%02d", value);
	}

	/** A number given as text as two digits: "5" gives "05". */
	public static String padTwoDigits(String value) {
		return padTwoDigits(Integer.parseInt(value.trim()));
	}

	private static Calendar yearMonth(String yearMonth) {
		String[] parts = yearMonth.split("-");
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()) - 1, 1);
		return calendar;
	}

	/** The first day of a month given as "2024-5", as yyyy-MM-dd. */
	public static String getMonthStart(String yearMonth) {
		return format(yearMonth(yearMonth).getTimeInMillis(), DATE_PATTERN);
	}

	/** The last day of a month given as "2024-5", as yyyy-MM-dd. */
	public static String getMonthEnd(String yearMonth) {
		Calendar calendar = yearMonth(yearMonth);
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		return format(calendar.getTimeInMillis(), DATE_PATTERN);
	}

	/** The number of days of the month of a time in ms. */
	public static int getDaysInMonth(long ms) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(ms);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** The number of days of a month (1-12) of a year. */
	public static int getDaysInMonth(int year, int month) {
		return yearMonth(year + "-" + month).getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** The number of days of a month given as "2024-5". */
	public static int getDaysInMonth(String yearMonth) {
		return yearMonth(yearMonth).getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * The year of the calendar's month: with {@link #getMonthEndIndex(Calendar)} + 1 (the month 1-12)
	 * it names the month whose days the dialysis table loads (PdDataManager.loadMonthBeans(year,
	 * month)).
	 */
	public static int getMonthStartIndex(Calendar month) {
		return month.get(Calendar.YEAR);
	}

	/** The calendar's month as Calendar counts it (0-11); see {@link #getMonthStartIndex(Calendar)}. */
	public static int getMonthEndIndex(Calendar month) {
		return month.get(Calendar.MONTH);
	}

	public static int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/** The current month, 0-11 as Calendar counts it. */
	public static int getMonth() {
		return Calendar.getInstance().get(Calendar.MONTH);
	}

	public static int getDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	public static int getHour() {
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}

	public static int getMinute() {
		return Calendar.getInstance().get(Calendar.MINUTE);
	}

	public static int getSecond() {
		return Calendar.getInstance().get(Calendar.SECOND);
	}

	/** Today's day of the week, Calendar.SUNDAY (1) to Calendar.SATURDAY (7). */
	public static int getWeekday() {
		return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
	}

	/** Year, month (1-12), day, hour, minute and second of a time in ms. */
	public static int[] toDateFields(long ms) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(ms);
		return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND)};
	}

	/** The time in ms of a date and time, the month 1-12; fields past their range carry over. */
	public static long toTimestamp(int year, int month, int day, int hour, int minute, int second) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, day, hour, minute, second);
		return calendar.getTimeInMillis();
	}

	/** A measure time in seconds as an x value of a chart, which counts in ms. */
	public static double toAxisValue(long seconds) {
		return seconds * 1000d;
	}

	/** The age in whole years on today of someone born on the date; 0 for null. */
	public static long calculateAge(Date birthday) {
		if (birthday == null) {
			return 0;
		}
		Calendar born = Calendar.getInstance();
		born.setTime(birthday);
		Calendar today = Calendar.getInstance();
		long age = today.get(Calendar.YEAR) - born.get(Calendar.YEAR);
		if (today.get(Calendar.MONTH) < born.get(Calendar.MONTH)
				|| today.get(Calendar.MONTH) == born.get(Calendar.MONTH)
				&& today.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH)) {
			age--;
		}
		return Math.max(0, age);
	}

	/** Whether the first date is later than the second, both read with the pattern. */
	public static boolean isAfter(String first, String second, String pattern) {
		Date a = parse(first, pattern);
		Date b = parse(second, pattern);
		return a != null && b != null && a.after(b);
	}

	/** A chat time in ms: HH:mm today, MM-dd HH:mm this year, else yyyy-MM-dd HH:mm. */
	public static String formatChatTime(long ms) {
		int[] then = toDateFields(ms);
		int[] today = toDateFields(now());
		if (then[0] == today[0] && then[1] == today[1] && then[2] == today[2]) {
			return format(ms, TIME_PATTERN);
		}
		return format(ms, then[0] == today[0] ? "MM-dd HH:mm" : DATE_TIME_PATTERN);
	}

	/** A decimal number given as text with at most the given number of digits after the point. */
	public static String formatNumber(String number, boolean keepTrailingZeros, int digits) {
		java.math.BigDecimal value = new java.math.BigDecimal(number.trim()).setScale(digits, java.math.RoundingMode.HALF_UP);
		return keepTrailingZeros ? value.toPlainString() : value.stripTrailingZeros().toPlainString();
	}
}
