/*
 * A DialogFragment that shows whatever view was handed to setView. newInstance stores the gravity
 * in the arguments and sets the style and theme; onStart then applies the gravity to the dialog's
 * window.
 */
package com.sellarel.cloud.measure.electrocardiogram.widget;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog showing a given view, placed by a gravity (the ECG user agreement, shown through the
 * platform fragment manager).
 */
public class SampleDialog extends DialogFragment {

	private static final String KEY_GRAVITY = "gravity";

	private View view;

	public static SampleDialog newInstance(int style, int theme, int gravity) {
		SampleDialog dialog = new SampleDialog();
		Bundle args = new Bundle();
		args.putInt(KEY_GRAVITY, gravity);
		dialog.setArguments(args);
		dialog.setStyle(style, theme);
		return dialog;
	}

	public void setView(View view) {
		this.view = view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A view can have only one parent, so the view is first removed from any earlier parent,
		// such as a previous showing; otherwise adding it again would fail.
		if (view != null && view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The dialog's window is only read in onStart, once the dialog has been created; a missing
		// dialog or missing arguments leave the gravity unchanged.
		Window window = getDialog() == null ? null : getDialog().getWindow();
		if (window != null && getArguments() != null) {
			window.setGravity(getArguments().getInt(KEY_GRAVITY));
		}
	}
}
