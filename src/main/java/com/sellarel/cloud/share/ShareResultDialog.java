/*
 * Shows a non-cancelable result dialog whose icon and text are chosen by a numeric code, and
 * returns it already showing. Code 0 is a cancel notice, 1 and 2 are share and invite success, and
 * 3 and 4 are share and invite failure. Any other code leaves the template's own icon and text.
 * Confirming dismisses the dialog and also finishes the context when it is a FragmentActivity.
 */
package com.sellarel.cloud.share;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.mcloud.R;

/**
 * 分享结果提示框
 * 
 *
 */

public class ShareResultDialog{

	private static Dialog 	resultDialog=null ;
	
	/**
	 * The dialog is built and shown on context, so context must be able to host a dialog window,
	 * such as an Activity.
	 */
	public static Dialog showResultDialog(final Context context, int code, boolean isResult) {
		View templateRoot = LayoutInflater.from(context).inflate(R.layout.dialog_share_template, null);
		
		ImageView iconImageView = (ImageView) templateRoot.findViewById(R.id.iv_icon);
		TextView declare = ((TextView) templateRoot.findViewById(R.id.tv_declare));
		
		switch (code) {
		// cancel operation
		case 0:
			declare.setText(R.string.cancel);
			iconImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.public_share_ic_cancel));
			break;

		// share success
		case 1:
			declare.setText(R.string.share_info_success);
			iconImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.testresultsview_ic_done));
			break;
		case 2:
			iconImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.testresultsview_ic_done));
			declare.setText(R.string.invite_info_success);
			break;
		// share fail
		case 3:
			declare.setText(R.string.share_info_fail);
			iconImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.public_share_ic_fail));
			break;
		case 4:
			declare.setText(R.string.invite_info_fail);
			iconImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.public_share_ic_fail));
			break;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// For any other Context only the dialog closes, and the screen underneath stays
				// open.
				if(context instanceof FragmentActivity){
					((FragmentActivity)context).finish();
				}
			}
		});

		builder.setView(templateRoot);
		Dialog dialog=builder.create();
		dialog.show();
		return dialog;
	}
}
