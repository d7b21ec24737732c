package com.sellarel.cloud.measure.electrocardiogram.recognizer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Times of an ECG record. The recorder stamps its data relative to the start of the record: the
 * seconds in the upper 16 bits, the fraction of the second in the lower 16 (1/65536 s).
 */
public final class EcgTimeUtil {

	/** Times below one day are times within a record (elapsed since its start). */
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	private EcgTimeUtil() {
	}

	/** The milliseconds since the record start of a recorder time stamp. */
	public static long timeStampToMillis(int timeStamp) {
		long seconds = (timeStamp >>> 16) & 0xffff;
		long fraction = timeStamp & 0xffff;
		return seconds * 1000 + fraction * 1000 / 0x10000;
	}

	/** The recorder time stamp of a time in milliseconds since the record start. */
	public static int millisToTimeStamp(long millis) {
		long seconds = millis / 1000;
		long fraction = (millis % 1000) * 0x10000 / 1000;
		return (int) ((seconds & 0xffff) << 16 | fraction);
	}

	/**
	 * A time as "HH:mm:ss": a time within a record (below one day) as the time elapsed since its
	 * start, any other as the clock time of that moment.
	 */
	public static String formatTime(long millis) {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
		if (millis >= 0 && millis < DAY_MILLIS) {
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
		}
		return format.format(new Date(millis));
	}

	/** The start of a time span: date and clock time. */
	public static String formatStartTime(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
	}

	/** The end of a time span: clock time. */
	public static String formatEndTime(long millis) {
		return new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date(millis));
	}
}
