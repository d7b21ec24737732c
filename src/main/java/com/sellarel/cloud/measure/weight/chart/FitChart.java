/*
 * Custom view that draws a ring. onDraw centres the largest square that fits inside the padding
 * and strokes a full grey ring there. It then draws each FitChartValue, in list order, as a
 * coloured arc that starts at the top and continues clockwise from the end of the previous arc.
 * sweepOf maps a value to degrees within [minValue, maxValue], and the setters only store state
 * and call invalidate. If the arcs add up to more than 360 degrees, the later ones overlap the
 * earlier ones.
 */
package com.sellarel.cloud.measure.weight.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 环形进度图：灰色底环上，从顶部起按顺时针依次画出各段数值在[最小值, 最大值]中所占的弧。
 */
public class FitChart extends View {

	private static final int BACK_COLOR = Color.parseColor("#e6e6e6");

	private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcBounds = new RectF();
	private final List<FitChartValue> values = new ArrayList<FitChartValue>();

	private float minValue = 0f;
	private float maxValue = 100f;

	public FitChart(Context context) {
		super(context);
		init();
	}

	public FitChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// The stroke is 8dp, so density 2 gives 16px; both paints share it so value arcs cover the
		// ring exactly.
		float stroke = getResources().getDisplayMetrics().density * 8;
		backPaint.setStyle(Paint.Style.STROKE);
		backPaint.setStrokeWidth(stroke);
		backPaint.setColor(BACK_COLOR);
		valuePaint.setStyle(Paint.Style.STROKE);
		valuePaint.setStrokeWidth(stroke);
		// Only value arcs get round caps, so their ends reach half a stroke beyond the computed
		// sweep.
		valuePaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setMinValue(float minValue) {
		this.minValue = minValue;
		invalidate();
	}

	public void setMaxValue(float maxValue) {
		this.maxValue = maxValue;
		invalidate();
	}

	public void setValues(Collection<FitChartValue> values) {
		this.values.clear();
		if (values != null) {
			this.values.addAll(values);
		}
		invalidate();
	}

	public List<FitChartValue> getValues() {
		// Returns the live list; changes made through it do not call invalidate.
		return values;
	}

	/**
	 * 一段数值所占的角度，超出范围的部分不画。
	 */
	float sweepOf(float value) {
		float range = maxValue - minValue;
		// A zero or inverted range draws no value arcs and avoids dividing by zero.
		if (range <= 0) {
			return 0f;
		}
		float part = (value - minValue) / range;
		// With min 0 and max 100, value 25 gives 0.25, or 90 degrees. Value 150 is clamped to 360,
		// and -10 becomes 0, so onDraw skips it.
		return 360f * Math.max(0f, Math.min(1f, part));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The 96dp fallback is used when the spec is unspecified, capped by an AT_MOST limit and
		// ignored for EXACTLY.
		int fallback = (int) (getResources().getDisplayMetrics().density * 96);
		int width = resolveSize(fallback, widthMeasureSpec);
		int height = resolveSize(fallback, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Half the stroke plus 1px keeps the whole stroke inside the square.
		float inset = backPaint.getStrokeWidth() / 2 + 1;
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		// With width 200, height 100 and no padding, size is 100, left is 50 and top is 0.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
		arcBounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
		canvas.drawArc(arcBounds, 0, 360, false, backPaint);
		// Canvas angles start at 3 o'clock and run clockwise, so -90 starts at 12 o'clock.
		float start = -90f;
		for (FitChartValue value : values) {
			float sweep = sweepOf(value.getValue());
			if (sweep <= 0) {
				continue;
			}
			valuePaint.setColor(value.getColor());
			canvas.drawArc(arcBounds, start, sweep, false, valuePaint);
			start += sweep;
		}
	}
}
