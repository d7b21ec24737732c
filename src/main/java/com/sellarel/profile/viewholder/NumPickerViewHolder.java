/*
 * Tapping the row derives the range from the options and opens a picker at the current value.
 * Confirming writes the picked number as text to both the row and the item.
 */
package com.sellarel.profile.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sellarel.profile.R;
import com.sellarel.profile.base.ProfileItem;
import com.sellarel.widget.numberpicker.NumberPickerDialog;

/**
 * A number picked from the range of the item's options ("unit:min-max"; 0-100 without one).
 */
public class NumPickerViewHolder extends ProfileViewHolder implements View.OnClickListener {

	private TextView valueView;
	private TextView unitView;

	public NumPickerViewHolder(View itemView) {
		super(itemView);
		valueView = (TextView) itemView.findViewById(R.id.tv_profile_value);
		unitView = (TextView) itemView.findViewById(R.id.tv_profile_unit);
		itemView.setOnClickListener(this);
	}

	@Override
	public void bind(ProfileItem item) {
		super.bind(item);
		valueView.setText(item.getValue());
		unitView.setText(item.getUnit());
	}

	@Override
	public void onClick(View v) {
		int min = 0;
		int max = 100;
		String options = item.getOptions();
		// "kg:30-200" gives the substring "30-200", so min is 30 and max is 200; without both ':'
		// and '-' the range stays 0-100.
		if (options.contains(":") && options.contains("-")) {
			String[] range = options.substring(options.indexOf(':') + 1).split("-");
			// Bounds are parsed as floats and then truncated, so "30.5" becomes 30.
			min = (int) Float.parseFloat(range[0]);
			max = (int) Float.parseFloat(range[1]);
		}
		// An empty value starts the picker at min; otherwise the stored number is truncated, so
		// "72.8" starts at 72.
		int current = TextUtils.isEmpty(item.getValue()) ? min : (int) Float.parseFloat(item.getValue());
		NumberPickerDialog.showSinglePicker(v.getContext(), current, min, max, item.getLabel(), item.getUnit(),
				new NumberPickerDialog.NumberPickerCallback() {
					@Override
					public void onConfirm(Object value) {
						valueView.setText(String.valueOf(value));
						changeValue(String.valueOf(value));
					}

					// Cancelling leaves both the row and the item unchanged.
					@Override
					public void onCancel() {
					}
				});
	}
}
