package com.sellarel.mcloud.util;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Helpers of the measurements: measure UIDs, rounding and unit conversion, and the packing of
 * value series.
 */
public final class MeasureUtil {

	private static final Random random = new Random();

	private MeasureUtil() {
	}

	/**
	 * A new measure UID for a measure time in ms: the time as yyyyMMddHHmmss followed by four random
	 * digits, so UIDs sort by time and BaseMeasureData reads the time back from them.
	 */
	public static String createMeasureUID(long ms) {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(ms))
				+ String.format(Locale.US, "%04d", random.nextInt(10000));
	}

	/** A new measure UID for now. */
	public static String createMeasureUID() {
		return createMeasureUID(System.currentTimeMillis());
	}

	/** Now as yyyyMMddHHmmss, as file names use it. */
	public static String getTimestamp() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
	}

	/** Now in seconds since 1970, the unit of measure times. */
	public static Long getCurrentTime() {
		return System.currentTimeMillis() / 1000L;
	}

	/** The mean of the readings (a 0 is a sample without one); 0 for none. */
	public static float average(List<? extends Number> values) {
		if (values == null || values.isEmpty()) {
			return 0;
		}
		double sum = 0;
		int count = 0;
		for (Number value : values) {
			if (value.doubleValue() > 0) {
				sum += value.doubleValue();
				count++;
			}
		}
		return count == 0 ? 0 : (float) (sum / count);
	}

	/** Oxygen saturation values (0-100), one byte each. */
	public static byte[] toOxygenBytes(List<Integer> values) {
		byte[] bytes = new byte[values.size()];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) values.get(i).intValue();
		}
		return bytes;
	}

	/** Pulse rates (0-255), one unsigned byte each. */
	public static byte[] toRateBytes(List<Integer> values) {
		byte[] bytes = new byte[values.size()];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Math.min(255, Math.max(0, values.get(i)));
		}
		return bytes;
	}

	/** The value with the given number of decimals, half up. */
	public static BigDecimal round(float value, int scale) {
		return new BigDecimal(Float.toString(value)).setScale(scale, RoundingMode.HALF_UP);
	}

	/** The value with one decimal, as measurements are graded and shown. */
	public static BigDecimal round(float value) {
		return round(value, 1);
	}

	/** A pressure in mmHg in kPa, with one decimal. */
	public static float convertPressureToKpa(float mmHg) {
		return round(mmHg * 0.1333224f, 1).floatValue();
	}

	/** A temperature with the given number of decimals, at most maxLength characters long. */
	public static String formatTemperature(float value, int scale, int maxLength) {
		String text = round(value, scale).toPlainString();
		return text.length() > maxLength ? round(value, Math.max(0, scale - (text.length() - maxLength))).toPlainString() : text;
	}

	/** A blood sugar value (mmol/L) with one decimal. */
	public static String formatBloodSugar(float value) {
		return round(value, 1).toPlainString();
	}

	/** Deflates the bytes. */
	public static byte[] compress(byte[] data) {
		Deflater deflater = new Deflater();
		deflater.setInput(data);
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		while (!deflater.finished()) {
			out.write(buffer, 0, deflater.deflate(buffer));
		}
		deflater.end();
		return out.toByteArray();
	}

	/** Inflates bytes made by compress; null when they are not deflated data. */
	public static byte[] decompress(byte[] data) {
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		try {
			while (!inflater.finished()) {
				int count = inflater.inflate(buffer);
				if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					return null;
				}
				out.write(buffer, 0, count);
			}
		} catch (DataFormatException e) {
			return null;
		} finally {
			inflater.end();
		}
		return out.toByteArray();
	}
}
