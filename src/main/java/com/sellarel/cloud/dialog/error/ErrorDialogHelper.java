/*
 * Shows an error message for a status and error code pair, either as a Dialog that closes itself
 * after 2000 ms or on touch, or as a Toast. The code-based methods first test for the two
 * login-expiry codes and send a broadcast instead of showing anything. Otherwise they look up a
 * string resource through StatusCodeRegistry, skip display when that string is empty or cannot be
 * read, and build the view from dialog page factory 19. The last tip view, a cached WindowManager
 * and the current Dialog are static and shared by every call, so each new dialog replaces the one
 * before it.
 */
package com.sellarel.cloud.dialog.error;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.dialog.DialogPageFactories;
import com.sellarel.framework.util.Preconditions;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.errorcode.StatusCodeRegistry;
import com.sellarel.mcloud.exception.ContextMissingException;
import com.sellarel.mcloud.util.ErrorCodeUtil;

/**
 * 弹出错误提示信息框 使用了两种方法显示（Dialog与Toast）
 */
@Deprecated
@SuppressLint("NewApi")
public final class ErrorDialogHelper {
	
	/**
	 * Holds the view built by the last code-based call; removeTipView clears it, printing any
	 * exception from the WindowManager removal and nulling the field anyway.
	 */
	private static View tipView;
	private static WindowManager windowManager;
	/**
	 * The Dialog that showDialogView last created; dismissErrorDialog sets it to null once it has
	 * been dismissed.
	 */
	private static Dialog dialog;

	/**
	 * Lifting a finger on the tip view dismisses the current dialog; returning false leaves the
	 * event to the view's other handlers.
	 */
	private static View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		@SuppressLint("ClickableViewAccessibility")
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				dismissErrorDialog();
				break;
			}
			return false;
		}
	};

	/**
	 * Message 1 dismisses the dialog; the no-argument Handler binds to the looper of the thread
	 * that first initializes this class.
	 */
	@Deprecated
	private static Handler dismissHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				dismissErrorDialog();
			}
				break;
			}
		}

	};

	private static void removeTipView() {
		if (tipView != null) {
			try {
				getWindowManager().removeViewImmediate(tipView);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				tipView = null;
			}
		}
	}

	/**
	 * Created lazily from the application context, not the caller's, and cached for later calls.
	 */
	private static WindowManager getWindowManager() {
		if (windowManager == null) {
			windowManager = (WindowManager) CloudApplication.getApplicationInstance().getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE);
		}
		return windowManager;
	}

	/**
	 * The resource text is the format pattern and msg its one argument, e.g. "Failed: %s" with
	 * "disk" gives "Failed: disk".
	 */
	private static String formatMessage(String text, String msg) {
		return String.format(text, msg);
	}

	/**
	 * Codes 40002 and 10006 count as login expiry whatever the status code; the method returns
	 * true even when no context is available to send the broadcast, so callers show nothing.
	 */
	private static boolean handleLoginInvalid(Context ctx1, int errorCode) {
		if (errorCode == 40002 || errorCode == 10006) {// 收到登录失效
			Context context = ctx1;
			if (context == null) {
				context = CloudApplication.getApplicationInstance().getApplicationContext();
			}
			if (context != null) {
				context.sendBroadcast(new Intent("com.sellarel.cloud.defender.action_push_login_invalid"));
			}
			return true;
		}
		return false;
	}

	/**
	 * Returns true when the resource text is empty or the lookup throws, e.g. for an unknown id or
	 * a null context, and callers then skip display.
	 */
	private static boolean isEmptyString(Context context, int errorStringId) {
		boolean isEmpty = false;
		try {
			String result = context.getString(errorStringId);
			if (!TextUtils.isEmpty(result)) {
				isEmpty = false;
			} else {
				isEmpty = true;
			}
		} catch (Exception e) {
			isEmpty = true;
		}
		return isEmpty;
	}

	public static void showErrorDialog(Context ctx1, int statusCode, int errorCode, boolean cancelable)
			throws NullPointerException {
		if (ctx1 == null) {
			return;
		}
		// Drops the reference to the previous tip view before a new one is built.
		removeTipView();
		boolean hasHandled = handleLoginInvalid(ctx1, errorCode);
		if (!hasHandled) {
			int errorStringId = StatusCodeRegistry.getInstance().getErrorStringId(statusCode, errorCode);

			if (!isEmptyString(ctx1, errorStringId)) {
				CloudErrorDialogPage errorDPage = (CloudErrorDialogPage) DialogPageFactories.get(19).create(ctx1,
						0);
				tipView = new CloudErrorDialogPage.Builder(errorDPage).setTipText(ctx1.getString(errorStringId))
						.setLeftDrawable((Drawable) null).build().getView();
				Preconditions.checkNotNull(tipView, "lastContentView");
				tipView.setOnTouchListener(touchListener);

				showDialogView(ctx1, tipView);
				// Resets the timer: if two errors arrive 1500 ms apart, the first pending message
				// is removed, so the second dialog stays a full 2000 ms.
				dismissHandler.removeMessages(1);
				dismissHandler.sendEmptyMessageDelayed(1, 2000);
			}
		}
	}

	/**
	 * An errorCode of 0 means there is nothing to report; otherwise the lookup matches
	 * showErrorDialog, but the view goes to a centered Toast and no dismiss timer is posted.
	 */
	public static void showErrorDialogIfCode(Context context, int statusCode, int errorCode, boolean cancelable)
			throws NullPointerException {
		if (errorCode == 0 || context == null) {
			return;
		}

		removeTipView();
		boolean hasHandled = handleLoginInvalid(context, errorCode);
		if (!hasHandled) {
			int errorStringId = StatusCodeRegistry.getInstance().getErrorStringId(statusCode, errorCode);

			if (!isEmptyString(context, errorStringId)) {
				CloudErrorDialogPage cloudErrorPage = (CloudErrorDialogPage) DialogPageFactories.get(19).create(
						context, 0);
				tipView = new CloudErrorDialogPage.Builder(cloudErrorPage).setTipText(context.getString(errorStringId))
						.setLeftDrawable((Drawable) null).build().getView();
				Preconditions.checkNotNull(tipView, "lastContentView");
				tipView.setOnTouchListener(touchListener);
				showToastView(context, tipView);
			}
		}
	}

	/**
	 * Has no null check of its own: with a null ctx1 and an ordinary code, isEmptyString catches
	 * the failure and returns true, so nothing is shown.
	 */
	@Deprecated
	public static void showFormattedErrorDialog(Context ctx1, int module, int errorcode, String msg)
			throws NullPointerException {
		removeTipView();
		boolean hasHandled = handleLoginInvalid(ctx1, errorcode);
		if (!hasHandled) {
			int errorStringId = StatusCodeRegistry.getInstance().getErrorStringId(module, errorcode);
			if (!isEmptyString(ctx1, errorStringId)) {
				// Only this variant fills the resource text with msg before building the view.
				String tipText = formatMessage(ctx1.getString(errorStringId), msg);
				CloudErrorDialogPage cloudErrorPage = (CloudErrorDialogPage) DialogPageFactories.get(19).create(ctx1,
						0);
				tipView = new CloudErrorDialogPage.Builder(cloudErrorPage).setTipText(tipText)
						.setLeftDrawable((Drawable) null).build().getView();
				Preconditions.checkNotNull(tipView, "lastContentView");
				tipView.setOnTouchListener(touchListener);

				showDialogView(ctx1, tipView);
				dismissHandler.removeMessages(1);
				dismissHandler.sendEmptyMessageDelayed(1, 2000);
			}
		}

	}

	/**
	 * Prints a ContextMissingException from the throwing variant rather than passing it to the
	 * caller.
	 */
	public static void showErrorToast(Context context, int module, int errorcode) {
		try {
			showErrorToastOrThrow(context, module, errorcode);
		} catch (ContextMissingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passes the resource id straight to Toast.makeText; any failure while creating or showing the
	 * Toast is rethrown as ContextMissingException carrying the original message.
	 */
	private static void showErrorToastOrThrow(Context context, int module, int errorcode)
			throws ContextMissingException {
		if (errorcode == 0) {
			return;
		}
		boolean hasHandled = handleLoginInvalid(context, errorcode);
		if (!hasHandled) {
			int errorStringId = StatusCodeRegistry.getInstance().getErrorStringId(module, errorcode);
			if (!isEmptyString(context, errorStringId)) {
				try {
					Toast.makeText(context, errorStringId, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					throw new ContextMissingException(e.getMessage());
				}
			}
		}
	}

	/**
	 * Acts only on a showing dialog; the finally block clears the reference even when dismiss
	 * throws.
	 */
	public static void dismissErrorDialog() {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dialog = null;
			}
		}
	}

	/**
	 * Each call dismisses any earlier dialog, then builds a new Dialog and replaces the static
	 * reference. Any failure is printed, not thrown.
	 */
	public static void showDialogView(Context context, View view) {
		try {
			Preconditions.checkNotNull(view, "view");
			dismissErrorDialog();
			// Uses the DialogStyle theme, and both back and outside touches can close the dialog.
			dialog = new Dialog(context, R.style.DialogStyle);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();

			// WRAP_CONTENT on both sides sizes the dialog window to the tip view.
			layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

			dialog.getWindow().setAttributes(layoutParams);
			dialog.setContentView(view);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the view as a short, centered Toast; an exception from show is printed rather than
	 * thrown.
	 */
	public static void showToastView(Context context, View view) {
		if (context == null) {
			return;
		}
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		try {
			toast.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * message is a string resource id; unlike showToastView, the context must not be null, because
	 * getSystemService is called on it first.
	 */
	public static void showTipToast(Context context, int message) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View tipView = inflater.inflate(R.layout.dialog_error_tip, null);
		tipView.setLayoutParams(createTipLayoutParams());
		((TextView) tipView.findViewById(R.id.tip)).setText(message);
		showToastView(context, tipView);
	}

	/**
	 * Centered, wrap-content, translucent parameters with alpha 0.8, so the tip is drawn at 80%
	 * opacity.
	 */
	private static WindowManager.LayoutParams createTipLayoutParams() {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.gravity = Gravity.CENTER;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		params.format = PixelFormat.TRANSLUCENT;
		params.alpha = 0.8F;
		return params;
	}

	/**
	 * 显示Toast
	 * 
	 * @param context
	 * @param errorCode
	 */
	public static void showToastMessage(Context context, int errorCode) {
		// Hands only the error code to ErrorCodeUtil, with no module or status code.
		ErrorCodeUtil.showErrorToast(context, errorCode);
	}

}
