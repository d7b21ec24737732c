/*
 * Builds an AlertDialog around the number pick page from factory 30, created with the normal type.
 * The page Builder applies the range, default value and right-hand text before the view is handed
 * to the dialog. Each button forwards to the callback. The dialog is not cancelable, so back
 * presses do not close it and the user must choose one of the two buttons.
 */
package com.sellarel.cloud.dialog.numberpick;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.sellarel.cloud.dialog.DialogPageFactories;
import com.sellarel.cloud.dialog.NumberPickDialogPageFactory;

public class NumberPickDialogs {

	public interface NumberPickCallback {
		public void onConfirm(Object valueObj);

		public void onCancel();
	}

	public static Dialog buildNumberPickDialog(Context context, final NumberPickCallback callback, int min,
			int max, int value, String rightText, String text, String confimButton, String cancelButton) {
		final CloudNumberPickDialogPage page = (CloudNumberPickDialogPage) DialogPageFactories.get(30).create(
				context, NumberPickDialogPageFactory.normalType);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		// build applies the settings to the page, whose view is already inflated, so getView below
		// returns the configured picker.
		new CloudNumberPickDialogPage.Builder(page).setRangeAndValue(min,max,value).setRightText(rightText).build();

		builder.setTitle(text);
		builder.setView(page.getView());
		builder.setCancelable(false);
		
		builder.setPositiveButton(confimButton, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Reads the value when confirm is pressed, not when the dialog is built.
				Object value = page.getValue();
				callback.onConfirm(value);
			}
		});
		
		builder.setNegativeButton(cancelButton, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				callback.onCancel();
			}
		});

		// Returns the dialog without showing it; the caller must call show.
		return builder.create();
	}

}
