package com.sellarel.cloud.measure.electrocardiogram.widget.patch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

/**
 * The heart rate trend of an ECG record: the rate a minute over the whole record, with the age
 * group's upper and lower limits as lines and a cursor. The rates a second around the cursor,
 * once the provider or the device has them ({@link #setData}), are drawn over the minute trend.
 * When interactive, a tap moves the cursor.
 */
public class SingleChannelChart extends View {

	private static final float MAX_RATE = 220f;

	private ChartDataProvider provider;
	private long measureTime;
	private float[] limits = new float[0];
	private boolean interactive = true;
	private int cursorSecond;
	private final SparseArray<float[]> secondData = new SparseArray<float[]>();
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint limitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SingleChannelChart(Context context) {
		this(context, null);
	}

	public SingleChannelChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setColor(Color.parseColor("#19B2EB"));
		linePaint.setStrokeWidth(3);
		limitPaint.setColor(Color.parseColor("#FF7A45"));
		limitPaint.setStrokeWidth(1);
		cursorPaint.setColor(Color.DKGRAY);
		cursorPaint.setStrokeWidth(2);
	}

	public void setDataProvider(ChartDataProvider provider) {
		this.provider = provider;
		invalidate();
	}

	/** The record's start (ms). */
	public void setMeasureTime(long measureTime) {
		this.measureTime = measureTime;
	}

	public long getMeasureTime() {
		return measureTime;
	}

	/** The upper and lower rate limits drawn as lines. */
	public void setLimits(float[] limits) {
		this.limits = limits == null ? new float[0] : limits;
		invalidate();
	}

	public void setInteractive(boolean interactive) {
		this.interactive = interactive;
	}

	/** Moves the cursor to second (from the record start); ready: the device can serve its rates. */
	public void seekTo(int second, boolean ready) {
		cursorSecond = Math.max(0, second);
		if (ready && provider != null) {
			float[] rates = provider.getData(cursorSecond, cursorSecond + 59, ChartDataProvider.ChartDataType.TYPE_SECOND);
			if (rates != null) {
				setData(rates, cursorSecond, ChartDataProvider.ChartDataType.TYPE_SECOND);
			}
			provider.onCursorMoved(cursorSecond, rateAt(cursorSecond));
		}
		invalidate();
	}

	public int getCursorSecond() {
		return cursorSecond;
	}

	/** Rates from minIndex on: seconds are kept and drawn over the trend. */
	public void setData(float[] data, int minIndex, ChartDataProvider.ChartDataType type) {
		if (data != null && type == ChartDataProvider.ChartDataType.TYPE_SECOND) {
			secondData.put(minIndex, data);
		}
		invalidate();
	}

	private float rateAt(int second) {
		for (int i = 0; i < secondData.size(); i++) {
			int start = secondData.keyAt(i);
			float[] rates = secondData.valueAt(i);
			if (second >= start && second < start + rates.length) {
				return rates[second - start];
			}
		}
		return 0;
	}

	private float[] minuteRates() {
		if (provider == null) {
			return null;
		}
		// the provider clamps to the recorded minutes
		return provider.getData(0, 24 * 60 - 1, ChartDataProvider.ChartDataType.TYPE_MINUTE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!interactive || event.getAction() != MotionEvent.ACTION_UP) {
			return interactive;
		}
		float[] minutes = minuteRates();
		int count = minutes == null ? 0 : minutes.length;
		if (count > 0 && getWidth() > 0) {
			int minute = (int) (event.getX() * count / getWidth());
			seekTo(minute * 60, true);
		}
		performClick();
		return true;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		if (width <= 0 || height <= 0) {
			return;
		}
		for (float limit : limits) {
			float y = y(limit, height);
			canvas.drawLine(0, y, width, y, limitPaint);
		}
		float[] minutes = minuteRates();
		if (minutes == null || minutes.length == 0) {
			return;
		}
		float step = minutes.length > 1 ? (float) width / (minutes.length - 1) : width;
		for (int i = 1; i < minutes.length; i++) {
			if (minutes[i - 1] > 0 && minutes[i] > 0) {
				canvas.drawLine((i - 1) * step, y(minutes[i - 1], height), i * step, y(minutes[i], height), linePaint);
			}
		}
		for (int i = 0; i < secondData.size(); i++) {
			int start = secondData.keyAt(i);
			float[] rates = secondData.valueAt(i);
			for (int j = 1; j < rates.length; j++) {
				if (rates[j - 1] > 0 && rates[j] > 0) {
					canvas.drawLine((start + j - 1) / 60f * step, y(rates[j - 1], height), (start + j) / 60f * step, y(rates[j], height), linePaint);
				}
			}
		}
		float cursorX = cursorSecond / 60f * step;
		canvas.drawLine(cursorX, 0, cursorX, height, cursorPaint);
	}

	private static float y(float rate, int height) {
		return height - Math.min(rate, MAX_RATE) / MAX_RATE * height;
	}
}
