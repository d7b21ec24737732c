/*
 * Shows one check-list entry from a UseLog: bindLog picks a display name from the value type,
 * loads an icon for that type, and shows the measure time and the UID. The entity is kept in the
 * factor field, and onItemClick uses it directly to open the history detail screen. A tap before
 * any successful bind therefore does nothing.
 */
package com.sellarel.cloud.home.holder;


import com.sellarel.framework.util.DateUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.cloud.archive.CustomCheckHistoryDetailAvtivity;
import com.sellarel.cloud.archive.factor.CheckListModule;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.util.DateFormatUtil;
import com.sellarel.framework.data.bean.UseLog;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;

import java.util.List;

public class CheckListViewHolder extends BaseViewHolder {

	private ImageView icon;
	private TextView nameView;
	private TextView durationView;
	private TextView uidView;
	/**
	 * Refreshed from the module on each bind.
	 */
	private List<String> checkTypes;
	CheckListFactor factor;
	CheckListModule module;

	@Override
	public void bind(Object tempObject) {
		UseLog log = (UseLog) tempObject;
		bindLog(log);
	}

	public CheckListViewHolder(View itemView) {
		super(itemView);
		icon = (ImageView) itemView.findViewById(R.id.iv_check_list_icon);
		nameView = (TextView) itemView.findViewById(R.id.tv_check_list_name);
		durationView = (TextView) itemView.findViewById(R.id.tv_measure_duration_time);
		uidView = (TextView) itemView.findViewById(R.id.tv_measure_uid);
	}

	public void bindLog(UseLog log) {
		if (log != null && log.getEntity() != null) {
			if (null == module) {
				// The module under tag "check" is cast to CheckListModule and cached for later
				// binds.
				module = (CheckListModule) MeasureProxies.getModuleByTag("check");
			}
			checkTypes = module.getCheckTypes();

			factor = (CheckListFactor) log.getEntity();
			uidView.setText(factor.getMeasureUID());
			// 其他类型标签名和 标签值显示不同
			if (TextUtils.equals(factor.getValueType(), "CUSTOM") || TextUtils.equals(factor.getValueType(), "OTHER")) {
				// CUSTOM and OTHER entries are named "其他", plus "-label" when the label is
				// non-empty and is not itself "其他": label "X" gives "其他-X", while an empty label
				// or "其他" gives just "其他".
				String label = factor.getItemLabel();
				String appendText = (!TextUtils.isEmpty(label) && !TextUtils.equals(label, "其他")) ? "-" + factor.getItemLabel() : "";
				nameView.setText("其他" + appendText);
			} else {
				nameView.setText(factor.getTypeName());
			}
			ImageLoader.loadResourceImageDefault(getTypeResId(factor.getValueType()), icon);

			// Despite its name, durationView shows the formatted measure time.
			bindText(durationView, DateUtils.formatDateTime(factor.getMeasureTime()));
		}
	}

	/**
	 * 通过类型返回对应的图标资源id
	 * 
	 * @param type
	 *            类型
	 * @return 图标资源id
	 */
	public static int getTypeResId(String type) {
		return CheckListModule.getCheckTypeRid(type);
	}

	@Override
	public void onItemClick(View v) {
		if (null != factor) {
			CustomCheckHistoryDetailAvtivity.start(getContext(), factor.getMeasureUID(), false);
		}
	}
}
