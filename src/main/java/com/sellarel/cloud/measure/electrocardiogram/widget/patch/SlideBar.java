package com.sellarel.cloud.measure.electrocardiogram.widget.patch;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * "Slide to stop": the thumb has to be dragged to the end. When the finger lets go the listener
 * learns whether it got there; a click counts as a slide to the end (for accessibility).
 */
public class SlideBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {

	private SlideBarListener listener;

	public SlideBar(Context context) {
		this(context, null);
	}

	public SlideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMax(100);
		setOnSeekBarChangeListener(this);
	}

	public void setOnSlideListener(SlideBarListener listener) {
		this.listener = listener;
	}

	/** Puts the thumb back at the start. */
	public void reset() {
		setProgress(0);
	}

	@Override
	public boolean performClick() {
		super.performClick();
		setProgress(getMax());
		onStopTrackingTouch(this);
		return true;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (listener != null) {
			listener.onSlideEnd(getProgress() >= getMax());
		}
	}
}
