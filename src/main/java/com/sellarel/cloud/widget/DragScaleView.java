/*
 * Draws one bitmap that the user can pinch to zoom and drag to pan. The first draw after a bitmap
 * is set fits and centres it; every draw then clamps offsetX and offsetY to the view before
 * scaling the canvas about the bitmap's centre. The scale and scroll listeners only store the new
 * scale or offsets and invalidate, leaving all clamping to onDraw.
 */
package com.sellarel.cloud.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class DragScaleView  extends View {

	private Bitmap bitmap;
	private int bitmapWidth;
	private int bitmapHeight;
	private int viewWidth;
	private int viewHeight;
	private float scale = 1.0f;
	private float offsetX;
	private float offsetY;
	private float fitWidthScale;
	private float fitHeightScale;
	private Paint paint = new Paint();

	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	/**
	 * Stays false while the view has no size, so fitting is retried on every draw until layout
	 * gives it one.
	 */
	private boolean initialized;

	private int pointerId = -1;

	public DragScaleView(Context context) {
		super(context);
		initDetectors(context);
	}

	public DragScaleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDetectors(context);
	}

	public DragScaleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initDetectors(context);
	}

	private void initDetectors(Context context) {
		this.scaleDetector = new ScaleGestureDetector(context,
				new ScaleListener());
		this.gestureDetector = new GestureDetector(context,
				new ScrollListener());
	}

	public void setImageBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		this.bitmapWidth = bitmap.getWidth();
		this.bitmapHeight = bitmap.getHeight();
		// A new bitmap is fitted to the view again on the next draw.
		this.initialized = false;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (this.bitmap != null) {
			if (!this.initialized) {
				fitToView();
			}
			canvas.save();
			clampOffset();
			// The pivot is the bitmap's centre at its current offset, so zoom grows the image
			// equally on both sides of where it is placed.
			canvas.scale(this.scale, this.scale, this.offsetX
					+ this.bitmapWidth / 2, this.offsetY + this.bitmapHeight
					/ 2);
			canvas.drawBitmap(this.bitmap, this.offsetX, this.offsetY,
					this.paint);
			canvas.restore();
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Both detectors see every event, and returning true keeps the rest of the gesture coming
		// to this view.
		this.scaleDetector.onTouchEvent(event);
		this.gestureDetector.onTouchEvent(event);
		return true;
	}

	/**
	 * Because the canvas is scaled about the bitmap centre, the drawn left edge is offsetX -
	 * (scale-1)*bitmapWidth/2 and the drawn width is scale*bitmapWidth. When the scaled image is
	 * wider than the view, the bounds keep it covering both view edges with no gap; otherwise they
	 * keep it wholly inside. The vertical axis follows the same rule.
	 */
	private void clampOffset() {
		if (this.scale > this.fitWidthScale) {
			this.offsetX = Math.min(this.offsetX,
					(this.scale - 1.0F) * (this.bitmapWidth / 2));
			this.offsetX = Math.max(this.offsetX, this.viewWidth
					- this.bitmapWidth
					- (this.scale - 1.0F) * (this.bitmapWidth / 2));
		} else {
			this.offsetX = Math.max(this.offsetX,
					(this.scale - 1.0F) * (this.bitmapWidth / 2));
			this.offsetX = Math.min(this.offsetX, this.viewWidth
					- this.bitmapWidth
					- (this.scale - 1.0F) * (this.bitmapWidth / 2));
		}

		if (this.scale > this.fitHeightScale) {
			this.offsetY = Math.min(this.offsetY,
					(this.scale - 1.0F) * (this.bitmapHeight / 2));
			this.offsetY = Math.max(this.offsetY, this.viewHeight
					- this.bitmapHeight
					- (this.scale - 1.0F) * (this.bitmapHeight / 2));
		} else {
			this.offsetY = Math.max(this.offsetY,
					(this.scale - 1.0F) * (this.bitmapHeight / 2));
			this.offsetY = Math.min(this.offsetY, this.viewHeight
					- this.bitmapHeight
					- (this.scale - 1.0F) * (this.bitmapHeight / 2));
		}
	}

	private void fitToView() {
		this.viewWidth = getWidth();
		this.viewHeight = getHeight();
		if ((this.viewWidth <= 0) || (this.viewHeight <= 0)) {
			return;
		}
		this.initialized = true;
		// Example: a 1000x500 view and a 2000x500 bitmap give fit scales 0.5 and 1.0, so scale is
		// 0.5, offsetX is 500-1000 = -500 and offsetY is 0, centring the bitmap. The halves use
		// integer division.
		this.fitWidthScale = ((this.viewWidth * 1.0F) / this.bitmapWidth);
		this.fitHeightScale = ((this.viewHeight * 1.0F) / this.bitmapHeight);
		this.scale = Math.min(this.fitWidthScale, this.fitHeightScale);
		this.offsetX = (this.viewWidth / 2 - this.bitmapWidth / 2);
		this.offsetY = (this.viewHeight / 2 - this.bitmapHeight / 2);
	}

	private class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			DragScaleView.this.scale *= detector.getScaleFactor();
			// Zoom is kept between 0.3 and 9; a factor of 1.25 at scale 8 gives 10, which is
			// stored as 9.
			DragScaleView.this.scale = Math.max(0.3F,
					Math.min(DragScaleView.this.scale, 9.0F));
			invalidate();
			return true;
		}
	}

	private class ScrollListener extends
			GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// distanceX and distanceY are the old position minus the new one since the last scroll
			// callback, so subtracting them moves the image with the finger.
			DragScaleView.this.offsetX -= distanceX;
			DragScaleView.this.offsetY -= distanceY;
			invalidate();
			return true;
		}
	}

}
