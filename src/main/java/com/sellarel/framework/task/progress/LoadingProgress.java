/*
 * Factory for a centered loading dialog that uses the shared loading layout and theme. Neither an
 * outside touch nor the back key can close it, so only code can dismiss it.
 */
package com.sellarel.framework.task.progress;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.sellarel.widget.R;

public class LoadingProgress extends Dialog {

	public LoadingProgress(Context context) {
		this(context, 0);
	}

	public LoadingProgress(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 得到自定义的progressDialog
	 */
	public static LoadingProgress createLoadingDialog(Context context) {
		LoadingProgress loadingDialog = new LoadingProgress(context, R.style.CustomProgressDialog);
		loadingDialog.setContentView(R.layout.progress_dialog_loading);
		loadingDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(false);
		return loadingDialog;
	}

}
