/*
 * EditText that keeps the cursor at the end of its text and turns focus back on when clicked after
 * disableFocus has switched it off.
 */
package com.sellarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 可以在触摸时开启焦点的EditText
 * 
 */
public class AutoEditText extends EditText {

	public AutoEditText(Context context) {
		super(context);
	}

	public AutoEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AutoEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Puts the cursor after any inflated text.
		setSelection(getText().toString().length());
	}

	@Override
	public boolean performClick() {
		enableFocus();
		return super.performClick();
	}
	
	@Override
	public void setSelection(int start) {
		super.setSelection(start);
	}

	/**
	 * enableFocus undoes this, and performClick calls it.
	 */
	public void disableFocus() {
		setFocusableInTouchMode(false);
		setFocusable(false);
	}

	public void enableFocus() {
		// The cursor is moved to the end before focus returns.
		setSelection(getText().toString().length());
		setFocusableInTouchMode(true);
		setFocusable(true);
		requestFocus();
	}
}
