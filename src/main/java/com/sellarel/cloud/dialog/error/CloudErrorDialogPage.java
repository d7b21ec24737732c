/*
 * Defines an error dialog page with a tip text and a left icon, left abstract for subclasses, plus
 * a Builder that applies each setting to the page it wraps.
 */
package com.sellarel.cloud.dialog.error;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.sellarel.cloud.dialog.DialogPage;

/**
 * 错误提示页面：一行提示文字及其左侧的图标。
 */
public abstract class CloudErrorDialogPage extends DialogPage {

	public CloudErrorDialogPage(Context context) {
		super(context);
	}

	public abstract void setTipText(String tip);

	public abstract void setLeftDrawable(Drawable drawable);

	/**
	 * 依次设置页面内容，build()返回该页面。
	 */
	public static class Builder {

		/**
		 * Each Builder setter calls the page at once, so build returns the same instance already
		 * configured, and the Builder keeps no state of its own.
		 */
		private final CloudErrorDialogPage page;

		public Builder(CloudErrorDialogPage page) {
			this.page = page;
		}

		public Builder setTipText(String tip) {
			page.setTipText(tip);
			return this;
		}

		public Builder setLeftDrawable(Drawable drawable) {
			page.setLeftDrawable(drawable);
			return this;
		}

		public CloudErrorDialogPage build() {
			return page;
		}
	}
}
