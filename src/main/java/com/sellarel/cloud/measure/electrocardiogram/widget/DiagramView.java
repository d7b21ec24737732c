/*
 * Draws one long strip of an ECG chart: a grid, second-by-second time labels and the wave itself,
 * with the wave fetched from a WaveSource handed in through setData. The constructors fix the
 * strip's size in centimetres converted to pixels, and onMeasure forces that width. onDraw draws
 * nothing until setData has supplied the source, the paints and the scale.
 */
package com.sellarel.cloud.measure.electrocardiogram.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.sellarel.cloud.measure.electrocardiogram.cache.RecordDataCache;
import com.sellarel.cloud.measure.electrocardiogram.recognizer.EcgTimeUtil;

public class DiagramView extends View {

	private float density = 1;

	private final int marginDp = 6;
	private final float baseWidthDp = 77.6f;

	private final int heightPx;
	private final int widthPx;

	private long timeOffset;

	// 波形数据源
	private WaveDiagramView.WaveSource waveSource = null;

	private int scale;

	private Paint majorPaint;

	private Paint minorPaint;

	// 字体
	private Paint textPaint;

	public DiagramView(Context context) {
		super(context);
		computeDensity();
		initPaints();
		this.heightPx = (int) (marginDp * density);
		this.widthPx = (int) (baseWidthDp * density);
	}

	public DiagramView(Context context, AttributeSet attrs) {
		super(context, attrs);
		computeDensity();
		initPaints();
		this.heightPx = (int) (marginDp * density);
		this.widthPx = (int) (baseWidthDp * density);
	}

	private void initPaints() {
		textPaint = new Paint();
		textPaint.setColor(Color.DKGRAY);
		textPaint.setStrokeWidth(1.0f);
		textPaint.setTextSize(12);
	}

	private void computeDensity() {

		Context context = getContext();

		if (context instanceof Activity) {
			Activity act = (Activity) context;
			DisplayMetrics dm = new DisplayMetrics();
			act.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// density here is pixels per centimetre, that is dots per inch divided by 2.54. A
			// display density of 2.0 gives 320 dpi and about 126 px/cm, so the strip is 755 px
			// high and 9776 px wide. The fallback equals 240 dpi expressed the same way.
			density = (dm.density * 160) / 2.54f;
		} else {
			density = 94.48819f;
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is fixed at widthPx whatever the parent offers, while height follows the parent's
		// spec; the grid still uses heightPx.
		super.onMeasure(
				MeasureSpec.makeMeasureSpec(widthPx, MeasureSpec.EXACTLY),
				heightMeasureSpec);
	}

	public void setData(WaveDiagramView.WaveSource waveSource, long timeOffset,
			Paint majorPaint, Paint minorPaint, int scale) {
		this.waveSource = waveSource;
		this.timeOffset = timeOffset / 4;
		this.majorPaint = majorPaint;
		this.minorPaint = minorPaint;
		this.scale = scale;
		this.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (waveSource == null) {
			return;
		}

		final int max_samples = 3072;

		final short[] dstData = new short[max_samples];

		int index_type = (int) timeOffset;
		// scale must be above zero or the grid loops never end. Minor lines are 0.2 times scale
		// apart and every fifth one is major, so scale 25 gives 5 px minor and 25 px major
		// spacing. The labels below then land every 125 px, on every fifth major line.
		float scaleStep = 0.2f * scale;

		// 绘制网格线
		int mod2 = 0;
		for (float y = 0; y < heightPx; y += scaleStep) {
			canvas.drawLine(0, y, widthPx, y, (mod2 % 5 == 0) ? majorPaint
					: minorPaint);
			mod2++;
		}

		mod2 = 0;
		for (float x = 0; x < widthPx; x += scaleStep) {
			canvas.drawLine(x, 0, x, heightPx, (mod2 % 5 == 0) ? majorPaint
					: minorPaint);
			mod2++;
		}

		// 绘制时间刻度
		for (int i = 0; i <= 31; i++) {
			// timeOffset / 250 gives the whole-second offset of the first label, and each further
			// label adds one more second to recordStartTime.
			int ticket_position = (int) ((timeOffset / 250) + i);
			canvas.drawText(EcgTimeUtil.formatTime(RecordDataCache.recordStartTime
					+ ticket_position * 1000), i * 5 * scale, 100, textPaint);
		}

		int drawed_counter = 0;
		// Fetches up to 3072 samples at a time from the current index and draws them at x =
		// drawed_counter, then advances both by the samples per channel; 3072 samples on 2
		// channels move 1536. Drawing stops once the counter passes 7500 or the source returns
		// nothing.
		while (drawed_counter <= 7500) {
			int samples = waveSource.fetchData(index_type, dstData);
			if (samples == 0) {
				return;
			}

			final short[] out = new short[samples];
			System.arraycopy(dstData, 0, out, 0, samples);
			waveSource.drawData(drawed_counter, out, canvas, false);

			int dist = (samples / waveSource.getChannelCount());
			index_type += dist;

			Log.v("DiagramView", "drawed =" + drawed_counter + "total_len= "
					+ widthPx);
			drawed_counter += dist;
		}

	}

}
