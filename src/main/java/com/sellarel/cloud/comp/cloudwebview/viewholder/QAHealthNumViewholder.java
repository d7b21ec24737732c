/*
 * Shows a numeric answer as plain text beside its title, with no click handling. As a result
 * answer keeps the stored value, and scanAnswer can only write that same value back to the item.
 */
package com.sellarel.cloud.comp.cloudwebview.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;

/**
 * 
 * @ClassName: QAHealthNumViewholder
 * 
 */
public class QAHealthNumViewholder extends AbsQAHealthViewHolder {

	private TextView tvProfileKey;
	private TextView tvProfileValue;

	public QAHealthNumViewholder(View view) {
		super(view);
	}

	@Override
	public void init(View view) {
		tvProfileKey = (TextView) view.findViewById(R.id.tv_profile_key);
		tvProfileValue = (TextView) view.findViewById(R.id.et_number);
	}

	@Override
	public void fillFromItem(Object item) {
		super.fillFromItem(item);
		qa = (QAHealth) item;

		answer = qa.getProfileidValue();

		tvProfileKey
				.setText(TextUtils.isEmpty(qa.getTitle()) ? qa.getProfileidDescription() : qa.getTitle());

		// No unit or picker is attached; the field only mirrors the stored value.
		tvProfileValue.setText(answer);

	}

}
