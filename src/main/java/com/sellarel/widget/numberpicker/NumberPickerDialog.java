/*
 * Shows modal number-picker dialogs built on AlertDialog, each returning the user's choice through
 * a NumberPickerCallback: one wheel returns an int, a scaled decimal wheel returns a label, and
 * two or three wheels are combined into a tenths or hundredths value. Every show method follows
 * the same path. It returns early on a null context, inflates a layout chosen by API level, fills
 * the wheels and the unit label, and wires Confirm and Cancel to the callback. On API 11 and later
 * the platform android.widget.NumberPicker is used; below that, the package's own NumberPicker is
 * used with its range and current-value methods. Wheels are read only when Confirm is clicked, so
 * the callback always sees the final wheel positions.
 */
package com.sellarel.widget.numberpicker;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sellarel.widget.R;

import java.text.NumberFormat;

/**
 * 数字滚轮对话框：单滚轮、小数滚轮、双滚轮与三滚轮。API 11 以下使用 Backport 版本的 {@link NumberPicker}。
 */
@SuppressLint("NewApi")
public final class NumberPickerDialog {

	/**
	 * Shows one integer wheel from bottomValue to topValue, starting at currentValue. Confirm
	 * passes the raw wheel value, so a wheel left on 7 reports Integer 7.
	 */
	public static void showSinglePicker(Context context,
			final int currentValue, final int bottomValue, final int topValue,
			final String title, final String unit,
			final NumberPickerCallback callback) {

		// A null context shows nothing and never calls the callback. The same guard opens every
		// show method.
		if (context == null) {
			return;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		NumberPickerDialog dialog = new NumberPickerDialog();

		View dialogView = null;
		// The wheel locals are final so the anonymous click listeners can capture them. Each
		// branch assigns every one of them exactly once, using null for the type it does not use,
		// which Java's definite-assignment rule requires.
		final android.widget.NumberPicker singlePicker;
		final NumberPicker backportPicker;
		TextView unitText;

		// API 11 is the level where android.widget.NumberPicker exists. @SuppressLint("NewApi") on
		// the class silences lint for these runtime-guarded uses.
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			// Inflating with a null root means the layout's own root layout parameters are not
			// applied. The AlertDialog hosts the view through setView.
			dialogView = inflater.inflate(R.layout.dialog_number_picker, null);
			singlePicker = (android.widget.NumberPicker) dialogView
					.findViewById(R.id.num_picker);
			// The current value is set only after the minimum and maximum are in place, so it is
			// applied against the final bounds rather than the picker defaults.
			singlePicker.setMinValue(bottomValue);
			unitText = (TextView) dialogView.findViewById(R.id.tv_right);
			singlePicker.setMaxValue(topValue);
			singlePicker.setFocusable(true);
			singlePicker.setFocusableInTouchMode(true);

			singlePicker.setValue(currentValue);
			backportPicker = null;
		} else {
			singlePicker = null;
			dialogView = inflater.inflate(
					R.layout.dialog_number_picker_backport, null);
			backportPicker = (NumberPicker) dialogView
					.findViewById(R.id.backport_numberpicker);
			unitText = (TextView) dialogView.findViewById(R.id.tv_right);
			// The backport picker takes both bounds in one setRange call and is then positioned
			// with setCurrent, mirroring the platform branch above.
			backportPicker.setRange(bottomValue, topValue);
			backportPicker.setFocusable(true);
			backportPicker.setFocusableInTouchMode(true);

			backportPicker.setCurrent(currentValue);
		}

		// Both layouts expose the unit label under the same tv_right id, so this single line
		// serves either branch.
		unitText.setText(unit);

		// The title is applied last in the builder chain. Buttons use the shared action_confirm
		// and action_cancel strings.
		builder.setView(dialogView)
				.setPositiveButton(R.string.action_confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Reads this dialog's picker at click time and passes its int value
								// boxed as an Integer.
								callback.onConfirm(android.os.Build.VERSION.SDK_INT >= 11 ? singlePicker
										.getValue() : backportPicker.getCurrent());
							}
						})
				.setNegativeButton(R.string.action_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// onCancel fires only from this button. Dismissing the dialog with
								// the back key does not reach the callback, because no cancel
								// listener is registered.
								callback.onCancel();
							}
						}).setTitle(title);
		Dialog pickerDialog = builder.create();
		// Touches outside the dialog do not dismiss it, so closing it still goes through a button
		// or the back key.
		pickerDialog.setCanceledOnTouchOutside(false);
		pickerDialog.show();
	}

	/**
	 * Works in scaled integers: the wheel shows labels from bottomValue to topValue in steps of 1
	 * / decScale, and confirm returns the chosen label as a String. currentValue goes straight to
	 * the wheel, so it is given on the scaled scale. For example, 365 selects 36.5 when decScale
	 * is 10.
	 */
	public static void showDecimalPicker(Context context,
			final int currentValue, float bottomValue, float topValue,
			final String title, final String unit, final float decScale,
			final NumberPickerCallback callback) {
		if (context == null) {
			return;
		}
		// Scaled ints are what the picker works with. With bottomValue 35.0, topValue 42.0 and
		// decScale 10 this gives 350 and 420. Rounding to the nearest int keeps a float product
		// that lands just under a whole number on that number.
		final int bottomScaleValue = Math.round(bottomValue * decScale);
		final int topScaleValue = Math.round(topValue * decScale);

		// The entry count is topScaleValue - bottomScaleValue + 1. For 35.0 to 42.0 that is
		// 70 + 1 = 71 labels.
		int numDec = topScaleValue - bottomScaleValue;
		// Each label is an int divided by a float, formatted with String.valueOf(float). With
		// decScale 10, index 0 is 350 / 10f, which gives "35.0", and index 1 gives "35.1".
		final String[] displayValues = new String[numDec + 1];
		for (int i = 0; i < displayValues.length; i++) {
			displayValues[i] = String.valueOf((bottomScaleValue + i)
					/ decScale);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = null;
		final android.widget.NumberPicker singlePicker;
		final NumberPicker backportPicker;
		TextView unitText;

		if (android.os.Build.VERSION.SDK_INT >= 11) {
			dialogView = inflater.inflate(R.layout.dialog_number_picker, null);
			unitText = (TextView) dialogView.findViewById(R.id.tv_right);
			backportPicker = null;
			singlePicker = (android.widget.NumberPicker) dialogView
					.findViewById(R.id.num_picker);
			// Displayed labels are looked up by value minus the minimum. The array holds exactly
			// topScaleValue - bottomScaleValue + 1 entries, so each value in range has its own
			// label.
			singlePicker.setDisplayedValues(displayValues);
			singlePicker.setMinValue(bottomScaleValue);
			singlePicker.setMaxValue(topScaleValue);
			singlePicker.setValue(currentValue);
			singlePicker.setFocusable(true);
			singlePicker.setFocusableInTouchMode(true);
		} else {
			singlePicker = null;
			dialogView = inflater.inflate(
					R.layout.dialog_number_picker_backport, null);
			unitText = (TextView) dialogView.findViewById(R.id.tv_right);
			backportPicker = (NumberPicker) dialogView
					.findViewById(R.id.backport_numberpicker);
			// The backport picker takes the scaled bounds and the labels together in one call, so
			// it uses the same value-to-label mapping as the platform branch.
			backportPicker.setDisplayedRange(bottomScaleValue, topScaleValue, displayValues);
			backportPicker.setCurrent(currentValue);
			backportPicker.setFocusable(true);
			backportPicker.setFocusableInTouchMode(true);
		}
		unitText.setText(unit);

		builder.setView(dialogView)
				.setPositiveButton(R.string.action_confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The selected value is still the scaled int, not the label,
								// whichever picker type is active.
								int selected = android.os.Build.VERSION.SDK_INT >= 11 ? singlePicker
										.getValue() : backportPicker.getCurrent();
								// The offset turns the scaled value back into an array index:
								// selecting 351 with a bottom of 350 gives index 1, which is
								// "35.1". The callback receives that String, not a number.
								callback.onConfirm(displayValues[selected
										- bottomScaleValue]);
							}
						})
				.setNegativeButton(R.string.action_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								callback.onCancel();
							}
						}).setTitle(title);

		// builder.show() creates and shows the dialog in one step. Unlike the other methods here,
		// this dialog does not call setCanceledOnTouchOutside(false), so outside touches follow
		// the dialog's default behaviour.
		builder.show();
	}

	/**
	 * 双滚轮：左滚轮为个位，右滚轮为小数位
	 * 
	 * @param context
	 *            上下文环境
	 * @param leftValue
	 *            左滚轮初始值
	 * @param bottomOfLeft
	 *            左下界
	 * @param topOfLeft
	 *            左上界
	 * @param rightValue
	 *            右滚轮初始值
	 * @param bottomOfRight
	 *            右下界
	 * @param topOfRight
	 *            右上界
	 * @param title
	 *            对话框标题
	 * @param unit
	 *            单位
	 * @param callback
	 *            回调事件
	 */
	public static void showTwoPicker(Context context, final int leftValue,
			final int bottomOfLeft, final int topOfLeft, final int rightValue,
			final int bottomOfRight, final int topOfRight, final String title,
			final String unit, final NumberPickerCallback callback) {
		if (context == null) {
			return;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View dialogView = null;
		final android.widget.NumberPicker leftPicker;
		final android.widget.NumberPicker rightPicker;
		final NumberPicker backportLeftPicker;
		final NumberPicker backportRightPicker;
		TextView unitText;

		// Both wheels are configured the same way: bounds first, then focus, then the starting
		// value. The two wheels are independent; neither constrains the other in this method.
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			backportLeftPicker = null;
			backportRightPicker = null;
			dialogView = inflater.inflate(R.layout.dialog_number_two_picker,
					null);
			leftPicker = (android.widget.NumberPicker) dialogView
					.findViewById(R.id.numberpicker_left);
			rightPicker = (android.widget.NumberPicker) dialogView
					.findViewById(R.id.numberpicker_right);
			unitText = (TextView) dialogView.findViewById(R.id.tv_right);

			leftPicker.setMinValue(bottomOfLeft);
			leftPicker.setMaxValue(topOfLeft);
			leftPicker.setFocusable(true);
			leftPicker.setFocusableInTouchMode(true);
			leftPicker.setValue(leftValue);

			rightPicker.setMinValue(bottomOfRight);
			rightPicker.setMaxValue(topOfRight);
			rightPicker.setFocusable(true);
			rightPicker.setFocusableInTouchMode(true);
			rightPicker.setValue(rightValue);
		} else {
			leftPicker = null;
			rightPicker = null;
			dialogView = inflater.inflate(
					R.layout.dialog_number_two_picker_backport, null);
			backportLeftPicker = (NumberPicker) dialogView
					.findViewById(R.id.backport_numberpicker_left);
			backportRightPicker = (NumberPicker) dialogView
					.findViewById(R.id.backport_numberpicker_right);
			unitText = (TextView) dialogView.findViewById(R.id.tv_right);

			backportLeftPicker.setRange(bottomOfLeft, topOfLeft);
			backportLeftPicker.setFocusable(true);
			backportLeftPicker.setFocusableInTouchMode(true);
			backportLeftPicker.setCurrent(leftValue);

			backportRightPicker.setRange(bottomOfRight, topOfRight);
			backportRightPicker.setFocusable(true);
			backportRightPicker.setFocusableInTouchMode(true);
			backportRightPicker.setCurrent(rightValue);
		}

		unitText.setText(unit);

		builder.setView(dialogView)
				.setPositiveButton(R.string.action_confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The right wheel counts tenths. With left 36 and right 5 the
								// value is 36 + 5 * 0.1 = 36.5. A right value of 10 or more
								// carries into the units, so 36 and 12 give 37.2.
								double value = android.os.Build.VERSION.SDK_INT >= 11 ? leftPicker
										.getValue() + rightPicker.getValue() * 0.1
										: backportLeftPicker.getCurrent()
												+ (backportRightPicker.getCurrent() * 0.1);
								// NumberFormat.getInstance() uses the default locale, so the
								// decimal separator and the grouping follow it. With at most one
								// fraction digit, 36.5 formats as "36.5" in an English locale, and
								// 37.0 formats as "37".
								NumberFormat nf = NumberFormat.getInstance();
								nf.setMaximumFractionDigits(1);
								String tmp = nf.format(value);
								// The callback receives this formatted String, not the double.
								callback.onConfirm(tmp);
							}
						})
				.setNegativeButton(R.string.action_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								callback.onCancel();
							}
						}).setTitle(title);

		Dialog pickerDialog = builder.create();
		pickerDialog.setCanceledOnTouchOutside(false);
		pickerDialog.show();
	}

	/**
	 * 带有上下限限制的双滚轮控件
	 * 
	 * @param context
	 *            上下文
	 * @param leftValue
	 *            Left滚轮初始值
	 * @param bottomOfLeft
	 *            Left滚轮最小值
	 * @param topOfLeft
	 *            Left滚轮最大值
	 * @param rightValue
	 *            Right滚轮初始值
	 * @param bottomOfRight
	 *            Right滚轮最小值
	 * @param topOfRight
	 *            Right滚轮最大值
	 * @param lower
	 *            bottom 作为下界时的限制值(LeftValue,RightValue)
	 * @param upper
	 *            upper 作为上界时的限制值(LeftValue,RightValue)
	 * @param title
	 *            对话框标题
	 * @param unit
	 *            单位
	 * @param callback
	 *            回调事件
	 */
	public static void showTwoPickerWithLimits(Context context,
			final int leftValue, final int bottomOfLeft,
			final int topOfLeft, final int rightValue,
			final int bottomOfRight, final int topOfRight,
			final int[] lower, final int[] upper, final String title,
			final String unit, final NumberPickerCallback callback) {

		if (context == null) {
			return;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View dialogView = null;
		final android.widget.NumberPicker leftPicker;
		final android.widget.NumberPicker rightPicker;
		final NumberPicker backportLeftPicker;
		final NumberPicker backportRightPicker;
		TextView unitText;
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			backportLeftPicker = null;
			backportRightPicker = null;
			dialogView = inflater.inflate(R.layout.dialog_number_two_picker,
					null);
			leftPicker = (android.widget.NumberPicker) dialogView
					.findViewById(R.id.numberpicker_left);
			rightPicker = (android.widget.NumberPicker) dialogView
					.findViewById(R.id.numberpicker_right);
			unitText = (TextView) dialogView.findViewById(R.id.tv_right);

			leftPicker.setMinValue(bottomOfLeft);
			leftPicker.setMaxValue(topOfLeft);
			leftPicker.setFocusable(true);
			leftPicker.setFocusableInTouchMode(true);
			leftPicker.setValue(leftValue);
			// Keeps the pair (left, right) inside the lower and upper limit pairs whenever the
			// left wheel moves. For lower {35, 5} and upper {42, 0}, moving left onto 35 while
			// right shows 2 lifts right to 5.
			leftPicker
					.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {

						@Override
						public void onValueChange(
								android.widget.NumberPicker picker,
								int oldVal, int newVal) {
							if (newVal == lower[0]
									&& rightPicker.getValue() < lower[1]) {
								rightPicker.setValue(lower[1]);
							}
							// Moving left to upper[0] or past it snaps left back to upper[0] and
							// caps right at upper[1]. With upper {42, 0}, reaching 42 while right
							// shows 3 sets right to 0.
							if (newVal >= upper[0]) {
								picker.setValue(upper[0]);
								if (rightPicker.getValue() > upper[1]) {
									rightPicker.setValue(upper[1]);
								}
							}
						}
					});

			rightPicker.setMinValue(bottomOfRight);
			rightPicker.setMaxValue(topOfRight);
			rightPicker.setFocusable(true);
			rightPicker.setFocusableInTouchMode(true);
			rightPicker.setValue(rightValue);
			rightPicker
					.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {

						@Override
						public void onValueChange(
								android.widget.NumberPicker picker,
								int oldVal, int newVal) {
							// Applies the same limits when the right wheel moves. With left at
							// lower[0], a right value below lower[1] is pushed back up. With left
							// at upper[0] or above, a right value above upper[1] pulls left to
							// upper[0] and right to upper[1].
							if (leftPicker.getValue() == lower[0]
									&& newVal < lower[1]) {
								picker.setValue(lower[1]);
							}
							if (leftPicker.getValue() >= upper[0]
									&& newVal > upper[1]) {
								leftPicker.setValue(upper[0]);
								picker.setValue(upper[1]);
							}
						}
					});
		} else {
			leftPicker = null;
			rightPicker = null;
			dialogView = inflater.inflate(
					R.layout.dialog_number_two_picker_backport, null);
			backportLeftPicker = (NumberPicker) dialogView
					.findViewById(R.id.backport_numberpicker_left);
			backportRightPicker = (NumberPicker) dialogView
					.findViewById(R.id.backport_numberpicker_right);
			unitText = (TextView) dialogView.findViewById(R.id.tv_right);

			backportLeftPicker.setRange(bottomOfLeft, topOfLeft);
			backportLeftPicker.setFocusable(true);
			backportLeftPicker.setFocusableInTouchMode(true);
			backportLeftPicker.setCurrent(leftValue);
			// The backport listeners repeat the platform rules above, using getCurrent and
			// setCurrent in place of getValue and setValue.
			backportLeftPicker
					.setOnValueChangeListener(new NumberPicker.OnValueChangeListener() {

						@Override
						public void onValueChange(
								NumberPicker picker, int oldVal,
								int newVal) {
							if (newVal == lower[0]
									&& backportRightPicker.getCurrent() < lower[1]) {
								backportRightPicker.setCurrent(lower[1]);
							}
							if (newVal >= upper[0]) {
								picker.setCurrent(upper[0]);
								if (backportRightPicker.getCurrent() > upper[1]) {
									backportRightPicker
											.setCurrent(upper[1]);
								}
							}
						}
					});

			backportRightPicker.setRange(bottomOfRight, topOfRight);
			backportRightPicker.setFocusable(true);
			backportRightPicker.setFocusableInTouchMode(true);
			backportRightPicker.setCurrent(rightValue);
			backportRightPicker
					.setOnValueChangeListener(new NumberPicker.OnValueChangeListener() {

						@Override
						public void onValueChange(
								NumberPicker picker, int oldVal,
								int newVal) {
							if (backportLeftPicker.getCurrent() == lower[0]
									&& newVal < lower[1]) {
								picker.setCurrent(lower[1]);
							}
							if (backportLeftPicker.getCurrent() >= upper[0]
									&& newVal > upper[1]) {
								backportLeftPicker.setCurrent(upper[0]);
								picker.setCurrent(upper[1]);
							}
						}
					});

		}

		unitText.setText(unit);

		builder.setView(dialogView)
				.setPositiveButton(R.string.action_confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The result is passed as a boxed Double, left + right * 0.1, with
								// no rounding or formatting. This differs from showTwoPicker,
								// which passes a String.
								if (android.os.Build.VERSION.SDK_INT >= 11) {
									callback.onConfirm((leftPicker.getValue() + rightPicker
											.getValue() * 0.1));
								} else {
									callback.onConfirm((backportLeftPicker
											.getCurrent() + backportRightPicker
											.getCurrent() * 0.1));
								}
							}
						})
				.setNegativeButton(R.string.action_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								callback.onCancel();
							}
						}).setTitle(title);

		Dialog pickerDialog = builder.create();
		pickerDialog.setCanceledOnTouchOutside(false);
		pickerDialog.show();
	}

	/**
	 * Holds the third wheel of showThreePicker on a throwaway instance created per call. Each
	 * dialog gets its own instance, so separate dialogs never share a wheel. It is set only on API
	 * 11 and later.
	 */
	private android.widget.NumberPicker endPicker = null;
	/**
	 * The backport counterpart of endPicker, set only below API 11 and read by that dialog's
	 * confirm listener.
	 */
	private NumberPicker backportEndPicker = null;

	/**
	 * 三滚轮的对话框
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            对话框标题
	 * @param unit
	 *            单位
	 * @param values
	 *            数组中存放三个初始值
	 * @param minValues
	 *            数组中存放三个滚轮的下界值
	 * @param maxValues
	 *            数组中存放三个滚轮的上界值
	 * @param callback
	 *            回调事件
	 */
	public static void showThreePicker(Context context, final String title,
			final String unit, final int[] values, final int[] minValues,
			final int[] maxValues, final NumberPickerCallback callback) {
		
		if (context == null) {
			return;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// This instance exists only to carry the third wheel in endPicker or backportEndPicker,
		// where the confirm listener reads it back later.
		final NumberPickerDialog dialog = new NumberPickerDialog();
		View dialogView = null;
		final android.widget.NumberPicker leftPicker;
		final android.widget.NumberPicker rightPicker;
		final NumberPicker backportLeftPicker;
		final NumberPicker backportRightPicker;
		TextView unitText;

		// init the content
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			backportLeftPicker = null;
			backportRightPicker = null;
			dialogView = inflater.inflate(R.layout.dialog_number_three_picker,
					null);
			leftPicker = (android.widget.NumberPicker) dialogView
					.findViewById(R.id.numberpicker_left);
			rightPicker = (android.widget.NumberPicker) dialogView
					.findViewById(R.id.numberpicker_right);
			// The third wheel is stored on the instance rather than in a final local, and the
			// confirm listener reaches it through the captured dialog reference.
			dialog.endPicker = (android.widget.NumberPicker) dialogView
					.findViewById(R.id.numberpicker_end);
			unitText = (TextView) dialogView.findViewById(R.id.tv_right);

			leftPicker.setMinValue(minValues[0]);
			leftPicker.setMaxValue(maxValues[0]);
			leftPicker.setFocusable(true);
			leftPicker.setFocusableInTouchMode(true);
			leftPicker.setValue(values[0]);
			// The first two wheels use the same limiting rules as showTwoPickerWithLimits, with
			// minValues and maxValues in place of lower and upper. When left sits on minValues[0],
			// right is kept at minValues[1] or above. When left reaches maxValues[0], right is
			// kept at maxValues[1] or below.
			leftPicker
					.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {

						@Override
						public void onValueChange(
								android.widget.NumberPicker picker,
								int oldVal, int newVal) {
							if (newVal == minValues[0]
									&& rightPicker.getValue() < minValues[1]) {
								rightPicker.setValue(minValues[1]);
							}
							if (newVal >= maxValues[0]) {
								picker.setValue(maxValues[0]);
								if (rightPicker.getValue() > maxValues[1]) {
									rightPicker.setValue(maxValues[1]);
								}
							}
						}
					});

			rightPicker.setMinValue(minValues[1]);
			rightPicker.setMaxValue(maxValues[1]);
			rightPicker.setFocusable(true);
			rightPicker.setFocusableInTouchMode(true);
			rightPicker.setValue(values[1]);
			rightPicker
					.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {

						@Override
						public void onValueChange(
								android.widget.NumberPicker picker,
								int oldVal, int newVal) {
							if (leftPicker.getValue() == minValues[0]
									&& newVal < minValues[1]) {
								picker.setValue(minValues[1]);
							}
							if (leftPicker.getValue() >= maxValues[0]
									&& newVal > maxValues[1]) {
								leftPicker.setValue(maxValues[0]);
								picker.setValue(maxValues[1]);
							}
						}
					});

			// The third wheel has no change listener, so it moves independently within its own
			// bounds.
			dialog.endPicker.setMinValue(minValues[2]);
			dialog.endPicker.setMaxValue(maxValues[2]);
			dialog.endPicker.setFocusable(true);
			dialog.endPicker.setFocusableInTouchMode(true);
			dialog.endPicker.setValue(values[2]);
		} else {
			leftPicker = null;
			rightPicker = null;
			dialogView = inflater.inflate(
					R.layout.dialog_number_three_picker_backport, null);
			backportLeftPicker = (NumberPicker) dialogView
					.findViewById(R.id.backport_numberpicker_left);
			backportRightPicker = (NumberPicker) dialogView
					.findViewById(R.id.backport_numberpicker_right);
			dialog.backportEndPicker = (NumberPicker) dialogView
					.findViewById(R.id.backport_numberpicker_end);
			unitText = (TextView) dialogView.findViewById(R.id.tv_right);

			backportLeftPicker.setRange(minValues[0], maxValues[0]);
			backportLeftPicker.setFocusable(true);
			backportLeftPicker.setFocusableInTouchMode(true);
			backportLeftPicker.setCurrent(values[0]);
			backportLeftPicker
					.setOnValueChangeListener(new NumberPicker.OnValueChangeListener() {

						@Override
						public void onValueChange(
								NumberPicker picker, int oldVal,
								int newVal) {
							if (newVal == minValues[0]
									&& backportRightPicker.getCurrent() < minValues[1]) {
								backportRightPicker.setCurrent(minValues[1]);
							}
							if (newVal >= maxValues[0]) {
								picker.setCurrent(maxValues[0]);
								if (backportRightPicker.getCurrent() > maxValues[1]) {
									backportRightPicker
											.setCurrent(maxValues[1]);
								}
							}
						}
					});

			backportRightPicker.setRange(minValues[1], maxValues[1]);
			backportRightPicker.setFocusable(true);
			backportRightPicker.setFocusableInTouchMode(true);
			backportRightPicker.setCurrent(values[1]);
			backportRightPicker
					.setOnValueChangeListener(new NumberPicker.OnValueChangeListener() {

						@Override
						public void onValueChange(
								NumberPicker picker, int oldVal,
								int newVal) {
							if (backportLeftPicker.getCurrent() == minValues[0]
									&& newVal < minValues[1]) {
								picker.setCurrent(minValues[1]);
							}
							if (backportLeftPicker.getCurrent() >= maxValues[0]
									&& newVal > maxValues[1]) {
								backportLeftPicker.setCurrent(maxValues[0]);
								picker.setCurrent(maxValues[1]);
							}
						}
					});

			dialog.backportEndPicker.setRange(minValues[2], maxValues[2]);
			dialog.backportEndPicker.setFocusable(true);
			dialog.backportEndPicker.setFocusableInTouchMode(true);
			dialog.backportEndPicker.setCurrent(values[2]);

		}
		unitText.setText(unit);

		builder.setView(dialogView)
				.setPositiveButton(R.string.action_confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface,
									int which) {
								// The three wheels are combined as units, tenths and hundredths.
								// For example, 36, 5 and 7 give 36 + 0.5 + 0.07, which is about
								// 36.57. The result is passed as a boxed Double with no
								// formatting.
								if (android.os.Build.VERSION.SDK_INT >= 11) {
									callback.onConfirm((leftPicker
											.getValue()
											+ rightPicker.getValue()
											* 0.1 + dialog.endPicker.getValue() * 0.01));
								} else {
									callback.onConfirm((backportLeftPicker.getCurrent()
											+ backportRightPicker.getCurrent()
											* 0.1 + dialog.backportEndPicker
											.getCurrent() * 0.01));
								}
							}
						})
				.setNegativeButton(R.string.action_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								callback.onCancel();
							}
						}).setTitle(title);

		Dialog pickerDialog = builder.create();
		pickerDialog.setCanceledOnTouchOutside(false);
		pickerDialog.show();
	}

	/**
	 * Carries a result whose runtime type depends on the method called: Integer from
	 * showSinglePicker, String from showDecimalPicker and showTwoPicker, and Double from
	 * showTwoPickerWithLimits and showThreePicker. onConfirm and onCancel both run in the button
	 * click listeners.
	 */
	public interface NumberPickerCallback {
		void onConfirm(Object value);

		void onCancel();
	}
}
