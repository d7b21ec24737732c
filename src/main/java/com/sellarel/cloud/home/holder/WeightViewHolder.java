/*
 * Shows one weight record with up to three name/value rows. showLog caches the "weight" module and
 * asks it for the state icon. It blanks rows 2 and 3, resets the value colors, and writes the
 * weight into row 1 with a kg unit. When BMI is positive it also writes BMI into row 3 and sets
 * the right icon from isInfoAllNUll. onItemClick uses only the module cached by showLog, so a
 * click before a bind with an entity logs an error.
 */
package com.sellarel.cloud.home.holder;


import com.sellarel.framework.util.DateUtils;
import android.graphics.Color;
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
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;
import com.sellarel.widget.SingleLineTag;

/***
 * 体重的UI展示
 * 
 */
public class WeightViewHolder extends BaseViewHolder {

	ImageView stateIcon;

	LinearLayout dataLayout;

	LinearLayout moduleLayout;

	TextView itemName1;
	TextView itemName2;
	TextView itemName3;

	TextView itemValue1;
	TextView itemValue2;
	TextView itemValue3;

	TextView unitText;

	ImageView rightIcon;
	TextView uidText;
	TextView measureTimeText;

	SingleLineTag tagView;

	/**
	 * The cached module. It is set only in showLog and read in onItemClick.
	 */
	MeasureModule<?> module;

	public WeightViewHolder(View itemView) {
		super(itemView);
		stateIcon = (ImageView) itemView.findViewById(R.id.iv_measure_state);
		dataLayout = (LinearLayout) itemView.findViewById(R.id.ll_measure_data);
		moduleLayout = (LinearLayout) itemView.findViewById(R.id.ll_moudle_uls);
		itemName1 = findTextView(itemView, R.id.tv_uls_item_name_1);
		itemName2 = findTextView(itemView, R.id.tv_uls_item_name_2);
		itemName3 = findTextView(itemView, R.id.tv_uls_item_name_3);
		itemValue1 = findTextView(itemView, R.id.tv_uls_item_value_1);
		itemValue2 = findTextView(itemView, R.id.tv_uls_item_value_2);
		itemValue3 = findTextView(itemView, R.id.tv_uls_item_value_3);
		unitText = (TextView) itemView.findViewById(R.id.tv_uls_unit);
		rightIcon = (ImageView) itemView.findViewById(R.id.iv_right);
		uidText = findTextView(itemView, R.id.tv_measure_uid);
		measureTimeText = findTextView(itemView, R.id.tv_measure_time);
		tagView = (SingleLineTag) itemView.findViewById(R.id.tagv_weight);
	}

	public void showLog(UseLog useLog) {
		if (useLog == null || useLog.getEntity() == null) {
			return;
		}
		
		// The module is looked up once and cached. A null result is retried on the next bind.
		if(module==null)
		{
			module=MeasureProxies.getModuleByTag("weight");
		}

		WeightEntity weightRecord = (WeightEntity) useLog.getEntity();
		// Without a module, the state icon is not updated and keeps its earlier image.
		if (module != null) {
			ImageLoader.loadResourceImageDefault(module.getRecordStateResourceId(weightRecord.getAbnormal()),
					stateIcon);
		}
		// Rows 2 and 3 are reset to blank spaces on each bind, so a reused view shows no stale BMI
		// when the new record has none.
		bindText(itemName2, "  ");
		bindText(itemName3, "  ");
		bindText(itemValue2, "  ");
		bindText(itemValue3, "  ");
		// All three value colors are reset to the same normal color, because the shared layout may
		// carry colors from an earlier bind.
		itemValue1.setTextColor(Color.parseColor("#53607f"));
		itemValue2.setTextColor(Color.parseColor("#53607f"));
		itemValue3.setTextColor(Color.parseColor("#53607f"));
		bindText(itemName1, "体重体脂");
		uidText.setText(weightRecord.getMeasureUID());
		// A non-positive BMI leaves row 3 blank and leaves the right icon's visibility as
		// the earlier bind set it.
		if (weightRecord.getBMI() > 0) {
			// The right icon is hidden when isInfoAllNUll returns true and shown otherwise.
			if (weightRecord.isInfoAllNUll()) {
				rightIcon.setVisibility(View.INVISIBLE);
			} else {
				rightIcon.setVisibility(View.VISIBLE);
			}
			bindText(itemName3, "BMI");
			// The BMI is shown as its plain string form, so 22.5 shows "22.5".
			bindText(itemValue3, weightRecord.getBMI() + "");
		}
		bindText(measureTimeText,
				DateUtils.formatDateTime(weightRecord.getMeasureTime()));
		// Row 1 always holds the weight, shown with the fixed kg unit.
		bindText(itemValue1, weightRecord.getWeight() + "");
		bindText(unitText, "kg");
		tagView.setTags(weightRecord.getReadme());
	}

	@Override
	public void bind(Object object) {
		showLog((UseLog) object);
	}

	@Override
	public void onItemClick(View v) {
		String uid = uidText.getText().toString();
		// This click relies on showLog having already cached the module.
		if (module != null) {
			module.toSingleDetail(getContext(), uid, false);
		} else {
			Log.e(getClass().getSimpleName(), "未找到指定模块来填充view holder显示。");
		}
	}
}
