/*
 * Defines a number picker page with a range, a starting value and a text on its right, left to
 * subclasses, plus a Builder that forwards each setting to the wrapped page.
 */
package com.sellarel.cloud.dialog.numberpick;

import android.content.Context;

import com.sellarel.cloud.dialog.DialogPage;

/**
 * 数字选择页面：在一个范围中选一个数，右侧显示单位等文字。
 */
public abstract class CloudNumberPickDialogPage extends DialogPage {

	public CloudNumberPickDialogPage(Context context) {
		super(context);
	}

	/**
	 * Takes the minimum, the maximum and the value selected at first, all in a single call.
	 */
	public abstract void setRangeAndValue(int minValue, int maxValue, int defvalue);

	public abstract void setRightText(String str);

	/**
	 * 当前选中的数。
	 */
	public abstract Object getValue();

	/**
	 * 依次设置页面内容，build()返回该页面。
	 */
	public static class Builder {

		/**
		 * Settings reach the page as they are made, and build returns that same page instance.
		 */
		private final CloudNumberPickDialogPage page;

		public Builder(CloudNumberPickDialogPage page) {
			this.page = page;
		}

		public Builder setRangeAndValue(int minValue, int maxValue, int value) {
			page.setRangeAndValue(minValue, maxValue, value);
			return this;
		}

		public Builder setRightText(String text) {
			page.setRightText(text);
			return this;
		}

		public CloudNumberPickDialogPage build() {
			return page;
		}
	}
}
