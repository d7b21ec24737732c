/*
 * Holds the label and check box of one illness row and fills them from a QAHealth record, with the
 * label showing the profile description.
 */
package com.sellarel.cloud.setting.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;

public class IllnessViewHolder extends BaseViewHolder {

	public TextView label;
	public CheckBox checkBox;

	public IllnessViewHolder(View view) {
		super(view);
	}

	@Override
	public void init(View v) {
		label = (TextView) v.findViewById(R.id.tv_illness);
		checkBox = (CheckBox) v.findViewById(R.id.cb_illness);
	}

	@Override
	public void fillFromItem(Object o) {
		QAHealth qa = (QAHealth) o;
		label.setText(qa.getProfileidDescription());
		// Only the exact value "Y" checks the box; TextUtils.equals is null-safe, so a null value
		// leaves it unchecked.
		if (TextUtils.equals(qa.getProfileidValue(), "Y")) {
			checkBox.setChecked(true);
		} else {
			checkBox.setChecked(false);
		}
	}

}
