/*
 * Plots a heart-rate trend as a grey polyline over a fixed set of 720 slots, where -1 marks a
 * missing value. setSamples fills the slots from an input twice as long, and onDraw maps each
 * value from 0 to 240 onto the view height and joins neighbouring points.
 */
package com.sellarel.cloud.measure.electrocardiogram.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 心率图绘制控件
 */
public class HeartRateWave extends View {

	private float viewHeight = 80;
	private float viewWidth = 480;

	private float xStep;
	private float plotWidth;
	private float[] samples;
	private float plotBottom;

	private Paint paint;

	private float leftPadding = 50;
	private float rightPadding = 20;
	private float topPadding = 10;
	private float bottomPadding = 5;

	public HeartRateWave(Context cxt, AttributeSet attrs) {
		super(cxt, attrs);
		// 480 times 1.5 gives 720 slots, and this must happen before the array is sized.
		viewWidth *= 1.5f;

		samples = new float[(int) viewWidth];
		paint = new Paint();
		resetSamples();
	}

	public HeartRateWave(Context cxt, AttributeSet attrs, int style) {
		super(cxt, attrs, style);
		viewWidth *= 1.5f;

		samples = new float[(int) viewWidth];
		paint = new Paint();
		resetSamples();
	}

	private void resetSamples() {
		for (int i = 0; i < samples.length; i++) {
			samples[i] = -1;
		}
	}

	public void setSamples(Short[] shorts) {
		// Only an input of exactly 1440 entries is taken, keeping every second one and turning
		// null into -1; any other length leaves the old samples in place but still redraws.
		if (shorts.length == samples.length * 2) {

			for (int i = 0; i < samples.length; i++) {
				samples[i] = shorts[i * 2] == null ? -1 : shorts[i * 2];
			}
		}
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		this.viewWidth = getWidth() == 0 ? viewWidth : getWidth();

		this.viewHeight = getHeight() == 0 ? viewHeight : getHeight();

		this.plotWidth = (int) (viewWidth - leftPadding - rightPadding);
		this.xStep = plotWidth / samples.length;
		this.plotBottom = viewHeight - topPadding - bottomPadding;

		paint.setAntiAlias(true);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setColor(Color.GRAY);
		paint.setStyle(Paint.Style.STROKE);
		// A stroke slightly wider than one slot makes neighbouring segments touch.
		paint.setStrokeWidth((float) (xStep + 1.5));

		float top = topPadding;
		float bottom = plotBottom - topPadding;

		for (int i = 0; i < samples.length - 1; i++) {

			float startX = leftPadding + i * xStep;

			// Values are scaled so that 240 reaches the top padding, and any result above the
			// view's top edge is clamped to 0. With height 80, bottom is 55 and top is 10, so a
			// value of 120 plots at 32.5.
			float startY = (bottom - (samples[i] / 240f) * (bottom - top)) < 0 ? 0
					: (bottom - (samples[i] / 240f) * (bottom - top));

			float stopX = leftPadding + (i + 1) * xStep;

			float stopY = (bottom - (samples[i + 1] / 240f)
					* (bottom - top)) < 0 ? 0
					: (bottom - (samples[i + 1] / 240f) * (bottom - top));
			// A first sample of 0 or less is skipped, just as -1 is.
			if (i == 0 && samples[i] <= 0) {
				continue;
			}

			if (samples[i] == -1) {
				continue;
			}

			if (samples[i + 1] == -1) {// 下一个点缺失时只画点
				canvas.drawPoint(startX, startY, paint);
			} else {
				canvas.drawLine(startX, startY, stopX, stopY, paint);
			}
		}

	}
}
