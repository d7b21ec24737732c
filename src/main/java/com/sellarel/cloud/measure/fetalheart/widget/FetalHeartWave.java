package com.sellarel.cloud.measure.fetalheart.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

/**
 * The Doppler sound of the fetal heart as a scrolling wave. Messages sent to {@link #waveHandler}
 * carry the newest samples (short[], as the BLE Doppler reports them); the view keeps the last
 * {@link #CAPACITY} of them and draws them across its width.
 */
public class FetalHeartWave extends View {

	private static final int CAPACITY = 4000;

	private final short[] samples = new short[CAPACITY];
	private int start;
	private int size;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/** Takes short[] wave samples in Message.obj. */
	public Handler waveHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj instanceof short[]) {
				append((short[]) msg.obj);
			}
		}
	};

	public FetalHeartWave(Context context) {
		this(context, null);
	}

	public FetalHeartWave(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.parseColor("#19B2EB"));
		paint.setStrokeWidth(2);
	}

	private void append(short[] wave) {
		for (short s : wave) {
			samples[(start + size) % CAPACITY] = s;
			if (size < CAPACITY) {
				size++;
			} else {
				start = (start + 1) % CAPACITY;
			}
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		float middle = getHeight() / 2f;
		if (size < 2 || width <= 0) {
			canvas.drawLine(0, middle, width, middle, paint);
			return;
		}
		float scale = middle / Short.MAX_VALUE;
		float step = (float) width / (size - 1);
		float lastX = 0;
		float lastY = middle - samples[start] * scale;
		for (int i = 1; i < size; i++) {
			float x = i * step;
			float y = middle - samples[(start + i) % CAPACITY] * scale;
			canvas.drawLine(lastX, lastY, x, y, paint);
			lastX = x;
			lastY = y;
		}
	}
}
