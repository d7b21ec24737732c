/*
 * Draws a scrolling ECG trace over a grid on a SurfaceView, using a background DrawThread that
 * pulls samples from RecordDataCache through one of two WaveSource implementations, chosen by the
 * channel count given to the constructor. Each drawn chunk goes through the same sequence:
 * fetchData fills an interleaved buffer, acquireCanvas locks the screen strip for those samples,
 * drawData paints grid and trace, and releaseCanvas posts it. surfaceChanged must run before
 * drawing, since it sets holder, width, height and both mappers. start launches the thread paused,
 * and resume turns drawing on. seekIndex is shared between the draw thread and the seek methods
 * and gesture handlers, and is changed under the view's own lock.
 */
package com.sellarel.cloud.measure.electrocardiogram.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff.Mode;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.sellarel.cloud.measure.electrocardiogram.EcgSettings;
import com.sellarel.cloud.measure.electrocardiogram.cache.RecordDataCache;
import com.sellarel.cloud.measure.electrocardiogram.recognizer.WaveMapper;
import com.sellarel.cloud.measure.electrocardiogram.recognizer.WaveMapper.WavePoint;
import com.sellarel.mcloud.data.bean.java.EcgSlice;

import java.util.Arrays;

public class WaveDiagramView extends GestureDetector.SimpleOnGestureListener implements SurfaceHolder.Callback {
	protected SurfaceView surfaceView;
	protected SurfaceHolder holder;
	private WaveMapper waveMapper;

	private WaveMapper gridMapper;
	protected Paint wavePaint;
	protected Paint textPaint;
	protected Paint majorGridPaint;
	protected Paint minorGridPaint;

	protected DrawThread drawThread;

	private long startTime;
	private boolean centered;
	protected int width;
	protected int height;
	private final String tag = "WaveDiagramCV";

	/**
	 * Pixels per sample step; the single-channel path uses three times this. Derived in the
	 * constructor as density * 160 / 250, so density 2 gives 1.28.
	 */
	private float scale = 0;
	/**
	 * Channel count from the constructor: 1 selects the single-channel source and any other value
	 * the multi-channel one, while the time/index conversions only handle 1 and 3.
	 */
	private int mode = 1;
	/**
	 * Per-channel sample index of the next sample to draw.
	 */
	private int seekIndex = 0;

	/**
	 * running ends the thread loop. drawing false makes the thread idle, though it still advances
	 * seekIndex while autoScroll is on. redrawPending asks the thread to repaint the screen before
	 * its next chunk.
	 */
	private boolean running = false;
	private boolean drawing = true;
	private boolean autoScroll = true;
	private boolean redrawPending = false;

	/**
	 * fetchData returns how many shorts it wrote, interleaved by channel, and 0 means no data;
	 * callers divide that count by getChannelCount to advance the index.
	 */
	public static interface WaveSource {
		public int prepare(int startTime);

		public int setChannelCount(int count);

		public int getChannelCount();

		public int fetchData(int startTime, short[] data);

		public void drawData(int startIndex, short[] data, Canvas canvas, boolean clear);

		public Canvas acquireCanvas(int startIndex, int dataCount, int eraseWidth);

		public void releaseCanvas(Canvas canvas);

	}

	/**
	 * Reads slices of 83 single-channel samples. lastPoint carries the pen position from one
	 * drawData call to the next so that chunks join up.
	 */
	class SingleChannelSource implements WaveSource {
		private WavePoint lastPoint = null;

		public int prepare(int startTime) {
			lastPoint = null;
			return 0;
		}

		public int getChannelCount() {
			return 1;
		}

		// Each slice of 250 time units holds 83 samples.
		public int fetchData(int startIndex, short[] data) {
			// offset is the position inside a slice, and t is the slice's key, 250 per slice. For
			// example, startIndex 200 gives offset 34 and t = 166 / 83 * 250 = 500.
			int index = 0;
			int offset = startIndex % 83;
			int t = (startIndex - offset) / 83 * 250;

			Log.v(tag, "wave fetch time = [" + t / 250 + "]");

			// An aligned start copies one whole slice; a missing slice returns 0.
			if (offset == 0) {
				EcgSlice sub = RecordDataCache.getInstance().getSlice(t, 1);
				if (sub != null) {
					System.arraycopy(sub.ecgChanel, 0, data, 0, 83);
					index += 83;
				}
			} else {
				// An unaligned start takes the last 83 - offset samples of slice t, then the first
				// offset samples of the next slice, 83 in total. With offset 34 that is 49 then
				// 34.
				boolean f = false;
				EcgSlice sub = RecordDataCache.getInstance().getSlice(t, 1);
				if (sub != null) {
					System.arraycopy(sub.ecgChanel, offset, data, 0, 83 - offset);
					index += 83 - offset;
					f = true;
				} else {
					f = false;
				}
				sub = RecordDataCache.getInstance().getSlice(t + 250, 1);
				if (sub != null) {
					// When the first slice is missing but the second exists, its share is filled
					// with the Short.MAX_VALUE gap marker so that the second slice still lands at
					// its proper position. If the second slice is missing, only the first part is
					// counted.
					if (f == false) {
						Arrays.fill(data, 0, 83 - offset, Short.MAX_VALUE);
						index += 83 - offset;
					}
					System.arraycopy(sub.ecgChanel, 0, data, index, offset);
					index += offset;
				}
			}
			return index;
		}

		public void drawData(int startIndex, short[] data, Canvas canvas, boolean clear) {
			Log.v(tag, "drawBuffer+");
			if (canvas == null) {
				return;
			}
			if (lastPoint == null) {
				lastPoint = waveMapper.map(0, 0);
			}

			short[] values = new short[data.length / getChannelCount()];
			for (int i = 0, j = 0; i < values.length; i++, j += 1) {
				values[i] = data[j];
			}

			// Major grid spacing in pixels, with minor lines at a fifth of it. With scale 1.28
			// this is about 63 px, so about 12.6 px per minor line.
			float gridStep = (float) (scale * 125 / 2.54);

			// Every fifth line uses the major paint. The drawing only affects the rectangle that
			// acquireCanvas locked.
			if (clear) {
				canvas.drawColor(0, Mode.CLEAR);

				float step = gridStep * 0.2f;
				float x = 0.0f;
				int c = 0;
				while (x < height) {
					Paint gridPaint = c % 5 == 0 ? majorGridPaint : minorGridPaint;
					canvas.drawLine(0, x, width, x, gridPaint);
					x += step;
					c++;
				}

				float y = 0.0f;
				c = 0;
				while (y < width) {
					Paint gridPaint = c % 5 == 0 ? majorGridPaint : minorGridPaint;
					canvas.drawLine(y, 0, y, height, gridPaint);
					y += step;
					c++;
				}
			}

			// Draws an 8-px-wide bar that rises from baseLine by one major step when centered and
			// by two otherwise.
			float baseLine = gridStep * 4;
			float offset = centered ? gridStep : (gridStep * 2);
			canvas.drawRect(new Rect(0, (int) baseLine, 8, (int) (baseLine - (int) offset)), majorGridPaint);

			int index = 0;
			for (int i = 0; i < values.length; i++) {
				WavePoint p = waveMapper.map(startIndex + i * getChannelCount(), values[index]);
				// height - p.y is the height above the mapper's bottom edge; centered mode halves
				// it before hanging it from baseLine.
				if (centered) {
					p.y = (int) (baseLine - (height - p.y) / 2);
				} else {
					p.y = (int) (baseLine - (height - p.y));
				}
				boolean restart = false;
				// When the pen wraps from the right side back to the left edge, the previous x is
				// moved to 0 so that no line is drawn across the screen.
				if (p.x < 10 && lastPoint.x > 300) {
					lastPoint.x = 0;
				}
				// Short.MAX_VALUE marks a gap; the line is not connected across it
				if (Short.MAX_VALUE == values[i] || (i > 0 && Short.MAX_VALUE == values[i - 1])) {
					restart = true;
				}
				if (restart == false) {
					canvas.drawLine(lastPoint.x, lastPoint.y, p.x, p.y, wavePaint);
				}
				// The pen moves even across a gap, so drawing resumes from the first sample after
				// it.
				lastPoint = p;
				index += getChannelCount();
			}
			Log.v(tag, "drawBuffer-");
		}

		public Canvas acquireCanvas(int startPos, int dataCount, int eraseWidth) {
			Log.v(tag, "fetchCanvas+");
			Canvas canvas = null;
			// Single-channel samples are 3 * scale px apart. The strip starts one sample early to
			// include the joining segment and spans dataCount + eraseWidth samples, capped at the
			// surface width. For example, scale 3.84, startPos 10, dataCount 12 and eraseWidth 50
			// give x from 34 to 276.
			float scale = 3 * WaveDiagramView.this.scale;
			int startx = 0;
			if (startPos != 0) {
				startx = (int) ((startPos - 1) * scale);
			}
			int endx = (int) (scale * (1 * dataCount + startPos + eraseWidth));
			if (endx > surfaceView.getWidth()) {
				endx = surfaceView.getWidth();
			}
			synchronized (holder) {
				canvas = holder.lockCanvas(new Rect(startx, 0, endx, surfaceView.getHeight()));
			}
			Log.v(tag, "fetchCanvas-");
			return canvas;
		}

		public void releaseCanvas(Canvas canvas) {
			Log.v(tag, "releaseCanvas+");
			synchronized (holder) {
				if (canvas != null) {
					holder.unlockCanvasAndPost(canvas);
				}
			}
			Log.v(tag, "releaseCanvas-");
		}

		@Override
		public int setChannelCount(int count) {
			return 0;
		}

	}

	/**
	 * Reads interleaved multi-channel slices. channelCount starts at 3 but is replaced, once, by
	 * the chanel value of the first slice that loads. lastPoints holds one pen per channel for
	 * three channels.
	 */
	public class ThreeChannelSource implements WaveSource {
		public int channelCount = 3;
		private WavePoint lastPoints[] = new WavePoint[3];
		private boolean channelResolved = false;
		private int signalIndex = 0;

		public ThreeChannelSource() {

		}

		@Override
		public int setChannelCount(int count) {
			channelCount = count;
			return 0;
		}

		@Override
		public int getChannelCount() {
			return channelCount;
		}

		@Override
		public int prepare(int startTime) {
			// Requests 15 slices at steps of 40 so that the cache loads them; the results are
			// discarded.
			for (int i = 0; i < 15; i++) {
				RecordDataCache.getInstance().getSlice(startTime + 40 * i, 3);
			}
			return 0;
		}

		@Override
		public int fetchData(int startIndex, short[] data) {
			int buffer_slice_channel_index = 0;
			// elements is the number of samples per channel in one slice: 40, or 30 with
			// shortSlices, times 3 divided by the channel count. With 3 channels that is 40, and
			// with 1 channel 120. One fetch covers channelCount * 2 - 1 slices, 5 for three
			// channels, which is 600 shorts.
			int indexElements = EcgSettings.shortSlices ? 30 : 40;
			int elements = indexElements * 3 / channelCount;
			int offset = startIndex % elements;
			System.out.println("out data:s_startfetchBuffer　start index = " + startIndex + "last =" + offset);
			// Holds one missing-slice flag per slice, up to seven slices, so a channel count of at
			// most 4.
			boolean[] f = new boolean[7];
			// An aligned start loads each slice in order. When a slice arrives, the space of every
			// earlier missing slice is first filled with its first value so that later data keeps
			// its position. Missing slices at the end stay unfilled and shorten the returned
			// count.
			if (offset == 0) {
				Log.v("3 CHANNEL", "data load index = " + (startIndex) + ", for 2");
				for (int i = 0; i < channelCount * 2 - 1; i++) {
					EcgSlice sub = RecordDataCache.getInstance().getSlice(startIndex + i * elements, 3);
					f[i] = sub == null;
					if (f[i]) {
						Log.e("3 CHANNEL", "data load index = " + (startIndex + i * elements) + " for 2 failed");
						continue;
					}
					// The first loaded slice fixes channelCount and recomputes elements for the
					// rest of this fetch and all later fetches.
					if (channelResolved == false) {
						channelCount = sub.chanel;
						elements = (EcgSettings.shortSlices ? 30 : 40) * 3 / channelCount;
						channelResolved = true;
					}
					for (int j = 0; j < i; j++) {
						if (f[j]) {
							Arrays.fill(data, buffer_slice_channel_index, buffer_slice_channel_index + elements * channelCount, sub.ecgChanel[0]);
							buffer_slice_channel_index += elements * channelCount;
							f[j] = false;
						}
					}

					int len = Math.min(sub.ecgChanel.length, elements * channelCount);
					System.arraycopy(sub.ecgChanel, 0, data, buffer_slice_channel_index, len);
					buffer_slice_channel_index += len;
				}
			} else {
				// An unaligned start copies the last channelCount * (elements - offset) shorts of
				// the first slice, then the whole middle slices, then the first offset *
				// channelCount shorts of the final slice. For example, offset 15 with 40 elements
				// and 3 channels copies 75 shorts first.
				Log.v("3 CHANNEL", "data load index = " + (startIndex - offset) + ", for 3");
				EcgSlice sub = RecordDataCache.getInstance().getSlice(startIndex - offset, 3);
				if (sub != null) {
					if (channelResolved == false) {
						channelCount = sub.chanel;
						elements = (EcgSettings.shortSlices ? 30 : 40) * 3 / channelCount;
						channelResolved = true;
					}
					int len = Math.min(sub.ecgChanel.length, channelCount * (elements - offset));
					System.arraycopy(sub.ecgChanel, Math.max(0, sub.ecgChanel.length - len), data, 0, len);
					buffer_slice_channel_index += len;
				} else {
					f[0] = true;
				}
				for (int i = 1; i < channelCount * 2 - 1; i++) {
					sub = RecordDataCache.getInstance().getSlice(startIndex - offset + i * elements, 3);
					if (sub == null) {
						f[i] = true;
						continue;
					}
					int len = Math.min(sub.ecgChanel.length, channelCount * elements);
					System.arraycopy(sub.ecgChanel, 0, data, buffer_slice_channel_index, len);
					buffer_slice_channel_index += len;
				}
				sub = RecordDataCache.getInstance().getSlice(startIndex - offset + (channelCount * 2 - 1) * elements, 3);
				if (sub != null) {
					// Flagged slices are padded with the final slice's first value, before its
					// head is copied, and only when that final slice exists.
					for (int i = 0; i < channelCount * 2 - 1; i++) {
						if (f[i]) {
							Arrays.fill(data, buffer_slice_channel_index, buffer_slice_channel_index + channelCount * (i == 0 ? (elements - offset) : elements), sub.ecgChanel[0]);
							buffer_slice_channel_index += (i == 0 ? (elements - offset) : elements) * channelCount;
							f[i] = false;
						}
					}
					int len = Math.min(sub.ecgChanel.length, offset * channelCount);
					System.arraycopy(sub.ecgChanel, 0, data, buffer_slice_channel_index, len);
					buffer_slice_channel_index += len;
				}
			}
			return buffer_slice_channel_index;
		}

		@Override
		public void drawData(int startIndex, short[] data, Canvas canvas, boolean clear) {
			if (canvas == null) {
				return;
			}
			Log.v("3 CHANNEL", "drawBuffer start = " + startIndex);
			// The two extremes are gathered only for the log line below.
			short vmax = 32767, vmin = 0;

			short[] values = new short[data.length];
			for (int i = 0, j = 0; i < values.length; j++, i++) {
				values[i] = data[j];
				if (values[i] > vmin) {
					vmin = values[i];
				} else if (values[i] < vmax) {
					vmax = values[i];
				}
			}
			Log.v("3 CHANNEL", "draw input range  =[" + vmax + "," + vmin + "]");

			// If no mapper exists yet, it is built here from the canvas size, and channelCount is
			// set back to 3.
			if (gridMapper == null) {
				channelCount = 3;
				height = canvas.getHeight();
				width = canvas.getWidth();
				float y = (int) (scale * 250 * 10 / 25.4);
				gridMapper = new WaveMapper(0, -1, 0, width, scale, 0, 3495, 0, (int) (height * 0.25f), y);
			}
			if (lastPoints[0] == null) {
				lastPoints[0] = gridMapper.map(0, 0);
				lastPoints[1] = gridMapper.map(0, 0);
				lastPoints[2] = gridMapper.map(0, 0);
			}
			float xGridStep = scale;

			float yGridStep = (float) (scale * 125 / 2.54);
			// Vertical distance between channel traces, 30% of the height; channel j is drawn
			// shifted down by j * chanelov.
			int chanelov = (int) (height * 0.3);

			// Any exception while drawing ends this call silently; the caller still releases the
			// canvas.
			try {
				if (clear) {

					canvas.drawColor(0, Mode.CLEAR);
					float yStep = yGridStep * 0.2f;

					float x = 0.0f;
					int c = 0;
					while (x < height) {
						Paint gridPaint = c % 5 == 0 ? majorGridPaint : minorGridPaint;
						canvas.drawLine(0, x, width, x, gridPaint);
						Log.v("3 CHANNEL", "draw line count=" + c + ",%5=" + (c % 5) + ", paint=" + (gridPaint));
						x += yStep;
						c++;
					}

					float y = 0.0f;
					c = 0;
					while (y < width) {
						Paint gridPaint = c % 5 == 0 ? majorGridPaint : minorGridPaint;
						canvas.drawLine(y, 0, y, height, gridPaint);
						y += yStep;
						c++;
					}
				}

				// Draws one bar per channel, 8 scale units wide and spanning mapped values 0 to
				// 3495, each with a horizontal line at its top.
				WavePoint start = gridMapper.map(0, 0);
				WavePoint stop = gridMapper.map(0, 3495);
				Rect r1 = new Rect(start.x, start.y, (int) (start.x + 8 * xGridStep), stop.y);

				canvas.drawRect(r1, majorGridPaint);
				canvas.drawLine(startIndex, r1.top, width + startIndex, r1.top, majorGridPaint);
				r1.top += chanelov;
				r1.bottom += chanelov;
				canvas.drawRect(r1, majorGridPaint);
				canvas.drawLine(startIndex, r1.top, width + startIndex, r1.top, majorGridPaint);
				r1.top += chanelov;
				r1.bottom += chanelov;
				canvas.drawRect(r1, majorGridPaint);
				canvas.drawLine(startIndex, r1.top, width + startIndex, r1.top, majorGridPaint);
				for (int i = 0; i < values.length / channelCount; i++) {
					int pointIndex = startIndex + i;
					for (int j = 0; j < channelCount; j++) {
						short value = values[j + channelCount * i];
						WavePoint p = gridMapper.map(pointIndex, value);
						// After a wrap, or after any jump of more than 100 px in either direction,
						// such as after a seek, the segment starts at x 0 instead of the stored x.
						if (lastPoints[j].x > 800 && p.x < 10) {
							lastPoints[j].x = 0;
						}
						if (p.x > (lastPoints[j].x + 100)) {
							lastPoints[j].x = 0;

						} else if (p.x < (lastPoints[j].x - 100)) {
							lastPoints[j].x = 0;
						}
						System.out.println("[" + lastPoints[j].x + lastPoints[j].y + "]");
						canvas.drawLine(lastPoints[j].x, lastPoints[j].y + chanelov * j, p.x, p.y + chanelov * j, wavePaint);
						lastPoints[j] = p;
					}
				}
			} catch (Exception e) {
			}
		}

		@Override
		public Canvas acquireCanvas(int startPos, int dataCount, int eraseWidth) {
			Canvas canvas = null;
			float scale = WaveDiagramView.this.scale;
			int startx = 0;
			if (startPos != 0) {
				startx = (int) ((startPos - 1) * scale);
			}
			int endx = (int) (scale * (1 * dataCount + startPos + eraseWidth));
			if (endx > surfaceView.getWidth()) {
				endx = surfaceView.getWidth();
			}

			Rect lockRect = new Rect(startx, 0, endx, surfaceView.getHeight());
			canvas = holder.lockCanvas(lockRect);
			System.out.println("drawRect" + startPos + " :[" + startx + "," + endx + "]");
			return canvas;
		}

		@Override
		public void releaseCanvas(Canvas canvas) {
			if (canvas != null) {
				holder.unlockCanvasAndPost(canvas);
			}
		}
	}

	private WaveSource singleSource;
	private WaveSource tripleSource;
	private WaveSource currentSource;

	public WaveDiagramView(SurfaceView surface, DisplayMetrics d, int channelCount) {
		Log.v(tag, "density = " + d.density + "xdpi =" + d.xdpi + "scale =" + d.scaledDensity);

		// For example, density 2 gives 2 * 160 / 250 = 1.28 px.
		scale = d.density * 160 / 250;

		surfaceView = surface;
		// A translucent surface on top lets the parts cleared with Mode.CLEAR show whatever lies
		// beneath.
		this.surfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		this.surfaceView.getHolder().addCallback(this);
		this.surfaceView.setZOrderOnTop(true);

		wavePaint = new Paint();
		wavePaint.setColor(0xFFBDBDBD);
		wavePaint.setStyle(Style.STROKE);
		wavePaint.setStrokeCap(Cap.ROUND);
		wavePaint.setStrokeWidth(2);
		wavePaint.setAntiAlias(true);

		textPaint = new Paint();

		textPaint.setColor(Color.BLACK);
		textPaint.setStrokeWidth(1);
		textPaint.setTextSize(12);

		majorGridPaint = new Paint();
		majorGridPaint.setColor(0xFFE5E5E5);
		majorGridPaint.setStrokeWidth(2);
		minorGridPaint = new Paint();
		minorGridPaint.setColor(0xFFE5E5E5);
		minorGridPaint.setStrokeWidth(1);

		mode = channelCount;

		singleSource = new SingleChannelSource();
		tripleSource = new ThreeChannelSource();

		currentSource = mode == 1 ? singleSource : tripleSource;
	}

	/**
	 * Milliseconds per sample step: 12 for single channel, and 1000 / 250 = 4 otherwise.
	 */
	private int getStepSize() {
		return mode == 1 ? 12 : (1000 / 250);
	}

	/**
	 * An interrupt is printed and swallowed, so it only shortens the pause.
	 */
	private void sleep(int paramInt) {
		try {
			Thread localThread = Thread.currentThread();
			long l = paramInt;
			localThread.sleep(l);
			return;
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	/**
	 * Runs the drawing loop until running is cleared. frameDelay is 40 ms as passed by start.
	 */
	class DrawThread extends Thread {
		private int frameDelay;

		public DrawThread(int paramLong) {
			running = true;
			frameDelay = paramLong;
		}

		@Override
		public void run() {
			// Buffer size and pixel step are fixed when the thread starts; mode * 1024 holds the
			// 600 shorts of a three-channel fetch.
			short[] buffer = new short[mode * 1024];
			float stepPx = mode == 1 ? (scale * 3) : scale;
			while (running) {
				// While paused with autoScroll on, the index still advances by frameDelay /
				// stepSize, 3 samples for single channel or 10 otherwise, so playback keeps its
				// real-time position.
				if (drawing == false) {
					WaveDiagramView.this.sleep(frameDelay);
					if (autoScroll) {
						synchronized (WaveDiagramView.this) {
							seekIndex += frameDelay / getStepSize();
						}
					}
					continue;
				}

				// maxSize is the number of samples across the screen. When width is still 0, for
				// example before surfaceChanged, the loop exits and the thread ends.
				int maxSize = (int) (width / stepPx);
				if (maxSize == 0) {
					break;
				}
				synchronized (drawThread) {
					// Manual mode clears the surface and repaints one full screen starting at
					// seekIndex, chunk by chunk, then waits one frame. An empty fetch stops the
					// pass early.
					if (autoScroll == false) {

						clearBackground();

						int dc = 0;
						for (int index = 0; index < maxSize; index += dc / currentSource.getChannelCount()) {
							dc = currentSource.fetchData(seekIndex + index, buffer);
							if (dc == 0) {
								break;

							}
							short[] drawBuffer = new short[dc];
							System.arraycopy(buffer, 0, drawBuffer, 0, drawBuffer.length);
							Canvas canvase = currentSource.acquireCanvas(index, drawBuffer.length, 0);
							currentSource.drawData(index, drawBuffer, canvase, false);
							currentSource.releaseCanvas(canvase);
						}

						WaveDiagramView.this.sleep(frameDelay);
					} else {
						Arrays.fill(buffer, (short) 0);
						// If a fetch fails, the thread skips 12 samples and sleeps 12 steps (144
						// ms, or 48 ms for multi-channel), so time keeps moving.
						int dc = currentSource.fetchData(seekIndex, buffer);
						if (dc == 0) {
							synchronized (WaveDiagramView.this) {
								seekIndex += 12;
							}
							WaveDiagramView.this.sleep(getStepSize() * 12);
							Log.e(tag, "wave sec =[" + indexToTime(seekIndex) / 1000 + "] get data failed.");
							continue;
						}
						// Each pass draws at most 12 samples and never past the right edge. For
						// example, maxSize 200 and seekIndex 395 put the pen at 195, leaving
						// eraseSize 5.
						for (int bufferindex = 0; bufferindex < dc;) {
							if (redrawPending && drawing) {
								clearBackground();
								redrawPartial();
								redrawPending = false;
							}
							int eraseSize = maxSize - seekIndex % maxSize;
							if (eraseSize > 12) {
								eraseSize = 12;
							}
							int l = dc - bufferindex;
							if (eraseSize * currentSource.getChannelCount() < l) {
								l = eraseSize * currentSource.getChannelCount();
							}
							short[] drawBuffer = new short[l];
							System.arraycopy(buffer, bufferindex, drawBuffer, 0, drawBuffer.length);

							if (drawing) {
								// The lock reaches 50 samples beyond the chunk, and drawData with
								// clear repaints the grid there, erasing the old trace just ahead
								// of the pen.
								Canvas canvase = currentSource.acquireCanvas(seekIndex % maxSize, drawBuffer.length, 50);
								currentSource.drawData(seekIndex % maxSize, drawBuffer, canvase, true);
								currentSource.releaseCanvas(canvase);
							}
							synchronized (WaveDiagramView.this) {
								seekIndex += l / currentSource.getChannelCount();
							}
							// Sleeps until the wall-clock time of the new seekIndex, measured from
							// startTime, clamped between 0 and stepSize * l. For example, l = 12
							// single-channel shorts allow at most 144 ms.
							long waitTime = (startTime + indexToTime(seekIndex)) - System.currentTimeMillis();
							if (waitTime < 0) {
								waitTime = 0;
							}
							if (waitTime > getStepSize() * l) {
								waitTime = getStepSize() * l;
							}
							WaveDiagramView.this.sleep((int) (waitTime));
							Log.i(tag, "wave wait time = " + waitTime);
							bufferindex += l;
						}
					}

				}

			}
		}

		/**
		 * Repaints the whole surface with the grid, plus the calibration bars when mode is 3. It
		 * does nothing while paused, swallows drawing errors, and posts only a canvas that has a
		 * positive width.
		 */
		private void clearBackground() {
			if (drawing == false) {
				return;
			}
			Canvas canvas = null;
			try {
				canvas = holder.lockCanvas(new Rect(0, 0, surfaceView.getWidth(), surfaceView.getHeight()));
				canvas.drawColor(0, Mode.CLEAR);
				float step = (float) (scale * 125 / 2.54) * 0.2f;
				float x = 0.0f;
				int c = 0;
				while (x < height) {
					Paint gridPaint = c % 5 == 0 ? majorGridPaint : minorGridPaint;
					canvas.drawLine(0, x, width, x, gridPaint);
					x += step;
					c++;
				}

				float y = 0.0f;
				c = 0;
				while (y < width) {
					Paint gridPaint = c % 5 == 0 ? majorGridPaint : minorGridPaint;
					canvas.drawLine(y, 0, y, height, gridPaint);
					y += step;
					c++;
				}

				if (mode == 3) {
					float yGridStep = scale;
					int chanelov = (int) (height * 0.3);

					WavePoint start = gridMapper.map(0, 0);
					WavePoint stop = gridMapper.map(0, 3495);
					Rect r1 = new Rect(start.x, start.y, (int) (start.x + 8 * yGridStep), stop.y);

					canvas.drawRect(r1, majorGridPaint);
					canvas.drawLine(0, r1.top, width, r1.top, majorGridPaint);
					r1.top += chanelov;
					r1.bottom += chanelov;
					canvas.drawRect(r1, majorGridPaint);
					canvas.drawLine(0, r1.top, width, r1.top, majorGridPaint);
					r1.top += chanelov;
					r1.bottom += chanelov;
					canvas.drawRect(r1, majorGridPaint);
					canvas.drawLine(0, r1.top, width, r1.top, majorGridPaint);

				}
			} catch (Exception e) {

			} finally {
				if (canvas != null) {
					if (canvas.getWidth() > 0) {
						holder.unlockCanvasAndPost(canvas);
					}
				}
			}
		}

		/**
		 * Repaints the trace from the left edge up to the pen position (seekIndex % maxSize) after
		 * a clear, so a resume or a centering change restores what the current sweep had shown.
		 * The last chunk is trimmed so that it stops at the pen.
		 */
		public void redrawPartial() {
			float stepPx = mode == 1 ? (scale * 3) : scale;
			int maxSize = (int) (surfaceView.getWidth() / stepPx);
			int startIndex = seekIndex % maxSize;
			if (startIndex == 0) {
				return;
			}
			int dc = 0;
			// prepare(0) resets the single-channel pen so the redraw starts from the mapped
			// origin.
			currentSource.prepare(0);
			int fetchIndex = seekIndex - startIndex;
			short[] buffer = new short[mode * 1024];
			for (int index = 0; index < startIndex; index += dc / currentSource.getChannelCount()) {
				dc = currentSource.fetchData(fetchIndex + index, buffer);
				if (dc == 0) {
					return;
				}
				if ((startIndex - index) * currentSource.getChannelCount() < dc) {
					dc = (startIndex - index) * currentSource.getChannelCount();
				}
				short[] drawBuffer = new short[dc];
				System.arraycopy(buffer, 0, drawBuffer, 0, drawBuffer.length);
				Canvas canvase = currentSource.acquireCanvas(index, drawBuffer.length, 0);
				currentSource.drawData(index, drawBuffer, canvase, true);
				currentSource.releaseCanvas(canvase);
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		System.out.println("<<>>#surfaceCreated");
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int x, int y) {
		System.out.println("<<>>#surfaceChanged, width =" + width);
		holder = surfaceView.getHolder();
		width = x > y ? x : y;
		height = x >= y ? y : x;

		float yGridStep = (int) (scale * 250 / (2.54));
		waveMapper = new WaveMapper(0, -1, 0, width, scale * 3, 0, 3495, 0, height / mode, yGridStep);
		gridMapper = new WaveMapper(0, -1, 0, width, scale, 0, 3495, 0, (int) (height * 0.25f), yGridStep);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		System.out.println("<<>>#surfaceDestroyed");
	}

	/**
	 * Only one thread can be started until stop clears it. startTime is the given time plus 800
	 * ms. The thread starts with drawing off, so nothing appears until resume.
	 */
	public void start(long paramlong) {
		if (drawThread == null) {
			synchronized (this) {
				startTime = 800 + paramlong;
			}
			seekIndex = 0;
			this.drawing = false;
			drawThread = new DrawThread(40);
			this.drawThread.start();
		}

	}

	/**
	 * Ignored before start. A new centering value takes effect through a full redraw on the next
	 * chunk.
	 */
	public void setCentered(boolean bool) {
		if (this.drawThread == null) {
			return;
		}
		centered = bool;
		redrawPending = true;
	}

	public void resume() {
		if (this.drawThread == null) {
			return;
		}
		drawing = true;
		redrawPending = true;
	}

	/**
	 * The thread keeps running; with autoScroll on, seekIndex keeps advancing while paused.
	 */
	public void pause() {
		if (this.drawThread == null) {
			return;
		}
		drawing = false;
	}

	/**
	 * Switches from automatic playback to manual scrolling.
	 */
	public void stopAutoScroll() {
		autoScroll = false;
	}

	/**
	 * Single channel counts 83 samples per 1000 ms and 12 ms within a slice, so index 200 gives
	 * 2000 + 34 * 12 = 2408. Otherwise the index is multiplied by 4, so 200 gives 800.
	 */
	private int indexToTime(int index) {
		if (mode == 1) {
			index = (index / 83) * 1000 + (index % 83) * getStepSize();
		} else {
			index = getStepSize() * index;
		}
		return index;
	}

	/**
	 * The inverse of indexToTime: 2408 ms becomes 2 * 83 + 408 / 12 = 200. Modes other than 1 and
	 * 3 give 0.
	 */
	private int timeToIndex(long time) {
		int index = 0;
		if (mode == 1) {
			index = (int) (time / 1000 * 83 + time % 1000 / getStepSize());
		} else if (mode == 3) {
			index = (int) (time / getStepSize());
		}
		return index;
	}

	/**
	 * time uses the same clock as the start argument, and the 800 ms added there is subtracted
	 * too. Results before 0 are clamped to 0. The return value is always 0.
	 */
	public int seekTo(long time) {
		int ret = 0;
		if (this.drawThread == null) {
			return 0;
		}
		time = time - startTime;
		synchronized (this) {
			seekIndex = timeToIndex(time);
			if (seekIndex < 0) {
				seekIndex = 0;
			}
			System.out.println("data seek to" + seekIndex);
		}
		return ret;
	}

	/**
	 * Returns the offset, or 0 before start. A seek is clamped so that it never goes below index
	 * 0.
	 */
	public int seekBy(int off) {
		int ret = off;
		if (this.drawThread == null) {
			ret = 0;
		} else {
			synchronized (this) {
				seekIndex += off;
				if (seekIndex < 0) {
					seekIndex = 0;
				}
				System.out.println("data seek to" + seekIndex);
			}
		}
		return ret;
	}

	/**
	 * Waits up to one second for the thread, then drops it so that start can create a new one.
	 */
	public void stop() {
		try {
			if (this.drawThread != null) {
				this.running = false;
				this.drawThread.join(1000);
				this.drawThread = null;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		System.out.print("Gesture onSingleTapUp ");

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		System.out.println("Gesture onScroll distance x=" + distanceX);
		// Ignored during auto scroll. In mode 3, each pixel of scroll distance moves one sample,
		// truncated toward zero.
		if (autoScroll) {
			return false;
		}
		if (mode == 3) {
			int sec = (int) (distanceX);
			seekBy(sec);
		}
		boolean v = super.onScroll(e1, e2, distanceX, distanceY);

		return v;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (autoScroll) {
			return false;
		}
		System.out.println("Gesture onFling called");
		return super.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		System.out.println("Gesture onDown called");
		return super.onDown(e);
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {

		return super.onSingleTapConfirmed(e);
	}

	public WaveSource getCurrentSource() {
		return currentSource;
	}

	public Paint getMajorGridPaint() {
		return majorGridPaint;
	}

	public Paint getMinorGridPaint() {
		return minorGridPaint;
	}

	/**
	 * The same major grid spacing that the draw methods use, truncated to whole pixels.
	 */
	public int getGridStep() {
		return (int) (scale * 125 / (2.54));
	}
}
