/*
 * Shows a date question as a read-only text field that opens a date dialog on click. The birthday
 * key gets a dialog bounded from 1 January 1900 to now and seeded from the stored value. Every
 * other key gets a dialog seeded with today and bounded from a minute ago to 279 days later.
 * Confirming either dialog formats the date as year-month-day with a two-digit month and day. It
 * writes that text to the item, answer and the field, and saves it to TemporaryData under birthday
 * or prebornaday.
 */
package com.sellarel.cloud.comp.cloudwebview.viewholder;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.account.AccountValidator;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 
 * @ClassName: QAHealthDatePickerViewholder
 * @Description: 用于展示日期弹框的
 * 
 */
public class QAHealthDatePickerViewholder extends AbsQAHealthViewHolder {

	private TextView tvProfileKey;
	private TextView tvProfileValue;

	private View.OnClickListener listener;
	/**
	 * Shadows the inherited context; both dialogs are built with this one, passed to the
	 * constructor, rather than the view's context.
	 */
	private Context context;

	public QAHealthDatePickerViewholder(View view, Context context) {
		super(view);
		this.context = context;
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
		// Not focusable, so the field cannot be typed into and only opens the dialog.
		tvProfileValue.setFocusable(false);
		tvProfileValue.setText(answer);

		// The listener is built only once per holder. It reads qa and its key from the field when
		// clicked.
		if (listener == null) {

			listener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (TextUtils.equals(qa.getProfileidKey(), "birthday")) {
						setBirthday(qa);
					} else {
						showDatePickDialog(qa);
					}

				}
			};
		}

		tvProfileValue.setOnClickListener(listener);
	}

	/**
	 * 调出datepicker控件的方法
	 */
	@SuppressLint("NewApi")
	public void showDatePickDialog(final QAHealth mQAHealth) {

		// Seeds the picker with today's date; the stored answer is not read here.
		Calendar ca = Calendar.getInstance();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = LayoutInflater.from(context).inflate(
				R.layout.datepick_content, null);

		DatePicker pick = (DatePicker) view.findViewById(R.id.data);
		// The lower bound is now minus 60 000 ms; the upper bound adds 24 105 600 000 ms, which is
		// 279 × 86 400 000 ms, i.e. 279 days.
		long min = System.currentTimeMillis() - 1000 * 60;// 60s
		long max = min + 24105600000L;// 279天
		pick.init(ca.get(Calendar.YEAR), ca.get(Calendar.MONTH),
				ca.get(Calendar.DAY_OF_MONTH),
				new DatePicker.OnDateChangedListener() {

					@Override
					public void onDateChanged(DatePicker view,
							int mYear, int mMonth, int mDay) {
						// A picked date whose midnight falls before min resets the picker to
						// today's date from DateUtils. The check runs only on API 11 or higher,
						// the same condition that gates setMinDate and setMaxDate below.
						if (CloudApplication.isSdkAtLeast(11)) {
							if (new GregorianCalendar(mYear, mMonth, mDay).getTimeInMillis() < min) {
								view.init(DateUtils.getYear(),
										DateUtils.getMonth(),
										DateUtils.getDay(), this);
							}
						}
					}
				});

		if (CloudApplication.isSdkAtLeast(11)) {
			pick.setMinDate(min);
			pick.setMaxDate(max);
		}
		builder.setView(view);
		builder.setTitle(mQAHealth.getProfileidDescription());
		builder.setPositiveButton(R.string.public_submit,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// DatePicker months are zero-based, so one is added before padding; month
						// index 2 and day 5 become -03-05 after the year.
						String value = pick.getYear()
								+ "-"
								+ assemblyValue(pick.getMonth() + 1)
								+ "-"
								+ assemblyValue(pick
										.getDayOfMonth());
						mQAHealth.setProfileidValue(value);
						answer = value;
						tvProfileValue.setText(value);
						saveInfo("prebornaday", value);
					}
				});

		builder.setNegativeButton(R.string.public_cancle,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				});
		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@SuppressLint("NewApi")
	public void setBirthday(final QAHealth mQAHealth) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = LayoutInflater.from(context).inflate(
				R.layout.datepick_content, null);

		DatePicker pick = (DatePicker) view.findViewById(R.id.data);
		// Bounds run from 1 January 1900 to the current moment. The fallback seed is 1960, month
		// index 0 (January), day 1, used for any part the stored value does not supply.
		long min = new GregorianCalendar(1900, 0, 1).getTimeInMillis();
		long max = System.currentTimeMillis();

		int years = 1960;
		int months = 0;
		int days = 1;

		int[] dates = parseFromQa(years, months, days,
				mQAHealth.getProfileidValue());
		pick.init(dates[0], dates[1], dates[2],
				new DatePicker.OnDateChangedListener() {

					@Override
					public void onDateChanged(DatePicker view,
							int mYear, int mMonth, int mDay) {
						if (CloudApplication.isSdkAtLeast(11)) {
							if (new GregorianCalendar(mYear, mMonth, mDay).getTimeInMillis() < min) {
								view.init(DateUtils.getYear(),
										DateUtils.getMonth(),
										DateUtils.getDay(), this);
							}
						}
					}
				});

		if (CloudApplication.isSdkAtLeast(11)) {
			pick.setMinDate(min);
			pick.setMaxDate(max);
		}
		builder.setView(view);
		builder.setTitle(mQAHealth.getProfileidDescription());
		builder.setPositiveButton(R.string.public_submit,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						String value = pick.getYear()
								+ "-"
								+ assemblyValue(pick.getMonth() + 1)
								+ "-"
								+ assemblyValue(pick.getDayOfMonth());
						mQAHealth.setProfileidValue(value);
						answer = value;
						tvProfileValue.setText(value);
						saveInfo("birthday", value);
					}
				});

		builder.setNegativeButton(R.string.public_cancle,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				});
		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

	}

	/**
	 * 把获得值存到临时存储表中
	 * 
	 * @param key
	 *            关键词
	 * @param value
	 *            需要存入的值
	 */
	private void saveInfo(String key, String value) {
		// Skips the save when either key or value is null or empty.
		if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
			TemporaryData.save(key, value);
		}
	}

	/**
	 * 将控件获得的数字补齐规定位数
	 */
	@Deprecated
	private String assemblyValue(int value) {
		String currentStr;

		// Pads single digits to two characters: 7 becomes 07, and 12 stays 12.
		if (value < 10) {
			currentStr = "0" + value;
		} else {
			currentStr = "" + value;
		}

		return currentStr;
	}

	/**
	 * 将题目中的时间转换成控件需要的Int数组
	 */
	private int[] parseFromQa(int currentYear, int currentMonth,
			int currentDay, String qaStr) {
		// Starts from the given defaults. Only when the value splits on - into exactly three parts
		// does it overwrite each part that parses as an integer. The month part is shifted to
		// zero-based, so parts year, 07, 04 give {year, 6, 4}. A non-numeric month part keeps the
		// default 0.
		int[] times = { currentYear, currentMonth, currentDay };
		if (qaStr != null && !qaStr.equals("")) {
			String[] dateArrays = qaStr.split("-");
			if (dateArrays != null && dateArrays.length == 3) {
				for (int i = 0; i < dateArrays.length; i++) {
					if (AccountValidator.isInteger(dateArrays[i])) {
						times[i] = Integer.valueOf(dateArrays[i]);
						if (i == 1) {
							times[i] -= 1;
						}
					}
				}
			}
		}

		return times;
	}
}
