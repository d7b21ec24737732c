/*
 * Shows one hemodialysis record: the out value, measure time, uid and readme tags. showLog looks
 * up the "hd" module the first time it runs and caches it in a field. onItemClick uses only that
 * cached module, so a click before any bind with a non-null entity logs an error instead of
 * opening the detail screen.
 */
package com.sellarel.cloud.home.holder;


import com.sellarel.framework.util.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.util.DateFormatUtil;
import com.sellarel.framework.data.bean.UseLog;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Hemodialysis;
import com.sellarel.widget.SingleLineTag;

/***
 * 透析的UI展示
 * 
 */
public class HemodialysisViewHolder extends BaseViewHolder {
	private TextView outValueText;
	private TextView measureTimeText;
	private TextView uidText;
	private SingleLineTag tagView;


	/**
	 * The cached module. It is set only in showLog and read in onItemClick.
	 */
	MeasureModule<?> module;

	public HemodialysisViewHolder(View itemView) {
		super(itemView);
		outValueText = (TextView) itemView.findViewById(R.id.tv_out_value);
		measureTimeText = (TextView) itemView.findViewById(R.id.tv_measure_time);
		tagView = (SingleLineTag) itemView.findViewById(R.id.tagv_df);
		uidText = (TextView) itemView.findViewById(R.id.tv_measure_uid);
	}

	public void showLog(UseLog useLog) {
		if (useLog == null || useLog.getEntity() == null) {
			return;
		}
		
		// The lookup runs once and the result is kept. A null result is retried on the next bind.
		if(module==null)
		{
			module=MeasureProxies.getModuleByTag("hd");
		}
		
		Hemodialysis urRecord = (Hemodialysis) useLog.getEntity();

		// A null or negative value shows "--". For example, -1 shows "--" while 0 shows "0".
		if (urRecord.getValue1() != null && urRecord.getValue1() >= 0) {
			outValueText.setText(String.valueOf(urRecord.getValue1()));
		} else {
			outValueText.setText("--");
		}
		measureTimeText.setText(DateUtils.formatDateTime(urRecord.getMeasureTime()));
		uidText.setText(urRecord.getMeasureUID());
		tagView.setTags(urRecord.getReadme());
	}

	@Override
	public void bind(Object object) {
		showLog((UseLog) object);
	}

	@Override
	public void onItemClick(View v) {
		String uid = uidText.getText().toString();
		if (module != null) {
			module.toSingleDetail(getContext(), uid, false);
		} else {
			Log.e(getClass().getSimpleName(), "未找到指定模块来填充view holder显示。");
		}
	}
}
