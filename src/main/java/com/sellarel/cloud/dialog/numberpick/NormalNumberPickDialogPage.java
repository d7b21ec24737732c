/*
 * Number picker dialog page that uses the platform NumberPicker on API 11 and above and a backport
 * widget below that. The same SDK_INT test appears in the constructor, in setRangeAndValue and in
 * getValue, so all three always act on one matching layout and widget. The picker fields are
 * assigned only in setRangeAndValue, so it must run before getValue.
 */
package com.sellarel.cloud.dialog.numberpick;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.sellarel.mcloud.R;

/**
 * API 11 及以上使用 {@link android.widget.NumberPicker}，更低版本使用移植的控件
 */
public class NormalNumberPickDialogPage extends CloudNumberPickDialogPage {

	private View view;
	private NumberPicker numberPicker;
	/*修复的控件*/
	private com.sellarel.widget.numberpicker.NumberPicker backportNumberPicker;

	public NormalNumberPickDialogPage(Context context) {
		super(context);
		// Chooses a layout that holds only the matching widget, since each branch later looks up
		// its own view id.
		if(Build.VERSION.SDK_INT>=11){
			view = View.inflate(context, R.layout.dialog_number_picker,
					null);
		}else{
			view = View.inflate(context, R.layout.dialog_number_picker_backport,
					null);
		}
		
	}

	@Override
	@SuppressLint("NewApi")
	public void setRangeAndValue(int minValue, int maxValue, int defvalue) {
		// Sets the minimum and maximum before the value, so that the default is applied against
		// the new range.
		if (Build.VERSION.SDK_INT >= 11) {
			numberPicker = (NumberPicker) view.findViewById(R.id.num_picker);
			numberPicker.setMinValue(minValue);
			numberPicker.setMaxValue(maxValue);
			numberPicker.setFocusable(true);
			numberPicker.setFocusableInTouchMode(true);
			numberPicker.setValue(defvalue);
		} else {
			backportNumberPicker = (com.sellarel.widget.numberpicker.NumberPicker) view
					.findViewById(R.id.backport_numberpicker);
			backportNumberPicker.setRange(minValue, maxValue);
			backportNumberPicker.setFocusable(true);
			backportNumberPicker.setFocusableInTouchMode(true);
			backportNumberPicker.setCurrent(defvalue);
		}
	}

	@Override
	public void setRightText(String str) {
		((TextView) view.findViewById(R.id.tv_right)).setText(str);
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public void prepareData() {

	}

	@Override
	@SuppressLint("NewApi")
	public Object getValue() {
		// The platform int value is autoboxed into an Integer here.
		if (Build.VERSION.SDK_INT >= 11) {
			return numberPicker.getValue();
		} else {
			return backportNumberPicker.getCurrent();
		}

	}

}
