/*
 * Shows one urinalysis record. bind casts its argument to a use-log, and showLog makes the module
 * row and right icon visible. It loads a state icon chosen from the record's abnormal value, fills
 * the time, uid and name, and clears the unit. It then fills up to three name/value rows from the
 * record's abnormal list through bindItem, and sets the readme tags. onItemClick looks up the "ua"
 * module on every click and passes it the uid text from the last bind.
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
import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.util.DateFormatUtil;
import com.sellarel.cloud.measure.urinalysis.UrinalysisModule;
import com.sellarel.framework.data.bean.UseLog;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Urinalysis;
import com.sellarel.widget.SingleLineTag;

import java.util.List;

/***
 * 尿检的UI展示
 * 
 */
public class UrinalysisViewHolder extends BaseViewHolder {

	ImageView stateIcon;

	TextView nameText;
	TextView measureTimeText;
	TextView stateText;

	/**
	 * Looked up in the constructor. This holder does not change it afterward.
	 */
	LinearLayout dataLayout;

	LinearLayout moduleLayout;
	TextView itemName1;
	TextView itemName2;
	TextView itemName3;
	TextView itemValue1;
	TextView itemValue2;
	TextView itemValue3;
	TextView unitText;

	/**
	 * Looked up in the constructor. This holder does not change it afterward.
	 */
	TextView typeHintText;

	ImageView rightIcon;

	TextView uidText;

	SingleLineTag tagView;

	public UrinalysisViewHolder(View itemView) {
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
		typeHintText = findTextView(itemView, R.id.tv_measure_type_hint);
		rightIcon = (ImageView) itemView.findViewById(R.id.iv_right);
		nameText = findTextView(itemView, R.id.tv_name);
		stateText = findTextView(itemView, R.id.tv_pee_state);
		measureTimeText = findTextView(itemView, R.id.tv_measure_time);
		uidText = findTextView(itemView, R.id.tv_measure_uid);
		tagView = (SingleLineTag) itemView.findViewById(R.id.tagv_uri);
	}

	public void showLog(UseLog useLog) {
		if (useLog == null || useLog.getEntity() == null) {
			return;
		}

		Urinalysis ulRecord = (Urinalysis) useLog.getEntity();
		// Both views are set visible on every bind, so a reused view always shows them.
		moduleLayout.setVisibility(View.VISIBLE);

		rightIcon.setVisibility(View.VISIBLE);
		bindText(measureTimeText,
				DateUtils.formatDateTime(ulRecord.getMeasureTime()));
		// UrinalysisModule maps the abnormal value to a drawable id, and ImageLoader loads it into
		// the state icon.
		ImageLoader.loadResourceImageDefault(
				UrinalysisModule.requireImageResId(ulRecord.getAbnormal()),
				stateIcon);
		uidText.setText(ulRecord.getMeasureUID());
		// The unit text is emptied on every bind.
		bindText(unitText, "");
		nameText.setText(R.string.module_urinalysis);
		// Only the first three entries are shown; rows without an entry are cleared.
		List<Urinalysis.FactorItem> items = ulRecord.getShowAbnormalList();
		// The indices 0, 1 and 2 map the list entries onto the three fixed rows in order.
		bindItem(itemName1, itemValue1, items, 0);
		bindItem(itemName2, itemValue2, items, 1);
		bindItem(itemName3, itemValue3, items, 2);
		tagView.setTags(ulRecord.getReadme());
	}

	/** State 1 gets the normal color and any other state gets the highlight color. */
	private void bindItem(TextView name, TextView value, List<Urinalysis.FactorItem> items, int index) {
		// A null list, or an index past the end, blanks both texts. For example, a list of two
		// entries blanks row 3. A blanked row keeps its previous text color, since only the filled
		// path sets it.
		if (items == null || index >= items.size()) {
			name.setText("");
			value.setText("");
			return;
		}
		Urinalysis.FactorItem item = items.get(index);
		name.setText(item.cname);
		// The value shows the item's display text.
		value.setText(item.display);
		value.setTextColor(Color.parseColor(item.state == 1 ? "#53607f" : "#eb794e"));
	}

	@Override
	public void bind(Object object) {
		showLog((UseLog) object);
	}

	@Override
	public void onItemClick(View v) {
		String uid = uidText.getText().toString();
		// If no "ua" module is registered, the click only logs an error.
		if (MeasureProxies.getModuleByTag("ua") != null) {
			MeasureProxies.getModuleByTag("ua")
					.toSingleDetail(getContext(), uid, false);
		} else {
			Log.e(getClass().getSimpleName(), "未找到指定模块来填充view holder显示。");
		}
	}
}
