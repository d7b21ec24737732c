/*
 * Tapping the whole row opens a date dialog set to the stored date, or to today when none is
 * parsed. The picked date is shown and written as the value.
 */
package com.sellarel.profile.viewholder;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.sellarel.framework.util.DateUtils;
import com.sellarel.profile.R;
import com.sellarel.profile.base.ProfileItem;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A date (yyyy-MM-dd) picked in a date dialog.
 */
public class DateViewHolder extends ProfileViewHolder implements View.OnClickListener {

	/**
	 * Used to build the dialog; it is passed in apart from the row view.
	 */
	private final Context context;
	private TextView valueView;

	public DateViewHolder(View itemView, Context context) {
		super(itemView);
		this.context = context;
		valueView = (TextView) itemView.findViewById(R.id.tv_profile_value);
		itemView.setOnClickListener(this);
	}

	@Override
	public void bind(ProfileItem item) {
		super.bind(item);
		valueView.setText(item.getValue());
	}

	@Override
	public void onClick(View v) {
		Calendar calendar = Calendar.getInstance();
		// Empty values skip parsing, and if parsing yields null the calendar stays at today.
		Date date = TextUtils.isEmpty(item.getValue()) ? null : DateUtils.parse(item.getValue(), DateUtils.DATE_PATTERN);
		if (date != null) {
			calendar.setTime(date);
		}
		new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				// DatePicker months start at 0, hence month + 1; month 0 becomes "01" and
				// single-digit days are padded to two digits, with Locale.US keeping ASCII digits.
				String value = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth);
				valueView.setText(value);
				changeValue(value);
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}
}
