/*
 * Shows a layout as a focusable popup pinned to the bottom-left of the parent's window, dims the
 * activity to 70% opacity while it is open and brings back full opacity when it is dismissed. The
 * constructor shows it at once, so the content view, the popup and bindClick are usable right
 * after construction.
 */
package com.sellarel.mcloud.util;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class PopWindowHelper {

	PopupWindow popupWindow;
	View contentView;

	public PopWindowHelper(Activity activity, View parent, int layoutID) {
		show(activity, parent, layoutID);
	}

	@SuppressWarnings("deprecation")
	public void show(final Activity activity, View parent, int layoutID) {
		contentView = View.inflate(parent.getContext(), layoutID, null);
		// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; the background drawable lets
		// touches outside the popup dismiss it.
		popupWindow = new PopupWindow(contentView, -1, -2, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
		WindowManager.LayoutParams localLayoutParams = activity.getWindow().getAttributes();
		localLayoutParams.alpha = 0.7f;
		activity.getWindow().setAttributes(localLayoutParams);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams localLayoutParams = activity.getWindow().getAttributes();
				localLayoutParams.alpha = 1.0f;
				activity.getWindow().setAttributes(localLayoutParams);
			}
		});
	}

	public View getContentView() {
		return contentView;
	}

	public PopupWindow getPopupWindow() {
		return popupWindow;
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	/**
	 * Runs the given listener, if there is one, and then always closes the popup.
	 */
	public void bindClick(int viewId, final View.OnClickListener listener) {
		contentView.findViewById(viewId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onClick(v);
				popupWindow.dismiss();
			}
		});
	}

	public void showView(int viewId) {
		contentView.findViewById(viewId).setVisibility(View.VISIBLE);
	}
}
