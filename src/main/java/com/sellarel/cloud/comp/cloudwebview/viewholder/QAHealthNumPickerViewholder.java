/*
 * Shows a numeric question as a read-only field with a unit, and a click opens a number picker
 * dialog. Keys tall, bp_value1 and bp_value2 get a single integer picker bounded by the item's min
 * and max. Every other key gets a two-column picker for the whole part and one decimal digit. Both
 * seed from the stored value or from getDefValue. On confirm they write the result to the field,
 * the item and answer, and save it to TemporaryData when getDefValue has set saveTitle.
 */
package com.sellarel.cloud.comp.cloudwebview.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountValidator;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;
import com.sellarel.widget.numberpicker.NumberPickerDialog;

/**
 * 
 * @ClassName: QAHealthNumPickerViewholder
 * @Description: 用于展示数字弹框的。
 * 
 */
public class QAHealthNumPickerViewholder extends AbsQAHealthViewHolder {

	private TextView tvProfileKey;
	private TextView tvProfileValue;
	private TextView tvUnit;

	/**
	 * Set only in getDefValue, for "tall" and "weight". It is cleared there for every other key,
	 * so it does not carry over to later binds of this holder.
	 */
	private String saveTitle = "";
	private Context context;

	public QAHealthNumPickerViewholder(View view, Context context) {
		super(view);
		this.context = context;
	}

	@Override
	public void init(View view) {

		tvProfileKey = (TextView) view.findViewById(R.id.tv_profile_key);
		tvProfileValue = (TextView) view.findViewById(R.id.et_number);
		tvUnit = (TextView) view.findViewById(R.id.tv_unit);

	}

	@Override
	public void fillFromItem(final Object item) {
		super.fillFromItem(item);

		this.qa = (QAHealth) item;

		answer = qa.getProfileidValue();

		tvProfileKey
				.setText(TextUtils.isEmpty(qa.getTitle()) ? qa.getProfileidDescription() : qa.getTitle());
		tvProfileValue.setFocusable(false);
		tvProfileValue.setText(answer);
		tvUnit.setText(qa.getNumUnit());

		tvProfileValue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (qa != null) {
					if (isEq(qa.getProfileidKey(), "tall")
							|| isEq(qa.getProfileidKey(), "bp_value1")
							|| isEq(qa.getProfileidKey(), "bp_value2"))
						showIntegerNumberPickDialog(qa);
					else
						showNumberPickDialog(qa);
				}
			}
		});

	}

	private boolean isEq(String key, String keyWord) {
		return TextUtils.equals(key, keyWord);
	}

	private float getDefValue(QAHealth mQAHealth) {

		// Starts at the midpoint of the item's bounds, so min 40 and max 100 give 70; the keys in
		// the switch replace it with a fixed value.
		float value = (mQAHealth.getNumMax() + mQAHealth.getNumMin()) / 2;
		saveTitle = "";

		switch (mQAHealth.getProfileidKey()) {
		case "tall":
			saveTitle = "tall";
			value = 160;
			break;
		case "weight":
			saveTitle = "weight";
			value = 60;
			break;
		case "bp_value1":
			value = 120;
			break;
		case "bp_value2":
			value = 80;
			break;
		case "waistline":
			value = 70;
			break;
		default:
			break;
		}

		return value;
	}

	private String getUnit(String unit) {

		// Replaces cm and kg, in any letter case, with localized resource strings; any other unit,
		// null included, is returned unchanged.
		if ("cm".equalsIgnoreCase(unit)) {
			unit = context.getResources().getString(R.string.cm);
		} else if ("kg".equalsIgnoreCase(unit)) {
			unit = context.getResources().getString(R.string.kg);
		}
		return unit;
	}

	/**
	 * 调出数字控件的方法
	 */
	private void showNumberPickDialog(final QAHealth mQAHealth) {
		NumberPickerDialog.NumberPickerCallback callback;
		if (null != mQAHealth) {
			int valueMin = (int) mQAHealth.getNumMin();
			int valueMax = (int) mQAHealth.getNumMax();

			float defValue = getDefValue(mQAHealth);

			// 如果题目中没有赋值，就取默认值。
			float value = AccountValidator.isFloat(mQAHealth.getProfileidValue())
					? Float.valueOf(mQAHealth.getProfileidValue()) : defValue;

			String unit = getUnit(mQAHealth.getNumUnit());

			String profileidDescription = mQAHealth.getProfileidDescription();

			// Splits the float's text at the dot into whole and decimal parts and keeps only the
			// first decimal digit. So 72.56 seeds 72 and 5, and 60 (text 60.0) seeds 60 and 0.
			float plus = value;
			String plusAS = Float.toString(plus);
			String[] plusStrings = plusAS.split("\\.");

			int firstPlusValue = Integer.valueOf(plusStrings[0]);

			int secondPlusValue = Integer.valueOf(plusStrings[1].substring(0,
					1));

			callback = new NumberPickerDialog.NumberPickerCallback() {

				@Override
				public void onConfirm(Object object) {
					// The confirmed text is normalised through Float, so 60 is stored and shown as
					// 60.0, while saveInfo receives the text as the picker returned it.
					tvProfileValue
							.setText(Float.valueOf(object.toString()) + "");
					mQAHealth.setProfileidValue(Float.valueOf(object.toString())
							+ "");
					answer = mQAHealth.getProfileidValue();

					// saveTitle is read at confirm time; getDefValue set it when this dialog
					// opened.
					if (!TextUtils.isEmpty(saveTitle)) {
						saveInfo(saveTitle, object.toString());
					}
				}

				@Override
				public void onCancel() {
					return;
				}
			};

			// The whole-number column spans 2 to 149 and the decimal column 0 to 9, independent of
			// the item's min and max.
			NumberPickerDialog.showTwoPicker(context, firstPlusValue, 2,
					149, secondPlusValue, 0, 9, profileidDescription,
					unit, callback);
		}
	}

	/**
	 * 调出数字控件的方法
	 */
	private void showIntegerNumberPickDialog(final QAHealth mQAHealth) {
		NumberPickerDialog.NumberPickerCallback callback;

		if (null != mQAHealth) {
			int valueMin = (int) mQAHealth.getNumMin();
			int valueMax = (int) mQAHealth.getNumMax();

			int defValue = (int) getDefValue(mQAHealth);

			// 如果题目中没有赋值，就取默认值。
			int value = AccountValidator.isInteger(mQAHealth.getProfileidValue())
					? Integer.valueOf(mQAHealth.getProfileidValue()) : defValue;

			String unit = getUnit(mQAHealth.getNumUnit());

			String profileidDescription = mQAHealth.getProfileidDescription();

			callback = new NumberPickerDialog.NumberPickerCallback() {

				@Override
				public void onConfirm(Object object) {
					tvProfileValue.setText(object.toString());
					mQAHealth.setProfileidValue(object.toString());
					answer = object.toString();
					if (!TextUtils.isEmpty(saveTitle)) {
						saveInfo(saveTitle, object.toString());
					}
				}

				@Override
				public void onCancel() {
					return;
				}
			};

			NumberPickerDialog.showSinglePicker(context, value, valueMin,
					valueMax, profileidDescription, unit, callback);
		}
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

}
