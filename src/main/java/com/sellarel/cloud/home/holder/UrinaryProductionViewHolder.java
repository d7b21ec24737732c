/*
 * Shows one urine volume record. bind casts its argument to a use-log, and showLog fills a fixed
 * icon, the measure time, a type label, the volume with its unit, the uid and the readme tags.
 * Unlike holders that fetch their module in showLog, this one looks up the "up" module lazily
 * inside onItemClick and caches it in a field. The uid it sends is still the text written by the
 * last bind.
 */
package com.sellarel.cloud.home.holder;


import com.sellarel.framework.util.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.util.DateFormatUtil;
import com.sellarel.framework.data.bean.UseLog;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.UrinaryProduction;
import com.sellarel.widget.SingleLineTag;

/***
 * 尿量的UI展示
 * 
 */
public class UrinaryProductionViewHolder extends BaseViewHolder {
	ImageView stateIcon;
	TextView measureTimeText;
	TextView typeText;
	TextView valueText;
	TextView unitText;
	LinearLayout dataLayout;
	TextView uidText;
	SingleLineTag tagView;

	/**
	 * The cached detail module. It is filled on the first click that finds one.
	 */
	MeasureModule module;

	public UrinaryProductionViewHolder(View itemView) {
		super(itemView);
		stateIcon = (ImageView) itemView.findViewById(R.id.iv_measure_state);
		measureTimeText = findTextView(itemView, R.id.tv_measure_time);
		typeText = findTextView(itemView, R.id.tv_measure_type);
		valueText = findTextView(itemView, R.id.tv_measure_value);
		unitText = findTextView(itemView, R.id.tv_measure_unit_one);
		dataLayout = (LinearLayout) itemView.findViewById(R.id.ll_measure_data);
		uidText = findTextView(itemView, R.id.tv_measure_uid);
		tagView = (SingleLineTag) itemView.findViewById(R.id.tagv_bs);
	}

	public void showLog(UseLog useLog) {
		// A null entry or entity returns early and leaves the earlier content in place.
		if (useLog == null || useLog.getEntity() == null) {
			return;
		}
		UrinaryProduction upRecord = (UrinaryProduction) useLog.getEntity();
		ImageLoader.loadResourceImageDefault(R.drawable.jieguo_ic_niaoliang,
				stateIcon);
		bindText(measureTimeText, DateUtils.formatDateTime(upRecord.getMeasureTime()));
		bindText(typeText, getContext().getString(R.string.urina_up));
		// Concatenating with the empty string turns the volume into text before it is bound.
		bindText(valueText, upRecord.getUrinaryProduction() + "");
		bindText(unitText, getContext().getString(R.string.up_unit));
		uidText.setText(upRecord.getMeasureUID());
		tagView.setTags(upRecord.getReadme());
	}

	@Override
	public void bind(Object object) {
		showLog((UseLog) object);
	}

	@Override
	public void onItemClick(View v) {
		String uid = uidText.getText().toString();
		// A found module is kept for later clicks, and a null result is retried on the next click.
		if (module == null) {
			module = MeasureProxies
					.getModuleByTag("up");
		}
		if (module != null) {
			module.toSingleDetail(getContext(), uid, false);
		} else {
			Log.e(getClass().getSimpleName(), "未找到指定模块来填充view holder显示。");
		}
	}

}
