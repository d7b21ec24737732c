/*
 * A frame layout that shows a battery-style progress image by setting the level of a ClipDrawable
 * from a percentage.
 */
package com.sellarel.cloud.measure.electrocardiogram.widget;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sellarel.mcloud.R;

/**
 * 电池进度
 * 
 */

public class BatteryCustomClipLoading extends FrameLayout {

	private int progress = 0;
	private ImageView progressImage = null;
	private ClipDrawable clipDrawable;

	public BatteryCustomClipLoading(Context context) {
		this(context, null);
	}

	public BatteryCustomClipLoading(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BatteryCustomClipLoading(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * 初始化展示界面
	 */
	private void initView(Context context) {
		addView(LayoutInflater.from(context).inflate(R.layout.custom_loading,
				null));
		progressImage = (ImageView) findViewById(R.id.iv_progress);
		// The iv_progress image in custom_loading must hold a ClipDrawable, or this cast throws.
		clipDrawable = (ClipDrawable) progressImage.getDrawable();
	}

	/**
	 * 设置进度
	 */
	public void setProgress(int progress) {
		// ClipDrawable levels run from 0 to 10000, so the percentage is scaled by 100: 45 gives
		// 4500, while 101 gives 10100, which then resets to 0.
		this.progress = progress * 100;
		// 超出上限时归零
		if (this.progress > 100 * 100) {
			this.progress = 0;
		}
		clipDrawable.setLevel(this.progress);
	}

}
