package com.sellarel.cloud.recharge;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.R;

/**
 * Built through Builder.create, which applies the R.style.Dialog theme and the pay_dialog layout.
 */
public class PayDialog extends Dialog {

	public PayDialog(Context context) {
		super(context);
	}

	public PayDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {

		private Context context;
		private String positiveText;
		private String negativeText;
		private OnClickListener positiveListener;
		private OnClickListener negativeListener;
		private EditText amountEdit;
		/**
		 * Holds the text read from the amount field on the last positive click, whether or not it
		 * passed validation.
		 */
		public String amount;
		private AmountListener amountCallback;

		public void setAmountCallback(AmountListener listener) {
			amountCallback = listener;
		}

		private static boolean isNumber(String text) {
			try {
				Double.parseDouble(text);
				return true;
			} catch (NumberFormatException e) {
				return false;
			}
		}

		/**
		 * Constructor using a context for this builder and the {@link PayDialog} it creates.
		 */
		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Set a listener to be invoked when the positive button of the dialog is pressed.
		 * 
		 * @param text
		 *            The text to display in the positive button
		 * @param listener
		 *            The {@link DialogInterface.OnClickListener} to use.
		 * @return This Builder object to allow for chaining of calls to set methods
		 */
		public Builder setPositiveButton(String text, OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		/**
		 * Set a listener to be invoked when the negative button of the dialog is pressed.
		 * 
		 * @param text
		 *            The text to display in the negative button
		 * @param listener
		 *            The {@link DialogInterface.OnClickListener} to use.
		 * @return This Builder object to allow for chaining of calls to set methods
		 */
		public Builder setNegativeButton(String text, OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		/**
		 * Create the custom dialog
		 */
		public PayDialog create() {
			final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final PayDialog dialog = new PayDialog(context, R.style.Dialog);
			View layout = inflater.inflate(R.layout.pay_dialog, null);

			// 需要针对小数点进行格式过滤：不大于两位
			amountEdit = (EditText) layout.findViewById(R.id.et_money);
			// Keeps at most two decimals. When a dot sits exactly three characters before the end,
			// the text is cut. For example, "12.345" has its dot at index 2, which is length 6
			// minus 4, so the text becomes "12.34".
			amountEdit.addTextChangedListener(new TextWatcher() {

				boolean editing = false;

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// setText below fires this watcher again. The flag makes that nested call
					// return at once instead of recursing.
					if (editing) {
						return;
					}
					String value = s.toString();
					editing = true;
					boolean needUpdate = false;
					for (int i = value.length() - 1; i >= 0; i--) {
						if ('.' == value.charAt(i)) {
							if (i == value.length() - 4) {
								value = value.substring(0, i + 3);
								// If the kept text ends in a dot, that dot is dropped too.
								if (value.endsWith(".")) {
									value = value.substring(0, i + 2);
								}
								needUpdate = true;
								break;
							}
						}
					}
					if (needUpdate) {
						amountEdit.setText(value);
					}
					editing = false;
				}
			});

			dialog.addContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			// set the positive button
			if (positiveText != null) {
				((Button) layout.findViewById(R.id.positiveButton)).setText(positiveText);
				if (positiveListener != null) {
					((Button) layout.findViewById(R.id.positiveButton)).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// The caller's listener runs first on every click, before the amount
							// is read or checked.
							positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
							amount = amountEdit.getText().toString();
							if (amountCallback != null) {
								// Checks run only if a callback is set. Empty text gives a toast,
								// and so does non-numeric text or a value below 1 (e.g. "0.5"). Only
								// text that passes these checks, such as "1", reaches onAmount.
								if (TextUtils.isEmpty(Builder.this.amount) || !isNumber(Builder.this.amount)) {
									Toasts.showMessage(context, "请输入充值金额");
								} else if (Double.parseDouble(Builder.this.amount) < 1) {
									Toasts.showMessage(context, "起充金额最少为1元");
								} else {
									amountCallback.onAmount(Builder.this.amount);
								}
							}
						}
					});
				}
			} else {
				// if no confirm button just set the visibility to GONE
				layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
			}
			// set the negative button
			if (negativeText != null) {
				((Button) layout.findViewById(R.id.negativeButton)).setText(negativeText);
				if (negativeListener != null) {
					((Button) layout.findViewById(R.id.negativeButton)).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
			} else {
				// if no negative button just set the visibility to GONE
				layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
			}
			dialog.setContentView(layout);
			return dialog;
		}

	}

	/**
	 * Receives the amount text exactly as typed, after it has passed the empty and minimum checks.
	 */
	public interface AmountListener {
		public void onAmount(String amount);
	}

}
