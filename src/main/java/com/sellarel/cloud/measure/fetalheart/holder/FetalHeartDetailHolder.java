/*
 * Binds one fetal heart record to a detail row. init looks up the text and icon views.
 * fillFromItem fills them with measurement time, duration, average rate and unit, and makes the
 * whole row open that record's single detail screen. The Context given to the constructor supplies
 * the resource strings for the unit and duration.
 */
package com.sellarel.cloud.measure.fetalheart.holder;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.FetalHeart;

/**
 * 胎心详细holder
 */
public class FetalHeartDetailHolder extends BaseViewHolder {

	/**
	 * 数据View
	 */
	private View rootView;

	/**
	 * 测量值文本框
	 */
	public TextView valueText;
	/**
	 * 测量时间文本框
	 */
	public TextView measureTimeText;
	/**
	 * 测量类型文本框
	 */
	public TextView measureTypeText;
	/**
	 * 提示文本框
	 */
	public TextView hintText;

	/**
	 * 胎动标题文本框
	 */
	private TextView movementTitle;

	/**
	 * 测量单位文本框
	 */
	public TextView unitText;
	/**
	 * 测量时长文本框
	 */
	public TextView continueTimeText;
	/**
	 * 提示图标
	 */
	private ImageView resultIcon;

	private Context context;

	public FetalHeartDetailHolder(View view, Context mContext) {
		super(view);
		// The root view is kept so fillFromItem can attach the click listener to the whole row.
		this.rootView = view;
		this.context = mContext;
	}

	@Override
	public void init(View view) {
		valueText = (TextView) view.findViewById(R.id.tv_value);
		measureTimeText = (TextView) view.findViewById(R.id.tv_measure_time);
		measureTypeText = (TextView) view.findViewById(R.id.tv_measure_type);
		hintText = (TextView) view.findViewById(R.id.tv_hint);
		movementTitle = (TextView) view.findViewById(R.id.tv_movement_title);
		unitText = (TextView) view.findViewById(R.id.tv_unit);
		continueTimeText = (TextView) view.findViewById(R.id.tv_continue_time);
		resultIcon = (ImageView) view.findViewById(R.id.iv_result_icon);
	}

	@Override
	public void fillFromItem(Object item) {
		// The item must be a FetalHeart; any other type throws ClassCastException.
		final FetalHeart heart = (FetalHeart) item;
		Log.d("tracer", "rate:[" + heart.getRateMin() + "," + heart.getRateMax() + "]");
		measureTimeText.setText(DateUtils.formatDateTime(heart.getMeasureTime()));
		continueTimeText.setText(formatDuration(heart));
		measureTypeText.setText("胎心");
		// The movement title is hidden for this record type.
		movementTitle.setVisibility(View.GONE);
		hintText.setText(R.string.average_fetal_heart_rate);
		unitText.setText(" " + context.getString(R.string.heart_rate_unit));
		resultIcon.setImageResource(R.drawable.ic_fhr_heart);
		valueText.setText(heart.getAvgFetalDisplay(context));
		// Go detail.
		rootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the fetal heart module's single-record detail keyed by measureUID, passing
				// false as the last argument.
				ModuleManager.getInstance().getCurrentModule(MeasureDevice2.FH)
						.toSingleDetail(context, heart.getMeasureUID(), false);
			}
		});

	}

	/**
	 * 格式化测量时长。
	 * 
	 * @param fetalHeart
	 * @return String 返回类型
	 */
	@Deprecated
	private String formatDuration(FetalHeart fetalHeart) {
		// Splits a duration in seconds into hours, zero-padded minutes and zero-padded seconds.
		// For example, 3725 gives hour 1, minute 2, second 5, shown as 1, 02 and 05 with the hour,
		// min and second labels. A zero hour or minute is left out, so 45 gives only 45 seconds,
		// and a null duration gives "--".
		String date = "";
		if (fetalHeart != null && fetalHeart.getMeasureDuration() != null) {
			int second;
			// 获取秒
			second = fetalHeart.getMeasureDuration() % 60;
			// 获取小时
			int hour = fetalHeart.getMeasureDuration() / 3600;
			// 获取分钟
			int minute = fetalHeart.getMeasureDuration() % 3600 / 60;
			if (hour != 0) {
				date += hour + context.getResources().getString(R.string.hour);
			}
			if (minute != 0) {
				if (minute < 10) {
					date += "0" + minute + context.getResources().getString(R.string.min);
				} else {
					date += minute + context.getResources().getString(R.string.min);
				}
			}
			if (second < 10) {
				date += "0" + second + context.getResources().getString(R.string.Second);
			} else {
				date += second + context.getResources().getString(R.string.Second);
			}
		} else {
			date = "--";
		}
		return date;
	}

}
